/*
 * Receives the outcome of the storage permission request made by AttachmentClickListener. Once
 * access is granted, it carries out that download-button tap for the listener's stored position: a
 * PDF goes to PDFViewer, any other type to openAttachment. A denial does nothing.
 */
package app.bridarix.com.e4e.adapters;

import android.content.Intent;

import app.bridarix.com.e4e.PDFViewer;

import runtime.permission.helper.PermissionCallback;

class PermissionResultCallback implements PermissionCallback
{
    final AttachmentClickListener listener;

    PermissionResultCallback(AttachmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGranted() {
        // onGranted() repeats the download-button action for the stored position, including the attachment
        // URL when media is set.
        if(listener.adapter.messages.get(listener.position).getType().equals("PDF"))
        {
            Intent intent = new Intent(listener.adapter.activity, PDFViewer.class);
            // The save name follows the same rule as the direct tap: the URL-derived name, or
            // getFileName() when that is empty.
            String fileName = listener.adapter.extractFileName(listener.position);
            if (fileName.length() == 0)
                fileName=listener.adapter.messages.get(listener.position).getFileName();
            // The viewer receives the save and display names; the CHAT and REAL_NAME extras of the
            // direct tap are not sent from here.
            intent.putExtra("NAME_TO_BE_SAVED", fileName);
            intent.putExtra("NAME", listener.adapter.messages.get(listener.position).getFileName());
            if (listener.adapter.messages.get(listener.position).getMedia() != null)
                intent.putExtra("AttachmentUrl", listener.adapter.messages.get(listener.position).getMedia());
            listener.adapter.activity.startActivity(intent);
        } else
            listener.adapter.openAttachment(listener.position);

    }

    @Override
    public void onDenied() {

    }
}
