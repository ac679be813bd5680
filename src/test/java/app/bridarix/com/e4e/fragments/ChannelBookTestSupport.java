package app.bridarix.com.e4e.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bridarix.com.e4e.AppTestSupport;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.customReport.CustomReport;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.session.AppConfig;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Sign-in as the seed's student Omar (101) and view helpers shared by the report tests. */
final class ChannelBookTestSupport {

    private ChannelBookTestSupport() {
    }

    /** Signs in on the stand-in server and makes Omar, created a year ago, the current student. */
    static String signIn() throws Exception {
        App.releaseServices();
        AppConfig.bearerToken = AppTestSupport.bearerToken("omar@e4e", "student123");
        Calendar created = Calendar.getInstance();
        created.add(Calendar.YEAR, -1);
        AppConfig.currentStudent = new Gson().fromJson(String.format("{id:101,name:'Omar Hassan',creationDate:'%1$td-%1$tm-%1$tY'}", created), StudentsList.class);
        return AppConfig.bearerToken;
    }

    /** The custom report of that name, as the drawer gets it. */
    static CustomReport report(String name) throws Exception {
        for (CustomReport report : App.getSecondaryService().getReports(1).execute().body()) {
            if (name.equals(report.getName())) {
                return report;
            }
        }
        throw new AssertionError(name);
    }

    /** The daily report as the drawer's item 2 builds it. */
    static CustomReport dailyReport() {
        CustomReport daily = new CustomReport();
        daily.setId(-1000L);
        daily.setPeriod(-111L);
        return daily;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The texts of the visible text views under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
