/*
 * A Runnable that, when run, asks the owning AttachmentFragment to update its seek bar progress.
 */
package app.bridarix.com.e4e.fragments;

class OwnerRefreshRunnable implements Runnable {
    final AttachmentFragment owner;

    OwnerRefreshRunnable(AttachmentFragment attachmentFragment) {
        owner = attachmentFragment;
    }

    @Override
    public void run() {
        owner.updateSeekBarProgress();
    }
}
