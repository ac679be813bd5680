/*
 * Shows cafeteria products on a receipt, one row per product with its name, quantity and price.
 * setProducts swaps the list by reference without notifying the view, so the caller must refresh
 * it afterwards. A null list is shown as empty.
 */
package app.bridarix.com.e4e.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.models.cafeteria.Product;

import com.bridarix.newwinnersnursery.R;

import java.util.ArrayList;
import java.util.List;

public class ReceiptAdapter extends RecyclerView.Adapter {

    private List<Product> products = new ArrayList<>();
    private Context context;

    public ReceiptAdapter(Context context) {
        this.context = context;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ReceiptViewHolder holder = (ReceiptViewHolder) viewHolder;

        // Each product's getProduct must be non-null.
        holder.name.setText(products.get(position).getProduct().getName());
        // Example: quantity 3 shows "3x ", and price 25 shows "25 " followed by the egp string.
        holder.quantity.setText(products.get(position).getQuantity() + "x ");
        holder.price.setText(products.get(position).getPrice() + " " +
                context.getResources().getString(R.string.egp));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with the parent's context and attached later by the RecyclerView.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.product_list_receipt_item, viewGroup, false);
        return new ReceiptAdapter.ReceiptViewHolder(itemView);
    }

    class ReceiptViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView quantity;
        TextView price;

        public ReceiptViewHolder(View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.tv_product_name);
            quantity = itemView.findViewById(R.id.tv_product_count);
            price = itemView.findViewById(R.id.tv_product_price);
        }
    }


}
