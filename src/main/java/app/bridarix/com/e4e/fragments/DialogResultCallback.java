package app.bridarix.com.e4e.fragments;

import com.koushikdutta.async.future.FutureCallback;

class DialogResultCallback implements FutureCallback {
    final AttachmentFragment owner;
    
    DialogResultCallback(AttachmentFragment attachmentFragment) {
        owner = attachmentFragment;
    }

    /**
     * A non-null download URL is saved even if an exception is also passed. With neither a URL
     * nor an exception, nothing is done and the progress dialog stays open.
     */
    @Override
    public void onCompleted(Exception exception, Object result) {
        // A result that is not a String throws ClassCastException here.
        String downloadUrl = (String) result;
        if (downloadUrl != null) {
            owner.saveToStorage(downloadUrl);
        } else if (exception != null) {
            owner.progressDialog.dismiss();
        }
    }
}
