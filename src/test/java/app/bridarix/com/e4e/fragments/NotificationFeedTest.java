/*
 * Exercises the notifications screen end to end under Robolectric, against a SchoolServer started
 * once for the class from the seed JSON plus three added notifications. Each test signs in, opens
 * NotificationFragment inside a bare AppCompatActivity, and waits until the RecyclerView has rows.
 * It then either compares those rows with what the server's own feed endpoint returns for the same
 * token, or clicks attachment controls and checks the started intents, dialogs, media player and
 * files in the download directory. The static server and the base-URL property exist before any
 * test, signIn runs before every test, and openFeed must run before any row helper, because it
 * sets the list those helpers read.
 */
package app.bridarix.com.e4e.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.AppTestSupport;
import app.bridarix.com.e4e.FullScreenGalleryPagerActivity;
import app.bridarix.com.e4e.PDFViewer;
import app.bridarix.com.e4e.adapters.PermissionNoteAdapter.NotificationViewHolder;
import app.bridarix.com.e4e.adapters.PermissionNoteAdapter.PermissionViewHolder;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.service.NotificationsAttachmentsDownloadService;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import schoolserver.SchoolServer;

/** The notifications feed and its attachments, signed in as the seed's student Omar (101), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class NotificationFeedTest {

    /**
     * Shared by every test in the class; started in startServer and stopped in stopServer.
     */
    private static SchoolServer server;
    /**
     * Fetched anew in signIn and used twice: stored for the app under OAUTH, and passed to
     * serverFeed, so the screen and the expected data come from the same signed-in student.
     */
    private String token;
    /**
     * Reassigned on every openFeed call, so after a second call the helpers see only the newer
     * screen.
     */
    private AppCompatActivity activity;
    private RecyclerView list;

    /**
     * The seed is read relative to the working directory, extended in memory, and written to a
     * temporary file, because SchoolServer.start takes a path rather than JSON.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // the seed plus one notification for Omar with a document, which the feed downloads before it opens it
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Adds the downloaded document's name to the seed's files list, next to the notification
        // that links to it; documentDownloadsThenOpens later expects that file on disk.
        seed.getAsJsonArray("files").add("reading-list.txt");
        // Gson's JsonParser.parseString parses leniently, which is why unquoted keys and
        // single-quoted strings are accepted here.
        seed.getAsJsonArray("notifications").add(JsonParser.parseString("{id:90,title:'Reading list',body:'Books for the holiday.',"
                + "dateTime:'$date(-7 08:00 dd-MM-yyyy HH:mm)',studentIds:[101],tagIds:[],notificationsAttachmentsList:"
                + "[{type:'TXT',name:'reading-list.txt',url:'$url(/files%2Freading-list.txt?alt=media)'}]}"));
        // and one with a link whose encoded slash is in its query, and a file of no type
        seed.getAsJsonArray("notifications").add(JsonParser.parseString("{id:91,title:'Signed links',body:'Today.',"
                + "dateTime:'$date(-8 08:00 dd-MM-yyyy HH:mm)',studentIds:[101],tagIds:[],notificationsAttachmentsList:["
                + "{type:'IMAGE',name:'trip-photo.jpg',url:'$url(/files%2Ftrip-photo.jpg?alt=media)'},"
                + "{type:'PDF',name:'homework.pdf',url:'$url(/files/homework.pdf?sig=a%2Fb)'},{name:'notes.txt',url:'$url(/files%2Fnotes.txt?alt=media)'}]}"));
        // A temporary file keeps the seed on disk unchanged between runs.
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server = SchoolServer.start(0, file);
        // Set only after the server is up, so the property always carries a live address.
        System.setProperty("e4e.baseUrl", server.url());
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the server stops, so later test classes do not pick up this address.
        System.clearProperty("e4e.baseUrl");
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        // Runs before the token request and the preference writes, so each test builds on its own
        // sign-in.
        App.releaseServices();
        token = AppTestSupport.bearerToken("omar@e4e", "student123");
        Application app = RuntimeEnvironment.getApplication();
        // The static preferences field must point at this application's preferences before the
        // token is written into it on the next line.
        AppConfig.preferences = AppUtils.getPreferences(app);
        AppConfig.preferences.edit().putString("OAUTH", token).apply();
        AppUtils.saveCurrentStudent(new Gson().fromJson("{id:101,name:'Omar Hassan',username:'omar@e4e'}", StudentsList.class));
        // Granted up front, so the download and share tests do not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // as on a device: the manifest's providers run, and the download directory lies in external storage
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The download directory sits two levels below the storage root: for root/a/b/, File drops
        // the trailing slash, so the first getParentFile gives root/a and the second gives root,
        // which becomes external storage.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConfig.downloadDirectory).getParentFile().getParentFile().toPath());
        // FileProvider keeps the roots it first resolved (another test's storage) for the life of the JVM
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The tests pass -1 for the unfiltered feed and a tag id to filter it.
     */
    private void openFeed(int tag) throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow creates the fragment's view synchronously, so findViewById on the next line
        // can already find the list.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, NotificationFragment.newInstance(tag)).commitNow();
        list = activity.findViewById(R.id.my_recycler_view);
        // Both counts are checked, because the adapter can hold items before layout has attached
        // any row. The class's very tall screen qualifier lets every row lay out, so row() finds a
        // holder at any position.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
    }

    /**
     * Runs up to 300 rounds: each sleeps 20 ms of real time, so background network threads can
     * progress, and then advances the main looper by 20 ms to run what they posted. The whole wait
     * is bounded at about 6 s. The final assertion fails the test if the condition never became
     * true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A null tag calls the unfiltered endpoint. The call is synchronous, and body() is what the
     * server sent, in its order.
     */
    private JsonArray serverFeed(String tag) throws Exception {
        return (tag == null ? App.getSecondaryService().getNotifications("101", true, token)
                : App.getSecondaryService().getNotificationsWithTag("101", tag, true, token)).execute().body();
    }

    /**
     * Returns null for a position with no laid-out row, as happens off screen on the shorter
     * screen in itemsScrolledToTheTopAreReportedSeenOrRead.
     */
    private RecyclerView.ViewHolder row(int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Any holder that is not a NotificationViewHolder is cast to PermissionViewHolder, so a null
     * holder ends in a NullPointerException rather than a wrong title.
     */
    private String title(int position) {
        RecyclerView.ViewHolder holder = row(position);
        return (holder instanceof NotificationViewHolder ? ((NotificationViewHolder) holder).headerView
                : ((PermissionViewHolder) holder).titleView).getText().toString();
    }

    /**
     * Titles come back in adapter order, which
     * feedListsTheStudentsNotificationsAndPermissionNotesNewestFirst compares with the server's
     * order.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(title(i));
        }
        return titles;
    }

    /**
     * Both the title and the row kind must match, because a notification and a permission note can
     * share a title: "Zoo trip" is looked up as both in these tests.
     */
    private int positionOf(String title, boolean notification) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (title(i).equals(title) && row(i) instanceof NotificationViewHolder == notification) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Checks three things: the screen keeps the server's order exactly, notification dates never
     * increase down the list, and the feed mixes both row kinds.
     */
    @Test
    public void feedListsTheStudentsNotificationsAndPermissionNotesNewestFirst() throws Exception {
        openFeed(-1);
        JsonArray sent = serverFeed(null);
        List<String> expected = new ArrayList<>();
        for (JsonElement item : sent) {
            expected.add(item.getAsJsonObject().get("title").getAsString());
        }
        assertEquals(expected, titles());
        // Parses each card's date text with this pattern, so a card showing any other format makes
        // parse throw.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
        // Starts at the maximum, so the first notification always passes, and a later card dated
        // 03-05 may follow one dated 10-05 but not the reverse. Permission rows are skipped and do
        // not reset previous.
        long previous = Long.MAX_VALUE;
        int notes = 0;
        for (int i = 0; i < expected.size(); i++) {
            if (row(i) instanceof NotificationViewHolder) {
                long date = format.parse(((NotificationViewHolder) row(i)).cardDateView.getText().toString()).getTime();
                assertTrue(date <= previous);
                previous = date;
            } else {
                notes++;
            }
        }
        // Fails if the feed holds only notes or only notifications, so both the ordering and the
        // mixing are really exercised.
        assertTrue(notes > 0 && notes < expected.size());
    }

    @Test
    public void tagFilterNarrowsTheFeed() throws Exception {
        openFeed(-1);
        List<String> all = titles();
        // The second openFeed builds a new activity and fragment, and list now points at the
        // filtered screen.
        openFeed(3); // the seed's "Trips" tag
        List<String> trips = titles();
        assertTrue(trips.size() > 0 && trips.size() < all.size());
        assertTrue(all.containsAll(trips));
        // The filtered row count must match the server's filtered feed, not only be a subset of
        // the full one.
        assertEquals(serverFeed("3").size(), trips.size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void itemsScrolledToTheTopAreReportedSeenOrRead() throws Exception {
        openFeed(-1);
        JsonArray feed = serverFeed(null);
        int note = 0;
        // Server order equals screen order, so the first item carrying a permissionNoteReceiver
        // gives the note's position. If there is none, get throws an IndexOutOfBoundsException.
        while (!feed.get(note).getAsJsonObject().has("permissionNoteReceiver")) {
            note++;
        }
        // The notification is searched only after the note, so scrolling to it moves the note past
        // the top.
        int notification = note + 1;
        while (!feed.get(notification).getAsJsonObject().has("notificationsReceiver")) {
            notification++;
        }
        final int read = note, seen = notification;
        // The starting state is asserted first, so the later change can only come from scrolling.
        assertEquals("0", readStatus(feed, read));
        assertFalse(seen(feed, seen));
        scrollTo(read);
        // Polls the server on every wait round until the note's statusByStudent changes, which
        // proves the screen reported it.
        waitFor(() -> "1".equals(readStatus(serverFeedQuietly(), read)));
        scrollTo(seen);
        waitFor(() -> seen(serverFeedQuietly(), seen));
    }

    /**
     * Offset 0 puts that row's top edge at the list's top.
     */
    private void scrollTo(int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    /**
     * Wraps the checked exception, so the call can sit inside a BooleanSupplier lambda.
     */
    private JsonArray serverFeedQuietly() {
        try {
            return serverFeed(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String readStatus(JsonArray feed, int position) {
        return feed.get(position).getAsJsonObject().getAsJsonObject("permissionNoteReceiver").get("statusByStudent").getAsString();
    }

    private static boolean seen(JsonArray feed, int position) {
        return feed.get(position).getAsJsonObject().getAsJsonObject("notificationsReceiver").get("seenByStudent").getAsBoolean();
    }

    /**
     * Robolectric records the started activity instead of launching it, so the test builds the
     * gallery itself from the captured intent.
     */
    @Test
    public void imageAttachmentOpensFullScreen() throws Exception {
        openFeed(-1);
        View image = row(positionOf("Zoo trip", true)).itemView.findViewById(R.id.ivCard);
        image.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenGalleryPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringArrayListExtra("IMAGES").get(0).contains("trip-photo.jpg"));
        AppCompatActivity gallery = Robolectric.buildActivity(FullScreenGalleryPagerActivity.class, intent).setup().get();
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());
        assertNotNull(gallery.findViewById(R.id.image));
    }

    /**
     * After recreate, the gallery must still hold the URL from its intent; clicking the image
     * passes that URL on as imageURL.
     */
    @Test
    public void aFullScreenImageComesBackWhenItsScreenIsRecreated() {
        ArrayList<String> images = new ArrayList<>();
        images.add(server.url() + "/files/trip-photo.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenGalleryPagerActivity.class).putExtra("IMAGES", images);
        ActivityController<FullScreenGalleryPagerActivity> gallery = Robolectric.buildActivity(FullScreenGalleryPagerActivity.class, intent).setup();
        gallery.recreate();
        gallery.get().findViewById(R.id.image).performClick();
        assertEquals(images.get(0), shadowOf(gallery.get()).getNextStartedActivity().getStringExtra("imageURL"));
    }

    /**
     * The attachment URL is read from the server's feed, so the media info registered below
     * matches exactly the data source the player will be given.
     */
    @Test
    public void audioAttachmentPlaysAndStops() throws Exception {
        String url = null;
        for (JsonElement item : serverFeed(null)) {
            if (item.getAsJsonObject().get("title").getAsString().equals("Our class song")) {
                url = item.getAsJsonObject().getAsJsonArray("notificationsAttachmentsList").get(0).getAsJsonObject().get("url").getAsString();
            }
        }
        // the player knows only the attachment's own address
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(120_000, 0));
        // MediaInfo(120_000, 0) gives a track of 120 s with no preparation delay; without
        // registering it, the shadow player has no media for the URL.
        openFeed(-1);
        View page = row(positionOf("Our class song", true)).itemView;
        SeekBar seekBar = page.findViewById(R.id.seekBar_attachment);
        page.findViewById(R.id.button_attachment_play).performClick();
        // Several AttachmentFragment instances can exist; the loop keeps the last one whose player
        // is set, which is the one the click started.
        AttachmentFragment player = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AttachmentFragment && ((AttachmentFragment) fragment).mediaPlayer != null) player = (AttachmentFragment) fragment;
        }
        MediaPlayer mediaPlayer = player.mediaPlayer;
        // as on a device, a call the player's state does not allow fails
        shadowOf(mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Preparation finishes on the looper, so playing is awaited rather than assumed.
        waitFor(mediaPlayer::isPlaying);
        assertEquals(120_000, player.duration);
        assertTrue(page.findViewById(R.id.button_attachment_stop).isEnabled());
        // Thirty seconds of looper time let the progress updates posted on the main thread run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(seekBar.getProgress() >= 24);

        // a paused track resumes where it stopped
        page.findViewById(R.id.button_attachment_play).performClick();
        // A click while playing pauses; the next click must resume, not restart.
        waitFor(() -> !mediaPlayer.isPlaying());
        page.findViewById(R.id.button_attachment_play).performClick();
        waitFor(mediaPlayer::isPlaying);
        // The 30 s already played must be kept, so the position cannot fall back below 30_000 ms.
        assertTrue(mediaPlayer.getCurrentPosition() >= 30_000);

        // Stop resets both the player and the seek bar to the start.
        page.findViewById(R.id.button_attachment_stop).performClick();
        assertFalse(mediaPlayer.isPlaying());
        assertEquals(0, seekBar.getProgress());

        // after Stop the track loads again; a finished track plays again
        page.findViewById(R.id.button_attachment_play).performClick();
        waitFor(mediaPlayer::isPlaying);
        // 121 s is past the 120 s track, so completion has fired by the time this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        assertFalse(mediaPlayer.isPlaying());
        page.findViewById(R.id.button_attachment_play).performClick();
        waitFor(mediaPlayer::isPlaying);

        // turning the device while it plays: the screen is made anew and the player is let go
        activity.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(mediaPlayer).getState());
    }

    /**
     * Makes setting the data source fail with an IOException for this attachment's URL.
     */
    @Test
    public void audioThatCannotBeLoadedIsReported() throws Exception {
        for (JsonElement item : serverFeed(null)) {
            if (item.getAsJsonObject().get("title").getAsString().equals("Our class song")) {
                String url = item.getAsJsonObject().getAsJsonArray("notificationsAttachmentsList").get(0).getAsJsonObject().get("url").getAsString();
                ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("no network"));
            }
        }
        openFeed(-1);
        View page = row(positionOf("Our class song", true)).itemView;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AttachmentFragment && ((AttachmentFragment) fragment).mediaPlayer != null) {
                // as on a device, a call the player's state does not allow fails
                shadowOf(((AttachmentFragment) fragment).mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        }
        // The progress bar hides once loading has failed, and the stop button must still be
        // enabled after the failure.
        page.findViewById(R.id.button_attachment_play).performClick();
        waitFor(() -> page.findViewById(R.id.progressbar_attachment).getVisibility() != View.VISIBLE);
        assertTrue(page.findViewById(R.id.button_attachment_stop).isEnabled());
        // Idling runs the posted snackbar, so its text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cannot play file", ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    /**
     * notes.txt is written into the download directory before the feed opens, so its page finds
     * the file already on disk.
     */
    @Test
    public void attachmentsWithTheSlashInTheQueryOrOfNoTypeOpen() throws Exception {
        File notes = new File(AppConfig.downloadDirectory, "notes.txt");
        notes.getParentFile().mkdirs();
        Files.write(notes.toPath(), "Bring a hat".getBytes(StandardCharsets.UTF_8));
        openFeed(-1);
        NotificationViewHolder signed = (NotificationViewHolder) row(positionOf("Signed links", true));
        ViewPager pager = signed.pager;
        // Only the image page is passed to the gallery, so IMAGES holds exactly one entry,
        // although the card has three attachments.
        pager.findViewById(R.id.ivCard).performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("IMAGES").size());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The PDF link carries an encoded slash in its query, yet the viewer must still receive
        // the plain file name.
        button(pager, activity.getString(R.string.open)).performClick();
        assertEquals("homework.pdf", shadowOf(activity).getNextStartedActivity().getStringExtra("NAME_TO_BE_SAVED"));

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The third page's button is found by its empty label; opening it starts ACTION_VIEW with
        // text/plain, although the attachment has no type.
        button(pager, "").performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());

        // and shared from either page: the file of no type, then the link with its slash in the query
        for (int page : new int[]{2, 1}) {
            // Each share waits until the adapter's downloadInProgress field, read by reflection,
            // is false. ShadowAlertDialog is reset, so the dialog checked is the one this click
            // opened.
            waitFor(() -> !org.robolectric.util.ReflectionHelpers.<Boolean>getField(list.getAdapter(), "downloadInProgress"));
            pager.setCurrentItem(page);
            ShadowAlertDialog.reset();
            signed.shareButton.performClick();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        }
    }

    /**
     * Searches the pager's laid-out pages in order and returns the first download button whose
     * text equals the label; contentEquals is used because getText returns a CharSequence.
     */
    private static View button(ViewGroup pager, String label) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView button = pager.getChildAt(i).findViewById(R.id.button_attachment_download);
            if (button != null && label.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * The viewer is built from the captured intent, and its loading dialog must close before the
     * checks. If no dialog was shown, getLatestDialog returns null and the wait throws.
     */
    @Test
    public void pdfAttachmentOpensInTheViewer() throws Exception {
        openFeed(-1);
        row(positionOf("Homework", true)).itemView.findViewById(R.id.button_attachment_download).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewer.class.getName(), intent.getComponent().getClassName());
        PDFViewer viewer = Robolectric.buildActivity(PDFViewer.class, intent).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // shown, then dropped: SAVE_FILE is false for feed attachments
        assertFalse(new File(AppConfig.downloadDirectory + "homework.pdf").exists());
        assertFalse(shownText(viewer.findViewById(android.R.id.content), "Failed to load PDF"));
    }

    /**
     * Depth-first search: returns true as soon as any TextView in the tree shows exactly that
     * text.
     */
    private static boolean shownText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shownText(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The button reads Download until the file exists, then switches to Open; a second click opens
     * the saved file with ACTION_VIEW as text/plain.
     */
    @Test
    public void documentDownloadsThenOpens() throws Exception {
        openFeed(-1);
        TextView button = row(positionOf("Reading list", true)).itemView.findViewById(R.id.button_attachment_download);
        assertEquals(activity.getString(R.string.download), button.getText().toString());
        button.performClick();
        waitFor(() -> activity.getString(R.string.open).contentEquals(button.getText()));
        assertTrue(new File(AppConfig.downloadDirectory + "reading-list.txt").exists());
        button.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
    }

    /**
     * Robolectric only records started services, so the captured intent is used to build the
     * download service and run it with flags 0 and start id 1; the test then waits for both files
     * to appear.
     */
    @Test
    public void saveDownloadsAllTheNotificationsAttachments() throws Exception {
        openFeed(-1);
        NotificationViewHolder trip = (NotificationViewHolder) row(positionOf("Zoo trip", true));
        trip.saveButton.performClick();
        Intent batch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationsAttachmentsDownloadService.class.getName(), batch.getComponent().getClassName());
        Robolectric.buildService(NotificationsAttachmentsDownloadService.class, batch).create().startCommand(0, 1);
        File pdf = new File(AppConfig.downloadDirectory, "trip-plan.pdf");
        File photo = new File(AppConfig.downloadDirectory, "trip-photo.jpg");
        waitFor(() -> pdf.exists() && photo.exists());
    }

    @Test
    public void sharingThePicturesPageOffersTheTargets() throws Exception {
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.ShareActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, filter);
        openFeed(-1);
        NotificationViewHolder trip = (NotificationViewHolder) row(positionOf("Zoo trip", true));
        ImageView picture = trip.itemView.findViewById(R.id.ivCard);
        // Sharing is tried only after the picture has loaded as a bitmap into the card's image
        // view.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
        trip.shareButton.performClick();
        ListView targets = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(1, targets.getAdapter().getCount());
        // the pager page's picture is the one shared
        assertTrue(new File(AppConfig.downloadDirectory + "trip-photo.jpg").exists());
    }

    /**
     * Mimics view recycling. The card is left on page 1, its item is replaced by reflection with a
     * one-image notification, and it is bound again; sharing must then save class-photo.jpg from
     * the new item, not anything from the old pages.
     */
    @Test
    public void aCardReboundToOneImageSharesThatImage() throws Exception {
        openFeed(-1);
        int zoo = positionOf("Zoo trip", true);
        NotificationViewHolder card = (NotificationViewHolder) row(zoo);
        card.pager.setCurrentItem(1);
        String photo = server.url() + "/files%2Ftrip-photo.jpg?alt=media";
        app.bridarix.com.e4e.models.notification.Notifications one = new Gson().fromJson("{id:91,title:'Class photo',body:'All of us.',"
                + "notificationsAttachmentsList:[{type:'IMAGE',name:'class-photo.jpg',url:'" + photo + "'}]}", app.bridarix.com.e4e.models.notification.Notifications.class);
        // The attachment is built by Gson here, and setRealName is called on it before it is
        // bound.
        one.getNotificationsAttachmentsList().get(0).setRealName();
        org.robolectric.util.ReflectionHelpers.<List<Object>>getField(list.getAdapter(), "items").set(zoo, one);
        list.getAdapter().bindViewHolder(card, zoo);
        waitFor(() -> card.defaultImage.getDrawable() instanceof BitmapDrawable);
        card.shareButton.performClick();
        assertTrue(new File(AppConfig.downloadDirectory + "class-photo.jpg").exists());
    }

    /**
     * Binds the "Zoo trip" note into the holder first bound to "Swimming lessons", which showed no
     * price, then binds it again with price and answer removed. Each bind must reset visibility,
     * height, text and the accept button, and must not keep the previous one's state.
     */
    @Test
    public void aPermissionCardReboundShowsItsOwnPriceAndAnswer() throws Exception {
        openFeed(-1);
        PermissionViewHolder card = (PermissionViewHolder) row(positionOf("Swimming lessons", false));
        assertEquals(View.INVISIBLE, card.priceView.getVisibility()); // "No information"
        int zoo = positionOf("Zoo trip", false);
        // The adapter's items list is read by reflection and changed in place, so the next bind
        // sees the changed note.
        app.bridarix.com.e4e.models.permission.Permission note = org.robolectric.util.ReflectionHelpers.<List<app.bridarix.com.e4e.models.permission.Permission>>getField(list.getAdapter(), "items").get(zoo);
        note.getPermissionNoteReceiver().setStatusByStudent("2");
        list.getAdapter().bindViewHolder(card, zoo);
        assertEquals(View.VISIBLE, card.priceView.getVisibility());
        assertEquals(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, card.priceView.getLayoutParams().height);
        assertEquals("150 EGP", card.priceView.getText().toString());
        assertEquals(View.VISIBLE, card.statusIcon.getVisibility());

        // no price and no answer: none of the previous ones
        org.robolectric.util.ReflectionHelpers.setField(note, "price", null);
        note.getPermissionNoteReceiver().setStatusByStudent(null);
        list.getAdapter().bindViewHolder(card, zoo);
        assertEquals("", card.priceView.getText().toString());
        assertEquals(View.GONE, card.statusIcon.getVisibility());
        assertTrue(card.acceptButton.isEnabled());
    }
}
