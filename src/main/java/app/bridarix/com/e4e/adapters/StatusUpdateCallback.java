/*
 * Applies the result of a permission-note status PUT. It closes the waiting dialog, then on
 * success repaints the card and writes the new status code into the model's receiver, choosing the
 * parent or student field from the adapter's isParent; on failure it shows a cannot_connect
 * snackbar. The constructor used decides which adapter is updated, and the fields of the other
 * path stay null.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Dialog;

import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;

/**
 * Applies the server's answer to a status change. The holder and model change only when a non-null
 * result arrives with no exception. Built by StatusUpdateListener for PermissionNoteAdapter, or by
 * PermissionStatusUpdater for PermissionAdapter.
 */
class StatusUpdateCallback implements FutureCallback {
    /**
     * Set only by the first constructor; onCompleted uses a non-null updater, set only by the
     * second, to choose between the two paths.
     */
    final StatusUpdateListener listener;
    final Dialog dialog;
    final Dialog waitingDialog;
    final PermissionStatusUpdater updater;

    StatusUpdateCallback(StatusUpdateListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
        this.updater = null;
        this.waitingDialog = null;
    }

    StatusUpdateCallback(PermissionStatusUpdater updater, Dialog waitingDialog) {
        this.updater = updater;
        this.waitingDialog = waitingDialog;
        this.listener = null;
        this.dialog = null;
    }

    @Override
    public void onCompleted(Exception e, Object result) {
        // The code after this return assumes listener and dialog are set, which holds for
        // callbacks from the first constructor.
        if (updater != null) {
            onUpdaterCompleted(e, result);
            return;
        }

        JsonObject response = (JsonObject) result;
        // The waiting dialog is closed before the result is checked, so it also goes away on
        // failure.
        dialog.dismiss();
        if (response != null && e == null) {

            // Writing "2" or "3" to the model means a later bind draws the same state. Any other
            // status code changes nothing and shows no message.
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
            // Runs when the result is null or an exception arrived; the holder and model keep
            // their previous state.
            ShareHelper.showSnackbarWithOk(
                    listener.adapter.activity.getResources().getString(R.string.cannot_connect),
                    listener.adapter.activity);
        }

    }

    /**
     * Same result for PermissionAdapter, except that the model is found through updater.position
     * in adapter.permissions, and a null result and an exception each get their own snackbar call.
     */
    void onUpdaterCompleted(Exception e, Object result) {
        JsonObject response = (JsonObject) result;
        waitingDialog.dismiss();

        if (response != null) {
            if (e == null) {
                switch (updater.status) {
                    case 2:
                        updater.adapter.applyAcceptedState(updater.holder);

                        if (updater.adapter.isParent)
                            updater.adapter.permissions.get(updater.position).getPermissionNoteReceiver().setStatusByParent("2");
                        else
                            updater.adapter.permissions.get(updater.position).getPermissionNoteReceiver().setStatusByStudent("2");
                        break;

                    case 3:
                        updater.adapter.applyDeclinedState(updater.holder);
                        if (updater.adapter.isParent)
                            updater.adapter.permissions.get(updater.position).getPermissionNoteReceiver().setStatusByParent("3");
                        else
                            updater.adapter.permissions.get(updater.position).getPermissionNoteReceiver().setStatusByStudent("3");
                        break;
                }
            } else
                ShareHelper.showSnackbarWithOk(updater.adapter.activity.getResources().getString(R.string.cannot_connect), updater.adapter.activity);
        } else {
            ShareHelper.showSnackbarWithOk(updater.adapter.activity.getResources().getString(R.string.cannot_connect), updater.adapter.activity);
        }

    }
}
