/*
 * Checks AppUtils' session helpers: that the activity and application paths share one
 * SharedPreferences store, that the students list saves and reloads, that a student can be
 * selected by id, and that a flag records whether the FCM token reached the server. A
 * MockWebServer for the class supplies e4e.baseUrl; only the token test uses it, queuing one
 * response per send.
 */
package app.bridarix.com.e4e.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.session.AppConfig;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The session rules the jobs rest on: one preference store, saved students, switching, the FCM token state. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private static final MockWebServer server = new MockWebServer();

    @BeforeClass
    public static void startServer() throws Exception {
        server.start();
        String url = server.url("/").toString();
        System.setProperty("e4e.baseUrl", url.substring(0, url.length() - 1));
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty("e4e.baseUrl");
        server.shutdown();
    }

    /**
     * Builds a student from JSON with branchId fixed at 3; the name is inserted unescaped, so it
     * must not contain quotes.
     */
    private static StudentsList student(int id, String name) {
        return new Gson().fromJson("{\"id\":" + id + ",\"branchId\":3,\"name\":\"" + name + "\"}", StudentsList.class);
    }

    @Test
    public void loginMainAndReadersUseOneStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Context app = RuntimeEnvironment.getApplication();
        // the login stamps the session start; Main's 6-day expiry check reads it back
        AppUtils.getActivityPreferences(activity).edit().putLong("OAUTHStartDate", 42L).commit();
        assertEquals(42L, AppUtils.getPreferences(app).getLong("OAUTHStartDate", 0));
        // Main stores the health policy; the medication form reads it through AppConfig.preferences
        AppUtils.getPreferences(app).edit().putBoolean("has_health_policy", true).commit();
        // The next assertion relies on loadCurrentStudent leaving AppConfig.preferences pointing
        // at that same store.
        AppUtils.loadCurrentStudent(activity);
        assertTrue(AppConfig.preferences.getBoolean("has_health_policy", false));
    }

    @Test
    public void savedStudentsReloadAndSwitchingSelectsById() {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.preferences = AppUtils.getPreferences(context);
        AppUtils.saveStudentsList(Arrays.asList(student(1, "Ann"), student(2, "Bob")));
        // Cleared so that loadStudentsList has to rebuild the list from the store.
        AppConfig.students = null;
        AppUtils.loadStudentsList(context);
        assertEquals(2, AppConfig.students.size());
        AppConfig.students.add(student(5, "Cat"));

        // Selecting id 2 both sets the current student and saves it, as the reload after clearing
        // shows.
        AppUtils.selectStudentById(2L, context);
        assertEquals("Bob", AppConfig.currentStudent.getName());
        AppConfig.currentStudent = null;
        AppUtils.loadCurrentStudent(context);
        assertEquals(Integer.valueOf(2), AppConfig.currentStudent.getId());

        AppUtils.selectStudentById(99L, context);
        // An id missing from the list, such as 99, leaves the current student unchanged.
        assertEquals(Integer.valueOf(2), AppConfig.currentStudent.getId());
    }

    @Test
    public void fcmTokenCountsAsSentOnlyAfterA201() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        App.releaseServices();
        AppConfig.currentStudent = student(2, "Bob");
        AppUtils.saveRegistrationId(context, "tok");
        // Saving a token resets the sent flag; the default of true in the read makes a missing key
        // fail this check.
        assertFalse(AppUtils.getPreferences(context).getBoolean("is_fcm_token_sent", true));

        server.enqueue(new MockResponse().setResponseCode(201).setBody("{}"));
        AppUtils.sendFcmToken(context, "tok");
        // The request body carries the token as gcmRegKey and the current student's id as
        // studentId.
        JsonObject body = new Gson().fromJson(server.takeRequest().getBody().readUtf8(), JsonObject.class);
        assertEquals("tok", body.get("gcmRegKey").getAsString());
        assertEquals(2, body.get("studentId").getAsInt());
        assertTrue(awaitSent(context, true));

        // A 200 does not count as sent: only a 201 sets the flag, and any other code sets it back
        // to false.
        server.enqueue(new MockResponse().setResponseCode(200).setBody("{}"));
        AppUtils.sendFcmToken(context, "tok");
        server.takeRequest();
        assertTrue(awaitSent(context, false));
        // Released again so that later tests rebuild their services instead of reusing these.
        App.releaseServices();
    }

    /**
     * Runs at most 100 rounds of a looper idle and a 20 ms sleep; the default passed to getBoolean
     * is the opposite of expected, so a missing key never counts as a match.
     */
    private static boolean awaitSent(Context context, boolean expected) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (AppUtils.getPreferences(context).getBoolean("is_fcm_token_sent", !expected) == expected) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
