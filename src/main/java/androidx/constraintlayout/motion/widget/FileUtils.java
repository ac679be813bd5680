package androidx.constraintlayout.motion.widget;

import android.app.Activity;
import android.content.Context;

/**
 * Three of {@link b_2}'s helpers under readable names.
 */
public class FileUtils {

    public static void setupActivity(Activity activity) {
        b_2.b(activity);
    }

    public static boolean isNetworkAvailable(Context context) {
        return b_2.h(context);
    }

    public static boolean isEmpty(String text) {
        return b_2.i(text);
    }
}
