/*
 * Handles a PDF rendering error by logging the throwable and showing a Failed to load PDF snackbar
 * on the activity reached through the loader's viewer.
 */
package app.bridarix.com.e4e;

import app.bridarix.com.e4e.utils.ShareHelper;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;

import logging.util.Logger;

class PdfErrorCallback implements OnErrorListener {
    final PDFViewer.PdfLoader pdfLoader;

    PdfErrorCallback(PDFViewer.PdfLoader pdfLoader) {
        this.pdfLoader = pdfLoader;
    }

    @Override
    public void onError(Throwable t) {
        Logger.error(t);
        ShareHelper.showSnackbarWithOk("Failed to load PDF", pdfLoader.pdfViewer.activity);
    }
}
