package app.bridarix.com.e4e;

import com.github.barteksc.pdfviewer.i.c_2;

import java.io.File;

/**
 * Deletes the given file when the callback fires. keepFile is read at that moment, not at
 * construction.
 */
class PdfTempFileCleaner implements c_2 {
    final PDFViewer.PdfLoader callback;
    final File file;

    PdfTempFileCleaner(PDFViewer.PdfLoader callback, File file) {
        this.callback = callback;
        this.file = file;
    }

    @Override
    public void a(int i) {
        if (!callback.keepFile)
            file.delete();
    }
}
