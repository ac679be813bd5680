/*
 * Asks the user for the draw-over-other-apps permission, then either shows the chat head or falls
 * back to a notification. On Android M and later, onCreate opens the system overlay settings for
 * this package with request code 100, and onActivityResult checks the permission again when that
 * screen returns. If it was granted, a local broadcast is sent when AppConfig.isLocationEnabled is
 * set, and ChatHeadService is started otherwise. If it was refused, a high-importance chat
 * notification with the BODY extra opens MainActivity with OPEN set to chat.
 */
package app.bridarix.com.e4e;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bridarix.com.e4e.service.ChatHeadService;
import app.bridarix.com.e4e.session.AppConfig;

import com.bridarix.newwinnersnursery.R;

import java.util.Random;

public class ChatHeadPermission extends AppCompatActivity {
    private LocalBroadcastManager broadcastManager;
    private NotificationManager notificationManager;
    /**
     * Intent extras captured in onCreate; the refused path reads BODY from them, so they must be
     * present whenever a notification is needed.
     */
    private Bundle extras;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    // You don't have permission

                    Intent i = new Intent(this, MainActivity.class);
                    i.putExtra("OPEN", "chat");
                    // FLAG_ONE_SHOT lets the tap intent be used once; FLAG_IMMUTABLE keeps its
                    // contents from being changed by whoever sends it.
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "fcm_chat_channel");
                    builder.setSmallIcon(R.drawable.ic_launcher);

                    builder.setContentTitle(getResources().getString(R.string.school_name) + " : ");

                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

                    bigTextStyle.bigText(extras.getString("BODY"));
                    builder.setStyle(bigTextStyle);
                    builder.setContentText(extras.getString("BODY"));
                    builder.setContentIntent(pendingIntent);
                    builder.setAutoCancel(true);

                    Random random = new Random();
                    int min = 1000;
                    int max = 9999;
                    // nextInt(8999) returns 0 to 8998, so ids fall between 1000 and 9998; a new id
                    // per notification usually leaves earlier ones in place rather than replacing
                    // them.
                    int notificationId = random.nextInt(max - min) + min;
                    // From Oreo on, a notification is shown only on a channel that exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel channel = new NotificationChannel("fcm_chat_channel",
                                getString(R.string.chat_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
                        channel.setShowBadge(false);
                        notificationManager.createNotificationChannel(channel);
                    }
                    notificationManager.notify(notificationId, builder.build());


                } else {

                    if (AppConfig.isLocationEnabled) {
                        Intent intent = new Intent("com.bridarix.app.NEW_MESSAGE_CHAT_HEAD");
                        broadcastManager.sendBroadcast(intent);
                    } else {
                        startService(new Intent(this, ChatHeadService.class));
                    }

                }
            }
        }
        // Runs for every request code and Android version, so the activity closes after any
        // result.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_head_permission);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        extras = getIntent().getExtras();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Below M nothing is launched, so onActivityResult is not reached from here and this code
        // does not finish the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 100);
        }
    }
}
