/*
 * Sends the user's accept or decline answer for one permission note to the server when the
 * confirmation dialog's OK is pressed. The values captured when the dialog opened are kept in
 * final fields. On click, the confirmation is swapped for a waiting dialog the user cannot
 * dismiss, a JSON body is built, and a PUT with a bearer token goes to the permission note URL.
 * The response goes to StatusUpdateCallback, which receives this object and the waiting dialog.
 * The class reads the adapter's package-level activity, isParent and permissions fields directly.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;

import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.JsonObject;

class PermissionStatusUpdater implements View.OnClickListener {
    final Dialog confirmDialog;
    final int studentId;
    final int status;
    /**
     * Adapter position when the dialog opened. The list must not change before OK is pressed, or
     * another note's id is sent.
     */
    final int position;
    final PermissionAdapter.PermissionViewHolder holder;
    final PermissionAdapter adapter;

    PermissionStatusUpdater(PermissionAdapter adapter, Dialog confirmDialog, int studentId, int status, int position, PermissionAdapter.PermissionViewHolder holder) {
        this.adapter = adapter;
        this.confirmDialog = confirmDialog;
        this.studentId = studentId;
        this.status = status;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        final Dialog waitingDialog = new Dialog(adapter.activity);
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitingDialog.setContentView(R.layout.dialog_waiting);
        // Not cancelable, so it stays up until code closes it.
        waitingDialog.setCancelable(false);

        confirmDialog.dismiss();
        waitingDialog.show();

        JsonObject paramsJson = new JsonObject();

        String id;
        // Parents are identified by the stored "UserParentID", which is sent as "-1" if missing.
        // Students are identified by the student id passed in.
        if (adapter.isParent) {
            id = Integer.toString(
                    AppUtils.getActivityPreferences(adapter.activity)
                            .getInt("UserParentID", -1)
            );
        } else
            id = Integer.toString(studentId);

        paramsJson.addProperty("id", id);
        paramsJson.addProperty("openWhere", "list");
        paramsJson.addProperty("macAddress", AppConfig.authBaseUrl);
        paramsJson.addProperty("deviceType", Build.BRAND + " " + Build.MODEL);
        // Sent as text: "2" for accept or "3" for decline.
        paramsJson.addProperty("status", Integer.toString(status));

        if (adapter.isParent)
            paramsJson.addProperty("type", "Parent");
        else
            paramsJson.addProperty("type", "Student");

        paramsJson.addProperty("name", AppConfig.currentStudent.getUsername());

        // Example: note 15 and student 7 give permissionNoteUrl followed by
        // "?permissionNoteId=15&studentId=7".
        String requestURL = AppConfig.permissionNoteUrl + "?permissionNoteId=" +
                Integer.toString(adapter.permissions.get(position).getId()) + "&studentId=" + Integer.toString(studentId);

        // send the chosen status of the permission note to the server
        com.koushikdutta.ion.builder.LoadBuilder<com.koushikdutta.ion.builder.Builders.Any.B> loadBuilder = com.koushikdutta.ion.Ion.with(adapter.activity);
        loadBuilder.load("PUT", requestURL);
        // The Ion builder object is cast to its request-builder interface to set headers and body.
        // It is then cast to its future interface to request a JSON response.
        com.koushikdutta.ion.builder.Builders.Any.B requestBuilder = (com.koushikdutta.ion.builder.Builders.Any.B) loadBuilder;
        requestBuilder.setHeader("Authorization", AppConfig.bearerToken);
        requestBuilder.setHeader("Content-Type", "application/json");
        requestBuilder.setJsonObjectBody(paramsJson);
        ((com.koushikdutta.ion.builder.Builders.Any.F) requestBuilder).asJsonObject().setCallback(new StatusUpdateCallback(this, waitingDialog));
    }
}
