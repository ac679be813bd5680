/*
 * Shows the detail of one cafeteria card recharge receipt. The intent's "position" picks an entry
 * from the recharge history of the card held by CafeteriaCardSingleton. The screen fills in the
 * receipt date, total item count, receipt id, subtotal, discount and total, and lists the
 * receipt's products in a vertical RecyclerView. ButterKnife.bind must run before any view field
 * is touched, because it is what assigns those fields.
 */
package app.bridarix.com.e4e;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.adapters.ReceiptAdapter;
import app.bridarix.com.e4e.models.cafeteria.CafeteriaCard;
import app.bridarix.com.e4e.models.cafeteria.CafeteriaCardSingleton;
import app.bridarix.com.e4e.models.cafeteria.Product;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReceiptDetailActivity extends AppCompatActivity {
    /**
     * All view fields are assigned by the ButterKnife binding rather than by findViewById.
     */
    Toolbar tb_receipt;
    TextView tv_receipt_date;
    TextView tv_quantity_total;
    TextView tv_receipt_total_value;
    TextView tv_subtotal_value;

    RecyclerView rv_products;
    TextView tv_order_title;
    TextView tv_discount_value;
    TextView tv_discount_title;

    private ReceiptAdapter productAdapter;
    private int position;
    private CafeteriaCard cafeteriaCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_detail);

        ButterKnife.bind(this);

        // Defaults to -1. The value must be a valid index into the recharge history, or every
        // get(position) below throws.
        position = getIntent().getIntExtra("position", -1);

        // Read once; every receipt value shown on this screen comes from this object.
        cafeteriaCard = CafeteriaCardSingleton.getCafeteriaCard();

        if (tb_receipt != null) {
            this.setSupportActionBar(tb_receipt);
            this.getSupportActionBar().show();
            tb_receipt.setTitleTextColor(getResources().getColor(R.color.primaryColor));
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);

            Drawable drawable;
            // Arabic locales get their own back-arrow drawable. It is then tinted primary_dark
            // with SRC_ATOP, which keeps the icon's shape and alpha.
            if (Locale.getDefault().getLanguage().equals("ar"))
                drawable = getResources().getDrawable(R.drawable.ic_arrow_back_arabic);
            else
                drawable = getResources().getDrawable(R.drawable.ic_arrow_back_english);

            drawable.setColorFilter(getResources().getColor(R.color.primary_dark), PorterDuff.Mode.SRC_ATOP);
            this.getSupportActionBar().setHomeAsUpIndicator(drawable);
            this.getSupportActionBar().setTitle(getString(R.string.cafeteria_credit));
            this.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#fafafa")));
            this.getSupportActionBar().setElevation(0.0F);
        }

        // Format receipt creation date
        Date date =
                new Date(cafeteriaCard.getCafeteriaCardRechargeHistories().get(
                        position).getReceipt().getCreationDate());
        // The creation date is treated as epoch milliseconds. "hh" is a 12-hour field with no
        // AM/PM marker, so 14:30 prints as 02:30.
        SimpleDateFormat postFormater = new SimpleDateFormat("dd-MM-yyyy hh:mm");
        String newDateStr = postFormater.format(date);
        tv_receipt_date.setText(newDateStr);

        // Sums the quantities of the receipt's products; an empty product list shows "0 Items".
        int totalQuantity = 0;
        for (Product product : cafeteriaCard.getCafeteriaCardRechargeHistories().get(position).getReceipt().getProducts()) {
            totalQuantity += product.getQuantity();
        }


        tv_quantity_total.setText(totalQuantity + " Items");
        tb_receipt.setTitle(getString(R.string.cafeteria_credit));
        // "%s%d" joins the receipt_id string and the numeric id with no separator between them.
        tv_order_title.setText(String.format("%s%d", getString(R.string.receipt_id), cafeteriaCard.getCafeteriaCardRechargeHistories().get(position).getReceipt().getId()));
        tv_subtotal_value.setText(cafeteriaCard.getCafeteriaCardRechargeHistories().get(position).getReceipt().getSubTotal() + " " + getString(R.string.egp));

        // A zero discount hides both the discount title and value. The value text is still set
        // below, as a percentage, so 10 shows as "10%".
        if (cafeteriaCard.getCafeteriaCardRechargeHistories().get(position).getReceipt().getDiscount() == 0) {
            tv_discount_title.setVisibility(View.GONE);
            tv_discount_value.setVisibility(View.GONE);
        }
        tv_discount_value.setText(cafeteriaCard.getCafeteriaCardRechargeHistories().get(position).getReceipt().getDiscount() + "%");
        tv_receipt_total_value.setText(cafeteriaCard.getCafeteriaCardRechargeHistories().get(position).getReceipt().getTotal() + " " + getString(R.string.egp));

        // The adapter shows the same product list that the quantity total was summed from.
        productAdapter = new ReceiptAdapter(this);
        productAdapter.setProducts(cafeteriaCard.getCafeteriaCardRechargeHistories().get(position).getReceipt().getProducts());

        rv_products.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Dividers go between the stacked rows.
        rv_products.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_products.setHasFixedSize(false);
        rv_products.setAdapter(productAdapter);
    }
}
