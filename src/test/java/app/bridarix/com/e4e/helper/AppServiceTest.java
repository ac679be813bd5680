package app.bridarix.com.e4e.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.bridarix.com.e4e.interfaces.FeedItem;
import app.bridarix.com.e4e.models.notification.Notifications;
import app.bridarix.com.e4e.models.notification.Tag;
import app.bridarix.com.e4e.models.permission.Permission;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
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
    public void fetchesTagsFromTheConfiguredServerOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("[{\"id\":4,\"name\":\"Sports\"}]"));
        AtomicReference<List<Tag>> tags = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();

        App.getSecondaryService().getTags(7, "bearer abc").enqueue(new Callback<List<Tag>>() {
            @Override
            public void onResponse(Call<List<Tag>> call, Response<List<Tag>> response) {
                thread.set(Thread.currentThread());
                tags.set(response.body());
            }

            @Override
            public void onFailure(Call<List<Tag>> call, Throwable t) {
                throw new AssertionError(t);
            }
        });

        RecordedRequest request = server.takeRequest();
        assertEquals("/authentication/tag.ent?branchId=7", request.getPath());
        assertEquals("bearer abc", request.getHeader("Authorization"));
        for (int i = 0; i < 100 && tags.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertEquals(1, tags.get().size());
        assertEquals(4, tags.get().get(0).getId());
        assertEquals("Sports", tags.get().get(0).getName());
    }

    @Test
    public void feedItemsArePermissionsOnlyWithAPermissionNoteReceiver() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new InterfaceTypeAdapterFactory()).create();
        FeedItem note = gson.fromJson("{\"id\":1,\"permissionNoteReceiver\":{\"statusByParent\":\"0\"}}", FeedItem.class);
        FeedItem notification = gson.fromJson("{\"id\":2,\"notificationsReceiver\":{\"seenByParent\":true}}", FeedItem.class);
        assertTrue(note instanceof Permission);
        assertTrue(notification instanceof Notifications);
        assertEquals("0", ((Permission) note).getPermissionNoteReceiver().getStatusByParent());
        assertTrue(((Notifications) notification).getNotificationsReceiver().getSeenByParent());
    }
}
