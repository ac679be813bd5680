package app.bridarix.com.e4e.fragments;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Only logs the scanned path and URI. The fragment argument is not kept.
 */
class ScanCompletedLogger implements MediaScannerConnection.OnScanCompletedListener {
    ScanCompletedLogger(ChatFragment fragment) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        g.a.a_2.c("ExternalStorage", "Scanned " + path + ":");
        g.a.a_2.c("ExternalStorage", "-> uri=" + uri);
    }
}
