/*
 * Retry action on the snackbar shown for the "308" error reply; it shows the loading overlay, then
 * repeats the callback's location request.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

class RetryErrorListener implements View.OnClickListener {

    final BusLocationCallback callback;

    RetryErrorListener(BusLocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        callback.owner.showLoading();
        callback.owner.fetchBusLocation(callback.endpoint, callback.username, callback.password, callback.stopType);
    }
}
