/*
 * Finds each view that AboutUsFragment uses in the inflated root by its resource id and stores it
 * in the matching field of the fragment. ButterKnife.bind(this, rootView) constructs this class,
 * so the ids must exist in fragment_main_aboutus, and findRequiredViewAsType fails at bind time
 * when a view is missing or has another type.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.material.appbar.AppBarLayout;

public class AboutUsFragment_ViewBinding implements Unbinder {
    public AboutUsFragment_ViewBinding(AboutUsFragment target, View source) {
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mViewPagerSlider = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPagerSlider'", AutoScrollViewPager.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBarCircularIndeterminate.class);
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
        target.aboutusSingleImage = Utils.findRequiredViewAsType(source, R.id.about_us_single_image, "field 'aboutusSingleImage'", ImageView.class);
    }

    @Override
    public void unbind() {}
}
