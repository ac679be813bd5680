/*
 * Runs once storage access is granted for one notification row. It starts the download service
 * with that notification's attachment list, adds the notification's id to the adapter's
 * clickedIds, and disables the row's save button.
 */
package app.bridarix.com.e4e.adapters;

import app.bridarix.com.e4e.models.notification.Notifications;
import app.bridarix.com.e4e.service.NotificationsAttachmentsDownloadService;

import com.nabinbhandari.android.permissions.PermissionHandler;

/**
 * With storage granted, saves all of the notification's attachments through the download service
 * and shows its save button as used.
 */
class StoragePermissionCallback extends PermissionHandler {
    final PermissionNoteAdapter adapter;
    final Notifications notification;
    final PermissionNoteAdapter.NotificationViewHolder holder;

    StoragePermissionCallback(PermissionNoteAdapter adapter, Notifications notification, PermissionNoteAdapter.NotificationViewHolder holder) {
        this.adapter = adapter;
        this.notification = notification;
        this.holder = holder;
    }

    @Override
    public void onGranted() {
        adapter.activity.startService(NotificationsAttachmentsDownloadService.createIntent(adapter.activity, notification.getNotificationsAttachmentsList()));
        adapter.clickedIds.add(notification.getId());
        holder.saveButton.setClickable(false);
        // 75 out of 255 leaves the button faint, so it reads as already used.
        holder.saveButton.setImageAlpha(75);
    }
}
