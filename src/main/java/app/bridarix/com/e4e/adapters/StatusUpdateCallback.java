package app.bridarix.com.e4e.adapters;

import android.app.Dialog;

import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

/**
 * Applies the server's answer to a status change. The holder and model change only when a non-null
 * result arrives with no exception.
 */
class StatusUpdateCallback implements FutureCallback {
    final StatusUpdateListener listener;
    final Dialog dialog;

    StatusUpdateCallback(StatusUpdateListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onCompleted(Exception e, Object result) {

        JsonObject resultree = (JsonObject) result;
        // Dismissed first so the wait dialog never stays up, whichever branch runs.
        dialog.dismiss();
        if (resultree != null && e == null) {

            // The model is updated too, so later rebinds show the same state. The field written,
            // parent or student, matches the one onBindViewHolder reads.
            if (listener.status == 2) {
                listener.adapter.showAcceptedState(listener.holder);
                if (listener.adapter.isParent)
                    listener.permission.getPermissionNoteReceiver().setStatusByParent("2");
                else
                    listener.permission.getPermissionNoteReceiver().setStatusByStudent("2");
            } else if (listener.status == 3) {
                listener.adapter.showDeclinedState(listener.holder);
                if (listener.adapter.isParent)
                    listener.permission.getPermissionNoteReceiver().setStatusByParent("3");
                else
                    listener.permission.getPermissionNoteReceiver().setStatusByStudent("3");
            }

        } else {
            // On failure the row and model keep their previous status.
            ShareHelper.showSnackbarWithOk(
                    listener.adapter.activity.getResources().getString(R.string.cannot_connect),
                    listener.adapter.activity);
        }

    }
}
