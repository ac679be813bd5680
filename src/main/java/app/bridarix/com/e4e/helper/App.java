/*
 * Makes the running Application and two E4E API clients reachable through static calls. onCreate
 * records the instance, takes the server address from the system property or keeps the current
 * AppConfig value, and writes it back into AppConfig. It then drops any clients that already
 * exist. getPrimaryService and getSecondaryService each build their client on first use from that
 * address. The order matters: a client built before onCreate is thrown away there and rebuilt on
 * the next get.
 */
package app.bridarix.com.e4e.helper;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.bridarix.com.e4e.restfulServices.E4EService;
import app.bridarix.com.e4e.session.AppConfig;

import java.util.Locale;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Application: holds the application context, the language the device had at start and the
 * Retrofit services. The server address is the system property "e4e.baseUrl", by default
 * AppConfig.baseUrl.
 */
public class App extends Application {

    /**
     * Set in onCreate and null before it, so getInstance and getAppContext only work once the
     * Application has been created.
     */
    private static App instance;

    private static E4EService primaryService;
    private static E4EService secondaryService;

    /** The device's language at start (its display name); the default of the "lang" preference. */
    public static String language = Locale.getDefault().getDisplayLanguage();

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static E4EService getPrimaryService() {
        if (primaryService == null) {
            primaryService = createService();
        }
        return primaryService;
    }

    public static E4EService getSecondaryService() {
        if (secondaryService == null) {
            secondaryService = createService();
        }
        return secondaryService;
    }

    /** Drops both services; the next get builds them again. */
    public static void releaseServices() {
        primaryService = null;
        secondaryService = null;
    }

    private static E4EService createService() {
        // Appends the trailing slash that Retrofit requires on a base URL and gives each client
        // its own OkHttpClient. Response callbacks are posted onto the main thread, so they may
        // touch views.
        return new Retrofit.Builder()
                .baseUrl(AppConfig.baseUrl + "/")
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(E4EService.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // With no property set, the current AppConfig.baseUrl is kept, and the two assignments
        // below store that same value again.
        String baseUrl = System.getProperty("e4e.baseUrl", AppConfig.baseUrl);
        AppConfig.baseUrl = baseUrl;
        AppConfig.setBaseUrl(baseUrl);
        releaseServices();
    }
}
