/*
 * Feeds data messages straight into MyFirebaseMessagingService.onMessageReceived and checks three
 * things: the notification posted, the counters saved on AppConfig.currentStudent, and the screen
 * MainActivity opens from the notification's content intent. Each test starts from no session with
 * a fresh server and logs in through the app's own start. Afterwards it resets the AppConfig flags
 * and the service's static fields, which otherwise persist between tests in the same process.
 * receive turns key/value pairs into a RemoteMessage and clears earlier notifications, and tap
 * replays a notification's saved intent into a new MainActivity.
 */
package app.bridarix.com.e4e.service;

import static app.bridarix.com.e4e.MainActivityTest.drawer;
import static app.bridarix.com.e4e.StartAndSignInTest.shown;
import static app.bridarix.com.e4e.StartAndSignInTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import app.bridarix.com.e4e.AppTestSupport;
import app.bridarix.com.e4e.ChatHeadPermission;
import app.bridarix.com.e4e.MainActivity;
import app.bridarix.com.e4e.StartAndSignInTest;
import app.bridarix.com.e4e.fragments.*;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.Message;
import app.bridarix.com.e4e.session.AppConfig;

import com.bridarix.newwinnersnursery.R;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mikepenz.materialdrawer.model.interfaces.Badgeable;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

/** Data messages of each type for the student Omar, logged in from the app's start, and what their taps open. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * A new server for each test, started with no signed-in session.
     */
    private SchoolServer server;
    private MyFirebaseMessagingService service;

    @Before
    public void start() throws Exception {
        AppTestSupport.createManifestProviders();
        server = AppTestSupport.startWithNoSession();
        // Reset so that each test starts with no login and no screen marked as shown.
        AppConfig.isLoggedIn = AppConfig.isChatShown = AppConfig.isReportShown = AppConfig.isPermissionNotesShown = AppConfig.isMedicalCareShown = false;
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @After
    public void stop() {
        server.stop();
        App.releaseServices();
        // The service's statics are reset so that a feature type or report id left by one test
        // never reaches the next.
        AppConfig.isLoggedIn = AppConfig.isChatShown = MyFirebaseMessagingService.handled = false;
        MyFirebaseMessagingService.featureType = null;
        MyFirebaseMessagingService.reportId = -1000;
    }

    /** From the splash screen through Omar's login to MainActivity, in front. */
    private static ActivityController<MainActivity> logInAsOmar() {
        return open(StartAndSignInTest.screenAfterLogInFromTheStart("omar@e4e", "student123"));
    }

    private static ActivityController<MainActivity> open(Intent intent) {
        // setup runs create, start and resume; the idle then runs the work posted during start-up.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private Notification receive(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("school@fcm");
        // data holds alternating keys and values, so its length must be even; an odd length makes
        // data[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first means the list holds only what this message posts, and a null return
        // means it posted nothing.
        manager.cancelAll();
        service.onMessageReceived(message.build());
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    /** The tap: MainActivity starts from the notification's intent. */
    private static ActivityController<MainActivity> tap(Notification notification) {
        // Robolectric keeps the intent behind the PendingIntent, so the tap is replayed by
        // starting MainActivity with that intent.
        return open(shadowOf(notification.contentIntent).getSavedIntent());
    }

    /** A count (or "New" mark) of the current student, as saved. */
    private static String saved(String field) {
        // Serializes the student with Gson and reads one field as a string; the field must be
        // non-null, otherwise get returns null and the call throws.
        return new Gson().toJsonTree(AppConfig.currentStudent).getAsJsonObject().get(field).getAsString();
    }

    @Test
    public void eachTypePostsItsNotificationOrBadgeAndItsTapOpensItsScreen() {
        ActivityController<MainActivity> main = logInAsOmar();
        // with MainActivity in front, a chat message posts nothing but counts on the chat item's badge
        String missed = String.valueOf(Integer.parseInt(saved("numberOfMissedMessages")) + 1);
        assertNull(receive("TYPE", "msg", "BODY", "Badge"));
        assertEquals(missed, saved("numberOfMissedMessages"));
        // Drawer item 4 is the chat entry, matching the chat row of the table below.
        assertEquals(missed, ((Badgeable) drawer(main.get()).getDrawerItem(4L)).getBadge().getText().toString());

        // Each row holds the expected fragment class, the expected currentFragmentId, the expected
        // channel and the student field that counts, followed by the message's key/value data.
        Object[][] types = {
                {ChatFragment.class, 4, "fcm_chat_channel", "numberOfMissedMessages", "TYPE", "msg", "BODY", "Hello"},
                {ChannelBookMainFragment.class, 2, "fcm_reports_channel", "newDailyReport", "FEATURE", "DailyReport", "TITLE", "Daily report"},
                {ChannelBookMainFragment.class, 1111, "fcm_reports_channel", "newCustomReport", "FEATURE", "Report", "TITLE", "Monthly reading", "REPORT_ID", "2"},
                {PermissionNoteFragment.class, 6, "fcm_pn_channel", "numberOfMissedPermissionNote", "FEATURE", "permissionNote", "TITLE", "Trip", "BODY", "Sign"},
                {NotificationFragment.class, 1, "fcm_notifications_channel", "numberOfMissedNotification", "FEATURE", "Notification", "TITLE", "News", "BODY", "Open day"},
                {MedicalCareMainFragment.class, 8, "fcm_notifications_channel", "numberOfMissedMedicalCareNotification", "FEATURE", "MedicalCare", "TITLE", "Clinic", "BODY", "Checkup"}};
        for (Object[] type : types) {
            // the user has left the app: the message counts (or marks "New") and posts a notification
            main.pause().stop().destroy();
            // Copies the data part, from index 4 on, into the String array that receive takes.
            String[] data = Arrays.copyOfRange(type, 4, type.length, String[].class);
            String before = saved((String) type[3]);
            Notification notification = receive(data);
            // data[1], the TYPE or FEATURE value, serves as the assertion message that names the
            // failing row.
            assertEquals(data[1], type[2], notification.getChannelId());
            // An empty saved field becomes the mark "New"; otherwise the count rises by one, so
            // "0" becomes "1".
            assertEquals(data[1], before.isEmpty() ? "New" : String.valueOf(Integer.parseInt(before) + 1), saved((String) type[3]));

            // its tap opens MainActivity on the type's screen (a report's once the server lists the reports) and clears the mark
            main = tap(notification);
            MainActivity opened = main.get();
            // The lambda can read type because an enhanced-for variable is effectively final.
            waitFor(() -> ReflectionHelpers.<Integer>getField(opened, "currentFragmentId") == (int) type[1] && ((Class<?>) type[0]).isInstance(shown(opened)));
            // Opening the screen clears a count to "0" and a "New" mark to an empty string.
            assertEquals(data[1], before.isEmpty() ? "" : "0", saved((String) type[3]));
        }
        // The last activity opened is torn down as well.
        main.pause().stop().destroy();
    }

    @Test
    public void aDeniedChatHeadPostsTheMessageOnAChannelThatExists() {
        // The BODY extra is the text that the denied path posts as a notification.
        ChatHeadPermission permission = Robolectric.buildActivity(ChatHeadPermission.class, new Intent().putExtra("BODY", "Hello")).setup().get();
        // Answers the activity that ChatHeadPermission started with RESULT_CANCELED.
        shadowOf(permission).receiveResult(shadowOf(permission).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        NotificationManager manager = (NotificationManager) permission.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The channel must be registered with the manager, not merely named on the notification.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
    }

    @Test
    public void aChatMessageWithTheChatOpenReachesItAndPostsNothing() {
        MainActivity main = logInAsOmar().get();
        drawer(main).setSelection(4L, true);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.list_view_messages);
        // The seeded chat holds three messages, so a fourth can only come from the push below.
        waitFor(() -> list.getAdapter().getCount() == 3);

        // the teacher writes; the server pushes
        JsonObject db = ReflectionHelpers.getField(server, "db");
        synchronized (db) {
            db.getAsJsonArray("messages").add(JsonParser.parseString("{id:50,studentId:101,branchId:1,senderId:7,message:'Bring a coat',dateTimeSent:"
                    + System.currentTimeMillis() + ",dateTimeRecieved:null,dateTimeRead:null,media:null,type:null,fileName:null}"));
        }
        // With the chat on screen, the message posts nothing, and the open list reloads to include
        // it.
        assertNull(receive("TYPE", "msg", "BODY", "Bring a coat"));
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("Bring a coat", ((Message) list.getAdapter().getItem(3)).getMessage());
    }

    @Test
    public void emptyMessagePostsAPlainNotification() {
        logInAsOmar().pause().stop().destroy();
        // A message with neither TYPE nor FEATURE goes to the default channel and leaves
        // featureType null.
        Notification plain = receive("TITLE", "Hello", "BODY", "From the school");
        assertEquals("fcm_default_channel", plain.getChannelId());
        assertEquals("Hello", plain.extras.getString(Notification.EXTRA_TITLE));
        assertNull(MyFirebaseMessagingService.featureType);
        MainActivity opened = tap(plain).get();
        // Tapping it opens the notifications screen.
        assertEquals(NotificationFragment.class, shown(opened).getClass());
    }

    @Test
    public void twoNotificationsKeepTheirOwnTapsAndACameraAlertIsForItsMessageOnly() {
        logInAsOmar().pause().stop().destroy();
        Notification chat = receive("TYPE", "msg", "BODY", "Hello");
        Notification note = receive("FEATURE", "permissionNote", "TITLE", "Trip", "BODY", "Sign");
        // Each notification keeps its own OPEN extra, so the second post does not overwrite the
        // intent of the first.
        assertEquals("chat", shadowOf(chat.contentIntent).getSavedIntent().getStringExtra("OPEN"));
        assertEquals("permission", shadowOf(note.contentIntent).getSavedIntent().getStringExtra("OPEN"));

        // a camera message for the camera being watched brings the app up; the next message doesn't
        AppConfig.isClassViewOpened = true;
        AppConfig.accountName = "KG1 room";
        // Drains activities started earlier, so the check below sees only what the camera message
        // starts.
        while (shadowOf(service.getApplication()).getNextStartedActivity() != null) {
        }
        try {
            // CameraName matches accountName and the class view is marked open, which is the case
            // that brings MainActivity up.
            receive("FEATURE", "Camera Notification", "CameraName", "KG1 room", "TITLE", "Live", "BODY", "KG1");
            assertEquals(MainActivity.class.getName(), shadowOf(service.getApplication()).getNextStartedActivity().getComponent().getClassName());
            receive("FEATURE", "Notification", "TITLE", "News", "BODY", "Open day");
            assertNull(shadowOf(service.getApplication()).getNextStartedActivity());
        } finally {
            // Reset in finally so that these statics don't outlive the test when an assertion
            // fails.
            AppConfig.isClassViewOpened = false;
            AppConfig.accountName = "";
        }
    }
}
