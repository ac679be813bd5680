/*
 * Callback for MediaScannerConnection; it writes two debug lines under the "ExternalStorage" tag
 * and changes nothing else.
 */
package app.bridarix.com.e4e.fragments;

import android.media.MediaScannerConnection;
import android.net.Uri;
import logging.util.Logger;

/**
 * Only logs the scanned path and URI. The fragment argument is not kept.
 */
class ScanCompletedLogger implements MediaScannerConnection.OnScanCompletedListener {
    ScanCompletedLogger(ChatFragment fragment) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Logger.debug("ExternalStorage", "Scanned " + path + ":");
        Logger.debug("ExternalStorage", "-> uri=" + uri);
    }
}
