/*
 * Looks up each listed view by id under the given root and assigns it to the matching MainActivity
 * field. A missing id, or a view of another type, fails immediately with the field name in the
 * message. All binding happens in the constructor, so the fields are set as soon as this object
 * exists.
 */
package app.bridarix.com.e4e;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.bridarix.com.e4e.utils.MyCoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Binds the app bar, tag chooser and fragment container of activity_main into MainActivity
 * fields. The toolbar itself is looked up by MainActivity.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * The target's fields are assigned directly, so they must be accessible from this package.
   */
  public MainActivity_ViewBinding(MainActivity target, View source) {
    target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
    target.tagsLayoutContainer = Utils.findRequiredViewAsType(source, R.id.tags_layout_container, "field 'tagsLayoutContainer'", LinearLayout.class);
    target.selectTagButton = Utils.findRequiredViewAsType(source, R.id.select_tag_button, "field 'selectTagButton'", RelativeLayout.class);
    target.frame_container = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'frame_container'", CoordinatorLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    // Typed as MyCoordinatorLayout, so main_coordinator_layout must be declared with that class,
    // whereas frame_container only needs to be a CoordinatorLayout.
    target.mainCorCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.main_coordinator_layout, "field 'mainCorCoordinatorLayout'", MyCoordinatorLayout.class);
    target.tagsContainer = Utils.findRequiredViewAsType(source, R.id.tags_container, "field 'tagsContainer'", FlowLayout.class);
    target.tagSubtitle = Utils.findRequiredViewAsType(source, R.id.tag_subtitle, "field 'tagSubtitle'", TextView.class);
  }

  /**
   * Leaves the target's fields set; nothing is released here.
   */
  @Override
  public void unbind() {}
}
