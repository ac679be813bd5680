package app.bridarix.com.e4e;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

/**
 * Fills UserProfileActivity's four profile text fields from ids under source. Each quoted string
 * names the field being assigned.
 */
public class UserProfileActivity_ViewBinding implements Unbinder {
  public UserProfileActivity_ViewBinding(UserProfileActivity target, View source) {
    target.usernameTextView = Utils.b(source, R.id.usernameContent, "field 'usernameTextView'", TextView.class);
    target.addressTextView = Utils.b(source, R.id.addressContent, "field 'addressTextView'", TextView.class);
    target.mobileTextView = Utils.b(source, R.id.mobileContent, "field 'mobileTextView'", TextView.class);
    target.emailTextView = Utils.b(source, R.id.emailContent, "field 'emailTextView'", TextView.class);
  }
}
