/*
 * Robolectric tests of the medical care screens. Each test gets its own SchoolServer from
 * AppTestSupport.pointAppAt, so it may change the seed records, and stopServer throws them away.
 * signIn sets the token, the students and the preferences of the seed parent; a few tests instead
 * log in from the start through StartAndSignInTest. The usual path is to open a screen, click
 * through its dialogs, and then build the next activity with start() from the intent the screen
 * fired. records() then reads back from the server what was saved, and waitFor polls the main
 * looper and fails if the condition never holds. Where the dashboard's idea of today matters,
 * calls are wrapped in AppTestSupport.onDay with Monday.
 */
package app.bridarix.com.e4e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import app.bridarix.com.e4e.models.medicalCare.Medication;
import com.aigestudio.wheelpicker.WheelPicker;
import com.nex3z.togglebuttongroup.MultiSelectToggleGroup;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.fragments.MedicalCareEditMedicationFragment;
import app.bridarix.com.e4e.fragments.MedicalCareMainFragment;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.interfaces.LoadingCallback;
import app.bridarix.com.e4e.models.medicalCare.MedicalRecordObject;
import app.bridarix.com.e4e.models.user.UserParent;
import app.bridarix.com.e4e.service.MedicalRecordLoader;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import schoolserver.SchoolServer;

/** Medical care against the stand-in school server, signed in as the seed parent (student 101), or logged in from the start as a student. */
@RunWith(RobolectricTestRunner.class)
public class MedicalCareTest {

