package debug.log;

import g.a.a_2;

/**
 * The app logger under another name: delegates to {@link a_2}.
 */
public class Logger {

    public static void debug(String tag, String message) {
        a_2.c(tag, message);
    }

    public static void error(String tag, String message) {
        a_2.b(tag, message);
    }

    public static void log(String message) {
        a_2.a(message);
    }

    public static void logError(String message) {
        a_2.b(message);
    }

    public static void logError(Throwable t) {
        a_2.a(t);
    }
}
