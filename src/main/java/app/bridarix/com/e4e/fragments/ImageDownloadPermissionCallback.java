/*
 * Keeps the fragment that asked for the permission, so a grant calls downloadImage on that same
 * fragment.
 */
package app.bridarix.com.e4e.fragments;

import runtime.permission.helper.PermissionCallback;

/**
 * Granting the permission starts the image download on the host; denying it does nothing.
 */
class ImageDownloadPermissionCallback implements PermissionCallback {

    final ImagePagerFragment host;

    ImageDownloadPermissionCallback(ImagePagerFragment host) {
        this.host = host;
    }

    @Override
    public void onGranted() {
        host.downloadImage();
    }

    @Override
    public void onDenied() {
    }
}
