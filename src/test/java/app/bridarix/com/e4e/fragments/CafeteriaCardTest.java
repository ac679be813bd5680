/*
 * Checks the cafeteria card of student 101 and the receipt screen opened from its history, against
 * one SchoolServer that the whole class shares. startServer() runs it on a free port and publishes
 * its URL as the e4e.baseUrl property. Before each test, signIn() releases the app's services,
 * puts a fresh student token into the app preferences and sets AppConfig.currentStudent. open()
 * then hosts a new CafeteriaCardFragment, and waitFor() pumps the main looper until the network
 * answers have been shown.
 */
package app.bridarix.com.e4e.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.AppTestSupport;
import app.bridarix.com.e4e.ReceiptDetailActivity;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** The cafeteria card of the seed's student Omar (101) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CafeteriaCardTest {

    /**
     * Static because it is started once for the class; the second test replaces it with one
     * restarted on the same port.
     */
    private static SchoolServer server;
    private AppCompatActivity activity;
    private CafeteriaCardFragment fragment;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SchoolServer.start(0);
        // Set before any test signs in; stopServer clears it so later test classes don't see this
        // server's URL.
        System.setProperty("e4e.baseUrl", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("e4e.baseUrl");
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Services are released before each sign-in so none built for an earlier server or token
        // is reused.
        App.releaseServices();
        String token = AppTestSupport.bearerToken("omar@e4e", "student123");
        // Preferences are assigned before the token is stored under "OAUTH", where this test puts
        // the app's token.
        AppConfig.preferences = AppUtils.getPreferences(RuntimeEnvironment.getApplication());
        AppConfig.preferences.edit().putString("OAUTH", token).apply();
        AppConfig.currentStudent = new Gson().fromJson("{id:101,name:'Omar Hassan',username:'omar@e4e'}", StudentsList.class);
    }

    private void open() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new CafeteriaCardFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 20 ms real sleep plus 20 ms of looper time, then a failing assert if
        // the condition still isn't true.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(AppCompatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cardShowsBalanceBarcodeDiscountThenHistoryOpensAReceipt() throws Exception {
        open();
        waitFor(() -> fragment.cv_credit_statement.getVisibility() == View.VISIBLE);
        // The balance is 245.5 in the server's data; the expected text formats it with two
        // decimals and " EGP".
        assertEquals(String.format("%.2f EGP", 245.5), fragment.tv_amount.getText().toString());
        assertEquals("E4E000101", fragment.tv_barcode.getText().toString());
        assertNotNull(fragment.iv_cafeteria_card_barcode.getDrawable());
        assertEquals("10%", fragment.tv_discount_amount.getText().toString());

        fragment.tv_view_history.performClick();
        RecyclerView history = fragment.rv_recharge_history;
        // Waits for both rows to be laid out, not just counted, so the view holder at position 0
        // exists to click.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getItemCount() == 2 && history.getChildCount() == 2);
        history.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReceiptDetailActivity.class.getName(), intent.getComponent().getClassName());
        AppCompatActivity receipt = Robolectric.buildActivity(ReceiptDetailActivity.class, intent).setup().get();
        // The title is the receipt_id label followed by the receipt number 5001.
        assertEquals(activity.getString(R.string.receipt_id) + "5001", text(receipt, R.id.tv_order_title));
        assertEquals("3 Items", text(receipt, R.id.tv_quantity_total));
        assertEquals("30.0 EGP", text(receipt, R.id.tv_subtotal_value));
        assertEquals("27.0 EGP", text(receipt, R.id.tv_receipt_total_value));
        RecyclerView products = receipt.findViewById(R.id.rv_products);
        assertEquals(2, products.getAdapter().getItemCount());
        assertEquals("Orange juice", ((TextView) products.getChildAt(0).findViewById(R.id.tv_product_name)).getText().toString());
    }

    @Test
    public void withTheServerDownRefreshLoadsOnceItIsBack() throws Exception {
        int port = Integer.parseInt(server.url().replaceAll(".*:(\\d+).*", "$1"));
        // Stopped before open(), so the fragment's first load fails.
        server.stop();
        open();
        waitFor(() -> fragment.btn_refresh.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, fragment.tv_no_cafeteria_Card.getVisibility());

        // Restarted on the same port, so the published e4e.baseUrl still reaches it.
        server = SchoolServer.start(port);
        // Signs in again so the token and services belong to the restarted server.
        signIn();
        fragment.btn_refresh.performClick();
        waitFor(() -> fragment.cv_credit_statement.getVisibility() == View.VISIBLE);
        assertEquals(String.format("%.2f EGP", 245.5), fragment.tv_amount.getText().toString());
    }
}
