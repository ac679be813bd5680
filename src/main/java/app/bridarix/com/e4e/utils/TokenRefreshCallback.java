package app.bridarix.com.e4e.utils;

import android.app.Activity;

import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.session.AppConfig;

import com.google.gson.r;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the password-grant reply by trading the refresh token's "value" for a new access token.
 * Unsuccessful replies and failures are ignored, so the previous token stays in place.
 */
final class TokenRefreshCallback implements Callback<r> {
    final Activity activity;
    TokenRefreshCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<r> call, Response<r> response) {
        if (response.isSuccessful()) {
            r responseObject = (r) response.body();
            if (responseObject != null && responseObject.c("refreshToken") != null) {
                if (responseObject.c("refreshToken").a("value") != null) {
                    responseObject.c("refreshToken").a("value").h();
                    // Uses the same service method again, this time with the refresh_token grant.
                    App.getSecondaryService().getAccessToken("refresh_token", responseObject.c("refreshToken").a("value").h(),
                            "my-trusted-client").enqueue(new Callback<r>() {
                        @Override
                        public void onResponse(Call<r> call, Response<r> response) {
                            if (response.isSuccessful()) {
                                r resObject = (r) response.body();
                                if (resObject != null && resObject.a("value") != null) {
                                    // Stored with the lowercase "bearer " prefix in AppConfig and
                                    // under "OAUTH" in preferences, so later requests and restarts
                                    // use the same header value.
                                    AppConfig.bearerToken = "bearer " + resObject.a("value").h();
                                    AppUtils.getActivityPreferences(activity).edit().putString("OAUTH", AppConfig.bearerToken).apply();
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<r> call, Throwable throwable) {
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onFailure(Call<r> call, Throwable throwable) {
    }
}
