/*
 * Two hooks: showLoading displays a loading indicator and hideLoading removes it, called in that
 * order.
 */
package app.bridarix.com.e4e.interfaces;

public interface LoadingCallback {
    void showLoading();
    void hideLoading();
}
