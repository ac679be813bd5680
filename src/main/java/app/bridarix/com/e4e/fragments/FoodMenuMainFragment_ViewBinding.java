/*
 * ButterKnife binding for FoodMenuMainFragment that sets its nine view fields and sends tryAgain
 * clicks to retry. Each findRequired call fails if its id is missing from the layout or the view
 * has the wrong type, so the layout must hold all nine views.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.view.SlidingTabLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

public class FoodMenuMainFragment_ViewBinding implements Unbinder {
  public FoodMenuMainFragment_ViewBinding(final FoodMenuMainFragment target, View source) {
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", SlidingTabLayout.class);
    // foodMenuProgressBar comes from R.id.foodMenuProgressBarr, and noFoodMenuText below comes
    // from R.id.tv.
    target.foodMenuProgressBar = Utils.findRequiredViewAsType(source, R.id.foodMenuProgressBarr, "field 'foodMenuProgressBar'", ProgressBar.class);
    target.noFoodMenuLayout = Utils.findRequiredViewAsType(source, R.id.noFoodMenuRL, "field 'noFoodMenuLayout'", RelativeLayout.class);
    target.loadingRL = Utils.findRequiredViewAsType(source, R.id.loadingRL, "field 'loadingRL'", RelativeLayout.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.DateRelativLayout = Utils.findRequiredViewAsType(source, R.id.DateRelativLayout, "field 'DateRelativLayout'", RelativeLayout.class);
    target.noFoodMenuText = Utils.findRequiredViewAsType(source, R.id.tv, "field 'noFoodMenuText'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.tryAgain, "field 'tryAgain' and method 'retry'");
    target.tryAgain = Utils.castView(view, R.id.tryAgain, "field 'tryAgain'", Button.class);
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so rapid taps call retry once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Checks that the clicked view is a Button before calling retry.
        Utils.castParam(clickedView, "doClick", 0, "retry", 0, Button.class);
        target.retry();
      }
    });
  }

  /**
   * Leaves every field set; nothing is cleared on unbind.
   */
  @Override
  public void unbind() {
  }
}
