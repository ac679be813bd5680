/*
 * Thin static wrappers over android.util.Log, one group per level, with overloads that fall back
 * to the fixed TAG when no tag is given.
 */
package logging.util;

import android.util.Log;

/**
 * The app's logger: info, debug, warning and error lines under the app's tag, or under the tag
 * given.
 */
public class Logger {

    /**
     * The tag used by every overload that takes no tag.
     */
    static final String TAG = "AppLog";

    public static void info(String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(Throwable t) {
        // With no message of its own, the line is the throwable's toString, followed by its stack
        // trace.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void error(Throwable t, String message) {
        // Unlike the other overloads, the message goes to Log as given, without String.valueOf.
        Log.e(TAG, message, t);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }
}
