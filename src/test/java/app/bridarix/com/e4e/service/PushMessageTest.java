package app.bridarix.com.e4e.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bridarix.com.e4e.MainActivity;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** Data messages of each type, for the student Omar as the stand-in server gives him after his login. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private SchoolServer server;
    private MyFirebaseMessagingService service;
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void start() throws Exception {
        server = SchoolServer.start(0);
        AppConfig.baseUrl = server.url();
        AppConfig.setBaseUrl(server.url());
        App.releaseServices();
        JsonObject token = App.getSecondaryService().getAccessToken("password", "omar@e4e", "student123", SchoolServer.CLIENT_ID).execute().body();
        StudentsList omar = new Gson().fromJson("{id:101,branchId:1,name:'Omar Hassan'}", StudentsList.class);
        assertTrue(token.has("value"));
        AppUtils.loadCurrentStudent(RuntimeEnvironment.getApplication());
        AppUtils.saveCurrentStudent(omar);
        AppUtils.saveStudentsList(new ArrayList<>(Collections.singletonList(omar)));
        AppConfig.isLoggedIn = AppConfig.isNotificationsEnabled = AppConfig.isSyncEnabled = AppConfig.isDebugLogging = AppConfig.isUploadPaused = false;
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        IntentFilter filter = new IntentFilter("com.bridarix.app.NEW_MESSAGE");
        filter.addAction("com.bridarix.app.MainActivty");
        LocalBroadcastManager.getInstance(service).registerReceiver(receiver, filter);
    }

    @After
    public void stop() {
        server.stop();
    }

    private Notification receive(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("school@fcm");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        service.onMessageReceived(message.build());
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(0);
    }

    /** The tap opens MainActivity, which routes by the feature type the message left. */
    private static void opensMain(Notification notification, String channel, String feature) {
        assertEquals(channel, notification.getChannelId());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(feature, MyFirebaseMessagingService.featureType);
    }

    @Test
    public void eachTypePostsItsNotificationOrBadge() {
        opensMain(receive("TYPE", "msg", "BODY", "Hello"), "fcm_chat_channel", "msg");
        assertEquals(1, AppConfig.currentStudent.getNumberOfMissedMessages());
        opensMain(receive("FEATURE", "DailyReport", "TITLE", "Daily report"), "fcm_reports_channel", "DailyReport");
        assertEquals("New", AppConfig.currentStudent.getNewDailyReport());
        opensMain(receive("FEATURE", "Report", "TITLE", "Term report", "REPORT_ID", "7"), "fcm_reports_channel", "Report");
        assertEquals(7, MyFirebaseMessagingService.reportId);
        opensMain(receive("FEATURE", "permissionNote", "TITLE", "Trip", "BODY", "Sign"), "fcm_pn_channel", "permissionNote");
        assertEquals(1, AppConfig.currentStudent.getNumberOfMissedPermissionNote());
        opensMain(receive("FEATURE", "Notification", "TITLE", "News", "BODY", "Open day"), "fcm_notifications_channel", "Notification");
        assertEquals(1, AppConfig.currentStudent.getNumberOfMissedNotification());
        opensMain(receive("FEATURE", "MedicalCare", "TITLE", "Clinic", "BODY", "Checkup"), "fcm_notifications_channel", "MedicalCare");
        assertEquals(1, AppConfig.currentStudent.getNumberOfMissedMedicalCareNotification());
        assertTrue(MyFirebaseMessagingService.handled);

        AppConfig.isLoggedIn = true;
        assertEquals(null, receive("TYPE", "msg", "BODY", "Badge"));
        assertEquals(2, AppConfig.currentStudent.getNumberOfMissedMessages());
        AppConfig.isNotificationsEnabled = true;
        assertEquals(null, receive("TYPE", "msg", "BODY", "In chat"));
        assertEquals(2, AppConfig.currentStudent.getNumberOfMissedMessages());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList("com.bridarix.app.MainActivty", "com.bridarix.app.NEW_MESSAGE"), broadcasts);
    }

    @Test
    public void emptyMessagePostsAPlainNotification() {
        Notification plain = receive("TITLE", "Hello", "BODY", "From the school");
        assertEquals("fcm_default_channel", plain.getChannelId());
        assertEquals("Hello", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(null, MyFirebaseMessagingService.featureType);
    }
}
