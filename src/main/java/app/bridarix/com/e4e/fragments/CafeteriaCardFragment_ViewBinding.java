/*
 * Fills the view fields of a CafeteriaCardFragment from an inflated layout. The constructor looks
 * up each view in source by resource id and assigns it, cast to the expected widget type, straight
 * onto the target's fields, so those fields must be reachable from this package.
 * Utils.findRequiredViewAsType throws an IllegalStateException carrying the quoted field
 * description when a view is missing or has another type, so binding fails at once rather than
 * leaving a null field. unbind is empty, so nothing is cleared.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

public class CafeteriaCardFragment_ViewBinding implements Unbinder {
  public CafeteriaCardFragment_ViewBinding(CafeteriaCardFragment target, View source) {
    // All eighteen lookups run in order against the same source view; the first that fails stops
    // the constructor, leaving later fields unset.
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tv_amount'", TextView.class);
    target.cv_credit_statement = Utils.findRequiredViewAsType(source, R.id.cv_credit_statement,
        "field 'cv_credit_statement'", CardView.class);
    target.pb_cafeteria = Utils.findRequiredViewAsType(source, R.id.pb_cafeteria, "field 'pb_cafeteria'", ProgressBar.class);
    target.rv_recharge_history = Utils.findRequiredViewAsType(source, R.id.rv_recharge_history, "field 'rv_recharge_history'", RecyclerView.class);
    target.cv_recharge_history = Utils.findRequiredViewAsType(source, R.id.cv_recharge_history, "field 'cv_recharge_history'", CardView.class);
    target.tv_view_history = Utils.findRequiredViewAsType(source, R.id.tv_view_history, "field 'tv_view_history'", TextView.class);
    target.iv_cafeteria_card_barcode = Utils.findRequiredViewAsType(source, R.id.iv_cafeteria_card_barcode, "field 'iv_cafeteria_card_barcode'", ImageView.class);
    target.tv_barcode = Utils.findRequiredViewAsType(source, R.id.tv_barcode, "field 'tv_barcode'", TextView.class);
    // The resource id here is no_cafeteria_Card while the field keeps the tv_ prefix, so renaming
    // either side means checking both this line and the layout.
    target.tv_no_cafeteria_Card = Utils.findRequiredViewAsType(source, R.id.no_cafeteria_Card, "field 'tv_no_cafeteria_Card'", TextView.class);
    target.iv_credit_card = Utils.findRequiredViewAsType(source, R.id.iv_credit_card, "field 'iv_credit_card'", ImageView.class);
    target.btn_refresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btn_refresh'", Button.class);
    target.tv_no_history = Utils.findRequiredViewAsType(source, R.id.tv_no_history, "field 'tv_no_history'", TextView.class);
    target.iv_no_history_card = Utils.findRequiredViewAsType(source, R.id.iv_no_history_card, "field 'iv_no_history_card'", ImageView.class);
    target.tv_discount_title = Utils.findRequiredViewAsType(source, R.id.tv_discount_title, "field 'tv_discount_title'", TextView.class);
    target.tv_discount_amount = Utils.findRequiredViewAsType(source, R.id.tv_discount_amount, "field 'tv_discount_amount'", TextView.class);
    target.fl_percentage = Utils.findRequiredViewAsType(source, R.id.fl_percentage, "field 'fl_percentage'", FrameLayout.class);
    target.iv_credit_card_background = Utils.findRequiredViewAsType(source, R.id.iv_credit_card_background, "field 'iv_credit_card_background'", ImageView.class);
    target.pb_history = Utils.findRequiredViewAsType(source, R.id.pb_history, "field 'pb_history'", ProgressBar.class);
  }

  /**
   * Leaves every bound field pointing at its view after the call.
   */
  @Override
  @CallSuper
  public void unbind() {
  
  }
}
