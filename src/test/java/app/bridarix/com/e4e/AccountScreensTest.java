/*
 * Drives the settings and profile screens against a local school server as a signed-in student.
 * Each change is checked twice: in the app's shared state in AppConfig, and in what the server
 * returns afterwards. Setup signs in through the app's own token service, loads the user record
 * and stores it as the current and only student, so each screen opens already logged in. Network
 * answers arrive later and are polled for with await, which also runs the main looper so that
 * posted callbacks are handled.
 */
package app.bridarix.com.e4e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.PicassoProvider;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import android.graphics.Bitmap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/** Settings and the profile, as the student Omar logged in on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private SchoolServer server;

    /**
     * Returns the Authorization value for the given password, or null when the call yields no
     * body. The password test relies on this null to tell when a sign-in is refused.
     */
    private String login(String password) throws Exception {
        JsonObject answer = App.getSecondaryService().getAccessToken("password", "omar@e4e", password, SchoolServer.CLIENT_ID).execute().body();
        return answer == null ? null : "bearer " + answer.get("value").getAsString();
    }

    /**
     * Fetches the signed-in user straight from the server with OkHttp, bypassing the app, so the
     * assertions see the server's copy; it sends the current AppConfig.bearerToken.
     */
    private JsonObject user() throws Exception {
        Request request = new Request.Builder().url(server.url() + "/authentication/authenticator.ent/user").header("Authorization", AppConfig.bearerToken).build();
        return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string()).getAsJsonObject();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 50 ms, about 10 seconds, and idles the main looper each round
        // so that results posted to it are handled.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition is still false after the last round.
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void start() throws Exception {
        // Creates Picasso's content provider, which a device would create from the manifest before
        // any screen runs.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A new server for each test, stopped again in stop().
        server = SchoolServer.start(0);
        AppTestSupport.pointAppAt(server);
        // The sign-in must come before user(), which sends this token.
        AppConfig.bearerToken = login("student123");
        // The same record is stored through AppUtils and also set on AppConfig directly; the
        // students list on AppConfig gets a separate copy, parsed from a second request.
        StudentsList omar = new Gson().fromJson(user(), StudentsList.class);
        AppUtils.loadCurrentStudent(RuntimeEnvironment.getApplication());
        AppUtils.saveCurrentStudent(omar);
        AppUtils.saveStudentsList(new ArrayList<>(Collections.singletonList(omar)));
        AppConfig.currentStudent = omar;
        AppConfig.students = new ArrayList<>(Collections.singletonList(new Gson().fromJson(user(), StudentsList.class)));
        // Stamps the token's start time as now.
        AppConfig.preferences.edit().putLong("OAUTHStartDate", System.currentTimeMillis()).commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void settingsSwitchesLanguageAndRefreshesTagsAndBranches() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Picks position 1 of the language list; the screen saves the choice, applies it and
        // finishes itself, as the next three asserts check.
        settings.onItemSelected(null, null, 1, 0);
        assertEquals("ar", AppUtils.getActivityPreferences(settings).getString("lang", null));
        assertEquals("ar", settings.getResources().getConfiguration().locale.getLanguage());
        assertTrue(settings.isFinishing());

        // A finishing activity is not reused, so a new settings screen is built for the refresh.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Both lists are emptied first, so the wait below can only pass once the refresh has
        // filled them again from the server.
        AppConfig.tags = Collections.emptyList();
        AppConfig.branches = new ArrayList<>();
        settings.findViewById(R.id.refresh_tags_layout).performClick();
        await(() -> AppConfig.branches.size() == 2);
        assertTrue(AppConfig.tags.size() > 0);
        assertEquals("Main Campus", AppConfig.branches.get(0).getBranchName());
    }

    @Test
    public void profileEditsEmailPasswordAndPhoto() throws Exception {
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        TextView email = profile.findViewById(R.id.tvEmail);
        // The new email takes three taps: the dialog's change button, then the fab, then the OK of
        // the dialog the fab shows.
        email.performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edittext)).setText("omar.new@school.example");
        edit.findViewById(R.id.btnChange).performClick();
        profile.findViewById(R.id.fab_cards2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        await(() -> "omar.new@school.example".equals(AppConfig.currentStudent.getEmail()));
        // Read back from the server, so the change was saved there and not only in the app.
        assertEquals("omar.new@school.example", user().get("email").getAsString());

        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_change_password));
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.etCurrentPass)).setText("wrong");
        ((EditText) password.findViewById(R.id.etPasswordNew)).setText("newpass1");
        ((EditText) password.findViewById(R.id.etPasswordConfirm)).setText("newpass1");
        password.findViewById(R.id.btnChange).performClick();
        // A wrong current password is refused inside the dialog, which stays open for a second try
        // with the right one.
        assertEquals("Wrong password!", ((TextView) password.findViewById(R.id.hinttv)).getText().toString());
        ((EditText) password.findViewById(R.id.etCurrentPass)).setText("student123");
        password.findViewById(R.id.btnChange).performClick();
        // The change is proven by signing in with the new password; login returns null until that
        // works, and an exception counts as not yet.
        await(() -> { try { return login("newpass1") != null; } catch (Exception e) { return false; } });

        // Granted up front, so no permission request stands between the tap and the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        profile.findViewById(R.id.profileImageframe).performClick();
        // Request code 1 is the one the picker was started with, and the pick result below is sent
        // back under it.
        assertEquals(1, shadowOf(profile).getNextStartedActivityForResult().requestCode);
        // A real 8 by 8 PNG in the cache directory serves as the picked photo, so code that reads
        // the file gets valid image data.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the pick starts uCrop, whose intent names the path where the cropped file
        // must go.
        profile.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Nothing crops in the test, so the test writes a PNG to that output path itself before
        // reporting the crop as done.
        try (FileOutputStream out = new FileOutputStream(new File(cropped.getPath()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        profile.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        // The upload is complete once the current student's image points at a server file named
        // for student 101.
        await(() -> AppConfig.currentStudent.getProfileImg() != null && AppConfig.currentStudent.getProfileImg().contains("/files/profile-101-"));
        // The app's value and the server's record must hold the same URL.
        assertEquals(AppConfig.currentStudent.getProfileImg(), user().get("profileImg").getAsString());
    }
}
