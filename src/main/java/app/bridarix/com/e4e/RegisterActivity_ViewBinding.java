package app.bridarix.com.e4e;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.c_2;

import com.bridarix.newwinnersnursery.R;
import com.google.android.material.textfield.TextInputLayout;

public class RegisterActivity_ViewBinding implements Unbinder {
    public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
        target.etStudentName = c_2.b(source, R.id.etName, "field 'etStudentName'", EditText.class);
        target.etStudentUsername = c_2.b(source, R.id.etUsername, "field 'etStudentUsername'", EditText.class);
        target.etPassword = c_2.b(source, R.id.etPassword, "field 'etPassword'", EditText.class);
        target.etConfirmPassword = c_2.b(source, R.id.etConfirmPassword, "field 'etConfirmPassword'", EditText.class);
        target.etEmail = c_2.b(source, R.id.etEmail, "field 'etEmail'", EditText.class);
        target.etMobileNumber = c_2.b(source, R.id.etMobileNumber, "field 'etMobileNumber'", EditText.class);
        target.etAddress = c_2.b(source, R.id.etAddress, "field 'etAddress'", EditText.class);
        target.etAddressLayout = c_2.b(source, R.id.input_layout_etAddress, "field 'etAddressLayout'", TextInputLayout.class);
        target.btnRegister = c_2.b(source, R.id.btnRegister, "field 'btnRegister'", Button.class);
        target.btnSelectAddress = c_2.b(source, R.id.select_address, "field 'btnSelectAddress'",ImageButton.class);
    }
}
