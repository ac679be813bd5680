/*
 * Receives the PDF view's page-change events; neither its constructor nor onPageChanged keeps or
 * changes anything.
 */
package app.bridarix.com.e4e;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

class PdfScrollListener implements OnPageChangeListener {
    PdfScrollListener(PDFViewer.PdfLoader pdfLoader) {

    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }
}
