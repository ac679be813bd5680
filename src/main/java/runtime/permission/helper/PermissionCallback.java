/*
 * Receives the outcome of one permission request: granted or denied.
 */
package runtime.permission.helper;

/**
 * The answer to a runtime permission request made through {@link PermissionHelper}.
 */
public interface PermissionCallback {

    void onGranted();

    void onDenied();
}
