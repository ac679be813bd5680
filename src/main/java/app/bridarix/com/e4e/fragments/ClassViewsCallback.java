/*
 * Takes the outcome of the camera list request started by ClassViewsFragment and turns it into
 * that fragment's data and view visibility. A successful response with a body is parsed by the
 * fragment into its classViews list, which then either fills the list view or shows a no-cameras
 * message. A network failure, an empty body and an unsuccessful status all end the same way: the
 * error text and retry button appear and the loading views hide.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

import com.bridarix.newwinnersnursery.R;

import logging.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ClassViewsCallback implements Callback<com.google.gson.JsonArray> {

    /**
     * The fragment whose package-private view fields and parsing method this callback uses for the
     * whole request.
     */
    final ClassViewsFragment fragment;

    ClassViewsCallback(ClassViewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<com.google.gson.JsonArray> call, Throwable t) {
        Logger.error(new StringBuilder("ERROR: getClassViews, error mssg: ").append(t != null ? t.getMessage() : "").toString());

        // Each view is null-checked because onDestroyView clears these fields, so a callback that
        // arrives after the view is gone only logs.
        if (fragment.errorText != null)
            fragment.errorText.setVisibility(View.VISIBLE);
        if (fragment.retryButton != null)
            fragment.retryButton.setVisibility(View.VISIBLE);

        if (fragment.progressBar != null)
            fragment.progressBar.setVisibility(View.GONE);
        if (fragment.loadingText != null)
            fragment.loadingText.setVisibility(View.GONE);
    }

    @Override
    public void onResponse(Call<com.google.gson.JsonArray> call, Response<com.google.gson.JsonArray> response) {
        // Both can be non-null at once when a cached response was checked again with the server,
        // so both lines may log.
        if (response.raw().cacheResponse() != null) {
            Logger.info("RESPONSE FROM CACHE: getClassViews");
        }
        if (response.raw().networkResponse() != null) {
            Logger.info("RESPONSE FROM SERVER: getClassViews");
        }

        if (response.isSuccessful()) {
            Logger.debug("getClassViews success!");
            com.google.gson.JsonElement data = response.body();
            if (data != null) {
                // the body holds camera credentials, so it is not logged
                Logger.debug("Json result", "onCompleted");

                // parseClassViews builds its list before it parses anything, so bad JSON gives an
                // empty or partial list rather than null, and size() below is safe.
                fragment.classViews = fragment.parseClassViews(data.toString());

                // A body of [] gives an empty list and shows the no-cameras message instead of an
                // empty list view.
                if (fragment.classViews.size() > 0)
                    fragment.setupListView();
                else {
                    fragment.noResultsText.setText(R.string.no_available_cameras);
                    fragment.noResultsText.setVisibility(View.VISIBLE);
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.loadingText.setVisibility(View.GONE);
                }
            } else {
                Logger.error(new StringBuilder("ERROR: getClassViews, error mssg: ")
                    .append(response.errorBody() != null ? response.errorBody().toString() : "")
                    .toString());

                if (fragment.errorText != null)
                    fragment.errorText.setVisibility(View.VISIBLE);
                if (fragment.retryButton != null)
                    fragment.retryButton.setVisibility(View.VISIBLE);

                if (fragment.progressBar != null)
                    fragment.progressBar.setVisibility(View.GONE);
                if (fragment.loadingText != null)
                    fragment.loadingText.setVisibility(View.GONE);
            }
        } else {
            // A non-2xx status, for example 401, ends in the same retry state as a network
            // failure.
            Logger.error(new StringBuilder("ERROR: getClassViews, error mssg: ")
                .append(response.errorBody() != null ? response.errorBody().toString() : "")
                .toString());

            if (fragment.errorText != null)
                fragment.errorText.setVisibility(View.VISIBLE);
            if (fragment.retryButton != null)
                fragment.retryButton.setVisibility(View.VISIBLE);

            if (fragment.progressBar != null)
                fragment.progressBar.setVisibility(View.GONE);
            if (fragment.loadingText != null)
                fragment.loadingText.setVisibility(View.GONE);
        }
    }
}
