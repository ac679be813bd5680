/*
 * Fills the four view fields of AccessCodeActivity from the given root view by resource id; each
 * lookup is a required one, so a missing view or a wrong type raises an error naming the field
 * through the given description.
 */
package app.bridarix.com.e4e;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

public class AccessCodeActivity_ViewBinding implements Unbinder {

    public AccessCodeActivity_ViewBinding(AccessCodeActivity target, View source){

        target.etAccessCode = Utils.findRequiredViewAsType(source, R.id.etAccessCode, "field 'etAccessCode'", EditText.class);
        target.tvAccessCodeSchool = Utils.findRequiredViewAsType(source, R.id.tvAccessCodeSchool, "field 'tvAccessCodeSchool'", TextView.class);
        target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btnSubmitAccessCode, "field 'btnSubmit'", Button.class);
        target.tvRequestAccessCode = Utils.findRequiredViewAsType(source, R.id.tvRequestAccessCode, "field 'tvRequestAccessCode'", TextView.class);

    }

    /**
     * Nothing is cleared, so the activity keeps its view references after unbind.
     */
    @Override
    public void unbind() {
        // Nothing to release.
    }
}
