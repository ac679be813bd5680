/*
 * Handles incoming Firebase Cloud Messaging pushes and, when a student is stored, turns each one
 * into saved counters or flags, local broadcasts to the open screens, and usually a system
 * notification. onMessageReceived reloads the current student and the students list from storage,
 * then picks a feature type, with FEATURE taking precedence over TYPE. A branch for that type
 * updates both copies of the student, then either sets skipNotify or builds the Intent the
 * notification will open. A second chain of checks on the same type picks the channel, title and
 * text. The public static fields handled, reportId and featureType outlive each message and can be
 * read from other classes, while onNewToken only stores the refreshed registration token.
 */
package app.bridarix.com.e4e.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bridarix.com.e4e.MainActivity;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;

import com.bridarix.newwinnersnursery.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;
import logging.util.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService  {

    /**
     * Set to true at the end of every onMessageReceived call that runs to its end, even when no
     * notification is posted; nothing in this class sets it back to false.
     */
    public static boolean handled = false;
    /**
     * Starts at -1000 and is overwritten only by Report and ReportComment messages, so it keeps
     * the last report id seen across later messages of other types.
     */
    public static long reportId = -1000;
    /**
     * Set from the payload on each message that has a stored student: null when both TYPE and
     * FEATURE are empty, otherwise the non-empty one with FEATURE preferred. When no student is
     * stored it keeps the previous message's value.
     */
    public static String featureType;
    private NotificationManager notificationManager;
    private LocalBroadcastManager localBroadcast;
    /**
     * skipNotify true means the message has been handled by counters or broadcasts only and no
     * system notification is posted; cameraAlert true makes the method bring MainActivity to the
     * front after the notification.
     */
    private boolean skipNotify, cameraAlert = false;

    /**
     * Adds one to the current student's missed-message count and writes the same number into the
     * matching entry of the students list, saving both. For example, a stored count of 2 becomes 3
     * in both copies. It requires AppConfig.currentStudent to be non-null with a non-null id. If
     * no list entry matches, the list is saved unchanged.
     */
    private void incrementMissedMessages() {
        int numberOfMissedMessages = AppConfig.currentStudent.getNumberOfMissedMessages() + 1;
        AppConfig.currentStudent.setNumberOfMissedMessages(numberOfMissedMessages);
        AppUtils.saveCurrentStudent(AppConfig.currentStudent);

        // The list entry receives the current student's new value rather than its own count plus
        // one, so the two copies agree afterwards even if they differed before; only the first
        // entry with the same id is updated.
        for(int i=0; i < AppConfig.students.size(); i++){
            if(AppConfig.currentStudent.getId().equals(AppConfig.students.get(i).getId())){
                AppConfig.students.get(i).setNumberOfMissedMessages(numberOfMissedMessages);
                break;
            }
        }
        AppUtils.saveStudentsList(AppConfig.students);
    }

    /**
     * Marks the current student and its entry in the students list with the "New" daily report
     * flag and saves both, using the same id match as incrementMissedMessages.
     */
    private void markDailyReportNew(){
        AppConfig.currentStudent.setNewDailyReport("New");
        AppUtils.saveCurrentStudent(AppConfig.currentStudent);

        for(int i=0; i < AppConfig.students.size(); i++){
            if(AppConfig.currentStudent.getId().equals(AppConfig.students.get(i).getId())){
                AppConfig.students.get(i).setNewDailyReport("New");
                break;
            }
        }
        AppUtils.saveStudentsList(AppConfig.students);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is handed to AppUtils.saveRegistrationId together with this service as the
        // context.
        AppUtils.saveRegistrationId(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        localBroadcast = LocalBroadcastManager.getInstance(this);
        Logger.info("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Logger.info("Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Logger.info("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // These have to be cleared here because the fields outlive a single message, and each branch
        // below may set them again.
        skipNotify = false;
        cameraAlert = false;
        // The manager is fetched on every message and is used only on the path that posts a
        // notification.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Map<String, String> data = remoteMessage.getData();

        // Both copies are reloaded before any branch reads or saves them, so each message starts
        // from the stored state rather than from values left by an earlier message.
        AppUtils.loadCurrentStudent(this);
        AppUtils.loadStudentsList(this);

        // With no stored student nothing below runs: no counters, no broadcasts and no
        // notification, and featureType is not updated.
        if (AppConfig.currentStudent == null) {
            skipNotify = true;
        } else {
            Intent intent = null;
            // A message with neither key gets featureType null, which later selects the default
            // channel and takes the title and body from the TITLE and BODY keys.
            if (CommonUtils.isEmpty(data.get("TYPE")) && CommonUtils.isEmpty(data.get("FEATURE"))) {
                featureType = null;
                intent = new Intent(this, MainActivity.class);
            } else {
                if (!CommonUtils.isEmpty(data.get("TYPE"))) {
                    featureType = data.get("TYPE");
                }
                // Because FEATURE is checked second it overwrites TYPE; for example TYPE "msg"
                // with FEATURE "DailyReport" is handled as a daily report.
                if (!CommonUtils.isEmpty(data.get("FEATURE"))) {
                    featureType = data.get("FEATURE");
                }

                Logger.info("sendNotification: getFeatureType = " + featureType);
                // With isChatShown set, chat messages only send a local broadcast. When
                // the user is logged in, the missed count goes up and MainActivity is told by
                // broadcast. Otherwise the count goes up and the notification opens the chat.
                if ("msg".equals(featureType)) {
                    if (AppConfig.isChatShown) {
                        Intent notificationIntent = new Intent("com.bridarix.app.NEW_MESSAGE");
                        localBroadcast.sendBroadcast(notificationIntent);
                        skipNotify = true;
                    } else {
                        if (AppConfig.isLoggedIn) {
                            incrementMissedMessages();
                            Intent notificationIntent = new Intent("com.bridarix.app.MainActivty");
                            notificationIntent.putExtra("TYPE", "msg");
                            localBroadcast.sendBroadcast(notificationIntent);
                            skipNotify = true;
                        } else {
                            incrementMissedMessages();
                            // The student is read back after incrementMissedMessages has saved it,
                            // and a null result here suppresses the notification even though the
                            // count was already raised.
                            AppUtils.loadCurrentStudent(this);
                            if (AppConfig.currentStudent == null) {
                                skipNotify = true;
                            } else {
                                intent = new Intent(this, MainActivity.class);
                                intent.putExtra("OPEN", "chat");
                                // Intent.filterEquals compares the action but not the extras, so
                                // each notification's PendingIntent gets its own request code.
                                intent.setAction("dum");
                            }
                        }
                    }
                } else if ("DailyReport".equals(featureType)) {
                    // The DailyReport, DailyReportComment and Report branches each reload the
                    // student and post nothing if that yields null.
                    AppUtils.loadCurrentStudent(this);
                    if (AppConfig.currentStudent == null) {
                        skipNotify = true;
                    } else {

                        // The "New" flag is set only while isReportShown is false.
                        if (!AppConfig.isReportShown) {
                            markDailyReportNew();
                        } else {
                            // While the report screen is shown the flag is left alone and the
                            // screen is told by broadcast instead; the notification is still
                            // posted in both cases.
                            localBroadcast.sendBroadcast(new Intent("com.bridarix.app.DailyReport"));
                        }

                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("OPEN", "DR");
                        intent.setAction("dum");
                    }
                } else if ("DailyReportComment".equals(featureType)) {
                    AppUtils.loadCurrentStudent(this);
                    if (AppConfig.currentStudent == null) {
                        skipNotify = true;
                    } else {

                        if (!AppConfig.isReportShown) {
                            markDailyReportNew();
                        } else {
                            localBroadcast.sendBroadcast(new Intent("com.bridarix.app.DailyReport"));
                        }

                        // Unlike the DailyReport branch, this intent gets no action, so only its
                        // request code tells its PendingIntent apart from others targeting
                        // MainActivity.
                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("OPEN", "DR");
                    }
                }else if ("Report".equals(featureType) || "ReportComment".equals(featureType)) {

                    Logger.info("getFeatureType = " + featureType);

                    // The id is parsed before the student check, so reportId changes even when no
                    // notification follows. A missing or non-numeric REPORT_ID makes parseLong
                    // throw, and the rest of the method, including handled = true, does not run.
                    reportId = Long.parseLong(data.get("REPORT_ID"));
                    AppUtils.loadCurrentStudent(this);
                    if (AppConfig.currentStudent == null) {
                        skipNotify = true;
                    } else {

                        // This follows the same rule as DailyReport: the custom report flag is set
                        // on both saved copies only while the report screen is not shown.
                        if (!AppConfig.isReportShown) {
                            AppConfig.currentStudent.setNewCustomReport("New");
                            AppUtils.saveCurrentStudent(AppConfig.currentStudent);

                            for(int i=0; i < AppConfig.students.size(); i++){
                                if(AppConfig.currentStudent.getId().equals(AppConfig.students.get(i).getId())){
                                    AppConfig.students.get(i).setNewCustomReport("New");
                                    break;
                                }
                            }

                            AppUtils.saveStudentsList(AppConfig.students);
                        }

                        // Report and ReportComment open the same "DR" screen as daily reports, but
                        // they differ later in the builder chain: ReportComment gets the comments
                        // channel.
                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("OPEN", "DR");
                        intent.setAction("dum");
                    }
                } else if ("permissionNote".equals(featureType)) {
                    AppUtils.loadCurrentStudent(this);
                    if (AppConfig.currentStudent == null) {
                        skipNotify = true;
                    } else {
                        // Missed permission notes are counted only while isPermissionNotesShown is false.
                        if(!AppConfig.isPermissionNotesShown) {
                            // For example, a stored count of 0 becomes 1 on both the current
                            // student and its list entry.
                            int numberOfMissedPermissionNote = AppConfig.currentStudent.getNumberOfMissedPermissionNote() + 1;
                            AppConfig.currentStudent.setNumberOfMissedPermissionNote(numberOfMissedPermissionNote);
                            AppUtils.saveCurrentStudent(AppConfig.currentStudent);

                            for (int i = 0; i < AppConfig.students.size(); i++) {
                                if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i).getId())) {
                                    AppConfig.students.get(i).setNumberOfMissedPermissionNote(numberOfMissedPermissionNote);
                                    break;
                                }
                            }
                            AppUtils.saveStudentsList(AppConfig.students);
                        } else {
                            // While the permission notes screen is shown the count stays as it is
                            // and the screen is notified by broadcast; the notification is still
                            // posted.
                            localBroadcast.sendBroadcast(new Intent("com.bridarix.app.PERMISSION_NOTE"));
                        }

                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("OPEN", "permission");
                        intent.setAction("dum");
                    }
                }else if ("Camera Notification".equals(featureType)) {
                    String cameraAccountName = data.get("CameraName");
                    // The app is brought to the front at the end of this method only when
                    // class view was opened and CameraName equals the stored account name.
                    if(AppConfig.isClassViewOpened && AppConfig.accountName.equals(cameraAccountName)){
                        cameraAlert = true;
                    }
                    // Unlike the other branches, the reloaded student is not checked for null
                    // here, so this branch always leaves skipNotify false and a notification is
                    // posted.
                    AppUtils.loadCurrentStudent(this);
                    intent = new Intent(this, MainActivity.class);
                    intent.putExtra("OPEN", "notification");
                }else if ("Notification".equals(featureType)) {
                    // This branch uses the student loaded at the start of the method without
                    // reloading it first, and it raises the counter only when the user is not
                    // logged in.
                    if (AppConfig.currentStudent == null) {
                        skipNotify = true;
                    } else {
                        if (!AppConfig.isLoggedIn) {
                            int numberOfMissedNotification = AppConfig.currentStudent.getNumberOfMissedNotification() + 1;
                            AppConfig.currentStudent.setNumberOfMissedNotification(numberOfMissedNotification);
                            AppUtils.saveCurrentStudent(AppConfig.currentStudent);

                            for (int i = 0; i < AppConfig.students.size(); i++) {
                                if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i).getId())) {
                                    AppConfig.students.get(i).setNumberOfMissedNotification(numberOfMissedNotification);
                                    break;
                                }
                            }

                            AppUtils.saveStudentsList(AppConfig.students);
                        } else {
                            localBroadcast.sendBroadcast(new Intent("com.bridarix.app.NEW_NOTIFICATION"));
                        }
                        // The student is reloaded after the counter has been saved; the result is
                        // not checked before the intent is built.
                        AppUtils.loadCurrentStudent(this);
                        intent = new Intent(this, MainActivity.class);
                        intent.putExtra("OPEN", "notification");
                    }
                } else if ("MedicalCare".equals(featureType)) {
                    AppUtils.loadCurrentStudent(this);
                    if (AppConfig.currentStudent == null) {
                        skipNotify = true;
                    } else {
                        // This is counted only while isMedicalCareShown is false, and the intent
                        // carries no OPEN extra.
                        if (!AppConfig.isMedicalCareShown) {
                            int numberOfMissedMedicalCareNotification = AppConfig.currentStudent.getNumberOfMissedMedicalCareNotification() + 1;
                            AppConfig.currentStudent.setNumberOfMissedMedicalCareNotification(numberOfMissedMedicalCareNotification);
                            AppUtils.saveCurrentStudent(AppConfig.currentStudent);

                            for (int i = 0; i < AppConfig.students.size(); i++) {
                                if (AppConfig.currentStudent.getId().equals(AppConfig.students.get(i).getId())) {
                                    AppConfig.students.get(i).setNumberOfMissedMedicalCareNotification(numberOfMissedMedicalCareNotification);
                                    break;
                                }
                            }

                            AppUtils.saveStudentsList(AppConfig.students);
                        } else {
                            localBroadcast.sendBroadcast(new Intent("com.bridarix.app.MEDICAL_CARE"));
                        }
                        // Like the fallback below, this intent has no OPEN extra, so tapping the
                        // notification just opens MainActivity.
                        intent = new Intent(this, MainActivity.class);
                    }
                } else {
                    // Any other non-empty type posts a notification that opens MainActivity and
                    // falls to the last case of the builder chain, the general notifications
                    // channel.
                    intent = new Intent(this, MainActivity.class);
                }
            }

            // Every path that leaves skipNotify false has assigned intent, so it is non-null here.
            if (!skipNotify) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The request code is the current time in milliseconds cast to int, which keeps
                // only the low 32 bits and may be negative. It changes every millisecond, so a new
                // notification does not reuse an earlier PendingIntent, and FLAG_ONE_SHOT lets
                // each one fire only once.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                // These defaults stay in use only when featureType is empty, which happens only
                // when both TYPE and FEATURE were empty.
                String channelId = "fcm_default_channel";
                String channelName = getString(R.string.default_notification_channel_name);
                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder notificationBuilder;
                if (CommonUtils.isEmpty(featureType)) {
                    notificationBuilder =
                            new NotificationCompat.Builder(this, channelId)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentTitle(data.get("TITLE"))
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("BODY")))
                                    .setContentText(data.get("BODY"));
                } else if ("msg".equals(featureType)) {
                    // Chat notifications show the school name followed by " : " as the title, with
                    // no sender, and the BODY text.
                    channelId = "fcm_chat_channel";
                    channelName = getString(R.string.chat_notification_channel_name);
                    notificationBuilder =
                            new NotificationCompat.Builder(this, channelId)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentTitle(getResources().getString(R.string.school_name) + " : ")
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("BODY")))
                                    .setContentText(data.get("BODY"));
                } else if ("DailyReport".equals(featureType)) {
                    // DailyReport and Report show the app name as the title and the TITLE key as
                    // the text.
                    channelId = "fcm_reports_channel";
                    channelName = getString(R.string.reports_notification_channel_name);
                    notificationBuilder =
                            new NotificationCompat.Builder(this, channelId)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("TITLE")))
                                    .setContentText(data.get("TITLE"));
                } else if ("Report".equals(featureType)) {
                    channelId = "fcm_reports_channel";
                    channelName = getString(R.string.reports_notification_channel_name);
                    notificationBuilder =
                            new NotificationCompat.Builder(this, channelId)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("TITLE")))
                                    .setContentText(data.get("TITLE"));
                } else if ("DailyReportComment".equals(featureType)) {
                    // DailyReportComment ignores the payload text and always shows the same fixed
                    // line.
                    channelId = "fcm_comments_channel";
                    channelName = getString(R.string.comments_notification_channel_name);
                    notificationBuilder =
                            new NotificationCompat.Builder(this, channelId)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText("Daily Report comment!"))
                                    .setContentText("Daily Report comment!");
                } else if ("ReportComment".equals(featureType)) {
                    channelId = "fcm_comments_channel";
                    channelName = getString(R.string.comments_notification_channel_name);
                    notificationBuilder =
                            new NotificationCompat.Builder(this, channelId)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("TITLE")))
                                    .setContentText(data.get("TITLE"));
                } else if ("permissionNote".equals(featureType)) {
                    channelId = "fcm_pn_channel";
                    channelName = getString(R.string.permission_notes_notification_channel_name);
                    notificationBuilder =
                            new NotificationCompat.Builder(this, channelId)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentTitle(data.get("TITLE"))
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("BODY")))
                                    .setContentText(data.get("BODY"));

                    // A permission note whose title contains "incident" in any letter case stores
                    // "sad" as the student mood; for example "Incident report" matches. The check
                    // is skipped when TITLE is absent.
                    if(data.get("TITLE") != null && data.get("TITLE").toLowerCase().contains("incident")) {
                        AppConfig.preferences.edit().putString("student_mood", "sad").apply();
                    }

                } else {
                    // Camera Notification, Notification, MedicalCare and any unknown type all use
                    // this channel, with the title built as the school name, " : " and the TITLE
                    // key.
                    channelId = "fcm_notifications_channel";
                    channelName = getString(R.string.notifications_notification_channel_name);
                    notificationBuilder =
                            new NotificationCompat.Builder(this, channelId)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentTitle(getResources().getString(R.string.school_name) + " : " + data.get("TITLE"))
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(data.get("BODY")))
                                    .setContentText(data.get("BODY"));
                }

                notificationBuilder.setSound(defaultSoundUri);
                notificationBuilder.setContentIntent(pendingIntent);
                notificationBuilder.setAutoCancel(true);

                // Since android Oreo notification channel is needed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A channel is created on each message. Creating one whose id already exists
                    // keeps the importance and sound it was first created with, so these settings
                    // apply only the first time each channel id is seen.
                    NotificationChannel channel = new NotificationChannel(channelId,
                            channelName,
                            NotificationManager.IMPORTANCE_HIGH);
                    channel.setSound(defaultSoundUri,
                            new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .build());

                    channel.setShowBadge(false);
                    notificationManager.createNotificationChannel(channel);
                }

                // nextInt(8999) returns 0 to 8998, so ids fall in 1000 to 9998. Because they are
                // random they can repeat, and a repeated id replaces the notification already
                // shown with it.
                int id = new Random().nextInt(9999 - 1000) + 1000;
                notificationManager.notify(id /* ID of notification */, notificationBuilder.build());
            }
        }
        handled = true;

        if (cameraAlert) {
            Intent mainActivityIntent = new Intent(this, MainActivity.class);
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // setFlags replaces the flags added on the line before, leaving NEW_TASK and
            // CLEAR_TASK. NEW_TASK is required when starting an activity from the application
            // context, and CLEAR_TASK starts MainActivity on an emptied task.
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            getApplicationContext().startActivity(mainActivityIntent);
        }
    }
}
