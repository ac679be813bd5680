/*
 * Checks two parts of App's networking: a primary-service call made against an OkHttp
 * MockWebServer, and the Gson adapter factory that picks a FeedItem's concrete type. The mock
 * server starts once for the class, and its URL, without the trailing slash, is published as
 * e4e.baseUrl. The request is inspected on the server side, and the callback's result is polled
 * for by idling the main looper.
 */
package app.bridarix.com.e4e.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.bridarix.com.e4e.interfaces.FeedItem;
import app.bridarix.com.e4e.models.account.AccountSetting;
import app.bridarix.com.e4e.models.notification.Notifications;
import app.bridarix.com.e4e.models.permission.Permission;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

    /**
     * One mock server for the class; each test queues its responses, which are served in order.
     */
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

    @Test
    public void fetchesTheShareSettingFromTheConfiguredServerOnTheMainThread() throws Exception {
        // the call NotificationFragment makes for the CAN_SHARE setting
        server.enqueue(new MockResponse().setBody("{\"settingValue\":\"true\"}"));
        AtomicReference<AccountSetting> setting = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();

        // The two null arguments are left out of the query string, as the recorded path below
        // shows.
        App.getPrimaryService().getAccountSettingBySettingKey("1", null, null, "CAN_SHARE", "bearer abc").enqueue(new Callback<AccountSetting>() {
            @Override
            public void onResponse(Call<AccountSetting> call, Response<AccountSetting> response) {
                thread.set(Thread.currentThread());
                setting.set(response.body());
            }

            @Override
            public void onFailure(Call<AccountSetting> call, Throwable t) {
                throw new AssertionError(t);
            }
        });

        // Waits up to ten seconds for the request; if none arrives, request is null and the next
        // line fails.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/authentication/account.ent/setting?accountId=1&settingKey=CAN_SHARE", request.getPath());
        assertEquals("bearer abc", request.getHeader("Authorization"));
        // At most 100 rounds of a 20 ms sleep and a looper idle, which runs the callback that
        // Retrofit posts to the main thread.
        for (int i = 0; i < 100 && setting.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Proves the callback ran on the main thread and not on OkHttp's worker thread.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertEquals("true", setting.get().getSettingValue());
    }

    @Test
    public void feedItemsArePermissionsOnlyWithAPermissionNoteReceiver() {
        // The factory picks the concrete class from which receiver field is present:
        // permissionNoteReceiver yields a Permission, and notificationsReceiver yields a
        // Notifications.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new InterfaceTypeAdapterFactory()).create();
        FeedItem note = gson.fromJson("{\"id\":1,\"permissionNoteReceiver\":{\"statusByParent\":\"0\"}}", FeedItem.class);
        FeedItem notification = gson.fromJson("{\"id\":2,\"notificationsReceiver\":{\"seenByParent\":true}}", FeedItem.class);
        assertTrue(note instanceof Permission);
        assertTrue(notification instanceof Notifications);
        assertEquals("0", ((Permission) note).getPermissionNoteReceiver().getStatusByParent());
        assertTrue(((Notifications) notification).getNotificationsReceiver().getSeenByParent());
    }
}
