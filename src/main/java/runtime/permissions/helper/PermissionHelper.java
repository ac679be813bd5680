package runtime.permissions.helper;

import android.app.Activity;

import f.a.a.a_2;

/**
 * The permission helper under another name: delegates to {@link a_2}.
 */
public class PermissionHelper {

    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        a_2.a(activity, permission, callback);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        a_2.a(requestCode, grantResults);
    }
}
