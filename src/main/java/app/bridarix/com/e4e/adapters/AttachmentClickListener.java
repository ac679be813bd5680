/*
 * Handles taps on an attachment row's download button and image card for one list position, and
 * reads the message from the adapter only when a tap happens. On Android M and later a download
 * tap first needs WRITE_EXTERNAL_STORAGE. Without it, the request goes to PermissionHelper with a
 * PermissionResultCallback that repeats the action once the permission is granted. A PDF opens in
 * PDFViewer with the name to save it under, any other type goes to the adapter's openAttachment,
 * and an image tap opens the gallery.
 */
package app.bridarix.com.e4e.adapters;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.bridarix.com.e4e.PDFViewer;

import com.bridarix.newwinnersnursery.R;
import runtime.permission.helper.PermissionHelper;

class AttachmentClickListener implements View.OnClickListener
{
    /**
     * The row index this listener was created for in getView; every lookup into adapter.messages
     * uses it.
     */
    final int position;
    final MessageAdapter adapter;

    AttachmentClickListener(MessageAdapter messageAdapter, int position)
    {
        this.adapter = messageAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.button_attachment_download)
        {
            // Runtime permissions start at API 23 (M). Older versions grant storage at install
            // time, so the lower branch acts without a check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (ContextCompat.checkSelfPermission(adapter.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    if(adapter.messages.get(position).getType().equals("PDF"))
                    {
                        Intent intent = new Intent(adapter.activity, PDFViewer.class);
                        // The save name is cut from the media URL. When that gives an empty
                        // string, the message's own file name is used instead, the same rule
                        // openAttachment applies.
                        String fileName = adapter.extractFileName(position);
                        if (fileName.length() == 0)
                            fileName = adapter.messages.get(position).getFileName();
                        // Only this branch passes the CHAT flag, REAL_NAME and, when media is set,
                        // the attachment URL. The pre-M branch sends just the two names.
                        intent.putExtra("CHAT", true);
                        intent.putExtra("NAME", adapter.messages.get(position).getFileName());
                        intent.putExtra("NAME_TO_BE_SAVED", fileName);
                        intent.putExtra("REAL_NAME", adapter.messages.get(position).getFileName());
                        if (adapter.messages.get(position).getMedia() != null)
                            intent.putExtra("AttachmentUrl", adapter.messages.get(position).getMedia());
                        adapter.activity.startActivity(intent);
                    } else
                        adapter.openAttachment(position);
                } else {
                    // The action is not retried here; PermissionResultCallback runs it again for
                    // this position once access is granted.
                    PermissionHelper.request(adapter.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResultCallback(this));
                }
            } else {
                if(adapter.messages.get(position).getType().equals("PDF"))
                {
                    Intent intent = new Intent(adapter.activity, PDFViewer.class);
                    String fileName = adapter.extractFileName(position);
                    if (fileName.length() == 0)
                        fileName=adapter.messages.get(position).getFileName();
                    intent.putExtra("NAME_TO_BE_SAVED", fileName);
                    intent.putExtra("NAME", adapter.messages.get(position).getFileName());
                    adapter.activity.startActivity(intent);
                } else
                    adapter.openAttachment(position);
            }
            return;
        }

        if(v.getId() == R.id.ivCard)
            adapter.openImageGallery(position);
    }
}
