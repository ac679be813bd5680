package app.bridarix.com.e4e;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

/**
 * Fills UserProfileActivity's four profile text fields from ids under source. Each quoted string
 * names the field being assigned. A tap on the photo frame runs uploadPhoto.
 */
public class UserProfileActivity_ViewBinding implements Unbinder {
  public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
    target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.tvUsername, "field 'usernameTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'addressTextView'", TextView.class);
    target.mobileTextView = Utils.findRequiredViewAsType(source, R.id.tvMobile, "field 'mobileTextView'", TextView.class);
    target.emailTextView = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'emailTextView'", TextView.class);
    Utils.findRequiredView(source, R.id.profileImageframe, "method 'uploadPhoto'").setOnClickListener(target::uploadPhoto);
  }

  @Override
  public void unbind() {}
}
