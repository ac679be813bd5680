/*
 * On construction, binds five views of the gallery pager layout to the fragment's fields, looking
 * each up by id in the given source view. Butter Knife's findRequiredViewAsType throws if a view
 * is missing or has another type, naming the field in its message.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class GalleryPagerFragment_ViewBinding implements Unbinder {
  public GalleryPagerFragment_ViewBinding(GalleryPagerFragment target, View source) {
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBarCircularIndeterminate.class);
    target.btnTryAgain = Utils.findRequiredViewAsType(source, R.id.btnTryAgain, "field 'btnTryAgain'", Button.class);
    target.retryRelativeLayout = Utils.findRequiredViewAsType(source, R.id.retryRelativeLayout, "field 'retryRelativeLayout'", RelativeLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tvHint, "field 'tvHint'", TextView.class);
  }

  /**
   * Nothing is cleared here, so the fields keep their views after unbind.
   */
  @Override
  public void unbind() {}
}
