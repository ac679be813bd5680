/*
 * Sends a permission note's new status to the server when the confirm button built by
 * showConfirmDialog is pressed. It replaces the confirm dialog with a waiting dialog that cannot
 * be cancelled, then builds a JSON body and a PUT URL carrying the note and student ids. The
 * answer goes to StatusUpdateCallback, which reads this listener's fields to repaint the holder
 * and update the model.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.view.Window;

import app.bridarix.com.e4e.models.permission.Permission;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;

/**
 * Every field is final and is read back by StatusUpdateCallback once the response arrives.
 */
class StatusUpdateListener implements View.OnClickListener {
    final PermissionNoteAdapter adapter;
    final Dialog dialog;
    final int studentId;
    final int status;
    final Permission permission;
    final PermissionNoteAdapter.PermissionViewHolder holder;

    StatusUpdateListener(PermissionNoteAdapter adapter, Dialog dialog, int studentId, int status, Permission permission, PermissionNoteAdapter.PermissionViewHolder holder) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.studentId = studentId;
        this.status = status;
        this.permission = permission;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        final Dialog loadingDialog = new Dialog(adapter.activity);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setContentView(R.layout.dialog_waiting);
        // The waiting dialog cannot be cancelled, so it stays until StatusUpdateCallback dismisses
        // it.
        loadingDialog.setCancelable(false);
        dialog.dismiss();
        loadingDialog.show();
        JsonObject jsonBody = new JsonObject();

        // A parent is identified by the stored UserParentID, which is -1 when missing, and a
        // student by the studentId passed in; either is sent as a decimal string.
        if (adapter.isParent)
            jsonBody.addProperty("id", Integer.toString(AppUtils.getActivityPreferences(adapter.activity).getInt("UserParentID", -1)));
        else
            jsonBody.addProperty("id", Integer.toString(studentId));

        jsonBody.addProperty("openWhere", "list");
        jsonBody.addProperty("macAddress", AppConfig.authBaseUrl);
        jsonBody.addProperty("deviceType", Build.BRAND + " " + Build.MODEL);
        // The status code is sent as a string, so 2 becomes "2", matching the codes the adapter
        // stores in the model.
        jsonBody.addProperty("status", Integer.toString(status));
        if (adapter.isParent)
            jsonBody.addProperty("type", "Parent");
        else
            jsonBody.addProperty("type", "Student");
        jsonBody.addProperty("name", AppConfig.currentStudent.getUsername());

        // Example: a permission id of 12 and a student id of 7 give permissionNoteUrl +
        // "?permissionNoteId=12&studentId=7". The student id goes into the URL for parents too.
        String requestString = AppConfig.permissionNoteUrl + "?permissionNoteId=" +
                Integer.toString(permission.getId()) + "&studentId=" + Integer.toString(studentId);

        LoadBuilder<Builders.Any.B> builder = Ion.with(adapter.activity);
        builder.load("PUT", requestString);
        // The return value of load is not used; the LoadBuilder from Ion.with is cast to the
        // request builder instead.
        Builders.Any.B requestBuilder = (Builders.Any.B) builder;
        requestBuilder.setHeader("Authorization", AppConfig.bearerToken);
        requestBuilder.setHeader("Content-Type", "application/json");
        // Level 5 is android.util.Log.WARN.
        requestBuilder.setLogging("PMERR", 5);
        requestBuilder.setJsonObjectBody(jsonBody);

        // FutureCallback is used as a raw type, so the result arrives as an Object and
        // StatusUpdateCallback casts it to JsonObject.
        FutureCallback callback = new StatusUpdateCallback(this, loadingDialog);
        ((Builders.Any.F) requestBuilder).asJsonObject().setCallback(callback);
    }
}
