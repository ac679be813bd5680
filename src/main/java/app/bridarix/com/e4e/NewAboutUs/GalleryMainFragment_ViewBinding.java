/*
 * Looks up the tab strip and the pager by id in the inflated view and assigns them to the
 * fragment's fields. findRequiredViewAsType throws, naming the field, if either view is missing or
 * of the wrong type. unbind leaves both fields set.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.view.SlidingTabLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

public class GalleryMainFragment_ViewBinding implements Unbinder {
  public GalleryMainFragment_ViewBinding(GalleryMainFragment target, View source) {
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.gallery_pager_tabs, "field 'mTabs'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.gallery_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {}
}