    private SchoolServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    /** A fresh seed for each test, and what the splash screen leaves after a login. */
    @Before
    public void signIn() throws Exception {
        // The server is kept so that tests can reach its url() and, by reflection, its db field.
        server = AppTestSupport.pointAppAt(SchoolServer.start(0));
        AppTestSupport.createManifestProviders();
        AppConfig.bearerToken = AppTestSupport.bearerToken("mona@e4e", "parent123");
        Application app = RuntimeEnvironment.getApplication();
        String user = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/authentication/authenticator.ent/user")
                .header("Authorization", AppConfig.bearerToken).build()).execute().body().string();
        AppConfig.students = new ArrayList<>(new Gson().fromJson(user, UserParent.class).getStudentsList());
        AppConfig.currentStudent = AppConfig.students.get(0);
        // Unlike MainActivityTest, no tags, reports or saved session are set here; only what the
        // medical screens and records() read.
        AppConfig.preferences = AppUtils.getPreferences(app);
    }

    /**
     * Idles before each 20 ms sleep, for at most 250 rounds (about five seconds). A final idle and
     * an assertion make a timeout fail the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private static List<MedicalRecordObject> records() throws Exception {
        // Synchronous on the test thread. It uses whatever AppConfig.bearerToken and
        // currentStudent hold at the moment of the call, and it returns null on an error response.
        return App.getSecondaryService().getMedicalRecord(AppConfig.bearerToken, AppConfig.currentStudent.getId()).execute().body();
    }

    private static <T extends AppCompatActivity> T start(Intent intent, Class<T> type) {
        // setClass gives a component to intents built with new Intent() and points an already
        // started intent at the given type; it changes the caller's intent, which
        // newMedicationForm's callers reuse.
        T activity = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Counts the adapter's items, not laid-out child views, so it needs no measure or layout.
     */
    private static int rows(View card) {
        RecyclerView list = card.findViewById(R.id.recyclerView);
        return list.getAdapter().getItemCount();
    }

    /**
     * The runnable cannot throw InterruptedException, so it is wrapped in an AssertionError and
     * the test still fails on it.
     */
    private static void waitOnAMonday(BooleanSupplier condition) {
        AppTestSupport.onDay(Calendar.MONDAY, () -> {
            try {
                waitFor(condition);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void dashboardShowsTodayAndMoreOpensHistoryAndDetails() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MedicalCareMainFragment fragment = new MedicalCareMainFragment();
        // A one-slot array, because a lambda can only assign through an effectively final
        // reference.
        View[] root = new View[1];
        // The fragment is added inside onDay so that its first load of the cards sees a Monday.
        AppTestSupport.onDay(Calendar.MONDAY, () -> {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            root[0] = fragment.getView();
        });
        View medications = root[0].findViewById(R.id.needed_medications_card);
        View incidents = root[0].findViewById(R.id.current_incidents_card);
        View checkups = root[0].findViewById(R.id.doctor_checkups_card);
        // The swipe layout being enabled is what these tests take as the end of the cards'
        // loading.
        waitOnAMonday(() -> root[0].findViewById(R.id.swipe).isEnabled());

        // the seed's vitamin drops are given Sunday to Thursday; the incident and the checkup are older than today
        assertEquals(1, rows(medications));
        assertEquals(0, rows(incidents));
        assertEquals(0, rows(checkups));
        // no incident today: the happy header
        assertEquals(View.VISIBLE, root[0].findViewById(R.id.scrolling_background_happy).getVisibility());
        assertEquals(View.GONE, root[0].findViewById(R.id.scrolling_background_sad).getVisibility());

        // each "more" opens its history with the older items
        Object[][] cards = {{medications, MedicalCareNeededMedicationsActivity.class, "medication_more", 0},
                {checkups, MedicalCareDoctorCheckupsActivity.class, "checkup_report_more", 1},
                {incidents, MedicalCareCurrentIncidentsActivity.class, "incident_more", 1}};
        // Each round of the loop below overwrites history and list, so after it they hold the
        // incidents history, the last card.
        AppCompatActivity history = null;
        RecyclerView list = null;
        for (Object[] card : cards) {
            ((View) card[0]).findViewById(R.id.btn_more).performClick();
            Intent more = shadowOf(host).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), more.getComponent().getClassName());
            // Each row is {card, history activity, extra name, expected item count}: 0 older
            // medications, 1 checkup, 1 incident.
            assertEquals(card[3], more.getExtras().getParcelableArrayList((String) card[2]).size());
            history = start(more, ((Class<?>) card[1]).asSubclass(AppCompatActivity.class));
            list = history.findViewById(R.id.recyclerView);
            // Without a measure and a layout, the RecyclerView creates no child views, and
            // getChildAt(0) below would be null.
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            assertEquals(card[3], list.getAdapter().getItemCount());
        }
        // The tap is handled asynchronously, hence the wait for a started activity instead of
        // reading it at once.
        list.getChildAt(0).performClick();
        AppCompatActivity incidentHistory = history;
        waitFor(() -> shadowOf(incidentHistory).peekNextStartedActivity() != null);

        // the details of the student's newest record (the seed's checkup, written by the school): three pages
        Intent details = shadowOf(history).getNextStartedActivity();
        // view_id 7 is the value the details() helper also passes for the details screen.
        assertEquals(7, details.getIntExtra("view_id", 0));
        MedicalCareDetailsActivity detailsActivity = start(details, MedicalCareDetailsActivity.class);
        ViewPager pager = detailsActivity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Page index 1 is the second of the three pages; the idle lets the pager create its view
        // before the date is looked up.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        TextView date = pager.findViewById(R.id.details_date);
        assertNotNull(date);
        assertTrue(date.getText().toString().endsWith("09:30"));
    }

    /**
     * The calendar's onDateClicked is called by reflection with today and true, the same call a
     * tap on today's cell makes; the Done button then writes the date into the field.
     */
    private static void pickToday(View field) {
        Dialog dialog = touch(field);
        // what a tap on today's cell calls
        ReflectionHelpers.callInstanceMethod(dialog.findViewById(R.id.calendarView), "onDateClicked",
                ClassParameter.from(CalendarDay.class, CalendarDay.today()), ClassParameter.from(boolean.class, true));
        dialog.findViewById(R.id.btn_done).performClick();
    }

    /** The FAB's Request checkup button of the medical care screen, opened from the drawer after a login from the start. */
    private static View requestCheckupButton(String username, String password) {
        MainActivity main = StartAndSignInTest.logInFromTheStart(username, password);
        MainActivityTest.drawer(main).setSelection(8L, true);
        shadowOf(Looper.getMainLooper()).idle();
        return StartAndSignInTest.shown(main).getView().findViewById(R.id.btn_request_checkup);
    }

    @Test
    public void checkupRequestIsSentAndOneUnder37IsRefused() throws Exception {
        // Counted before the login below, with the token and student signIn set.
        int before = records().size();
        // Omar's class has the checkup request (feature 52): the FAB offers it and it opens the form
        View request = requestCheckupButton("omar@e4e", "student123");
        assertEquals(View.VISIBLE, request.getVisibility());
        request.performClick();
        // The button's context is the MainActivity it sits in, so the form's intent is read from
        // that activity's shadow.
        MedicalCareEditActivity activity = start(shadowOf((android.app.Activity) request.getContext()).getNextStartedActivity(), MedicalCareEditActivity.class);
        assertEquals(6, activity.getIntent().getIntExtra("view_id", 0));
        MaterialEditText complaint = activity.findViewById(R.id.requestComplaintEditText);
        MaterialEditText temperature = activity.findViewById(R.id.temperatureEditText);
        complaint.setText("Headache");
        pickToday(activity.findViewById(R.id.sinceWhenEditText));
        activity.<android.widget.RadioButton>findViewById(R.id.rbtn_fever_yes).setChecked(true);
        pickToday(activity.findViewById(R.id.dateRangeEditText));
        temperature.setText("36.5");

        // 36.5 is refused with the temperature error, and the unchanged record count shows that
        // nothing was posted.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertEquals(activity.getString(R.string.request_checkup_error_temperature), temperature.getError().toString());
        assertEquals(before, records().size());

        // 38.2 passes, the error is cleared, and the finished form has added exactly one record,
        // the newest, at index 0.
        temperature.setText("38.2");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        assertNull(temperature.getError());
        waitFor(activity::isFinishing);
        assertEquals(before + 1, records().size());
        assertEquals("Headache", records().get(0).getCheckupQuestionAnswerList().get(0).getAnswer());
    }

    @Test
    public void checkupRequestIsHiddenForAClassWithoutIt() {
        assertEquals(View.GONE, requestCheckupButton("lina@e4e", "student456").getVisibility());
    }

    /**
     * A single ACTION_DOWN at (1, 1) is enough for these fields to open their picker dialog, which
     * is then taken as the latest dialog.
     */
    private static Dialog touch(View field) {
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The first medication of the first record, the one the server returns first and the tests
     * treat as the newest.
     */
    private static Medication newest() throws Exception {
        return records().get(0).getMedicalRecord().getPrescription().getMedications().get(0);
    }

    /** The details screen of a record made in the app, with the extras a tapped row's record brings. */
    private static MedicalCareDetailsActivity details(MedicalRecordObject record) {
        return start(new Intent().putExtra("view_id", 7).putExtra("created_by_mob", true).putExtra("medical_record_object", record),
                MedicalCareDetailsActivity.class);
    }

    @Test
    public void medicationIsAddedAndShowsOnTheDashboard() throws Exception {
        // The controller is kept so that the host can be paused while the form is open and resumed
        // afterwards, as on a return from the form.
        org.robolectric.android.controller.ActivityController<AppCompatActivity> hostController = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity host = hostController.get();
        MedicalCareMainFragment dashboard = new MedicalCareMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dashboard).commitNow();
        dashboard.getView().findViewById(R.id.btn_add_medication).performClick();
        // The add button loads the form's lists first, so the intent arrives later.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        hostController.pause();
        MedicalCareEditActivity form = start(shadowOf(host).getNextStartedActivity(), MedicalCareEditActivity.class);

        // the medicine typed and picked from the filtered suggestions
        AutoCompleteTextView medicine = form.findViewById(R.id.medication_name);
        medicine.setText("Paracetamol syrup");
        // Typing filters the suggestions; the wait lasts until exactly one match is left.
        waitFor(() -> medicine.getAdapter().getCount() == 1);
        // The drop-down popup is never shown here, so a throwaway ListView holding the same
        // adapter is passed to the item listener, with position 0 picked.
        ListView dropDown = new ListView(form);
        dropDown.setAdapter(medicine.getAdapter());
        medicine.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        // Done is clicked with the dosage wheel untouched, which gives the dosage number 1
        // asserted below.
        touch(form.findViewById(R.id.dosage)).findViewById(R.id.btn_done).performClick();
        // from tomorrow on, every school day
        Dialog dates = touch(form.findViewById(R.id.dateRange));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        ReflectionHelpers.callInstanceMethod(dates.findViewById(R.id.calendarView), "onDateClicked",
                ClassParameter.from(CalendarDay.class, CalendarDay.from(tomorrow)), ClassParameter.from(boolean.class, true));
        // With the switch on, the range has no end date; the form stays open with only a start
        // date chosen.
        dates.<SwitchCompat>findViewById(R.id.switch_btn).setChecked(true);
        dates.findViewById(R.id.btn_done).performClick();
        MultiSelectToggleGroup days = form.findViewById(R.id.week_days);
        // Sunday to Thursday, the same school days as the seed's vitamin drops.
        for (int id : new int[]{R.id.sun, R.id.mon, R.id.tues, R.id.wed, R.id.thurs})
            days.check(id);
        form.<TextView>findViewById(R.id.instructions).setText("With water");
        form.<TextView>findViewById(R.id.times).setText("08:00");
        shadowOf(form).clickMenuItem(R.id.action_save);
        waitFor(form::isFinishing);
        assertEquals("Paracetamol syrup", newest().getMedicine().getName());
        assertEquals(1, newest().getDosageNumber());
        // The pattern prints day-month-year followed by the literal 00:01, because digits and ':'
        // are not pattern letters in SimpleDateFormat.
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy 00:01").format(tomorrow.getTime()), newest().getStartDate());

        // back on the dashboard, a school day's card lists it beside the seed's vitamin drops
        View card = dashboard.getView().findViewById(R.id.needed_medications_card);
        // Resumed under onDay with Monday, so that the reload the resume starts counts Monday as a
        // school day and lists both medications.
        AppTestSupport.onDay(Calendar.MONDAY, hostController::resume);
        waitOnAMonday(() -> rows(card) == 2);
        RecyclerView list = card.findViewById(R.id.recyclerView);
        // Laid out so that the rows exist as child views whose titles can be read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
        assertTrue(titles.toString(), titles.contains("Paracetamol syrup"));
    }

    @Test
    public void startedMedicationIsEditedButNotDeletedAndAFutureOneIsDeleted() throws Exception {
        // Record 1 is the seed's medication that has already started, so it may be edited but not
        // deleted.
        MedicalRecordObject seed = records().stream().filter(r -> r.getMedicalRecord().getId() == 1).findFirst().get();
        MedicalCareDetailsActivity details = details(seed);
        shadowOf(details).clickMenuItem(R.id.action_edit);
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        MedicalCareEditActivity edit = start(shadowOf(details).getNextStartedActivity(), MedicalCareEditActivity.class);
        Dialog dosage = touch(edit.findViewById(R.id.dosage));
        // Wheel position 4 gives dosage number 5, as the read-back below checks.
        dosage.<WheelPicker>findViewById(R.id.main_wheel_left).setSelectedItemPosition(4);
        dosage.findViewById(R.id.btn_done).performClick();
        shadowOf(edit).clickMenuItem(R.id.action_save);
        waitFor(edit::isFinishing);
        assertEquals(5, records().stream().filter(r -> r.getMedicalRecord().getId() == 1).findFirst().get()
                .getMedicalRecord().getPrescription().getMedications().get(0).getDosageNumber());

        shadowOf(details).clickMenuItem(R.id.action_delete);
        // The refusal is a dialog with the can't-delete message; no call is made and the record
        // stays.
        assertEquals(details.getString(R.string.error_cant_delete_medication),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // one starting next week (posted as the app posts it: times and week days)
        Calendar nextWeek = Calendar.getInstance();
        nextWeek.add(Calendar.DATE, 7);
        // The app's JSON shape: ids for medicine and dosage type, a start a week ahead, times, and
        // one flag per school day.
        String body = "{\"medicine\":{\"id\":3},\"dosageType\":{\"id\":3},\"dosageNumber\":1,\"startDate\":\""
                + new java.text.SimpleDateFormat("dd-MM-yyyy 00:01").format(nextWeek.getTime())
                + "\",\"times\":[\"8:00\"],\"selected_week_days\":[true,false,false,false,false]}";
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/authentication/medicalCare.ent/medication?studentId=101")
                .header("Authorization", AppConfig.bearerToken).post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), body)).build()).execute();
        int before = records().size();
        // The medication posted last is expected first in records(), so this opens the future one.
        MedicalCareDetailsActivity future = details(records().get(0));
        shadowOf(future).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(future::isFinishing);
        assertEquals(before - 1, records().size());
    }

    /** A new medication form's intent, with the health policy of the server where the app keeps it. */
    private Intent newMedicationForm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppUtils.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("has_health_policy", true)
                .putString("health_policy", "{\"healthPolicyURL\":\"" + server.url() + "/files/health-policy.pdf\"}").apply();
        return new Intent().putExtra("view_id", 4).putExtra("view_title", "New")
                .putParcelableArrayListExtra("medicines", new ArrayList<>()).putParcelableArrayListExtra("instructions", new ArrayList<>())
                .putParcelableArrayListExtra("dosage_types", new ArrayList<>());
    }

    @Test
    public void healthPolicyDownloadsOnceAndOpens() throws Exception {
        Intent intent = newMedicationForm();
        MedicalCareEditActivity form = start(intent, MedicalCareEditActivity.class);
        View button = form.findViewById(R.id.btn_health_policy);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        java.io.File file = new java.io.File(AppConfig.downloadDirectory, "Health policy.pdf");
        assertTrue(file.length() > 0);

        // the saved copy is found by its saved name: no second download
        file.setLastModified(1000);
        MedicalCareEditActivity again = start(intent, MedicalCareEditActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_health_policy).getVisibility());
        assertEquals(1000, file.lastModified());

        // and opens in a viewer; as on a device, the download directory lies in external storage,
        // and FileProvider keeps the roots it first resolved (another test's storage) for the JVM's life
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(file.getParentFile().getParentFile().getParentFile().toPath());
        // FileProvider's static sCache is cleared by reflection, so the provider resolves its
        // roots again under the storage set above.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        again.findViewById(R.id.btn_health_policy).performClick();
        Intent view = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The space in the file name is percent-encoded in the content URI.
        assertTrue(view.getData().toString().endsWith("/Health%20policy.pdf"));
    }

    @Test
    public void aStudentWithNoMedicalRecordGetsTheRetryMessage() throws Exception {
        JsonObject db = ReflectionHelpers.getField(server, "db");
        // Replacing the server's medicalRecords with an empty array leaves the student with no
        // record at all.
        db.add("medicalRecords", new JsonArray());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        boolean[] hidden = new boolean[1];
        MedicalRecordLoader.getInstance().loadMedicalRecord(AppConfig.currentStudent.getId(), 1, host, new LoadingCallback() {
            public void showLoading() {
            }

            public void hideLoading() {
                hidden[0] = true;
            }
        }, false, null);
        waitFor(() -> hidden[0]);
        // No screen is started; the host only shows a snackbar with the network error text.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.error_network),
                ((TextView) host.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void datePickerReopensAfterTheSwitchAndADeselectedDayIsNoDateThenTheFormLeavesWhileItsPolicyLoads() throws Exception {
        MedicalCareEditActivity form = start(newMedicationForm(), MedicalCareEditActivity.class);
        MedicalCareEditMedicationFragment fragment = (MedicalCareEditMedicationFragment) form.getSupportFragmentManager().findFragmentByTag("form");
        TextView field = form.findViewById(R.id.dateRange);
        Dialog dates = touch(field);
        // The switch is turned on, the dialog is dismissed, and it is opened again, to check that
        // it can reopen after the switch changed.
        dates.<SwitchCompat>findViewById(R.id.switch_btn).setChecked(true);
        dates.dismiss();
        dates = touch(field);
        dates.<SwitchCompat>findViewById(R.id.switch_btn).setChecked(false);
        // tomorrow tapped, then tapped again
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The first call selects tomorrow and the second deselects it, so Done writes an empty
        // date.
        for (boolean selected : new boolean[]{true, false})
            ReflectionHelpers.callInstanceMethod(dates.findViewById(R.id.calendarView), "onDateClicked",
                    ClassParameter.from(CalendarDay.class, CalendarDay.from(tomorrow)), ClassParameter.from(boolean.class, selected));
        dates.findViewById(R.id.btn_done).performClick();
        assertEquals("", field.getText().toString());
        // the instructions left blank give none
        assertTrue(((Medication) fragment.getValue()).getInstructions().isEmpty());

        // the form leaves (as a turn of the device makes it) while its health policy downloads
        java.io.File file = new java.io.File(AppConfig.downloadDirectory, "Health policy.pdf");
        // The download started with the form is awaited, and its file is deleted so that the next
        // download can be seen.
        waitFor(() -> file.length() > 0);
        file.delete();
        fragment.loadHealthPolicy();
        // The fragment is removed at once, while the policy download started just above is still
        // running.
        form.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        waitFor(() -> file.length() > 0);
        // The test has no assertion after this point: it passes if the download's late callback,
        // run by this idle, does not throw after the fragment is gone.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dashboardLoadersEndOnARefusedCallAndTheFormGetsEachListOnce() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MedicalCareMainFragment dashboard = new MedicalCareMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dashboard).commitNow();
        View root = dashboard.getView();
        waitFor(() -> root.findViewById(R.id.swipe).isEnabled());
        // The two counts must match, which shows that the medicine list is not appended to again
        // on the second opening.
        int[] medicines = new int[2];
        for (int i = 0; i < 2; i++) {
            root.findViewById(R.id.btn_add_medication).performClick();
            waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
            medicines[i] = shadowOf(host).getNextStartedActivity().getParcelableArrayListExtra("medicines").size();
        }
        assertEquals(medicines[0], medicines[1]);

        // a token the server refuses: the form's loader and, on a refresh, the cards' loaders end
        AppConfig.bearerToken = "bearer expired";
        root.findViewById(R.id.btn_add_medication).performClick();
        waitFor(() -> root.findViewById(R.id.container_loading).getVisibility() == View.GONE);
        dashboard.onRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipe);
        // The refresh spinner stopping shows that the refused card loads ended and did not hang.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.needed_medications_card).findViewById(R.id.recyclerView)).getAdapter().getItemViewType(0));
    }

    @Test
    public void aMedicationWithoutStatusOrEndDateShowsAndIsEdited() throws Exception {
        MedicalRecordObject seed = records().stream().filter(r -> r.getMedicalRecord().getId() == 1).findFirst().get();
        Medication medication = seed.getMedicalRecord().getPrescription().getMedications().get(0);
        // status has to be cleared by reflection, and the end date is set to empty, giving a
        // medication with neither.
        ReflectionHelpers.setField(medication, "status", null);
        medication.setEndDate("");
        MedicalCareDetailsActivity details = details(seed);

        // the edit's lists refused: the loader ends
        String token = AppConfig.bearerToken;
        AppConfig.bearerToken = "bearer expired";
        shadowOf(details).clickMenuItem(R.id.action_edit);
        waitFor(() -> details.findViewById(R.id.container_loading).getVisibility() == View.GONE);
        AppConfig.bearerToken = token;
        int[] medicines = new int[2];
        // The first intent is only peeked and then consumed, so that the second round waits for a
        // new intent. The second intent is left for start() below.
        for (int i = 0; i < 2; i++) {
            shadowOf(details).clickMenuItem(R.id.action_edit);
            waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
            medicines[i] = shadowOf(details).peekNextStartedActivity().getParcelableArrayListExtra("medicines").size();
            if (i == 0)
                shadowOf(details).getNextStartedActivity();
        }
        assertEquals(medicines[0], medicines[1]);
        MedicalCareEditActivity edit = start(shadowOf(details).getNextStartedActivity(), MedicalCareEditActivity.class);
        // With no end date, the date field shows the range as continuous.
        assertTrue(edit.<TextView>findViewById(R.id.dateRange).getText().toString().endsWith("is continuous"));
    }
}
