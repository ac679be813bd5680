/*
 * Assigns the slide_image view to the fragment's mImageView when ButterKnife.bind runs.
 * findRequiredViewAsType throws if the view is missing or is not an ImageView, and unbind clears
 * nothing.
 */
package app.bridarix.com.e4e.NewAboutUs;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

public class SliderItemFragment_ViewBinding implements Unbinder {
  public SliderItemFragment_ViewBinding(SliderItemFragment target, View source) {
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.slide_image, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {}
}
