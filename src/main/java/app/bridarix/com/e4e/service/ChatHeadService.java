/*
 * Keeps a chat icon in a window of its own above other apps for as long as the service lives.
 * onCreate builds the icon and adds it at the top-left corner of the screen, and onDestroy takes
 * it away again, so the view exists only between those two calls. A tap launches the app's own
 * launch screen with OPEN set to chat and then stops the service, which leads to onDestroy and the
 * icon's removal.
 */
package app.bridarix.com.e4e.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * The chat head: a chat bubble drawn over other apps (ChatHeadPermission starts it once the
 * overlay is allowed). A tap opens the app and removes it; the chat screen stops it too.
 */
public class ChatHeadService extends Service {

    private WindowManager windowManager;
    private ImageView chatHead;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so clients are given no binder.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        chatHead = new ImageView(this);
        chatHead.setImageResource(android.R.drawable.sym_action_chat);
        chatHead.setOnClickListener(v -> {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service
            // rather than from an activity.
            startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName())
                    .putExtra("OPEN", "chat").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            stopSelf();
        });
        // Android O and later take TYPE_APPLICATION_OVERLAY for app overlays, while older versions
        // take TYPE_PHONE. FLAG_NOT_FOCUSABLE leaves key input to whatever app lies underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(chatHead, params);
    }

    @Override
    public void onDestroy() {
        // Removes the view that onCreate added, before the service is torn down.
        windowManager.removeView(chatHead);
        super.onDestroy();
    }
}
