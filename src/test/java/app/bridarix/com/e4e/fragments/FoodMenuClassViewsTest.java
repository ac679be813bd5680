package app.bridarix.com.e4e.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.AppTestSupport;
import app.bridarix.com.e4e.ClassViewActivity;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.session.AppConfig;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** Food menu and class cameras of the seed's student Omar (101, branch 1, class 11), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FoodMenuClassViewsTest {

    private SchoolServer server;
    private AppCompatActivity activity;

    @Before
    public void start() throws Exception {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")).getAsJsonObject();
        // a camera type's URL template with the placeholders the app fills in
        seed.getAsJsonArray("cameras").get(0).getAsJsonObject().getAsJsonObject("cameraType")
                .addProperty("urlFormat", "rtsp://^USERNAME^:^PASSWORD^@^CAMERA_IP^/ch^CHANNEL^");
        Path path = Files.createTempFile("seed", ".json");
        Files.write(path, seed.toString().getBytes("UTF-8"));
        server = SchoolServer.start(0, path);
        AppTestSupport.pointAppAt(server);
        AppConfig.bearerToken = AppTestSupport.bearerToken("omar@e4e", "student123");
        AppConfig.currentStudent = new Gson().fromJson("{id:101,branchId:1,name:'Omar Hassan'}", StudentsList.class);
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theWeeksMenuShowsFiveDaysWithTheirMeals() throws Exception {
        FoodMenuMainFragment fragment = new FoodMenuMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.pager.getAdapter() != null);
        assertEquals(5, fragment.pager.getAdapter().getCount());
        assertEquals("Sunday", fragment.pager.getAdapter().getPageTitle(0));
        assertEquals("Thursday", fragment.pager.getAdapter().getPageTitle(4));
        assertEquals(View.VISIBLE, fragment.tabs.getVisibility());

        JsonObject menu = App.getSecondaryService().getFoodMenu(101, AppConfig.bearerToken).execute().body();
        String from = menu.get("periodFrom").getAsString().substring(0, 5);
        String to = menu.get("periodTo").getAsString().substring(0, 5);
        assertEquals("From " + from + " To " + to, fragment.dateTextView.getText().toString());
        assertTrue(from.matches("\\d\\d-\\d\\d"));

        shadowOf(Looper.getMainLooper()).idle();
        FoodMenuPagerFragment sunday = null;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof FoodMenuPagerFragment && sunday == null) sunday = (FoodMenuPagerFragment) page;
        }
        assertNotNull(sunday);
        RecyclerView meals = sunday.getView().findViewById(R.id.food_menu_pager);
        meals.measure(0, 0);
        meals.layout(0, 0, 1000, 3000);
        View breakfast = meals.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Breakfast", ((TextView) breakfast.findViewById(R.id.titleTV)).getText().toString());
        assertEquals("Cheese sandwich and milk", ((TextView) breakfast.findViewById(R.id.DescriptionTV)).getText().toString());
        View lunch = meals.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Lunch", ((TextView) lunch.findViewById(R.id.titleTV)).getText().toString());
    }

    @Test
    public void theMenuDaysComeBackWhenTheScreenIsRecreated() throws Exception {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FoodMenuMainFragment fragment = new FoodMenuMainFragment();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        Fragment sunday = screen.get().getSupportFragmentManager().getFragments().get(1);
        RecyclerView meals = sunday.getView().findViewById(R.id.food_menu_pager);
        meals.measure(0, 0);
        meals.layout(0, 0, 1000, 3000);
        assertEquals("Cheese sandwich and milk", ((TextView) meals.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.DescriptionTV)).getText().toString());
    }

    @Test
    public void aLiveCameraOpensThePlayerWithItsUrl() throws Exception {
        ClassViewsFragment fragment = new ClassViewsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.getListAdapter() != null);
        ListAdapter cameras = fragment.getListAdapter();
        assertEquals(2, cameras.getCount());
        assertEquals(View.GONE, ((View) fragment.getView().findViewById(R.id.tvLoading).getParent()).getVisibility());

        View live = cameras.getView(0, null, fragment.getListView());
        assertEquals("KG2 Blue classroom", ((TextView) live.findViewById(R.id.tvClassName)).getText().toString());
        assertEquals(R.drawable.class_view_live, shadowOf(((ImageView) live.findViewById(R.id.ivEnabled)).getDrawable()).getCreatedFromResId());
        View offline = cameras.getView(1, null, fragment.getListView());
        assertEquals(R.drawable.class_view_offline, shadowOf(((ImageView) offline.findViewById(R.id.ivEnabled)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, offline.findViewById(R.id.ibPlay).getVisibility());

        live.findViewById(R.id.ibPlay).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassViewActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("rtsp://viewer:cam-pass@127.0.0.1:8554/ch1", player.getStringExtra("URL"));
        ClassViewActivity screen = Robolectric.buildActivity(ClassViewActivity.class, player).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar_video).getVisibility());

        // a playback error other than the server's death shows its message
        screen.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.error_play_video), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aMealCardReusedForAMealWithoutPictureDropsThePicture() throws Exception {
        FoodMenuMainFragment fragment = new FoodMenuMainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.pager.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        FoodMenuPagerFragment monday = null;
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof FoodMenuPagerFragment && "Oats with honey".equals(((FoodMenuPagerFragment) page).menuDays.getFoodMenuMealsList().get(0).getMealDescription())) monday = (FoodMenuPagerFragment) page;
        }
        RecyclerView meals = monday.getView().findViewById(R.id.food_menu_pager);
        meals.measure(0, 0);
        meals.layout(0, 0, 1000, 3000);
        RecyclerView.ViewHolder lunch = meals.findViewHolderForAdapterPosition(1);
        ImageView picture = lunch.itemView.findViewById(R.id.ivMeal);
        waitFor(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        meals.getAdapter().bindViewHolder(lunch, 0); // breakfast has no picture
        assertEquals(null, picture.getDrawable());
    }

    @Test
    public void retryShowsTheLoadingAgainUntilTheCamerasCome() throws Exception {
        String cameras = AppConfig.cameraUrl;
        AppConfig.cameraUrl = server.url() + "/no-cameras.ent";
        ClassViewsFragment fragment = new ClassViewsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.retryButton.getVisibility() == View.VISIBLE);
        AppConfig.cameraUrl = cameras;
        fragment.retryButton.performClick();
        assertEquals(View.VISIBLE, fragment.progressBar.getVisibility());
        assertEquals(View.VISIBLE, fragment.loadingText.getVisibility());
        assertEquals(View.GONE, fragment.errorText.getVisibility());
        assertEquals(View.GONE, fragment.retryButton.getVisibility());
        waitFor(() -> fragment.getListAdapter() != null);
        assertEquals(2, fragment.getListAdapter().getCount());
    }
}
