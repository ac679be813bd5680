package app.bridarix.com.e4e.helper;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

/**
 * The Application: holds the application context and the language the device had at start.
 */
public class App extends Application {

    private static App instance;

    /** The device's language at start (its display name); the default of the "lang" preference. */
    public static String language = Locale.getDefault().getDisplayLanguage();

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
