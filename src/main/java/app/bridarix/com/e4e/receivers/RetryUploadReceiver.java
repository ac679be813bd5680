/*
 * Handles the two actions of a chat attachment upload notification: a retry cancels the
 * notification and queues the same file again with ChatAttachmentService, and a clear only cancels
 * it. The file path, type, row id and notification id all come from extras that the notification's
 * intent must carry.
 */
package app.bridarix.com.e4e.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.bridarix.com.e4e.helper.NotificationHelper;
import app.bridarix.com.e4e.service.ChatAttachmentService;
import app.bridarix.com.e4e.session.AppConfig;

import java.util.Objects;

public class RetryUploadReceiver extends BroadcastReceiver {
    NotificationHelper uploadHelper;

    @Override
    public void onReceive(Context context, Intent intent) {
        uploadHelper = new NotificationHelper(context);

        //Retrieve the notification id
        int notificationId = intent.getIntExtra("notificationId", 0);

        //Retrieve or Set the Necessary Values So We Can Build An Intent
        String mFilePath = intent.getStringExtra("mFilePath");
        String mFileType = intent.getStringExtra("mFileType");
        // If the extras are missing, the row id defaults to 1000 and the notification id to 0, so
        // a retry still runs but with those values.
        int mRowId  = intent.getIntExtra("mRowId", 1000);


        // A missing action throws NullPointerException; any action other than the two cases below
        // does nothing.
        switch (Objects.requireNonNull(intent.getAction())){
            case "e4e.ACTION_RETRY":
                uploadHelper.cancelNotification(notificationId);
                Intent attachmentUploadService  = new Intent(context, ChatAttachmentService.class);
                attachmentUploadService.putExtra("mFilePath", mFilePath);
                attachmentUploadService.putExtra("mFileType", mFileType);
                // AppConfig.currentStudent must be set and have a non-null id here, because the
                // Integer is unboxed to build the string.
                attachmentUploadService.putExtra("mStudentId", Integer.toString(AppConfig.currentStudent.getId()));
                attachmentUploadService.putExtra("mRowId", mRowId);
                ChatAttachmentService.enqueueWork(context, attachmentUploadService);
                break;
            case "e4e.ACTION_CLEAR":
                uploadHelper.cancelNotification(notificationId);
                break;
        }
    }

}
