/*
 * Runs one attachment upload per enqueued intent on JobIntentService's worker thread and reports
 * it through the ChatDatabase status, broadcasts and, on failure, a notification. onHandleWork
 * marks the row, then builds an Observable whose subscribe step posts the multipart request while
 * the counting body feeds progress fractions to the emitter. blockingSubscribe keeps the worker
 * busy until the upload ends, so the job does not finish early. Only one of the error and complete
 * handlers runs, and each writes the final status before broadcasting.
 */
package app.bridarix.com.e4e.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.bridarix.com.e4e.database.ChatDatabase;
import app.bridarix.com.e4e.helper.NotificationHelper;
import app.bridarix.com.e4e.models.CountingRequestBody;
import app.bridarix.com.e4e.session.AppConfig;

import com.bridarix.newwinnersnursery.R;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a chat attachment (extras mFilePath, mFileType, mStudentId, mRowId) to the chat as a
 * multipart "file". The message's row in ChatDatabase is "uploading" meanwhile, then "sent" or
 * "failed". Progress and the end go out as the broadcasts UploadProgressReceiver shows under the
 * row id ("e4e.ACTION_PROGRESS_NOTIFICATION", "e4e.ACTION_UPLOADED",
 * "e4e.ACTION_CLEAR_NOTIFICATION"); the end also goes to ChatFragment locally. A failure leaves a
 * notification whose Retry and Dismiss go to RetryUploadReceiver.
 */
public class ChatAttachmentService extends JobIntentService {

    public static void enqueueWork(Context context, Intent work) {
        // JobIntentService requires one job id for all work of a service class, so this must stay
        // 1001 on every call.
        enqueueWork(context, ChatAttachmentService.class, 1001, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String filePath = intent.getStringExtra("mFilePath");
        String fileType = intent.getStringExtra("mFileType");
        // A missing mRowId reads as 0. The row id also keys the progress broadcasts and, negated,
        // the failure notification.
        int rowId = intent.getIntExtra("mRowId", 0);
        // filePath must be present, because new File(null) throws NullPointerException before any
        // status is written.
        File file = new File(filePath);
        // A null or unparsable mFileType gives a null media type, and the file part is then sent
        // without one.
        RequestBody fileBody = RequestBody.create(fileType == null ? null : MediaType.parse(fileType), file);
        // The bearer token is read from AppConfig at the start of each job, and the student id
        // goes into the query string.
        Request.Builder request = new Request.Builder()
                .url(AppConfig.chatUrl + "?operationId=3&studentId=" + intent.getStringExtra("mStudentId"))
                .header("Authorization", AppConfig.bearerToken);
        // A one-element array so the lambdas can update it; starting at -1 makes the first 0
        // percent reading broadcast.
        int[] shown = {-1};

        // Written before the request starts, so the row reads uploading even before any progress
        // arrives.
        setStatus(rowId, "uploading");
        Observable.<Double>create(emitter -> {
            // Built inside the subscribe step because UploadProgressListener needs this emitter.
            // The fractions that reach onNext come only from that listener.
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), new CountingRequestBody(fileBody, new UploadProgressListener(this, emitter)))
                    .build();
            // execute blocks on this thread, and try-with-resources closes the response however
            // the block exits.
            try (Response response = new OkHttpClient().newCall(request.post(body).build()).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx answer becomes an exception. Observable.create turns any exception
                    // thrown here into onError, the same path a network failure takes.
                    throw new IOException("HTTP " + response.code());
                }
            }
            // Reached only after a successful response, so the complete handler means the server
            // accepted the file.
            emitter.onComplete();
        }).blockingSubscribe(fraction -> {
            // Truncated to a whole percent, so 0.537 gives 53. Only a change from the last sent
            // value is broadcast, which limits fractions from 0 to 1 to at most 101 progress
            // broadcasts.
            int progress = (int) (fraction * 100);
            if (progress != shown[0]) {
                shown[0] = progress;
                // Progress goes only to the package-scoped broadcast, not to
                // LocalBroadcastManager.
                sendBroadcast(broadcast("e4e.ACTION_PROGRESS_NOTIFICATION", rowId).putExtra("progress", progress));
            }
        }, error -> {
            setStatus(rowId, "failed");
            // Clears the progress notification under rowId before the failure notification is
            // shown under -rowId, so row 7 uses 7 and -7. The two ids differ for any non-zero row.
            tell("e4e.ACTION_CLEAR_NOTIFICATION", rowId);
            NotificationHelper helper = new NotificationHelper(this);
            // Carries the negated id of the failure notification plus the file path, type and row
            // id.
            Intent retry = new Intent("e4e.ACTION_RETRY").setPackage(getPackageName())
                    .putExtra("notificationId", -rowId).putExtra("mFilePath", filePath)
                    .putExtra("mFileType", fileType).putExtra("mRowId", rowId);
            // Copies every extra and changes only the action. The differing actions keep the two
            // PendingIntents distinct even though both use rowId as request code.
            Intent clear = new Intent(retry).setAction("e4e.ACTION_CLEAR");
            // FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent for the same row
            // and action. FLAG_IMMUTABLE is required for PendingIntents on recent Android targets.
            helper.showNotification(-rowId, helper.buildNotification(getString(R.string.chat_upload_failed), file.getName(), null)
                    .addAction(0, getString(R.string.chat_upload_retry), PendingIntent.getBroadcast(this, rowId, retry,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .addAction(0, getString(R.string.chat_upload_dismiss), PendingIntent.getBroadcast(this, rowId, clear,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)));
        }, () -> {
            // Status is written before the broadcast, so the row already reads sent when
            // ACTION_UPLOADED arrives.
            setStatus(rowId, "sent");
            tell("e4e.ACTION_UPLOADED", rowId);
        });
    }

    private void setStatus(int rowId, String status) {
        // Opens its own ChatDatabase for each status write and closes it at once, so no connection
        // is held during the upload.
        ChatDatabase database = new ChatDatabase(this);
        database.open();
        database.updateStatus(rowId, status);
        database.close();
    }

    private Intent broadcast(String action, int rowId) {
        // setPackage keeps the broadcast to this app's own receivers, and notificationId is the
        // plain row id.
        return new Intent(action).setPackage(getPackageName()).putExtra("notificationId", rowId);
    }

    /** To UploadProgressReceiver and to the chat screen. */
    private void tell(String action, int rowId) {
        // Builds a separate Intent for each send. LocalBroadcastManager reaches only receivers
        // registered with it in this process, so the chat screen gets the event only while it is
        // registered.
        sendBroadcast(broadcast(action, rowId));
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast(action, rowId));
    }
}
