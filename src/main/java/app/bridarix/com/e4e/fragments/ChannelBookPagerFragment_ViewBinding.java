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
    target.lv = Utils.b(source, R.id.list, "field 'lv'", ListView.class);
    target.etCurrentPass = Utils.b(source, R.id.etCurrentPass, "field 'etCurrentPass'", EditText.class);
    target.send = Utils.b(source, R.id.send, "field 'send'", ImageButton.class);
    target.bodyRL = Utils.b(source, R.id.bodyRL, "field 'bodyRL'", RelativeLayout.class);
    target.noComment = Utils.b(source, R.id.noComment, "field 'noComment'", TextView.class);
    target.commentProgressBar = Utils.b(source, R.id.commentProgressBar, "field 'commentProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  
  }
}
