/*
 * Drives the app's first screens under Robolectric against a local SchoolServer: the splash
 * slider, login, access code and registration, restart with a saved session, and the tour. Each
 * test starts the server with no session and, afterwards, stops it and releases App's services, so
 * AppConfig statics and saved preferences carry over only between the steps of one test. Screens
 * are chained by clicking a button, taking the Intent the shadow activity recorded, and building
 * the next activity from that Intent. Server answers arrive on the main looper, so waitFor idles
 * the looper in a polling loop until a condition holds. The public static helpers chain these
 * steps so a caller can reach MainActivity from a fresh start.
 */
package app.bridarix.com.e4e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.NewAboutUs.GalleryMainFragment;
import app.bridarix.com.e4e.fragments.AboutUsFragment;
import app.bridarix.com.e4e.fragments.ContactUsFragment;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.customReport.CustomReport;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;

import com.bridarix.newwinnersnursery.R;
import com.squareup.picasso.PicassoProvider;

import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

import schoolserver.SchoolServer;

/** Start, slider, login, access code and registration, tour; against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {

    /**
     * Created anew for each test by startServer and stopped by stopServer.
     */
    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // the manifest's provider, which a device creates before the app runs
        Robolectric.setupContentProvider(PicassoProvider.class);
        // With no saved session, the splash screen shows its slider and buttons instead of moving
        // on by itself.
        server = AppTestSupport.startWithNoSession();
    }

    /**
     * App's services are released along with the server, so none built during this test is kept by
     * the next one.
     */
    @After
    public void stopServer() {
        server.stop();
        App.releaseServices();
    }

    /**
     * The slider holds seven pages, and the first one shows the Notifications label. Each of the
     * three buttons must start one activity, which is checked by its component class name.
     */
    @Test
    public void sliderShowsAndItsButtonsOpenLoginAccessCodeAndTour() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = splash.findViewById(R.id.container);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("Notifications", ((TextView) pager.findViewById(R.id.section_label)).getText().toString());

        // clickAndGetStarted takes each recorded Intent off the queue, so every later click is
        // judged by its own Intent and not by an earlier one.
        assertEquals(LoginActivity.class.getName(), clickAndGetStarted(splash, R.id.btnLogin).getComponent().getClassName());
        assertEquals(AccessCodeActivity.class.getName(), clickAndGetStarted(splash, R.id.btnRegister).getComponent().getClassName());
        assertEquals(TakeATourActivity.class.getName(), clickAndGetStarted(splash, R.id.btnTakeATour).getComponent().getClassName());
    }

    /**
     * A login does not open main directly: LoginActivity restarts SplashActivity, and that splash
     * screen then opens MainActivity with the session held in AppConfig.
     */
    @Test
    public void loginWithSeedCredentialsReachesMainWithTheStudent() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent login = clickAndGetStarted(splash, R.id.btnLogin);
        Intent restart = logIn(login, "mona@e4e", "parent123");

        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The restarted splash is built from the Intent the login started, and waitForNext polls
        // until its server calls finish and it starts the next screen.
        Intent main = waitForNext(Robolectric.buildActivity(SplashActivity.class, restart).setup().get());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Lina Hassan", AppConfig.currentStudent.getName());
        assertEquals(2, AppConfig.students.size());
        // The token kept in AppConfig carries the lowercase bearer prefix along with the token
        // itself.
        assertTrue(AppConfig.bearerToken.startsWith("bearer "));
    }

    @Test
    public void wrongCredentialsShowTheError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText("mona@e4e");
        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
        login.findViewById(R.id.btnLogin).performClick();
        // The error text appears only once the server's answer reaches the main looper, so the
        // view tree is searched again on each round until some TextView holds exactly this
        // message.
        waitFor(() -> findText(login.getWindow().getDecorView(), "invalid login credentials"));
        // A failed login must leave nothing in the queue of started activities.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void accessCodeLeadsThroughRegistrationToAnAccountThatLogsIn() {
        AccessCodeActivity code = Robolectric.buildActivity(AccessCodeActivity.class).setup().get();
        ((EditText) code.findViewById(R.id.etAccessCode)).setText("YUSUF103");
        // Submitting the code asks the server, so waitForNext polls for the RegisterActivity
        // Intent. That Intent carries the student's name and the user type as extras.
        code.findViewById(R.id.btnSubmitAccessCode).performClick();
        Intent register = waitForNext(code);
        assertEquals("Yusuf Adel", register.getStringExtra("name"));
        assertEquals("STUDENT", register.getStringExtra("user"));

        // The form is built from that Intent so that it sees those extras.
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        ((EditText) form.findViewById(R.id.etUsername)).setText("yusuf");
        ((EditText) form.findViewById(R.id.etPassword)).setText("secret123");
        ((EditText) form.findViewById(R.id.etConfirmPassword)).setText("secret123");
        ((EditText) form.findViewById(R.id.etEmail)).setText("yusuf@example.com");
        ((EditText) form.findViewById(R.id.etMobileNumber)).setText("0123456789");
        // the address field opens the place picker when it takes the focus, not again when it loses it
        form.findViewById(R.id.etAddress).requestFocus();
        form.findViewById(R.id.etEmail).requestFocus();
        // The first read takes the picker Intent caused by the focus gain. The second read must
        // find nothing, which shows that the focus loss started no activity.
        assertNotNull(shadowOf(form).getNextStartedActivity());
        assertNull(shadowOf(form).getNextStartedActivity());
        form.findViewById(R.id.btnRegister).performClick();
        // A successful registration restarts the splash screen instead of logging the user in.
        assertEquals(SplashActivity.class.getName(), waitForNext(form).getComponent().getClassName());

        // This is cleared so that the check below proves the new login itself set the current
        // student.
        AppConfig.currentStudent = null;
        // An empty Intent is enough to start LoginActivity. The new account logs in with the
        // username chosen on the form plus the @e4e suffix.
        Intent restart = logIn(new Intent(), "yusuf@e4e", "secret123");
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("Yusuf Adel", AppConfig.currentStudent.getName());
    }

    @Test
    public void restartWithSavedSessionGoesStraightToMain() {
        // The login saves the session in preferences. The AppConfig fields are then emptied, so
        // only what was saved can explain how the splash screen reaches main.
        logIn(new Intent(), "omar@e4e", "student123");
        AppConfig.students = null;
        AppConfig.currentStudent = null;
        AppConfig.bearerToken = "";

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = waitForNext(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Omar Hassan", AppConfig.currentStudent.getName());
        // The stored OAUTHStartDate must be positive; a missing key would give the default of 0
        // and fail this check.
        assertTrue(AppUtils.getActivityPreferences(splash).getLong("OAUTHStartDate", 0) > 0);

        // reports answered with no content go on to the tags and the main screen as well
        new ReportsCallback(splash).onResponse(null, Response.success((List<CustomReport>) null));
        assertEquals(MainActivity.class.getName(), waitForNext(splash).getComponent().getClassName());
    }

    @Test
    public void tourShowsAboutContactAndGallery() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The tour reads AppConfig.branches, which fill in only after the splash screen's server
        // call answers, so the test waits for them before tapping the tour button.
        waitFor(() -> !AppConfig.branches.isEmpty());
        Intent tour = clickAndGetStarted(splash, R.id.btnTakeATour);
        TakeATourActivity activity = Robolectric.buildActivity(TakeATourActivity.class, tour).setup().get();
        assertTrue(shown(activity) instanceof AboutUsFragment);

        RecyclerView items = activity.findViewById(R.id.material_drawer_recycler_view);
        // Drawer rows 1 and 2 switch the container to contact and then to gallery. The main looper
        // is idled after each click so the fragment transaction runs before shown reads the
        // container.
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(shown(activity) instanceof ContactUsFragment);
        items.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertTrue(shown(activity) instanceof GalleryMainFragment);
    }

    /** Fills the login form (LoginActivity from the given intent) and waits for the screen it opens. */
    public static Intent logIn(Intent intent, String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // On a failed login nothing is started, so waitForNext fails with its timeout instead of
        // returning.
        return waitForNext(login);
    }

    /** A new start with no session: from the splash screen through the login to what the restarted splash opens. */
    public static Intent screenAfterLogInFromTheStart(String username, String password) {
        // Clearing any saved session makes the splash screen show its login button; otherwise it
        // would go straight on to main.
        AppTestSupport.clearSession();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent restart = logIn(clickAndGetStarted(splash, R.id.btnLogin), username, password);
        return waitForNext(Robolectric.buildActivity(SplashActivity.class, restart).setup().get());
    }

    /** The main screen after a login from a new start. */
    public static MainActivity logInFromTheStart(String username, String password) {
        return Robolectric.buildActivity(MainActivity.class, screenAfterLogInFromTheStart(username, password)).setup().get();
    }

    /**
     * Returns null when no fragment sits in frame_container.
     */
    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Fails the test at once if the click started nothing. Reading the Intent also removes it from
     * the shadow's queue.
     */
    public static Intent clickAndGetStarted(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * A one-element array lets the lambda keep the Intent it took. getNextStartedActivity removes
     * that Intent from the queue, so a second call would miss it.
     */
    public static Intent waitForNext(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Runs the tasks now queued on the main looper, including posted server callbacks and fragment
     * transactions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper with short waits until the condition holds (network callbacks arrive there). */
    public static void waitFor(Supplier<Boolean> condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.get()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Searches the view tree depth-first for a TextView whose characters equal the given string
     * exactly. contentEquals compares against the CharSequence, so text with spans still matches.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (findText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
