package logging.core;

import g.a.a_2;

/**
 * The app logger under another name: delegates to {@link a_2}.
 */
public class LogWriter {

    public static void error(String message) {
        a_2.b(message);
    }
}
