/*
 * Second half of a two-step sign-in begun by ShareHelper.loginWithSavedCredentials. From the
 * password-grant reply it takes refreshToken.value, asks for a refresh-token grant with it, and
 * stores the returned value as the bearer token in AppConfig.bearerToken and in the OAUTH
 * preference. Unsuccessful replies, missing fields and network failures end the chain silently,
 * leaving the old token in place.
 */
package app.bridarix.com.e4e.utils;

import android.app.Activity;

import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.session.AppConfig;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class TokenRefreshCallback implements Callback<JsonObject> {
    final Activity activity;
    TokenRefreshCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.isSuccessful()) {
            JsonObject responseObject = response.body();
            // getAsJsonObject casts, so a refreshToken that is present but not an object throws
            // instead of being skipped.
            if (responseObject != null && responseObject.getAsJsonObject("refreshToken") != null) {
                if (responseObject.getAsJsonObject("refreshToken").get("value") != null) {
                    App.getSecondaryService().getAccessToken("refresh_token", responseObject.getAsJsonObject("refreshToken").get("value").getAsString(),
                            "my-trusted-client").enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response.isSuccessful()) {
                                JsonObject resObject = response.body();
                                if (resObject != null && resObject.get("value") != null) {
                                    // A reply value of abc becomes "bearer abc", the form
                                    // ShareHelper.shareAttachment sends as its Authorization
                                    // header.
                                    AppConfig.bearerToken = "bearer " + resObject.get("value").getAsString();
                                    AppUtils.getActivityPreferences(activity).edit().putString("OAUTH", AppConfig.bearerToken).apply();
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable throwable) {
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable throwable) {
    }
}
