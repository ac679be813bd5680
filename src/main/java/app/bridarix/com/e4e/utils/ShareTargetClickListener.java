/*
 * Handles a pick in a share-target dialog. The chosen index selects a ResolveInfo from items, and
 * the static ShareHelper.shareIntent gets extras suited to that app. Notification text and the
 * file at filePath are each attached only when present; the file is attached as a FileProvider
 * content URI under the authority from R.string.file_provider_authority. The intent is then
 * limited to the chosen package and started.
 */
package app.bridarix.com.e4e.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;

import androidx.core.content.FileProvider;

import app.bridarix.com.e4e.models.notification.Notifications;
import app.bridarix.com.e4e.session.AppConfig;

import com.bridarix.newwinnersnursery.R;

import java.io.File;
import java.util.List;

/**
 * Holds the target list and share content passed in at construction; onClick only reads them.
 */
final class ShareTargetClickListener implements DialogInterface.OnClickListener
{
    final List items;
    final String filePath;
    final Activity activity;
    final Notifications notification;
    
    ShareTargetClickListener(List items, String filePath, Activity activity, Notifications notification)
    {
        this.items = items;
        this.filePath = filePath;
        this.activity = activity;
        this.notification = notification;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // which is the index of the tapped entry, so items must be in the same order as the
        // dialog's list.
        ResolveInfo item = (ResolveInfo)this.items.get(which);
        if (item.activityInfo.packageName.equals("com.facebook.katana")) {
            if (this.filePath != null) {
                ShareHelper.shareIntent.setType("image/*");
                ShareHelper.shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, this.activity.getString(R.string.file_provider_authority), new File(this.filePath)));
            }
        } else if (item.activityInfo.packageName.equals("com.twitter.android")) {
            if (this.notification != null) {
                ShareHelper.shareIntent.putExtra("android.intent.extra.TEXT", this.notification.getTitle() + "\n" + this.notification.getBody() + "\n" + AppConfig.shareMessage);
            }
            if (this.filePath != null) {
                ShareHelper.shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, this.activity.getString(R.string.file_provider_authority), new File(this.filePath)));
            }
        } else if (item.activityInfo.packageName.equals("com.whatsapp")) {
            if (this.notification != null) {
                ShareHelper.shareIntent.putExtra("android.intent.extra.TEXT", this.notification.getTitle() + "\n" + this.notification.getBody() + "\n" + AppConfig.shareMessage);
            }
            if (this.filePath != null) {
                ShareHelper.shareIntent.setType("image/*");
                ShareHelper.shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, this.activity.getString(R.string.file_provider_authority), new File(this.filePath)));
            }
        } else if (item.activityInfo.packageName.equals("com.instagram.android")) {
            if (this.notification != null) {
                ShareHelper.shareIntent.putExtra("android.intent.extra.TEXT", this.notification.getTitle() + "\n" + this.notification.getBody() + "\n" + AppConfig.shareMessage);
            }
            if (this.filePath != null) {
                ShareHelper.shareIntent.setType("image/*");
                ShareHelper.shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, this.activity.getString(R.string.file_provider_authority), new File(this.filePath)));
            }
        } else {
            if (this.notification != null) {
                // Any other app gets the body and share message without the title.
                ShareHelper.shareIntent.putExtra("android.intent.extra.TEXT", this.notification.getBody() + "\n" + AppConfig.shareMessage);
            }
            if (this.filePath != null) {
                ShareHelper.shareIntent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this.activity, this.activity.getString(R.string.file_provider_authority), new File(this.filePath)));
            }
        }
        // Setting the package sends the intent straight to the picked app rather than to any
        // matching handler.
        ShareHelper.shareIntent.setPackage(item.activityInfo.packageName);
        // From Android M on, the intent is started directly; earlier versions wrap it in a chooser
        // titled with R.string.share.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.activity.startActivity(ShareHelper.shareIntent);
        } else {
            this.activity.startActivity(Intent.createChooser(ShareHelper.shareIntent, this.activity.getString(R.string.share)));
        }
    }
}
