/*
 * Finishes an Ion download started by the adapter's openAttachment for one position. When a file
 * comes back, it marks the message downloaded, relabels the adapter's download button to Open and
 * refreshes the list. When there is no file and an exception was given, it shows a failure
 * snackbar.
 */
package app.bridarix.com.e4e.adapters;

import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;

import java.io.File;

class DownloadCallback implements com.koushikdutta.async.future.FutureCallback {
    final int position;
    final MessageAdapter adapter;

    DownloadCallback(MessageAdapter messageAdapter, int position)
    {
        this.adapter = messageAdapter;
        this.position = position;
    }

    @Override
    public void onCompleted(Exception e, Object result)
    {
        // Ion hands the written File as the result, or null when the download did not produce one.
        File downloadedFile = (File) result;
        if (downloadedFile != null)
        {
            ShareHelper.showSnackbarWithOk("File downloaded",adapter.activity);
            adapter.messages.get(position).setDownloaded(true);
            adapter.downloadButton.setText(adapter.activity.getResources().getString(R.string.open));
            adapter.notifyDataSetChanged();
        } else if (e != null)
            ShareHelper.showSnackbarWithOk("Download failed",adapter.activity);

        // The dialog that openAttachment showed is dismissed on every outcome, including a null
        // result with no exception.
        adapter.progressDialog.dismiss();
    }
}
