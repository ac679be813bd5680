/*
 * Assigns SettingsActivity's refresh row, version row and version text view from ids under source;
 * each lookup fails if its view is missing or of another type.
 */
package app.bridarix.com.e4e;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    target.refreshTagsLayout = Utils.findRequiredViewAsType(source, R.id.refresh_tags_layout, "field 'refreshTagsLayout'", RelativeLayout.class);
    target.versionNumberLayout = Utils.findRequiredViewAsType(source, R.id.version_number_layout, "field 'versionNumberLayout'", RelativeLayout.class);
    target.versionNumberTv = Utils.findRequiredViewAsType(source, R.id.version_number_textview, "field 'versionNumberTv'", TextView.class);
  }

  /**
   * Nothing is released, so the activity keeps its view references after unbind.
   */
  @Override
  public void unbind() {}
}
