package app.bridarix.com.e4e.adapters;

import android.app.Dialog;

import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.JsonObject;

/**
 * Handles the result of the PUT sent by PermissionStatusUpdater. The waiting dialog is dismissed
 * in every case.
 */
class StatusUpdateCallback implements com.koushikdutta.async.d0.g_2 {
    final Dialog waitingDialog;
    final PermissionStatusUpdater updater;

    StatusUpdateCallback(PermissionStatusUpdater updater, Dialog waitingDialog) {
        this.updater = updater;
        this.waitingDialog = waitingDialog;
    }

    @Override
    public void a(Exception e, Object o) {
        JsonObject response = (JsonObject) o;
        waitingDialog.dismiss();

        // The card and the model status change only when there is a response and no exception.
        // Updating the model keeps the new state when the card is rebound. Otherwise a
        // cannot_connect snackbar is shown and nothing changes.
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
