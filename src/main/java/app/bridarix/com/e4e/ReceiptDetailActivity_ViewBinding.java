/*
 * ButterKnife.bind(activity) finds this class by name and calls it with the activity's window
 * view. It assigns each of ReceiptDetailActivity's view fields from its layout id. Each lookup is
 * required, so a missing id or a wrong view type makes binding throw instead of leaving a null
 * field. unbind does nothing, so the fields keep their view references after it is called.
 */
package app.bridarix.com.e4e;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

public class ReceiptDetailActivity_ViewBinding implements Unbinder {
    public ReceiptDetailActivity_ViewBinding(ReceiptDetailActivity activity, View view) {
        // The quoted field name appears in the exception message when this view cannot be found or
        // cast.
        activity.tb_receipt = Utils.findRequiredViewAsType(view, R.id.tb_receipt, "field 'tb_receipt'", Toolbar.class);
        activity.tv_receipt_date = Utils.findRequiredViewAsType(view, R.id.tv_receipt_date, "field 'tv_receipt_date'", TextView.class);
        activity.rv_products = Utils.findRequiredViewAsType(view, R.id.rv_products, "field 'rv_products'", RecyclerView.class);

        activity.tv_subtotal_value = Utils.findRequiredViewAsType(view, R.id.tv_subtotal_value, "field 'tv_subtotal_value'", TextView.class);
        activity.tv_discount_value = Utils.findRequiredViewAsType(view, R.id.tv_discount_value, "field 'tv_discount_value'", TextView.class);
        activity.tv_receipt_total_value = Utils.findRequiredViewAsType(view, R.id.tv_receipt_total_value, "field 'tv_receipt_total_value'", TextView.class);
        activity.tv_quantity_total = Utils.findRequiredViewAsType(view, R.id.tv_quantity_total, "field 'tv_quantity_total'", TextView.class);
        activity.tv_order_title = Utils.findRequiredViewAsType(view, R.id.tv_order_title, "field 'tv_order_title'", TextView.class);
        activity.tv_discount_title = Utils.findRequiredViewAsType(view, R.id.tv_discount_title, "field 'tv_discount_title'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
