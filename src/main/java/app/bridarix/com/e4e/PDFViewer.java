/*
 * Displays a PDF document inside the screen. If an attachment URL is given, it downloads the file
 * into the app's download directory. If only a name is given, it requests the document from the
 * upload endpoint. The two request futures are shared state: both the back button and cancelling
 * the loading dialog cancel whichever is pending and then close the screen. Before anything is
 * written, the target file path is checked against the download directory. When the download
 * completes, the file is rendered with page swiping, a scrollbar and load, page-change and error
 * listeners.
 */
package app.bridarix.com.e4e;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.bridarix.newwinnersnursery.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.ScrollBar;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import app.bridarix.com.e4e.dialogs.LoadingDialog;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.ShareHelper;

import java.io.File;
import java.io.IOException;

import logging.util.Logger;

public class PDFViewer extends AppCompatActivity {

    Activity activity;
    PDFView pdfView;

    LoadingDialog loadingDialog;
    /**
     * Set only on the name-lookup path and null until then, which is why every cancel call checks
     * for null first.
     */
    private Future<String> urlLoadTask;
    /**
     * Set in downloadAndDisplay; it stays null when the name-lookup path is taken or the target
     * path is rejected.
     */
    private Future<File> fileLoadTask;

    @Override
    public void onBackPressed() {

        if (urlLoadTask != null) urlLoadTask.cancel(true);
        if (fileLoadTask != null) fileLoadTask.cancel(true);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        activity = this;

        // Create loading dialog; cancelling it aborts pending requests
        loadingDialog = new LoadingDialog(this, "Loading...");

        // Cancelling the dialog aborts both loads and closes the screen, the same as pressing back
        // while loading.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (urlLoadTask != null) urlLoadTask.cancel(true);
                if (fileLoadTask != null) fileLoadTask.cancel(true);
                finish();
            }
        });

        // Get pdf document view
        pdfView = findViewById(R.id.pdfView);

        // Setup scrollbar view
        ScrollBar scrollBar = findViewById(R.id.scrollBar);
        pdfView.setScrollBar(scrollBar);

        // Runs last because loadDocument shows the dialog and the download callback renders into
        // pdfView, so both must already exist.
        loadDocument();
    }

    public void loadDocument() {

        loadingDialog.show();

        // A non-null AttachmentUrl wins even if NAME is also set. NAME is used only when the URL
        // is absent and NAME is non-empty. If neither holds, the dialog stays shown and no request
        // is made.
        String fileUrl = getIntent().getStringExtra("AttachmentUrl");

        if (fileUrl != null) {
            // Pdf document is an attachment url
            downloadAndDisplay(fileUrl);
        } else if (!TextUtils.isEmpty(getIntent().getStringExtra("NAME"))) {
            // Request the document by its name

            urlLoadTask = Ion.with(this)
                    .load(AppConfig.uploadUrl + getIntent().getStringExtra("NAME").replaceAll("\\s+", ""))
                    .setTimeout(60 * 1000)
                    .setHeader("Authorization", AppConfig.bearerToken)
                    .asString();
            // The name has all whitespace removed before it is appended to uploadUrl ("My
            // File.pdf" becomes "MyFile.pdf"). The request sends the bearer header, times out
            // after 60 seconds, and passes the response text to PdfLoadCallback.
            urlLoadTask.setCallback(new PdfLoadCallback(this));
        }
    }

    public void downloadAndDisplay(String url) {

        // Defaults to true when the extra is absent; it is passed to the loader as keepFile.
        boolean saveFile = getIntent().getBooleanExtra("SAVE_FILE", true);

        File file = new File(AppConfig.downloadDirectory);
        if (!file.exists()) {
            file.mkdirs();
            // Tells the media scanner about the newly created directory; the listener only logs
            // the scanned path and URI.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Logger.info("ExternalStorage", "Scanned " + path + ":");
                            Logger.info("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        }
        if (!file.exists()) {
            file.mkdirs();
        }

        // Save downloaded file under the given name
        String fileName = activity.getIntent().hasExtra("NAME_TO_BE_SAVED") ?
                activity.getIntent().getStringExtra("NAME_TO_BE_SAVED")
                : activity.getIntent().getStringExtra("NAME");

        // The name comes from NAME_TO_BE_SAVED if present, otherwise NAME, with whitespace
        // stripped, so "Term 1.pdf" becomes downloadDirectory/Term1.pdf. One of these extras must
        // be set, because the name is dereferenced here.
        File targetFile = new File(AppConfig.downloadDirectory + "/"
                + fileName.replaceAll("\\s+", ""));
        // Rejects names such as "../x.pdf" whose resolved path leaves the download directory. On
        // rejection the dialog is dismissed, an error is shown and nothing is downloaded.
        if (!isInsideDirectory(new File(AppConfig.downloadDirectory + "/"), targetFile)) {
            loadingDialog.dismiss();
            ShareHelper.showSnackbarWithOk("Failed to load PDF", activity);
            return;
        }

        // Ion streams the response body into targetFile and completes with that same file.
        fileLoadTask = Ion.with(this)
                .load(url)
                .write(targetFile);
        fileLoadTask.setCallback(new PdfLoader(this, saveFile) {
                    @Override
                    public void onCompleted(Exception e, File result) {
                        // Render document into view
                        loadingDialog.dismiss();

                        // A non-null result means the download succeeded. If both result and e are
                        // null, only the dialog dismissal is visible.
                        if (result != null) {

                            // Pages swipe horizontally because swipeVertical is false, and the
                            // view opens on page 1. The downloaded file and this loader go to
                            // PdfTempFileCleaner once loading finishes.
                            PDFView.Configurator configurator = pdfView.fromFile(result);

                            configurator
                                    .enableSwipe(true)
                                    .enableDoubletap(true)
                                    .swipeVertical(false)
                                    .defaultPage(1)
                                    .showMinimap(false)
                                    .onLoad(new PdfTempFileCleaner(this, result))
                                    .onPageChange(new PdfScrollListener(this))
                                    .onError(new PdfErrorCallback(this))
                                    .enableAnnotationRendering(false)
                                    .password((String) null)
                                    .showPageWithAnimation(true)
                                    .load();
                        } else if (e != null) {
                            ShareHelper.showSnackbarWithOk("Failed to load PDF", activity);
                        }
                    }
                });
    }

    /**
     * Receives the downloaded document; keepFile says whether it stays in the download directory
     * once shown.
     */
    abstract static class PdfLoader implements FutureCallback<File> {
        /**
         * The activity whose view and dialog the callback works with.
         */
        final PDFViewer pdfViewer;
        /**
         * Mirrors the SAVE_FILE extra.
         */
        final boolean keepFile;

        PdfLoader(PDFViewer pdfViewer, boolean keepFile) {
            this.pdfViewer = pdfViewer;
            this.keepFile = keepFile;
        }
    }

    /**
     * Compares canonical paths so that ".." and symlinks are resolved first. A trailing separator
     * is added so "/dl" does not match "/dl2/x". An IOException counts as outside the directory.
     */
    private static boolean isInsideDirectory(File directory, File target) {
        try {
            String base = directory.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
