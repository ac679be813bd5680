/*
 * Logs the path and resulting URI under the "ExternalStorage" tag each time a media scan
 * completes; the constructor keeps nothing from its argument.
 */
package app.bridarix.com.e4e.fragments;

import android.media.MediaScannerConnection;
import android.net.Uri;

import logging.util.Logger;

class MediaScanLogger implements MediaScannerConnection.OnScanCompletedListener {
    MediaScanLogger(ImagePagerFragment fragment) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Logger.debug("ExternalStorage", "Scanned " + path + ":");
        Logger.debug("ExternalStorage", "-> uri=" + uri);
    }
}
