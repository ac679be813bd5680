/*
 * Connects the register layout to RegisterActivity's view fields: the constructor looks up each
 * view id in the given root view and assigns it to the matching field, and ButterKnife.bind in
 * onCreate triggers it.
 */
package app.bridarix.com.e4e;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;
import com.google.android.material.textfield.TextInputLayout;

public class RegisterActivity_ViewBinding implements Unbinder {
    /**
     * Each lookup throws if the id is missing or the view has another type; the quoted field name
     * is used in that error message.
     */
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        target.etStudentName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etStudentName'", EditText.class);
        target.etStudentUsername = Utils.findRequiredViewAsType(source, R.id.etUsername, "field 'etStudentUsername'", EditText.class);
        target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
        target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmPassword, "field 'etConfirmPassword'", EditText.class);
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
        target.etMobileNumber = Utils.findRequiredViewAsType(source, R.id.etMobileNumber, "field 'etMobileNumber'", EditText.class);
        target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
        target.etAddressLayout = Utils.findRequiredViewAsType(source, R.id.input_layout_etAddress, "field 'etAddressLayout'", TextInputLayout.class);
        target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'btnRegister'", Button.class);
        // The map button is found by the select_address id, which onClick also matches.
        target.btnSelectAddress = Utils.findRequiredViewAsType(source, R.id.select_address, "field 'btnSelectAddress'",ImageButton.class);
    }

    /**
     * Does nothing, so the activity fields keep their view references after unbinding.
     */
    @Override
    public void unbind() {
    }
}
