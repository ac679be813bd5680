/*
 * ButterKnife binding for ContactUsPagerFragment. It sets only progressBar from R.id.progressBar
 * and fails if the layout lacks that view or the view has another type; unbind leaves the field as
 * it is.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class ContactUsPagerFragment_ViewBinding implements Unbinder {
  public ContactUsPagerFragment_ViewBinding(ContactUsPagerFragment target, View source) {
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBarCircularIndeterminate.class);
  }

  @Override
  public void unbind() {
  }
}
