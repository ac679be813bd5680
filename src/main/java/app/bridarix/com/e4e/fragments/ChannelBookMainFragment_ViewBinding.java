/*
 * Assigns the R.id.pager ViewPager from the inflated layout to ChannelBookMainFragment.mViewPager;
 * a missing or differently typed view throws an exception, and unbind clears nothing.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

public class ChannelBookMainFragment_ViewBinding implements Unbinder {
  public ChannelBookMainFragment_ViewBinding(ChannelBookMainFragment target, View source) {
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
  
  }
}
