/*
 * Assigns six views of a ChannelBookPagerFragment layout to the fragment's fields by id and type;
 * any missing or mistyped view throws an IllegalStateException naming the field.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

public class ChannelBookPagerFragment_ViewBinding implements Unbinder {
  public ChannelBookPagerFragment_ViewBinding(ChannelBookPagerFragment target, View source) {
    target.lv = Utils.findRequiredViewAsType(source, R.id.list, "field 'lv'", ListView.class);
    // The comment input is bound from R.id.etCurrentPass, an id whose name differs from the
    // field's.
    target.commentInput = Utils.findRequiredViewAsType(source, R.id.etCurrentPass, "field 'commentInput'", EditText.class);
    target.send = Utils.findRequiredViewAsType(source, R.id.send, "field 'send'", ImageButton.class);
    target.bodyRL = Utils.findRequiredViewAsType(source, R.id.bodyRL, "field 'bodyRL'", RelativeLayout.class);
    target.noComment = Utils.findRequiredViewAsType(source, R.id.noComment, "field 'noComment'", TextView.class);
    target.commentProgressBar = Utils.findRequiredViewAsType(source, R.id.commentProgressBar, "field 'commentProgressBar'", ProgressBar.class);
  }

  /**
   * Empty, so the fields keep their views after unbinding.
   */
  @Override
  @CallSuper
  public void unbind() {
  
  }
}
