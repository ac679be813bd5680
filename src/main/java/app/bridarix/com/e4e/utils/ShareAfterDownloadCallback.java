/*
 * Last step of the attachment download: receives the File the download wrote and opens the share
 * chooser with its path, which uses ShareHelper's current shareIntent. A null result shows
 * nothing.
 */
package app.bridarix.com.e4e.utils;

import android.app.Activity;

import app.bridarix.com.e4e.models.notification.Notifications;

import java.io.File;

final class ShareAfterDownloadCallback implements com.koushikdutta.async.future.FutureCallback {
    final Activity activity;
    final Notifications notification;

    ShareAfterDownloadCallback(Activity activity, Notifications notification) {
        this.activity = activity;
        this.notification = notification;
    }

    @Override
    public void onCompleted(Exception ex, Object result) {
        File downloadedFile = (File) result;
        if (downloadedFile != null) {
            ShareHelper.showShareChooser(this.activity, this.notification, downloadedFile.getPath());
        }
    }
}
