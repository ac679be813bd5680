package app.bridarix.com.e4e.adapters;

import com.koushikdutta.ion.ProgressCallback;

/**
 * Shows Ion download progress as a whole percent on the owning adapter's download dialog.
 */
class DownloadProgressListener implements ProgressCallback {
    final MessageAdapter owner;

    DownloadProgressListener(MessageAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(long downloaded, long total) {
        // The double cast avoids integer division: 512 of 2048 gives 25.0, shown as 25.
        double percent = (double)downloaded/total*100;
        owner.progressDialog.setProgress((int) percent);
    }
}
