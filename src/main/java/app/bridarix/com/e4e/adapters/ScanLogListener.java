/*
 * Logs the path and the resulting content URI of each finished media scan as debug messages under
 * the "ExternalStorage" tag.
 */
package app.bridarix.com.e4e.adapters;

import android.media.MediaScannerConnection;
import android.net.Uri;
import logging.util.Logger;

class ScanLogListener implements MediaScannerConnection.OnScanCompletedListener
{
    ScanLogListener(MessageAdapter messageAdapter) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        Logger.debug("ExternalStorage", "Scanned " + path + ":");
        Logger.debug("ExternalStorage", "-> uri=" + uri);
    }
}
