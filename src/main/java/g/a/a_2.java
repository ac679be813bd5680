package g.a;

import android.util.Log;

/**
 * The app's logger: a = info, b = error, c = debug, d = warning.
 */
public class a_2 {

    static final String TAG = "AppLog";

    public static void a(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void a(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void a(String message, boolean value) {
        Log.i(TAG, message + value);
    }

    public static void a(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void a(Throwable t, String message) {
        Log.e(TAG, message, t);
    }

    public static void b(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void b(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void b(Throwable t, String message) {
        Log.e(TAG, message, t);
    }

    public static void c(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void c(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }
}
