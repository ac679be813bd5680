/*
 * Drives the permission-note screen against a local SchoolServer and checks both what the list
 * shows and what the server stored. One server serves the whole class, and its address is
 * published through the e4e.baseUrl system property before any service is built. Each test first
 * releases the cached services, then signs in as student 101 and fills AppConfig's preferences,
 * current student and bearer token before a PermissionNoteFragment is attached. Loads and answers
 * complete asynchronously, so every check goes through waitFor, which alternates real sleeps with
 * main-looper idling. Server state is read back with fresh blocking calls made with the same
 * token.
 */
package app.bridarix.com.e4e.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.AppTestSupport;
import app.bridarix.com.e4e.MainActivity;
import app.bridarix.com.e4e.MainActivityTest;
import app.bridarix.com.e4e.StartAndSignInTest;
import app.bridarix.com.e4e.adapters.PermissionAdapter.PermissionViewHolder;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mikepenz.materialdrawer.AccountHeader;
import com.squareup.picasso.PicassoProvider;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import retrofit2.Call;

import schoolserver.SchoolServer;

/** Permission notes of the seed's student Omar (101) against the stand-in server: list, read, accept, decline, retry; a parent's accept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PermissionNoteTest {

    /**
     * Shared by all tests: started once on port 0 so the system picks a free port, and stopped
     * after the last test.
     */
    private static SchoolServer server;
    private String token;
    private RecyclerView list;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SchoolServer.start(0);
        // The tests rely on App's services taking their base URL from this property, so it must be
        // set before the first service is built.
        System.setProperty("e4e.baseUrl", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared so that later test classes don't pick up the address of a stopped server.
        System.clearProperty("e4e.baseUrl");
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Released first so that the services built during this test see the property and the
        // token set here.
        App.releaseServices();
        // A real token from the server, used both by the fragment through AppConfig and by the
        // direct checks in status.
        token = AppTestSupport.bearerToken("omar@e4e", "student123");
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.preferences = AppUtils.getPreferences(app);
        // Only id, name and username are set; the fragment requests the notes of id 101, the same
        // id that status queries.
        AppConfig.currentStudent = new Gson().fromJson("{id:101,name:'Omar Hassan',username:'omar@e4e'}", StudentsList.class);
        AppConfig.bearerToken = token;
        // Picasso's provider is set up by hand before any row can load an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Hosts the fragment in a plain AppCompatActivity and commits synchronously, so the
     * RecyclerView exists when list is assigned; the activity is returned for tests that need its
     * other views.
     */
    private AppCompatActivity open() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PermissionNoteFragment()).commitNow();
        list = activity.findViewById(R.id.my_recycler_view);
        return activity;
    }

    /**
     * Polls for at most 300 rounds of a 20 ms sleep plus 20 ms of idled looper time, about six
     * seconds of wall time, then asserts. The sleep lets network threads deliver, and idleFor runs
     * the callbacks and delayed work they post to the main thread.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private String status(int position) {
        // Reads the student's status of a note straight from the server, so it reflects what was
        // stored rather than what the screen shows; the tests expect "1" once the list is opened,
        // "2" after accept and "3" after decline.
        return receiver(App.getSecondaryService().getPermissionNotes("101", token), position, "permissionNoteReceiver", "statusByStudent");
    }

    /** A field of the receiver of the item at the position, in the server's answer. */
    private static String receiver(Call<JsonArray> call, int position, String receiver, String field) {
        try {
            // Blocks the calling thread; a failed call, a null body or a missing field becomes an
            // AssertionError, which escapes waitFor's condition and fails the test at once.
            return call.execute().body().get(position).getAsJsonObject().getAsJsonObject(receiver).get(field).getAsString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private PermissionViewHolder row(int position) {
        // Null while the row is not laid out, which is why the tests wait for row(n) != null
        // before touching it.
        return (PermissionViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private void answer(int position, int button) {
        row(position).itemView.findViewById(button).performClick();
        // Clicks the row's button, then the ok button of the latest dialog, so answers must be
        // given one at a time.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    }

    @Test
    public void listsTheNotesMarksTheTopOneReadAndStoresAcceptAndDecline() throws Exception {
        open();
        // Both rows must be bound, not only counted, before their views are read.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && row(1) != null);
        assertEquals("Swimming lessons", row(0).title.getText().toString());
        assertEquals("Zoo trip", row(1).title.getText().toString());
        // Opening the list marks the top note as read on the server.
        waitFor(() -> "1".equals(status(0)));

        answer(0, R.id.accept);
        // The stored status and the row's state can change at different moments, so both are
        // awaited in one condition.
        waitFor(() -> "2".equals(status(0)) && !row(0).acceptButton.isEnabled());
        assertEquals(View.VISIBLE, row(0).checkImage.getVisibility());

        answer(1, R.id.reject);
        waitFor(() -> "3".equals(status(1)) && !row(1).rejectButton.isEnabled());
        // Declining leaves accept enabled.
        assertTrue(row(1).acceptButton.isEnabled());
    }

    @Test
    public void aParentLoggedInFromTheStartIsSeenAndAnswersAsTheParent() throws Exception {
        // The full app start needs the manifest providers, which the fragment-only tests never set
        // up.
        AppTestSupport.createManifestProviders();
        // Goes through the app's own start and sign-in as a parent, so this session comes from the
        // login and not from the fields set in signIn.
        MainActivity main = StartAndSignInTest.logInFromTheStart("mona@e4e", "parent123");
        String parent = AppTestSupport.bearerToken("mona@e4e", "parent123");
        // the feed shown first, Lina's (102), marks its top notification seen by the parent
        waitFor(() -> "true".equals(receiver(App.getSecondaryService().getNotifications("102", true, parent), 0,
                "notificationsReceiver", "seenByParent")));

        ((AccountHeader) ReflectionHelpers.getField(main, "accountHeader")).setActiveProfile(101L, true);

        // Drawer item 6 is the permission-notes entry; idling runs the fragment transaction before
        // the list is looked up.
        MainActivityTest.drawer(main).setSelection(6L, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Reassigned here because open() is not used in this test.
        list = main.findViewById(R.id.my_recycler_view);
        waitFor(() -> row(0) != null);
        assertEquals("Swimming lessons", row(0).title.getText().toString());
        answer(0, R.id.accept);
        // A parent's answer is stored in statusByParent and is read with the parent's token.
        waitFor(() -> "2".equals(receiver(App.getSecondaryService().getPermissionNotes("101", parent), 0,
                "permissionNoteReceiver", "statusByParent")) && !row(0).acceptButton.isEnabled());
        assertEquals(View.VISIBLE, row(0).checkImage.getVisibility());
    }

    @Test
    public void afterAFailedLoadTryAgainLoads() throws Exception {
        // A token the server rejects makes the first load fail.
        AppConfig.bearerToken = "bearer expired";
        AppCompatActivity activity = open();
        View tryAgain = activity.findViewById(R.id.tryAgain);
        waitFor(() -> tryAgain.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        // The valid token is restored before the retry, so the same fragment's reload succeeds.
        AppConfig.bearerToken = token;
        tryAgain.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The try-again view is hidden again after a successful load.
        assertFalse(tryAgain.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aReusedCardShowsItsOwnPriceAndAnswer() throws Exception {
        open();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && row(1) != null);
        PermissionViewHolder card = row(0); // "No information"
        // Binding the holder of row 0 with item 1 imitates recycling: the price must become
        // visible at wrap_content height, even though the holder last showed an item with no
        // price.
        list.getAdapter().bindViewHolder(card, 1);
        assertEquals(View.VISIBLE, card.price.getVisibility());
        assertEquals(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, card.price.getLayoutParams().height);
        assertEquals("150 EGP", card.price.getText().toString());

        // no price and no answer
        app.bridarix.com.e4e.models.permission.Permission note = ReflectionHelpers.<java.util.List<app.bridarix.com.e4e.models.permission.Permission>>getField(list.getAdapter(), "permissions").get(1);
        ReflectionHelpers.setField(note, "price", null);
        note.getPermissionNoteReceiver().setStatusByStudent(null);
        list.getAdapter().bindViewHolder(card, 1);
        // A null price clears the old text instead of leaving "150 EGP" from the previous bind,
        // and a null status leaves accept enabled.
        assertEquals("", card.price.getText().toString());
        assertTrue(card.acceptButton.isEnabled());
    }

    @Test
    public void aReloadThatFindsNoNotesEmptiesTheList() throws Exception {
        AppCompatActivity activity = open();
        // Waits on laid-out children, because the final check is also on laid-out rows.
        waitFor(() -> list.getChildCount() == 2);
        // paused and resumed without a stop (a dialog over it), which leaves it listening
        androidx.fragment.app.Fragment notes = activity.getSupportFragmentManager().getFragments().get(0);
        // Capping the fragment at STARTED and then RESUMED runs pause and resume with no onStop in
        // between.
        for (androidx.lifecycle.Lifecycle.State state : new androidx.lifecycle.Lifecycle.State[]{androidx.lifecycle.Lifecycle.State.STARTED, androidx.lifecycle.Lifecycle.State.RESUMED})
            activity.getSupportFragmentManager().beginTransaction().setMaxLifecycle(notes, state).commitNow();
        // the school has since withdrawn its notes: the next answer is an empty list
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        seed.add("permissionNotes", new JsonArray());
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        // pointAppAt returns the server it was given, so later is both the new target and the
        // server stopped in finally.
        SchoolServer later = AppTestSupport.pointAppAt(SchoolServer.start(0, file));
        try {
            // A token is requested from the new server instead of reusing one issued by the first.
            AppConfig.bearerToken = AppTestSupport.bearerToken("omar@e4e", "student123");
            // sendBroadcastSync delivers on this thread right away, so the fragment's reload has
            // started before the waits.
            LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("com.bridarix.app.PERMISSION_NOTE"));
            // The empty answer must both show try-again and remove the rows left over from the
            // first load.
            waitFor(() -> activity.findViewById(R.id.tryAgain).getVisibility() == View.VISIBLE);
            waitFor(() -> list.getChildCount() == 0);
        } finally {
            // Restored in finally, so later tests reach the class server even if an assertion
            // above fails.
            AppTestSupport.pointAppAt(server);
            later.stop();
        }
    }
}
