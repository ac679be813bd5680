package app.bridarix.com.e4e;

import com.github.barteksc.pdfviewer.i.d_2;

/**
 * Listener with no behaviour. The loader passed to the constructor is not stored.
 */
class PdfScrollListener implements d_2 {
    PdfScrollListener(PDFViewer.PdfLoader pdfLoader) {

    }

    @Override
    public void a(int i, int i2) {

    }
}
