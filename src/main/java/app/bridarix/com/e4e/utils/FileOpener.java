/*
 * Moves files between this app and others. openFile shares a file through the app's FileProvider
 * authority and grants the viewing app read access. getPath goes the other way, turning a picked
 * Uri into a real path by copying its content into the cache. detectType sorts a chat attachment
 * by the MIME type that CommonUtils.getMimeType gives, for media, and by the extension, for
 * documents.
 */
package app.bridarix.com.e4e.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import app.bridarix.com.e4e.models.Message;

import com.bridarix.newwinnersnursery.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Opens a saved file in the app that views its type, turns a picked Uri into a file path, and
 * tells an attachment's type from its file name.
 */
public class FileOpener {

    /** Opens the file; throws FileNotFoundException when it isn't there, and ActivityNotFoundException when no app views its type. */
    public static void openFile(Context context, File file) throws IOException {
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        // getUriForFile throws IllegalArgumentException when the file lies outside the folders
        // configured for that provider authority.
        Uri uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, CommonUtils.getMimeType(file.getName()));
        // Without this grant the viewing app could not read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /** The path of a picked file: a file Uri's own path, or a copy in the cache of a content Uri's file. */
    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Fallback name used when the provider gives no display name.
        String name = "attachment";
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                // getName keeps only the last path segment of the display name, so the copy lands
                // directly in the cache folder.
                name = new File(cursor.getString(0)).getName();
            }
        }
        // A later pick with the same name overwrites the earlier copy.
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return copy.getPath();
    }

    /** The attachment type (IMAGE, AUDIO, VIDEO, PDF, WORD, EXCEL, POWERPOINT, TXT) of the message's file; its own type when the name tells none. */
    public static String detectType(Message message) {
        String name = message.getMedia();
        String mimeType = CommonUtils.getMimeType(name);
        if (mimeType.startsWith("image/")) {
            return "IMAGE";
        } else if (mimeType.startsWith("audio/")) {
            return "AUDIO";
        } else if (mimeType.startsWith("video/")) {
            return "VIDEO";
        }
        // Reached only when the MIME type is not image, audio or video. The extension decides
        // here, so report.DOCX gives WORD.
        switch (name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US)) {
            case "pdf":
                return "PDF";
            case "doc":
            case "docx":
                return "WORD";
            case "xls":
            case "xlsx":
                return "EXCEL";
            case "ppt":
            case "pptx":
                return "POWERPOINT";
            case "txt":
                return "TXT";
            default:
                // An unknown extension keeps the type the message already carries.
                return message.getType();
        }
    }
}
