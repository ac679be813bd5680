/*
 * Drives ShareHelper under Robolectric and checks what reaches the screen or the outgoing Intent:
 * a snackbar that a later static call dismisses, and a text share whose app list drops one of two
 * apps and sends the notification's text to the one tapped.
 */
package app.bridarix.com.e4e.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bridarix.com.e4e.models.notification.Notifications;
import app.bridarix.com.e4e.session.AppConfig;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void messageShowsInWhiteAndTheLatestIsDismissed() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareHelper.showSnackbarWithOk("Saved", activity);
        // The snackbar is shown through a message posted to the main looper; without idling, its
        // view is not yet in the layout and findViewById finds nothing.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Saved", text.getText().toString());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        // Takes no argument, so ShareHelper keeps the snackbar it showed last; the idle lets the
        // posted dismissal run before isShown is checked.
        ShareHelper.dismissSnackbar();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(text.isShown());
    }

    @Test
    public void textShareLeavesOutFacebookAndSendsTheNotificationToTheTappedApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow answers only queries that match this action and type, so ShareHelper must ask
        // for ACTION_SEND with AppConfig.mimeTypeText to see both apps.
        Intent send = new Intent(Intent.ACTION_SEND).setType(AppConfig.mimeTypeText);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, app("com.facebook.katana"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, app("com.whatsapp"));
        Notifications notification = new Gson().fromJson("{\"title\":\"Trip\",\"body\":\"Bring a hat\"}", Notifications.class);

        ShareHelper.shareAttachment(activity, AppConfig.mimeTypeText, notification, null, null, 0);
        ListView apps = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // One of the two rows remains and the tap opens com.whatsapp, so com.facebook.katana is
        // the one left out.
        assertEquals(1, apps.getAdapter().getCount());
        shadowOf(apps).performItemClick(0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", started.getPackage());
        assertEquals("Trip\nBring a hat\n" + AppConfig.shareMessage, started.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * nonLocalizedLabel gives loadLabel the package name without resources; applicationInfo is set
     * because ComponentInfo reads it when the icon is looked up.
     */
    private static ResolveInfo app(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = packageName;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.taskAffinity = packageName;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        return info;
    }
}
