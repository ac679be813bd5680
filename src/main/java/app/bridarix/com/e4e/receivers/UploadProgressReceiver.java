/*
 * Draws the notification for a chat media upload from broadcasts. A progress action rebuilds an
 * ongoing, low-priority progress bar; a clear action cancels the notification; an uploaded action
 * posts a success message that opens MainActivity. Each broadcast creates a fresh
 * NotificationHelper and builder, so nothing carries over between calls except the notification id
 * sent in the intent.
 */
package app.bridarix.com.e4e.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.bridarix.com.e4e.MainActivity;
import app.bridarix.com.e4e.helper.NotificationHelper;

import com.bridarix.newwinnersnursery.R;

import java.util.Objects;

public class UploadProgressReceiver extends BroadcastReceiver {
    NotificationCompat.Builder UploadProgressNotificationBuilder;
    NotificationHelper notificationHelper;


    @Override
    public void onReceive(Context context, Intent intent) {
        notificationHelper = new NotificationHelper(context);

        // Get the notification id and upload progress
        int notificationId = intent.getIntExtra("notificationId", 1);
        // Without extras the notification id defaults to 1 and progress to 0. Every update for one
        // upload must carry the same id so that it targets the same notification.
        int progress = intent.getIntExtra("progress", 0);
        Intent fallBackIntent;

        switch (Objects.requireNonNull(intent.getAction())){
            case "e4e.ACTION_PROGRESS_NOTIFICATION":
                String uploadNotTitle = context.getString(R.string.uploading);
                String uploadingNotText = context.getString(R.string.in_progress);
                // Progress notification on the chat media upload channel
                UploadProgressNotificationBuilder = new NotificationCompat.Builder(notificationHelper.getApplicationContext(), "fcm_chat_media_upload_channel");
                UploadProgressNotificationBuilder.setSmallIcon(android.R.drawable.stat_notify_sync);
                UploadProgressNotificationBuilder.setColor(ContextCompat.getColor(notificationHelper.getApplicationContext(), R.color.colorAccent));
                UploadProgressNotificationBuilder.setContentTitle(uploadNotTitle);
                UploadProgressNotificationBuilder.setContentText(uploadingNotText);
                // Ongoing stops the user from swiping the bar away while the upload runs; the
                // clear action removes it.
                UploadProgressNotificationBuilder.setOngoing(true);
                UploadProgressNotificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
                UploadProgressNotificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                UploadProgressNotificationBuilder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
                // The maximum is fixed at 100, so progress is read as a percentage: a value of 45
                // draws the bar 45% full.
                UploadProgressNotificationBuilder.setProgress(100, progress, false);
                if (progress == 100) {
                    // At 100 the bar is removed by setting a zero maximum, which leaves only the
                    // title and text until another action arrives.
                    UploadProgressNotificationBuilder.setProgress(0, 0, false);
                    UploadProgressNotificationBuilder.setContentText(uploadingNotText);
                }
                notificationHelper.showNotification(notificationId, UploadProgressNotificationBuilder);
                break;
            case "e4e.ACTION_CLEAR_NOTIFICATION":
                notificationHelper.cancelNotification(notificationId);
                break;
            case "e4e.ACTION_UPLOADED":
                fallBackIntent = new Intent(context, MainActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every
                // success notification. An explicit mutability flag is required when targeting
                // Android 12 or later.
                PendingIntent uploadFinishedIntent = PendingIntent.getActivity(context, 0, fallBackIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                UploadProgressNotificationBuilder = notificationHelper.buildNotification(context.getString(R.string.message_upload_success), context.getString(R.string.chat_success_mssg), uploadFinishedIntent);
                // Uses the same notification id that the progress updates for this upload used.
                notificationHelper.showNotification(notificationId, UploadProgressNotificationBuilder);
                break;
        }
    }

}
