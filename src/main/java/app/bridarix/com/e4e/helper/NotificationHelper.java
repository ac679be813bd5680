/*
 * Wraps a context to post and remove upload notifications on one low-importance channel. The
 * constructor registers the channel and buildNotification prepares a builder for it. The caller
 * passes that builder with an id to showNotification, and later passes the same id to
 * cancelNotification.
 */
package app.bridarix.com.e4e.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bridarix.newwinnersnursery.R;

/**
 * Shows and cancels the chat upload notifications, on the channel "fcm_chat_media_upload_channel".
 */
public class NotificationHelper extends ContextWrapper {

    private final NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0 on. Registering the same id on each construction
        // does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("fcm_chat_media_upload_channel",
                    getString(R.string.chat_upload_channel), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public NotificationCompat.Builder buildNotification(String title, String text, PendingIntent intent) {
        // Auto-cancel removes the notification when the user taps it and its content intent fires.
        return new NotificationCompat.Builder(this, "fcm_chat_media_upload_channel")
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setAutoCancel(true);
    }

    public void showNotification(int id, NotificationCompat.Builder builder) {
        // Posting with an id that is already shown replaces that notification instead of adding
        // another.
        manager.notify(id, builder.build());
    }

    public void cancelNotification(int id) {
        manager.cancel(id);
    }
}
