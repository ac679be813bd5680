package runtime.permission.helper;

import android.app.Activity;

import f.a.a.a_2;

/**
 * The permission helper under another name: delegates to {@link a_2}.
 */
public class PermissionHelper {

    public static void request(Activity activity, String permission, PermissionCallback callback) {
        a_2.a(activity, permission, callback);
    }
}
