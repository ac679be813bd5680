/*
 * Static helpers that the tests call from @Before methods and test bodies. They point the app at a
 * server and drop its cached services, clear the session fields in AppConfig, and sign in through
 * the app's own token service. They also create the manifest's content providers and shift the
 * calendar. All of this changes process-wide static state, so each test sets up what it needs
 * instead of relying on an earlier test.
 */
package app.bridarix.com.e4e;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.session.AppConfig;

import java.io.IOException;
import java.util.Calendar;

import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** Setup shared by the tests: the stand-in server the app points at, a sign-in, the device's providers and calendar. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Points the app at the server, as the setting e4e.baseUrl does at start, with fresh services. */
    public static SchoolServer pointAppAt(SchoolServer server) {
        // Both the field and the setter are set, and the cached services are released so that the
        // next call builds them against the new URL.
        AppConfig.baseUrl = server.url();
        AppConfig.setBaseUrl(server.url());
        App.releaseServices();
        return server;
    }

    /** A fresh stand-in server that the app points at, and no session. */
    public static SchoolServer startWithNoSession() throws IOException {
        // The app is pointed at the server first and the session cleared after, so nothing from an
        // earlier sign-in reaches the new server.
        SchoolServer server = pointAppAt(SchoolServer.start(0));
        clearSession();
        return server;
    }

    /** No session, and the features' flags that only a new process starts false. */
    public static void clearSession() {
        AppConfig.isSyncing = AppConfig.isGuestSession = false;
        AppConfig.students = null;
        AppConfig.currentStudent = null;
        AppConfig.bearerToken = "";
    }

    /** The Authorization value the server gives for a login of the seed. */
    public static String bearerToken(String username, String password) throws IOException {
        // Assumes the sign-in succeeds: with no body, the chained get fails with an exception.
        return "bearer " + App.getSecondaryService().getAccessToken("password", username, password, SchoolServer.CLIENT_ID)
                .execute().body().get("value").getAsString();
    }

    /** The manifest's providers (Picasso, Firebase, files), which a device creates before the app runs. */
    public static void createManifestProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each provider the manifest declares is loaded by class name and created with its own
        // ProviderInfo, as a device would do before the app runs.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** Runs the code with the device's calendar moved to the coming such day of the week, at this time of day. */
    public static void onDay(int dayOfWeek, Runnable code) {
        // Days forward, from 0 to 6: on a Tuesday (3), asking for Friday (6) gives (6 - 3 + 7) % 7
        // = 3, Friday to Monday (2) gives 3, and today's own weekday gives 0.
        int shift = (dayOfWeek - Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 7) % 7;
        // CALLS_REAL_METHODS leaves every other static of Calendar real; only getInstance is
        // redirected, and only until the try block closes.
        try (MockedStatic<Calendar> calendar = Mockito.mockStatic(Calendar.class, Mockito.CALLS_REAL_METHODS)) {
            calendar.when(Calendar::getInstance).thenAnswer(call -> {
                // The real instance moved forward by whole days, so it keeps the current time of
                // day.
                Calendar c = (Calendar) call.callRealMethod();
                c.add(Calendar.DATE, shift);
                return c;
            });
            // A static mock applies only to the thread that made it, so Calendar calls made on
            // other threads see the real date.
            code.run();
        }
    }
}
