/*
 * Runs as a foreground service that downloads lists of attachments on one background HandlerThread
 * and shows progress as a single notification covering every list. Each start command with a
 * non-empty list records its progress as done and total counts in progressByJob, keyed by the
 * list's hashCode. The command then queues the list to ServiceHandler, which downloads the items
 * in order and updates the counts after each one. The first list's hashCode becomes the
 * notification id for the service's lifetime, so the progress, finished and error notifications
 * all replace one another. The service stops itself when the summed done count reaches the summed
 * total, or after a download throws.
 */
package app.bridarix.com.e4e.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.util.Pair;

import app.bridarix.com.e4e.MainActivity;
import app.bridarix.com.e4e.models.notification.NotificationsAttachmentsList;
import app.bridarix.com.e4e.utils.CommonUtils;

import com.bridarix.newwinnersnursery.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import java9.util.stream.StreamSupport;

public class NotificationsAttachmentsDownloadService extends Service {

    @SuppressLint("UseSparseArrays")
    Map<Integer, Pair<Integer, Integer>> progressByJob = new ConcurrentHashMap<>();
    private final IBinder binder = new ServiceBinder();
    /**
     * Null until the first non-empty list arrives, then fixed; it decides whether a start command
     * calls startForeground or only updates the existing notification.
     */
    private Integer notificationId;
    private ServiceHandler serviceHandler;

    /**
     * The list is stored as a Serializable extra, so the List passed in must be serializable at
     * runtime or the cast throws.
     */
    public static Intent createIntent(Context context, List<NotificationsAttachmentsList> attachments) {
        Intent intent = new Intent(context, NotificationsAttachmentsDownloadService.class);
        intent.putExtra("extra_urls", (Serializable) attachments);
        return intent;
    }

    /**
     * On Android O and later the silent download channel is created before each build, and the bar
     * shows items done out of all items queued. For example, lists of 3 items with 1 done and 2
     * items with 0 done show 1 of 5.
     */
    private Notification buildProgressNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = getString(R.string.app_name);
            NotificationChannel channel = new NotificationChannel("download_file_channel_id", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelName);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        int itemsProgress = getTotalProgress().first;
        int totalProgress = getTotalProgress().second;
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "download_file_channel_id")
                        .setContentTitle(getString(R.string.notification_title_download_files))
                        .setProgress(totalProgress, itemsProgress, false)
                        .setContentText(getString(R.string.notification_body_download_files, String.valueOf(itemsProgress), String.valueOf(totalProgress)))
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(pendingIntent);
        return mBuilder.build();
    }

    /**
     * Sums the done and total counts of all entries. The final get() throws on an empty map, so
     * this must only be called after onStartCommand has put at least one entry.
     */
    private Pair<Integer, Integer> getTotalProgress() {
        return StreamSupport.stream(progressByJob.values())
                .reduce((left, right) -> new Pair<>(left.first + right.first, left.second + right.second))
                .get();
    }

    /**
     * Uses the same id as the progress notification, so it replaces it; the count shown is the
     * total over all lists ever queued.
     */
    protected void showFinishedNotification() {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        int totalProgress = getTotalProgress().second;
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "download_file_channel_id")
                        .setContentTitle(getString(R.string.notification_title_finished_download_files))
                        .setContentText(getString(R.string.notification_body_finished_download_files, String.valueOf(totalProgress)))
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(notificationId, notification);
    }

    protected void showErrorNotification() {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "download_file_channel_id")
                        .setContentTitle(getString(R.string.notification_title_error_download_files))
                        .setContentText(getString(R.string.notification_body_error_download_files))
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentIntent(pendingIntent);
        Notification notification = mBuilder.build();

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(notificationId, notification);
    }

    protected void updateProgressNotification() {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mNotifyMgr.notify(notificationId, buildProgressNotification());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One thread means lists queued by separate start commands are downloaded one after
        // another, in the order they arrived.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", 5);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        Looper serviceLooper = thread.getLooper();
        this.serviceHandler = new ServiceHandler(serviceLooper);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Message message = serviceHandler.obtainMessage();
        List<NotificationsAttachmentsList> list = (List<NotificationsAttachmentsList>) intent.getSerializableExtra("extra_urls");

        // An empty or missing list leaves the service state unchanged and the obtained message
        // unused.
        if (list != null && list.size() > 0) {
            // A new list starts as zero done of its size; for example 4 attachments give (0, 4).
            progressByJob.put(list.hashCode(), new Pair<>(0, list.size()));
            if (notificationId == null) {
                notificationId = list.hashCode();
                startForeground(notificationId, buildProgressNotification());
            } else {
                updateProgressNotification();
            }
            message.arg1 = list.hashCode();
            message.obj = list;
            this.serviceHandler.sendMessage(message);
        }
        return START_STICKY_COMPATIBILITY;
    }

    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each item is downloaded synchronously before its progress is recorded, so after item
            // index 1 of 4 finishes the entry becomes (2, 4).
            List<NotificationsAttachmentsList> list = (List<NotificationsAttachmentsList>) msg.obj;
            try {
                String fileName;
                for (int i = 0; i < list.size(); ++i) {

                    String url = list.get(i).getUrl();
                    String fileType = list.get(i).getType();
                    String fileNameFromUrl = CommonUtils.getEncodedFileName(url);
                    fileName = CommonUtils.getFileName(url);

                    CommonUtils.downloadAttachment(fileNameFromUrl, fileName, fileType);
                    progressByJob.put(msg.arg1, new Pair<>(i + 1, list.size()));
                    updateProgressNotification();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure stops the rest of this list and shows the error notification under the
                // same id as the progress notification.
                showErrorNotification();
                stopSelf();
            } finally {
                // The finally block runs after success and after a failure. The finished
                // notification appears only when every list's done count has reached its total, so
                // a list still queued keeps the service running.
                if (getTotalProgress().first >= getTotalProgress().second) {
                    stopSelf();
                    showFinishedNotification();
                }
            }
        }
    }

    /**
     * The binder has no members, so binding gives clients no access to the service's methods.
     */
    public class ServiceBinder extends Binder {
    }
}
