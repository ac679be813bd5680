package app.bridarix.com.e4e;

import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.models.customReport.CustomReport;

import logging.util.Logger;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the custom reports reply during splash. Any outcome, success, error or failure, lets the
 * splash flow continue.
 */
class ReportsCallback implements Callback<List<CustomReport>> {
    final SplashActivity splashActivity;

    ReportsCallback(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onResponse(Call<List<CustomReport>> call, Response<List<CustomReport>> response) {
        if(response.raw().cacheResponse() != null)
            Logger.info("RESPONSE FROM CACHE: getReports");
        if(response.raw().networkResponse() != null)
            Logger.info("RESPONSE FROM SERVER: getReports");
        if (response.isSuccessful() && response.body() != null) {
            Logger.debug("Reports retrieved successfully!");
            // The body is stored as-is and replaces any earlier list.
            AppConfig.customReports = response.body();
            Logger.info(response.body().toString());
        } else {
            Logger.error("ERROR: getReports, error mssg: " + (response.errorBody() != null ? response.errorBody().toString() : ""));
        }
        // Runs for both success and error statuses, so a failed reports call does not stop tag
        // fetching.
        splashActivity.fetchTags(splashActivity);
    }

    @Override
    public void onFailure(Call<List<CustomReport>> call, Throwable t) {
        // A transport failure also checks for updates, and then goes on to tag fetching too.
        splashActivity.checkForUpdates();
        Logger.error("ERROR: getReports, error mssg: " + (t != null ? t.getMessage() : ""));
        splashActivity.fetchTags(splashActivity);
    }
}
