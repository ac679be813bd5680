package logging.core;

import g.a.a_2;

/**
 * The app logger under another name: delegates to {@link a_2}.
 */
public class Logger {

    public static void debug(String message) {
        a_2.c(message);
    }

    public static void error(String message) {
        a_2.b(message);
    }

    public static void error(String tag, String message) {
        a_2.b(tag, message);
    }

    public static void info(String message) {
        a_2.a(message);
    }

    public static void logException(Throwable t) {
        a_2.a(t);
    }
}
