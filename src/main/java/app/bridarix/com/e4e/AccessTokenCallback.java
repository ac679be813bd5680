/*
 * Handles the reply to the access-token request made during splash. A successful reply whose token
 * has a value becomes the shared bearer string in AppConfig. That string is saved to the
 * activity's preferences along with the current time, and control then passes to
 * splashActivity.checkAccountValidity. Every other outcome shows a connection error dialog and
 * then calls checkForUpdates, whether it is a token without a value, an unsuccessful HTTP status
 * or a transport failure; the splash loading dialog is dismissed first while the activity is not
 * finishing.
 */
package app.bridarix.com.e4e;

import android.app.Activity;

import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.models.auth2.Token;
import app.bridarix.com.e4e.utils.AppUtils;

import logging.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AccessTokenCallback implements Callback<app.bridarix.com.e4e.models.auth2.Token> {
    final SplashActivity splashActivity;
    final Activity activity;

    AccessTokenCallback(SplashActivity splashActivity, Activity activity) {
        this.splashActivity = splashActivity;
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<app.bridarix.com.e4e.models.auth2.Token> call, Response<app.bridarix.com.e4e.models.auth2.Token> response) {
        // Both checks can pass for one reply, as when a cached copy is revalidated with the
        // server, so both lines may be logged.
        if(response.raw().cacheResponse() != null)
            Logger.info("RESPONSE FROM CACHE: getAccessToken");
        if(response.raw().networkResponse() != null)
            Logger.info("RESPONSE FROM SERVER: getAccessToken");
        if (response.isSuccessful()) {
            Logger.debug("Access token retrieved successfully!");
            Token token = response.body();
            if (token.getValue() != null) {
                // The stored string carries the scheme prefix, so a token value of abc is kept as
                // bearer abc.
                AppConfig.bearerToken = "bearer " + token.getValue();
                AppUtils.getActivityPreferences(activity).edit().putString("OAUTH", AppConfig.bearerToken).apply();
                // The save time in milliseconds is kept beside the token under its own key.
                AppUtils.getActivityPreferences(activity).edit().putLong("OAUTHStartDate", System.currentTimeMillis()).apply();

                splashActivity.checkAccountValidity(activity);
            } else {
                Logger.error("ERROR: getAccessToken, error mssg: " + (response.errorBody() != null ? response.errorBody().toString() : ""));
                if (!splashActivity.isFinishing()) {
                    splashActivity.loadingDialog.dismiss();
                }
                splashActivity.showErrorDialog("No internet connection");

                splashActivity.checkForUpdates();
            }
        } else {
            if (!splashActivity.isFinishing()) {
                splashActivity.loadingDialog.dismiss();
            }
            splashActivity.showErrorDialog("No internet connection");
            splashActivity.checkForUpdates();
        }
    }

    @Override
    public void onFailure(Call<Token> call, Throwable t) {
        Logger.error("ERROR: getAccessToken, error mssg: " + (t != null ? t.getMessage() : ""));
        if (!splashActivity.isFinishing()) {
            splashActivity.loadingDialog.dismiss();
        }
        splashActivity.showErrorDialog("No internet connection");
        splashActivity.checkForUpdates();
    }
}
