package app.bridarix.com.e4e.fragments;

import common.ui.confirm.ConfirmCallback;

/**
 * Confirming starts the image download on the host; cancelling does nothing.
 */
class DialogHostCallbacks implements ConfirmCallback {

    final ImagePagerFragment host;

    DialogHostCallbacks(ImagePagerFragment host) {
        this.host = host;
    }

    @Override
    public void onConfirm() {
        host.downloadImage();
    }

    @Override
    public void onCancel() {
    }
}
