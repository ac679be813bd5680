/*
 * Handles the reply to the login request that yields a refresh token. On a successful reply with a
 * body, the refresh token value is stored through the login activity and then used to fetch an
 * access token. A missing body, an error status, or a transport failure with a throwable dismisses
 * the progress dialog and shows an invalid-credentials snackbar.
 */
package app.bridarix.com.e4e;

import app.bridarix.com.e4e.models.auth2.Token;
import app.bridarix.com.e4e.utils.ShareHelper;

import logging.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginTokenCallback implements Callback<Token> {
    final LoginActivity loginActivity;

    LoginTokenCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onResponse(Call<Token> call, Response<Token> response) {
        if(response.raw().cacheResponse() != null)
            Logger.info("RESPONSE FROM CACHE: getRefreshTokenByRetrofit");
        if(response.raw().networkResponse() != null)
            Logger.info("RESPONSE FROM SERVER: getRefreshTokenByRetrofit");
        if (response.isSuccessful()) {
            Logger.info("Nice");
            Logger.debug("getRefreshTokenByRetrofit success!");
            if (response.body() != null) {
                // The refresh token is stored before the access-token request is started with it.
                String refreshToken = response.body().getRefreshToken().getValue();
                loginActivity.storeRefreshToken(refreshToken);
                loginActivity.fetchAccessToken(refreshToken);
            } else {
                loginActivity.progressDialog.dismiss();
                ShareHelper.showSnackbarWithOk("invalid login credentials", loginActivity.activity);
            }
        } else {
            Logger.error("ERROR: getRefreshTokenByRetrofit, error mssg: " + (response.errorBody() != null ? response.errorBody().toString() : ""));
            loginActivity.progressDialog.dismiss();
            ShareHelper.showSnackbarWithOk("invalid login credentials", loginActivity.activity);
        }
    }

    @Override
    public void onFailure(Call<Token> call, Throwable t) {
        Logger.error("ERROR: getRefreshTokenByRetrofit, error mssg: " + (t != null ? t.getMessage() : ""));
        // With a null throwable only the log line runs, so the progress dialog stays open and no
        // snackbar appears.
        if (t != null) {
            Logger.error(t);
            loginActivity.progressDialog.dismiss();
            ShareHelper.showSnackbarWithOk("invalid login credentials", loginActivity.activity);
        }
    }
}
