/*
 * Handles the reply to the seen-by request sent by NotificationFragment.sendSeenBy by logging
 * only. It logs whether the reply came from cache or from the server, a debug line on success, and
 * otherwise the error body or failure message. Nothing in the fragment or its list is changed.
 */
package app.bridarix.com.e4e.fragments;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import logging.util.Logger;

class SeenByCallback implements Callback<JsonObject> {
    SeenByCallback(NotificationFragment notificationFragment) {}

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.raw().cacheResponse() != null) {
            Logger.info("RESPONSE FROM CACHE: seenByService");
        }
        if (response.raw().networkResponse() != null) {
            Logger.info("RESPONSE FROM SERVER: seenByService");
        }
        if (response.isSuccessful()) {
            Logger.debug("seenByService success!");
            return;
        }
        // Uses the error body's text, or an empty string if there is none.
        String errorMessage = response.errorBody() != null ? response.errorBody().toString() : "";

        Logger.error("ERROR: seenByService, error mssg: " + errorMessage);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable error) {

        Logger.error("ERROR: seenByService, error mssg: " + (error != null ? error.getMessage() : ""));
    }
}
