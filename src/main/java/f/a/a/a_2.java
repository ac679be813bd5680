package f.a.a;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for one runtime permission through the platform and calls back {@link b_2#b()} when it is
 * granted, {@link b_2#a()} when it is denied. Hosts pass their onRequestPermissionsResult on to
 * {@link #a(int, int[])}.
 */
public class a_2 {

    private static final SparseArray<b_2> pending = new SparseArray<>();
    private static int nextRequestCode = 1;

    /** Starts a screen afresh: answers still pending from an earlier screen are dropped. */
    public static void a(Activity activity) {
        pending.clear();
    }

    public static void a(Activity activity, String permission, b_2 callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.b();
            return;
        }
        int requestCode = nextRequestCode++ & 0xff;
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    public static void a(int requestCode, int[] grantResults) {
        b_2 callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.b();
        } else {
            callback.a();
        }
    }
}
