/*
 * Robolectric tests that drive MainActivity against one SchoolServer shared by the whole class, so
 * server data changed by one test is still changed for the tests that run after it. startServer
 * publishes the server's URL through the e4e.baseUrl system property, and stopServer clears it and
 * releases the App services. Before each test, signIn recreates the Picasso and Firebase
 * providers, then signs in over HTTP and fills AppConfig and the preferences the way a login
 * would. After that, start() can build the activity and drain the main looper. The drawer is read
 * by reflection and its identifiers are flattened into a list. await polls the looper until an
 * asynchronous condition holds.
 */
package app.bridarix.com.e4e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;

import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.user.UserParent;
import app.bridarix.com.e4e.service.MyFirebaseMessagingService;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;

import com.bridarix.newwinnersnursery.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

/** The main hub against the stand-in school server, signed in as the seed parent (students 101, 102). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static SchoolServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 is passed, so the address is only known afterwards through url(), which every
        // request in this class reads.
        server = SchoolServer.start(0);
        // Set once for the class, before any test builds an activity or a service, and cleared
        // again in stopServer.
        System.setProperty("e4e.baseUrl", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so nothing started after this point can
        // pick up the address of a stopped server.
        System.clearProperty("e4e.baseUrl");
        server.stop();
        // no service left pointing at the stopped server for the test classes after this one
        App.releaseServices();
    }

    /** What the splash screen leaves behind after a login: the saved session and the loaded lists. */
    @Before
    public void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Picasso and Firebase start from their providers, which a device creates before the app runs
        // (not the file provider: it keeps the storage paths of the first test that creates it)
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Matched by package prefix and created from the manifest's own ProviderInfo, so each
            // provider gets the authority and metadata the manifest declares.
            if (provider.name.startsWith("com.squareup.picasso.") || provider.name.startsWith("com.google.firebase.")) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        }
        // Drops service objects kept from the previous test, so the getTags and getReports calls
        // below build fresh ones.
        App.releaseServices();
        AppConfig.bearerToken = AppTestSupport.bearerToken("mona@e4e", "parent123");
        // A plain OkHttp call with the token as Authorization; if the server answers with no body,
        // body() is null and setup fails before any test runs.
        String user = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/authentication/authenticator.ent/user")
                .header("Authorization", AppConfig.bearerToken).build()).execute().body().string();
        // Copied into a new ArrayList, so AppConfig.students is a list of its own and not the one
        // inside the parsed UserParent.
        AppConfig.students = new ArrayList<>(new Gson().fromJson(user, UserParent.class).getStudentsList());
        // The first student of the seed parent; the drawer assertions below expect it to be 101,
        // and an empty list would throw here.
        AppConfig.currentStudent = AppConfig.students.get(0);
        AppConfig.preferences = AppUtils.getPreferences(app);
        // The language saved here as "en" is what logoutClearsTheSessionAndReturnsToSplash later
        // expects to survive a logout.
        AppConfig.preferences.edit().putString("OAUTH", AppConfig.bearerToken)
                .putLong("OAUTHStartDate", System.currentTimeMillis()).putString("lang", "en").apply();
        AppUtils.saveStudentsList(AppConfig.students);
        AppUtils.saveCurrentStudent(AppConfig.currentStudent);
        // Both calls run synchronously with execute(), so the tags and reports are in AppConfig
        // before start() creates the activity.
        AppConfig.tags = App.getSecondaryService().getTags(1, AppConfig.bearerToken).execute().body();
        AppConfig.customReports = App.getSecondaryService().getReports(1).execute().body();
    }

    private MainActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("checked_for_updates", true);
        // setup() takes the activity through create, start, resume and visible, and idle() then
        // runs the main-looper work those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Public and static so that MedicalCareTest can select drawer items on its own MainActivity.
     */
    public static Drawer drawer(MainActivity activity) {
        return ReflectionHelpers.getField(activity, "navigationDrawer");
    }

    private static List<Long> ids(Drawer drawer) {
        List<Long> ids = new ArrayList<>();
        for (IDrawerItem item : drawer.getDrawerItems()) {
            // the divider and the "Reports" group have no id of their own; the reports are its sub-items
            List<IDrawerItem> items = item.getSubItems() != null ? item.getSubItems() : Collections.singletonList(item);
            for (IDrawerItem i : items) {
                // MaterialDrawer reports -1 for an item without an identifier, so this check drops
                // the divider and the group header and keeps only real entries.
                if (i.getIdentifier() >= 0) {
                    ids.add(i.getIdentifier());
                }
            }
        }
        return ids;
    }

    /**
     * Waits at most 250 rounds of 20 ms, about five seconds, idling the main looper each round. It
     * never fails by itself: on timeout the caller's next assertion fails, and
     * fcmTokenReachesTheServerOnce uses the full wait to show that nothing arrived.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void drawerShowsTheSeedStudentsFeatures() {
        MainActivity activity = start();
        // student 101: notifications, food, permissions, chat, class view, medical, bus, two reports, cafeteria, channel book
        assertEquals("[1, 3, 6, 4, 5, 8, 9, 1110, 1111, 10, 2, 20, 21, 23, 24, 25]", ids(drawer(activity)).toString());
        // the list under the sticky header is laid out with room for its rows
        assertTrue(drawer(activity).getRecyclerView().getHeight() > drawer(activity).getSlider().getHeight() / 2);
        // Identifier 1 is the first drawer entry, so the hub opens on the notifications screen.
        assertEquals(1, activity.currentFragmentId);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("NotificationFragment"));
    }

    @Test
    public void switchingStudentReloadsTheDrawer() {
        MainActivity activity = start();
        AccountHeader header = ReflectionHelpers.getField(activity, "accountHeader");
        // Passing true fires the header's profile listener, and that listener is what switches
        // AppConfig.currentStudent and rebuilds the drawer.
        header.setActiveProfile(102L, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(102, (int) AppConfig.currentStudent.getId());
        assertEquals(102L, activity.selectedDrawerId);
        // student 102 has neither class view, bus tracker, reports nor channel book
        assertEquals("[1, 3, 6, 4, 8, 10, 2, 20, 21, 23, 24, 25]", ids(drawer(activity)).toString());
    }

    @Test
    public void tagChipReopensNotificationsForThatTag() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.selectTagButton.getVisibility());
        assertEquals(4, activity.tagsContainer.getChildCount());
        activity.selectTagButton.performClick();
        // Advances the looper clock by 400 ms so that the delayed work posted by the click (the
        // chip panel showing) runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(View.VISIBLE, activity.tagsContainer.getVisibility());

        // Child index 2 is the chip whose tag, asserted below, is tag id 2, the one the fragment
        // must be reopened with.
        View homework = activity.tagsContainer.getChildAt(2);
        homework.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals("Homework", activity.tagSubtitle.getText().toString());
        assertEquals(View.GONE, activity.tagsContainer.getVisibility());
        assertEquals(2, (int) homework.getTag());
        assertEquals(2, activity.getSupportFragmentManager().findFragmentByTag("NotificationFragment").getArguments().getInt("notification_tag_id"));
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToSplash() {
        MainActivity activity = start();
        int studentId = AppConfig.currentStudent.getId();
        // Identifier 25 is the last drawer entry, and selecting it with the listener fired opens
        // the logout confirmation dialog.
        drawer(activity).setSelection(25L, true);
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // confirm
        View ok = dialog.findViewById(R.id.dialog_ok);
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After logout the token is gone, the language stays, registration_id is reset to "N/A"
        // and the last student's id is kept.
        assertNull(AppUtils.getPreferences(activity).getString("OAUTH", null));
        assertEquals("en", AppUtils.getPreferences(activity).getString("lang", null));
        assertEquals("N/A", AppUtils.getPreferences(activity).getString("registration_id", null));
        assertEquals(studentId, AppUtils.getPreferences(activity).getInt("LAST_STUDENT_ID", -1));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void healthPolicyIsFetchedAndDownloaded() throws Exception {
        // Granted before start(), so the activity can write the policy file into
        // AppConfig.downloadDirectory.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = start();
        // The saved file name is the last thing to appear, so once it is set the flag and the file
        // can be checked at once.
        await(() -> AppUtils.getPreferences(activity).getString("health_policy_file_name", null) != null);
        assertTrue(AppUtils.getPreferences(activity).getBoolean("has_health_policy", false));
        String name = AppUtils.getPreferences(activity).getString("health_policy_file_name", null);
        assertEquals("Health policy.pdf", name);
        assertTrue(new File(AppConfig.downloadDirectory, name).length() > 0);
    }

    @Test
    public void pendingReportPushOpensThatReport() throws Exception {
        // These static fields make it look as if a push was handled before the activity started.
        // reportId 2 picks the second report, drawer id 1111.
        MyFirebaseMessagingService.featureType = "Report";
        MyFirebaseMessagingService.reportId = 2;
        MyFirebaseMessagingService.handled = true;
        MainActivity activity = start();
        // the reports are fetched again, then the second one ("Monthly reading", drawer id 1111) opens
        await(() -> activity.currentFragmentId == 1111);
        assertEquals("Monthly reading", activity.getSupportActionBar().getTitle());
        assertNull(MyFirebaseMessagingService.featureType);
        assertFalse(MyFirebaseMessagingService.handled);
        // Static state outlives the test, so reportId is set back to the value used here before
        // the next test class runs.
        MyFirebaseMessagingService.reportId = -1000;
    }

    /** A device with Play services, where Firebase hands out the token "fcm-token-1". */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesPresent {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            // Makes the Play services check pass, so the activity goes on to ask Firebase for a
            // token.
            return ConnectionResult.SUCCESS;
        }
    }

    @Implements(FirebaseInstanceId.class)
    public static class TokenIssued {
        @Implementation
        public Task<InstanceIdResult> getInstanceId() {
            // An already completed task, so its listeners get the token as soon as the looper
            // runs.
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return "iid-1";
                }

                @Override
                public String getToken() {
                    return "fcm-token-1";
                }
            });
        }
    }

    @Test
    @Config(shadows = {PlayServicesPresent.class, TokenIssued.class})
    public void fcmTokenReachesTheServerOnce() throws Exception {
        MainActivity activity = start();
        await(() -> AppUtils.getPreferences(activity).getBoolean("is_fcm_token_sent", false));
        assertEquals("fcm-token-1", AppUtils.getPreferences(activity).getString("registration_id", null));
        // The server's private db JSON is read by reflection, and its gcmKeys array is the one the
        // server stores tokens in.
        JsonArray keys = ReflectionHelpers.<JsonObject>getField(server, "db").getAsJsonArray("gcmKeys");
        assertEquals(1, keys.size());
        assertEquals("fcm-token-1", keys.get(0).getAsJsonObject().get("gcmRegKey").getAsString());
        assertEquals(101, keys.get(0).getAsJsonObject().get("studentId").getAsInt());

        // the next start finds this token already sent and does not send it again
        keys.remove(0);
        MainActivity again = start();
        await(() -> keys.size() > 0);
        assertEquals(0, keys.size());
        assertTrue(AppUtils.getPreferences(again).getBoolean("is_fcm_token_sent", false));
    }
}
