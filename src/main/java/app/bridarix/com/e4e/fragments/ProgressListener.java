/*
 * Turns transfer progress from an Ion callback into a whole percentage on ImagePagerFragment's
 * progress dialog.
 */
package app.bridarix.com.e4e.fragments;

class ProgressListener implements com.koushikdutta.ion.ProgressCallback {
    final ImagePagerFragment fragment;

    ProgressListener(ImagePagerFragment imagePagerFragment) {
        this.fragment = imagePagerFragment;
    }

    @Override
    public void onProgress(long downloaded, long total) {
        double downloadedDouble = downloaded;

        double totalDouble = total;
        // For example, 512 of 2048 bytes gives 25.
        this.fragment.progressDialog.setProgress((int) ((downloadedDouble / totalDouble) * 100.0d));
    }
}
