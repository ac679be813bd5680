/*
 * Handles the reply to the attachment location request that ShareHelper.shareAttachment sends: the
 * reply string is used as a download URL, the file is written under AppConfig.downloadDirectory
 * with the attachment's real name, and ShareAfterDownloadCallback then opens the share chooser
 * with it. The exception argument is not read, and a null result ends the flow with nothing shown.
 */
package app.bridarix.com.e4e.utils;

import android.app.Activity;

import app.bridarix.com.e4e.models.notification.Notifications;
import app.bridarix.com.e4e.session.AppConfig;

import com.koushikdutta.ion.builder.LoadBuilder;

import java.io.File;
import java.io.IOException;

final class AttachmentDownloadCallback implements com.koushikdutta.async.future.FutureCallback {
    final Activity activity;
    final Notifications notification;
    final int attachmentIndex;

    AttachmentDownloadCallback(Activity activity, Notifications notification, int attachmentIndex) {
        this.activity = activity;
        this.notification = notification;
        this.attachmentIndex = attachmentIndex;
    }

    @Override
    public void onCompleted(Exception ex, Object result) {
        String shareDownloadUrl = (String) result;
        if (shareDownloadUrl != null) {
            File downloadDir = new File(AppConfig.downloadDirectory);
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            // The list is indexed by attachmentIndex, so an index outside the list throws here.
            File targetFile = new File(AppConfig.downloadDirectory + "/" + notification.getNotificationsAttachmentsList().get(attachmentIndex).getRealName());
            // Canonical paths resolve "..", so a real name such as "../x.pdf" lands outside the
            // folder and the download is skipped.
            if (!isInsideDirectory(downloadDir, targetFile)) {
                return;
            }
            LoadBuilder loadBuilder = com.koushikdutta.ion.Ion.with(activity);
            loadBuilder.load(shareDownloadUrl);
            ((com.koushikdutta.ion.builder.Builders.Any.B) loadBuilder).write(targetFile).setCallback(new ShareAfterDownloadCallback(activity, notification));
        }
    }

    private static boolean isInsideDirectory(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            // Without the trailing separator, a sibling folder such as downloads2 would pass a
            // prefix check against downloads.
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }
}
