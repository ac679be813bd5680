/*
 * Shows the current student's cafeteria card: its credit, its discount and a Code 128 barcode
 * drawn from the card's barcode string, plus a recharge history on demand. onViewCreated binds the
 * views, sets a loading state and calls loadCafeteriaCard. That method reads the OAuth token from
 * activity preferences into AppConfig.bearerToken and requests the card from the primary service.
 * A successful response fills the card and stores it in CafeteriaCardSingleton. A failure or error
 * response shows a no-card message with a refresh button that repeats the request. The
 * view-history link requests the card again with true as the second argument and hands the
 * response to CafeteriaCardCallback.
 */
package app.bridarix.com.e4e.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.adapters.RechargeHistoryAdapter;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.cafeteria.CafeteriaCard;
import app.bridarix.com.e4e.models.cafeteria.CafeteriaCardRechargeHistory;
import app.bridarix.com.e4e.models.cafeteria.CafeteriaCardSingleton;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CafeteriaCardFragment extends Fragment {

    ImageView iv_no_history_card;
    ImageView iv_cafeteria_card_barcode;
    TextView tv_discount_amount;
    TextView tv_discount_title;
    TextView tv_barcode;
    TextView tv_amount;
    FrameLayout fl_percentage;
    ProgressBar pb_cafeteria;
    ProgressBar pb_history;
    CardView cv_credit_statement;
    CardView cv_recharge_history;
    RecyclerView rv_recharge_history;
    TextView tv_view_history;
    TextView tv_no_cafeteria_Card;
    ImageView iv_credit_card;
    ImageView iv_credit_card_background;
    Button btn_refresh;
    TextView tv_no_history;
    /**
     * Holds the most recent card request; each load or history click replaces it with a new call.
     */
    Call<CafeteriaCard> cardCall;
    RechargeHistoryAdapter historyAdapter = new RechargeHistoryAdapter();
    List<CafeteriaCardRechargeHistory> rechargeHistory;

    /**
     * Used on a non-successful response; the spinner is included so loading visibly stops.
     */
    private void hideCardViews(){
        cv_credit_statement.setVisibility(View.INVISIBLE);
        cv_recharge_history.setVisibility(View.INVISIBLE);
        tv_view_history.setVisibility(View.INVISIBLE);
        pb_cafeteria.setVisibility(View.INVISIBLE);
    }

    // Shows the empty state of the recharge history card
    void showEmptyHistory(){
        cv_recharge_history.setVisibility(View.VISIBLE);
        iv_no_history_card.setVisibility(View.VISIBLE);
        tv_no_history.setVisibility(View.VISIBLE);
        rv_recharge_history.setVisibility(View.INVISIBLE);
        pb_history.setVisibility(View.INVISIBLE);
    }

    /**
     * AppConfig.currentStudent must be set before this runs. The token is read again from
     * preferences on every call, and the second argument is false here while the history link
     * passes true.
     */
    private void loadCafeteriaCard(){
        AppConfig.bearerToken = AppUtils.getActivityPreferences(getActivity()).getString("OAUTH", null);
        cardCall = App.getPrimaryService().getCafeteriaCard(String.valueOf(AppConfig.currentStudent.getId()),false,AppConfig.bearerToken);
        cardCall.enqueue(new Callback<CafeteriaCard>() {
            @Override
            public void onFailure(Call<CafeteriaCard> call, Throwable t) {
                // On a network failure the card views are hidden and the no-card message and the
                // refresh button offer a retry.
                tv_no_cafeteria_Card.setVisibility(View.VISIBLE);
                iv_credit_card.setVisibility(View.VISIBLE);
                btn_refresh.setVisibility(View.VISIBLE);
                cv_credit_statement.setVisibility(View.INVISIBLE);
                cv_recharge_history.setVisibility(View.INVISIBLE);
                tv_view_history.setVisibility(View.INVISIBLE);
                pb_cafeteria.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onResponse(Call<CafeteriaCard> call, Response<CafeteriaCard> response) {
                // Retrofit on Android delivers this callback on the main thread, so the views can
                // be changed directly.
                if (response.isSuccessful()){
                    cv_credit_statement.setVisibility(View.VISIBLE);
                    tv_view_history.setVisibility(View.VISIBLE);
                    pb_cafeteria.setVisibility(View.INVISIBLE);
                    tv_no_cafeteria_Card.setVisibility(View.INVISIBLE);
                    iv_credit_card.setVisibility(View.INVISIBLE);
                    btn_refresh.setVisibility(View.INVISIBLE);
                    cv_recharge_history.setVisibility(View.INVISIBLE);
                    iv_credit_card_background.setImageResource(R.drawable.ic_cafeteria_card_background);
                    // The body is used without a null check, and the card is stored in
                    // CafeteriaCardSingleton before the views are filled.
                    CafeteriaCard card = response.body();
                    CafeteriaCardSingleton.setCafeteriaCard(card);
                    // Formats with the device's default locale, for example a credit of 12.5
                    // becomes "12.50 EGP".
                    tv_amount.setText(String.format("%.2f EGP", card.getCredit()));
                    generateBarcode(card.getBarCode());
                    tv_barcode.setText(card.getBarCode());
                    // A zero discount hides all three discount views. Otherwise "%d%%" needs an
                    // integral value, so 15 is shown as "15%".
                    if (card.getDiscount() == 0){
                        tv_discount_title.setVisibility(View.INVISIBLE);
                        tv_discount_amount.setVisibility(View.INVISIBLE);
                        fl_percentage.setVisibility(View.INVISIBLE);
                    }else {
                        fl_percentage.setVisibility(View.VISIBLE);
                        tv_discount_amount.setVisibility(View.VISIBLE);
                        tv_discount_title.setVisibility(View.VISIBLE);
                        tv_discount_amount.setText(String.format("%d%%", card.getDiscount()));
                    }
                }else {
                    tv_no_cafeteria_Card.setVisibility(View.VISIBLE);
                    iv_credit_card.setVisibility(View.VISIBLE);
                    btn_refresh.setVisibility(View.VISIBLE);
                    hideCardViews();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cafeteria_card, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Initial state: only the card spinner is visible until the first response arrives.
        cv_credit_statement.setVisibility(View.INVISIBLE);
        cv_recharge_history.setVisibility(View.INVISIBLE);
        tv_view_history.setVisibility(View.INVISIBLE);
        pb_cafeteria.setVisibility(View.VISIBLE);
        tv_no_cafeteria_Card.setVisibility(View.INVISIBLE);
        iv_credit_card.setVisibility(View.INVISIBLE);
        btn_refresh.setVisibility(View.INVISIBLE);
        fl_percentage.setVisibility(View.INVISIBLE);

        loadCafeteriaCard();

        tv_view_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the history card to its loading state before the new request is made.
                pb_history.setVisibility(View.VISIBLE);
                rv_recharge_history.setVisibility(View.INVISIBLE);
                iv_no_history_card.setVisibility(View.INVISIBLE);
                tv_no_history.setVisibility(View.INVISIBLE);
                AppConfig.bearerToken = AppUtils.getActivityPreferences(getActivity()).getString("OAUTH", null);
                cardCall = App.getPrimaryService().getCafeteriaCard(String.valueOf(AppConfig.currentStudent.getId()),true,AppConfig.bearerToken);
                cardCall.enqueue(new CafeteriaCardCallback(CafeteriaCardFragment.this));

                // The history card becomes visible at once, with its spinner running while the
                // request is in flight.
                cv_recharge_history.setVisibility(View.VISIBLE);
            }
        });

        btn_refresh.setOnClickListener(view1 -> {
            // Refresh hides the no-card views and shows the spinner again before repeating the
            // same request as the first load.
            tv_no_cafeteria_Card.setVisibility(View.INVISIBLE);
            iv_credit_card.setVisibility(View.INVISIBLE);
            btn_refresh.setVisibility(View.INVISIBLE);
            pb_cafeteria.setVisibility(View.VISIBLE);
            loadCafeteriaCard();
        });
    }

    private void generateBarcode(String data) {
        try {
            Hashtable<EncodeHintType, ErrorCorrectionLevel> hints = new Hashtable<>();
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            // The encoder gets 400 x 200 as the target size. The bitmap below takes its size from
            // the matrix it returns, so the pixel loops always stay inside it.
            BitMatrix bitMatrix = ((Writer) new Code128Writer()).encode(data, BarcodeFormat.CODE_128, 400, 200, hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // One setPixel call per pixel, for example 80,000 calls for a 400 x 200 matrix: set
            // modules become black and all others white.
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    bmp.setPixel(i, j, bitMatrix.get(i, j) ? Color.BLACK: Color.WHITE);
                }
            }
            // White pixels turn transparent, so only the black bars are drawn over the card
            // background.
            Bitmap noWhite = makeWhiteTransparent(bmp);
            iv_cafeteria_card_barcode.setImageBitmap(noWhite);
        } catch (WriterException e) {
            // On a WriterException the image view keeps whatever it showed before.
            e.printStackTrace();
        }
    }
    /**
     * Copies the bitmap into a new ARGB_8888 bitmap in which every pure white pixel is fully
     * transparent; the input bitmap is left unchanged.
     */
    private static Bitmap makeWhiteTransparent(Bitmap bitmap) {
        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        Bitmap image = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        // The buffer holds one int per pixel in row-major order, so for 400 x 200 it has 80,000
        // entries.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        bitmap.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        image.setPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);

        // scan through all pixels
        for (int i = 0; i < image.getWidth() * image.getHeight(); i++) {


            // Only opaque white, 0xFFFFFFFF, matches. Color.alpha(0) is 0, which makes the pixel
            // fully transparent, and every other color is kept as it is.
            if (pixels[i] == Color.parseColor("#ffffff")) {
                pixels[i] = Color.alpha(0);

            }
        }
        // Writes the changed buffer back, replacing the copy written before the scan.
        image.setPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return image;
    }
}
