/*
 * Retrofit callback that turns a cafeteria card response into CafeteriaCardFragment's screen state
 * by writing straight into the fragment's fields and views. A successful response is first stored
 * in CafeteriaCardSingleton. It then sets the credit text, the barcode and the recharge history,
 * choosing between the list and the empty-history view, and shows the discount views only for a
 * non-zero discount. A failed call or an unsuccessful status only calls the fragment's
 * showEmptyHistory.
 */
package app.bridarix.com.e4e.fragments;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.bridarix.com.e4e.models.cafeteria.CafeteriaCard;
import app.bridarix.com.e4e.models.cafeteria.CafeteriaCardSingleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills CafeteriaCardFragment's balance, barcode, recharge history and discount from the card
 * response. Failures, unsuccessful responses and an empty history show the empty history.
 */
class CafeteriaCardCallback implements Callback<CafeteriaCard> {
    private final CafeteriaCardFragment fragment;

    CafeteriaCardCallback(CafeteriaCardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(@NonNull Call<CafeteriaCard> call, @NonNull Throwable t) {
        Log.d("CafeteriaCard", "Failed");
        // Called when no usable response arrived, so no card data reaches the fragment and only
        // the empty-history state is shown.
        fragment.showEmptyHistory();
    }

    @Override
    public void onResponse(@NonNull Call<CafeteriaCard> call,
                           @NonNull Response<CafeteriaCard> response) {
        if (response.isSuccessful()) {
            CafeteriaCard cafeteriaCard = response.body();
            CafeteriaCardSingleton.setCafeteriaCard(cafeteriaCard);
            // Credit is shown with two decimals, e.g. 12.5 gives "12.50 EGP"; String.format
            // without a Locale uses the default one, so the decimal separator follows the device.
            fragment.tv_amount.setText(
                    String.format("%.2f EGP", Double.valueOf(cafeteriaCard.getCredit()))
            );
            fragment.rechargeHistory = cafeteriaCard.getCafeteriaCardRechargeHistories();
            fragment.historyAdapter.setHistories(cafeteriaCard.getCafeteriaCardRechargeHistories());
            fragment.tv_barcode.setText(cafeteriaCard.getBarCode());

            // rechargeHistory was just taken from the response; an empty list reuses the
            // fragment's empty state, otherwise the progress bar and empty views are hidden and
            // the list gets its layout manager and adapter each time a card arrives.
            if (fragment.rechargeHistory.size() == 0) {
                fragment.showEmptyHistory();
            } else {
                fragment.pb_history.setVisibility(View.INVISIBLE);
                fragment.rv_recharge_history.setVisibility(View.VISIBLE);
                fragment.iv_no_history_card.setVisibility(View.INVISIBLE);
                fragment.tv_no_history.setVisibility(View.INVISIBLE);
                fragment.iv_no_history_card.setVisibility(View.INVISIBLE);
                fragment.tv_no_history.setVisibility(View.INVISIBLE);

                fragment.historyAdapter.setHistories(fragment.rechargeHistory);
                fragment.rv_recharge_history.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
                fragment.rv_recharge_history.setHasFixedSize(false);
                fragment.rv_recharge_history.setAdapter(fragment.historyAdapter);
            }

            // A discount of 0 hides the title, amount and percentage frame; any other value is
            // shown as a percent, e.g. 15 gives "15%", where the doubled %% yields the literal
            // sign.
            if (cafeteriaCard.getDiscount() == 0L) {
                fragment.tv_discount_title.setVisibility(View.INVISIBLE);
                fragment.tv_discount_amount.setVisibility(View.INVISIBLE);
                fragment.fl_percentage.setVisibility(View.INVISIBLE);
            } else {
                fragment.fl_percentage.setVisibility(View.VISIBLE);
                fragment.tv_discount_amount.setVisibility(View.VISIBLE);
                fragment.tv_discount_title.setVisibility(View.VISIBLE);
                fragment.tv_discount_amount.setText(String.format("%d%%", Long.valueOf(cafeteriaCard.getDiscount())));
            }
        } else {
            // An unsuccessful status is handled like a failure.
            fragment.showEmptyHistory();
        }
    }
}
