/*
 * Once the PDF view reports loading complete, deletes the given file unless the loader's keepFile
 * flag is set; the page count plays no part.
 */
package app.bridarix.com.e4e;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;

class PdfTempFileCleaner implements OnLoadCompleteListener {
    final PDFViewer.PdfLoader callback;
    final File file;

    PdfTempFileCleaner(PDFViewer.PdfLoader callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void loadComplete(int pageCount) {
        if (!callback.keepFile)
            file.delete();
    }
}
