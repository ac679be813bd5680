/*
 * Receives the result of an asynchronous step that yields a string: a non-null result goes to
 * downloadAndDisplay, while a null result logs any exception, dismisses the loading dialog and
 * shows a failure snackbar.
 */
package app.bridarix.com.e4e;

import app.bridarix.com.e4e.utils.ShareHelper;

import com.koushikdutta.async.future.FutureCallback;

import logging.util.Logger;

class PdfLoadCallback implements FutureCallback<String> {
    final PDFViewer pdfViewer;

    PdfLoadCallback(PDFViewer pdfViewer) {
        this.pdfViewer = pdfViewer;
    }

    @Override
    public void onCompleted(Exception e, String result) {
        if (result != null) {
            pdfViewer.downloadAndDisplay(result);
        } else {
            if (e != null)
                Logger.error(e);
            pdfViewer.loadingDialog.dismiss();
            ShareHelper.showSnackbarWithOk("Failed to load PDF", pdfViewer.activity);
        }
    }
}
