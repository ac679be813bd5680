/*
 * Starts one SchoolServer for the whole class, puts its address in the e4e.baseUrl system property
 * for the app's services to use, and removes both afterwards. The test walks the login steps in
 * order, first a refresh token from the credentials and then an access token from it, and checks
 * refusals by status code and the feed's mixed item types.
 */
package schoolserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.helper.InterfaceTypeAdapterFactory;
import app.bridarix.com.e4e.interfaces.FeedItem;
import app.bridarix.com.e4e.models.auth2.Token;
import app.bridarix.com.e4e.models.notification.Notifications;
import app.bridarix.com.e4e.models.permission.Permission;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own service logs in to the stand-in server and gets the feed of one student and one tag. */
@RunWith(RobolectricTestRunner.class)
public class SchoolServerTest {

    private static SchoolServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = SchoolServer.start(0);
        System.setProperty("e4e.baseUrl", server.url());
    }

    @AfterClass
    public static void stop() {
        // Cleared before stopping so later classes in the same JVM are not pointed at a server
        // that is gone.
        System.clearProperty("e4e.baseUrl");
        server.stop();
    }

    @Test
    public void logsInThenGetsTheFeedFilteredByStudentAndTag() throws Exception {
        App.releaseServices();
        assertEquals(400, App.getSecondaryService().getRefreshToken("mona@e4e", "wrong").execute().code());
        Token refresh = App.getSecondaryService().getRefreshToken("mona@e4e", "parent123").execute().body();
        // Needs the refresh token's value from the call above, so these two calls cannot be
        // reordered.
        Token access = App.getSecondaryService().getAccessToken(refresh.getRefreshToken().getValue()).execute().body();
        assertEquals(401, App.getSecondaryService().getNotificationsWithTag("101", "3", true, null).execute().code());

        JsonArray feed = App.getSecondaryService().getNotificationsWithTag("101", "3", true, "bearer " + access.getValue()).execute().body();

        // The factory lets Gson pick the concrete FeedItem class for each element, which is why
        // element 0 can be cast to Permission and element 1 to Notifications.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new InterfaceTypeAdapterFactory()).create();
        assertEquals(2, feed.size());
        FeedItem note = gson.fromJson(feed.get(0), FeedItem.class);
        FeedItem trip = gson.fromJson(feed.get(1), FeedItem.class);
        assertTrue(note instanceof Permission);
        assertEquals("0", ((Permission) note).getPermissionNoteReceiver().getStatusByParent());
        assertEquals(2, ((Notifications) trip).getId());
        assertEquals("PDF", ((Notifications) trip).getNotificationsAttachmentsList().get(1).getType());
        // A valid token still gets 403 for "103", so the server checks more than the token.
        assertEquals(403, App.getSecondaryService().getNotifications("103", true, "bearer " + access.getValue()).execute().code());
    }
}
