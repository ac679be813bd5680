package app.bridarix.com.e4e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.fragments.MedicalCareMainFragment;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.medicalCare.MedicalRecordObject;
import app.bridarix.com.e4e.models.user.UserParent;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import schoolserver.SchoolServer;

/** Medical care against the stand-in school server, signed in as the seed parent (student 101). */
@RunWith(RobolectricTestRunner.class)
public class MedicalCareTest {

    private static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SchoolServer.start(0);
        System.setProperty("e4e.baseUrl", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("e4e.baseUrl");
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        App.releaseServices();
        JsonObject token = App.getSecondaryService().getAccessToken("password", "mona@e4e", "parent123", SchoolServer.CLIENT_ID).execute().body();
        AppConfig.bearerToken = "bearer " + token.get("value").getAsString();
        String user = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/authentication/authenticator.ent/user")
                .header("Authorization", AppConfig.bearerToken).build()).execute().body().string();
        AppConfig.students = new ArrayList<>(new Gson().fromJson(user, UserParent.class).getStudentsList());
        AppConfig.currentStudent = AppConfig.students.get(0);
        AppConfig.preferences = AppUtils.getPreferences(app);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static List<MedicalRecordObject> records() throws Exception {
        return App.getSecondaryService().getMedicalRecord(AppConfig.bearerToken, AppConfig.currentStudent.getId()).execute().body();
    }

    private static <T extends AppCompatActivity> T start(Intent intent, Class<T> type) {
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int rows(View card) {
        RecyclerView list = card.findViewById(R.id.recyclerView);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void dashboardShowsTodayAndMoreOpensHistoryAndDetails() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MedicalCareMainFragment fragment = new MedicalCareMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        View medications = root.findViewById(R.id.needed_medications_card);
        View incidents = root.findViewById(R.id.current_incidents_card);
        waitFor(() -> root.findViewById(R.id.swipe).isEnabled());

        // the seed's vitamin drops are given Sunday to Thursday; the incident and the checkup are older than today
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertEquals(day == Calendar.FRIDAY || day == Calendar.SATURDAY ? 0 : 1, rows(medications));
        assertEquals(0, rows(incidents));
        assertEquals(0, rows(root.findViewById(R.id.doctor_checkups_card)));

        incidents.findViewById(R.id.btn_more).performClick();
        Intent more = shadowOf(host).getNextStartedActivity();
        assertEquals(MedicalCareCurrentIncidentsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(1, more.getExtras().getParcelableArrayList("incident_more").size());

        MedicalCareCurrentIncidentsActivity history = start(more, MedicalCareCurrentIncidentsActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);

        // the details of the student's newest record (the seed's checkup, written by the school): three pages
        Intent details = shadowOf(history).getNextStartedActivity();
        assertEquals(7, details.getIntExtra("view_id", 0));
        MedicalCareDetailsActivity detailsActivity = start(details, MedicalCareDetailsActivity.class);
        ViewPager pager = detailsActivity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        TextView date = pager.findViewById(R.id.details_date);
        assertNotNull(date);
        assertTrue(date.getText().toString().endsWith("09:30"));
    }

    private static void pickToday(View field) {
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // what a tap on today's cell calls
        ReflectionHelpers.callInstanceMethod(dialog.findViewById(R.id.calendarView), "onDateClicked",
                ClassParameter.from(CalendarDay.class, CalendarDay.today()), ClassParameter.from(boolean.class, true));
        dialog.findViewById(R.id.btn_done).performClick();
    }

    @Test
    public void checkupRequestIsSentAndOneUnder37IsRefused() throws Exception {
        int before = records().size();
        MedicalCareEditActivity activity = start(new Intent().putExtra("view_id", 6).putExtra("view_title", "Request"), MedicalCareEditActivity.class);
        MaterialEditText complaint = activity.findViewById(R.id.requestComplaintEditText);
        MaterialEditText temperature = activity.findViewById(R.id.temperatureEditText);
        complaint.setText("Headache");
        pickToday(activity.findViewById(R.id.sinceWhenEditText));
        activity.<android.widget.RadioButton>findViewById(R.id.rbtn_fever_yes).setChecked(true);
        pickToday(activity.findViewById(R.id.dateRangeEditText));
        temperature.setText("36.5");

        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.request_checkup_error_temperature), temperature.getError().toString());
        assertEquals(before, records().size());

        temperature.setText("38.2");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertNull(temperature.getError());
        waitFor(activity::isFinishing);
        assertEquals(before + 1, records().size());
        assertEquals("Headache", records().get(0).getCheckupQuestionAnswerList().get(0).getAnswer());
    }
}
