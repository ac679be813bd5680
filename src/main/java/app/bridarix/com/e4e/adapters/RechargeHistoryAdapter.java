/*
 * Shows one row per recharge history entry, taking the date and total from each entry's receipt.
 * setHistories swaps the whole list and redraws every row. onBindViewHolder fills a row and makes
 * a tap open ReceiptDetailActivity with the row's index as the "position" extra, so the list given
 * here must be in the same order as the receipts the detail screen reads.
 */
package app.bridarix.com.e4e.adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.ReceiptDetailActivity;
import app.bridarix.com.e4e.models.cafeteria.CafeteriaCardRechargeHistory;

import com.bridarix.newwinnersnursery.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists the cafeteria card's receipts by date and total. A tap opens the receipt at that position
 * of the card kept in CafeteriaCardSingleton.
 */
public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.HistoryViewHolder> {

    /**
     * Starts empty so rows can be counted before setHistories runs; it may later be set to null,
     * which getItemCount treats as no rows.
     */
    private List<CafeteriaCardRechargeHistory> histories = new ArrayList<>();

    public void setHistories(List<CafeteriaCardRechargeHistory> histories) {
        this.histories = histories;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return histories == null ? 0 : histories.size();
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recharge_history_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        // new Date reads the creation date as milliseconds since the epoch; "hh" is the hour on a
        // 12-hour clock.
        holder.date.setText(new SimpleDateFormat("dd-MM-yyyy hh:mm")
                .format(new Date(histories.get(position).getReceipt().getCreationDate())));
        // A total of 120 shows as "120 " followed by the egp string.
        holder.total.setText(histories.get(position).getReceipt().getTotal() + " "
                + holder.itemView.getContext().getString(R.string.egp));
        // getAdapterPosition is read when the row is tapped, not when it is bound, so the index
        // stays right if rows moved after binding.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(
                new Intent(v.getContext(), ReceiptDetailActivity.class).putExtra("position", holder.getAdapterPosition())));
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView total;

        HistoryViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tv_recharge_date);
            total = itemView.findViewById(R.id.tv_recharge_total);
        }
    }
}
