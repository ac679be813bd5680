/*
 * Keeps each waiting callback in a static map under the request code it sent, so the host's
 * permission result can be routed back to that callback. A permission that is already granted is
 * answered at once, without asking the platform.
 */
package runtime.permission.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for one runtime permission through the platform and calls back
 * {@link PermissionCallback#onGranted()} when it is granted, {@link PermissionCallback#onDenied()}
 * when it is denied. Hosts pass their onRequestPermissionsResult on to
 * {@link #onRequestPermissionsResult(int, int[])}.
 */
public class PermissionHelper {

    /**
     * Shared by every activity, so a callback can outlive the screen that made it until reset
     * clears it.
     */
    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();
    private static int nextRequestCode = 1;

    /** Starts a screen afresh: answers still pending from an earlier screen are dropped. */
    public static void reset(Activity activity) {
        // The activity argument is not used; everything pending is dropped, whichever screen asked
        // for it.
        pending.clear();
    }

    public static void request(Activity activity, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }
        // The mask keeps codes in 0 to 255, so codes repeat every 256 requests, and a repeat
        // replaces any callback still waiting under that code.
        int requestCode = nextRequestCode++ & 0xff;
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before the call, so a second result with the same code finds nothing and is
        // ignored.
        pending.remove(requestCode);
        // An empty grantResults, as the platform sends when the request is interrupted, counts as
        // denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
