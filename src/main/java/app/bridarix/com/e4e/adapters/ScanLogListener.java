package app.bridarix.com.e4e.adapters;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Only logs the scanned path and URI. The adapter argument is not kept.
 */
class ScanLogListener implements MediaScannerConnection.OnScanCompletedListener
{
    ScanLogListener(MessageAdapter messageAdapter) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri)
    {
        g.a.a_2.c("ExternalStorage", "Scanned " + path + ":");
        g.a.a_2.c("ExternalStorage", "-> uri=" + uri);
    }
}
