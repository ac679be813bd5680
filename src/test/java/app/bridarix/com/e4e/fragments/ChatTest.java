package app.bridarix.com.e4e.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.JobIntentService;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bridarix.com.e4e.AppTestSupport;
import app.bridarix.com.e4e.database.ChatDatabase;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.Message;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.service.ChatAttachmentService;
import app.bridarix.com.e4e.session.AppConfig;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Call;

import schoolserver.SchoolServer;

/** The chat with the school, as the seed's student Omar (101, branch 1), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private SchoolServer server;
    private String token;
    private AppCompatActivity activity;
    private ChatFragment fragment;
    private String downloadDirectory;

    private void start(int olderMessages) throws Exception {
        server = SchoolServer.start(0, seed(olderMessages));
        AppTestSupport.pointAppAt(server);
        token = AppTestSupport.bearerToken("omar@e4e", "student123");
        AppConfig.bearerToken = token;
        AppConfig.currentStudent = new Gson().fromJson("{id:101,branchId:1,name:'Omar Hassan'}", StudentsList.class);
        downloadDirectory = AppConfig.downloadDirectory;
        AppConfig.downloadDirectory = RuntimeEnvironment.getApplication().getExternalFilesDir(null) + "/";
        AppConfig.startIndex = 1;
    }

    @After
    public void stop() {
        server.stop();
        AppConfig.downloadDirectory = downloadDirectory;
    }

    /**
     * The seed with its chat dates as the app reads them, epoch milliseconds (the seed gives "yyyy-MM-dd HH:mm:ss",
     * which MessageAdapter's Long.parseLong refuses), plus older teacher messages to page through.
     */
    private static Path seed(int olderMessages) throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")).getAsJsonObject();
        JsonArray messages = seed.getAsJsonArray("messages");
        for (int i = 0; i < olderMessages; i++) {
            JsonObject older = messages.get(0).getAsJsonObject().deepCopy();
            older.addProperty("id", 100 + i);
            older.addProperty("message", "Note " + i);
            messages.add(older);
        }
        for (JsonElement message : messages) {
            for (String date : new String[]{"dateTimeSent", "dateTimeRecieved", "dateTimeRead"}) {
                JsonElement value = message.getAsJsonObject().get(date);
                if (!value.isJsonNull()) {
                    message.getAsJsonObject().addProperty(date, value.getAsString().replace(" yyyy-MM-dd HH:mm:ss)", ")"));
                }
            }
        }
        Path path = Files.createTempFile("seed", ".json");
        Files.write(path, seed.toString().getBytes("UTF-8"));
        return path;
    }

    private ListView openChat() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new ChatFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity.findViewById(R.id.list_view_messages);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Message item(ListView list, int position) {
        return (Message) list.getAdapter().getItem(position);
    }

    private JsonObject lastOnServer() throws Exception {
        JsonArray thread = App.getPrimaryService().getMessages(4, 101, 1, token).execute().body();
        return thread.get(thread.size() - 1).getAsJsonObject();
    }

    private static int storedRows() {
        ChatDatabase database = new ChatDatabase(RuntimeEnvironment.getApplication());
        database.open();
        Cursor cursor = database.getMessages();
        int rows = cursor.getCount();
        cursor.close();
        database.close();
        return rows;
    }

    @Test
    public void showsTheSeedMessagesFromTheServerThenFromTheDatabase() throws Exception {
        start(0);
        ListView list = openChat();
        waitFor(() -> list.getAdapter().getCount() == 3 && list.getChildCount() > 0);
        assertEquals("Hello, Omar's teacher here.", item(list, 0).getMessage());
        assertTrue(item(list, 1).isSelf());
        assertEquals("trip-plan.pdf", item(list, 2).getFileName());
        assertEquals(3, storedRows());

        // the next open shows them from the database before any answer comes
        ListView again = openChat();
        assertEquals(3, again.getAdapter().getCount());
        assertEquals("PDF", item(again, 2).getType());
    }

    @Test
    public void aTextMessageSentShowsAtOnceAndReachesTheServer() throws Exception {
        start(0);
        ListView list = openChat();
        waitFor(() -> list.getAdapter().getCount() == 3);
        ((EditText) activity.findViewById(R.id.inputMsg)).setText("See you on Thursday");
        activity.findViewById(R.id.imgBtnSendMsg).performClick();

        assertEquals("See you on Thursday", item(list, 3).getMessage());
        assertEquals("", ((EditText) activity.findViewById(R.id.inputMsg)).getText().toString());
        waitFor(() -> storedRows() == 4);
        assertEquals("See you on Thursday", lastOnServer().get("message").getAsString());
    }

    /** Picks a picture in the chat, then runs the upload the chat queued, as the system hands it to the service. */
    private Message pickAndUpload(ListView list) throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "lunch.png");
        Files.write(picture.toPath(), new byte[300000]);
        Application app = RuntimeEnvironment.getApplication();
        forget(FileProvider.class, "sCache");
        forget(JobIntentService.class, "sClassWorkEnqueuer");
        Robolectric.buildContentProvider(FileProvider.class)
                .create(app.getPackageManager().getProviderInfo(new ComponentName(app, FileProvider.class), PackageManager.GET_META_DATA));
        Uri picked = FileProvider.getUriForFile(app, app.getString(R.string.file_provider_authority), picture);

        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        Message uploading = item(list, 3);
        assertEquals("uploading", uploading.getStatus());
        assertEquals(1, jobs());

        Intent work = new Intent(app, ChatAttachmentService.class).putExtra("mFilePath", uploading.getMedia())
                .putExtra("mFileType", "image/png").putExtra("mStudentId", "101").putExtra("mRowId", uploading.getRowID());
        Method onHandleWork = ChatAttachmentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(Robolectric.setupService(ChatAttachmentService.class), work);
        return uploading;
    }

    /** Empties a library's static cache, which still holds an earlier test's storage or scheduler. */
    private static void forget(Class<?> owner, String cache) throws Exception {
        Field field = owner.getDeclaredField(cache);
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    private static int jobs() {
        return ((JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().size();
    }

    @Test
    public void anAttachmentUploadsWithProgressAndShows() throws Exception {
        start(0);
        ListView list = openChat();
        waitFor(() -> list.getAdapter().getCount() == 3);
        pickAndUpload(list);

        List<Integer> progress = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "e4e.ACTION_PROGRESS_NOTIFICATION".equals(i.getAction()))
                .map(i -> i.getIntExtra("progress", -1)).collect(Collectors.toList());
        assertTrue(progress.size() > 2);
        assertEquals(100, (int) progress.get(progress.size() - 1));
        waitFor(() -> "sent".equals(item(list, 3).getStatus()));
        assertNotNull(list.getAdapter().getView(3, null, list).findViewById(R.id.ivCard));
        assertTrue(lastOnServer().get("fileName").getAsString().endsWith("lunch.png"));
        assertEquals("IMAGE", lastOnServer().get("type").getAsString());
    }

    @Test
    public void aFailedUploadOffersRetry() throws Exception {
        start(0);
        ListView list = openChat();
        waitFor(() -> list.getAdapter().getCount() == 3);
        AppConfig.bearerToken = "bearer expired";
        Message upload = pickAndUpload(list);

        waitFor(() -> "failed".equals(item(list, 3).getStatus()));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification failed = shadowOf(notifications).getNotification(-upload.getRowID());
        assertEquals("Retry", failed.actions[0].title.toString());
        ((JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE)).cancelAll();
        failed.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(1, jobs());
    }

    @Test
    public void pullToRefreshLoadsOlderPages() throws Exception {
        start(12);
        ListView list = openChat();
        waitFor(() -> list.getAdapter().getCount() == 10);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        assertTrue(swipe.isEnabled());

        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 15);
        assertEquals("Hello, Omar's teacher here.", item(list, 0).getMessage());
        assertFalse(swipe.isEnabled());

        // the page saved again keeps one row per message
        assertEquals(15, openChat().getAdapter().getCount());
    }

    @Test
    public void eachAudioMessagePlaysItsOwnTrackOnOnePlayer() throws Exception {
        start(0);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        List<Message> messages = new java.util.ArrayList<>();
        for (String name : new String[]{"song.mp3", "story.mp3", "lost.mp3"}) {
            String url = server.url() + "/files%2F" + name + "?alt=media";
            messages.add(new Message("Teacher", url, name, "AUDIO", null, false));
            if (name.equals("lost.mp3")) { // unreachable
                org.robolectric.shadows.ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(url), new java.io.IOException());
            } else {
                org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
                        new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(120_000, 0));
            }
        }
        app.bridarix.com.e4e.adapters.MessageAdapter adapter = new app.bridarix.com.e4e.adapters.MessageAdapter(messages, activity);
        android.view.View song = adapter.getView(0, null, null), story = adapter.getView(1, null, null);
        android.widget.SeekBar songBar = song.findViewById(R.id.seekBar_attachment), storyBar = story.findViewById(R.id.seekBar_attachment);
        song.findViewById(R.id.button_attachment_play).performClick();
        waitFor(() -> players.get(0).isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(songBar.getProgress() >= 24);
        assertEquals(0, storyBar.getProgress());

        // the second row's play plays its own track, on the one player, and the list drawn again keeps it in reach
        story.findViewById(R.id.button_attachment_play).performClick();
        waitFor(() -> players.get(0).isPlaying() && shadowOf(players.get(0)).getDataSource().equals(org.robolectric.shadows.util.DataSource.toDataSource(messages.get(1).getMedia())));
        assertEquals(0, songBar.getProgress());
        adapter.getView(0, null, null);
        adapter.getView(1, null, null).findViewById(R.id.button_attachment_stop).performClick();
        assertEquals(1, players.size());
        assertFalse(players.get(0).isPlaying());

        // a track that can't be had: the row comes back and says so
        android.view.View lost = adapter.getView(2, null, null);
        lost.findViewById(R.id.button_attachment_play).performClick();
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("Cannot play file", ((android.widget.TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals(android.view.View.INVISIBLE, lost.findViewById(R.id.progressbar_attachment).getVisibility());
        assertTrue(lost.findViewById(R.id.button_attachment_stop).isEnabled());
    }

    @Test
    public void backFromTheBackStackAndAfterAPauseTheChatStillSendsAndFetches() throws Exception {
        start(0);
        openChat();
        waitFor(() -> storedRows() == 3);
        // another screen over the chat, then back: the chat's view is made again, not its fragment
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        ListView list = activity.findViewById(R.id.list_view_messages);
        ((EditText) activity.findViewById(R.id.inputMsg)).setText("Back again");
        activity.findViewById(R.id.imgBtnSendMsg).performClick();
        assertEquals("Back again", item(list, 3).getMessage());
        waitFor(() -> storedRows() == 4);

        // paused and resumed without a stop (a dialog over it): a new message's broadcast still fetches
        fragment.getParentFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.STARTED).commitNow();
        fragment.getParentFragmentManager().beginTransaction().setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();
        Call<JsonArray> before = fragment.messagesCall;
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("com.bridarix.app.NEW_MESSAGE"));
        assertNotSame(before, fragment.messagesCall);
    }

    @Test
    public void aStoredFileWhoseLinkHasItsSlashOnlyInTheQueryIsFoundByItsName() throws Exception {
        start(0);
        ChatDatabase database = new ChatDatabase(RuntimeEnvironment.getApplication());
        database.open();
        database.insertMediaMessage(9, "1700000000000", null, null, server.url() + "/files/menu.pdf?sig=a%2Fb", "menu.pdf", "PDF", "sent", 7);
        database.close();
        File menu = new File(AppConfig.downloadDirectory + "menu.pdf");
        menu.getParentFile().mkdirs();
        Files.write(menu.toPath(), new byte[10]);
        ListView list = openChat();
        assertEquals("menu.pdf", item(list, 0).getFileName());
        assertTrue(item(list, 0).isDownloaded());
    }
}
