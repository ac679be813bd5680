/*
 * Receives saved channel book reports. On a successful reply with items, each array element is
 * parsed into a report model, appended to the fragment's list and rendered. Every other outcome
 * shows the retry views and clears isLoading.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

import app.bridarix.com.e4e.models.channelBook.ChannelBookReport;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ChannelBookReportCallback implements Callback<JsonArray> {
    final ChannelBookPagerFragment fragment;

    ChannelBookReportCallback(ChannelBookPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<JsonArray> call, Throwable t) {
        // Unlike the successful path, this path leaves the progress bar as it is.
        fragment.showRetryViews(); // Show error message
        fragment.isLoading = false;
    }

    @Override
    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
        if (response.isSuccessful()) {
            fragment.progressBar.setVisibility(View.GONE);
            // Status views are hidden before the body is checked, so an empty array hides them and
            // then shows the retry views again.
            fragment.hideStatusViews();
            JsonArray savedReportsArray = response.body();
            if (savedReportsArray.size() > 0) {
                for (int i = 0; i < savedReportsArray.size(); i++) {
                    ChannelBookReport channelBookReport = new Gson().fromJson(savedReportsArray.get(i), ChannelBookReport.class);
                    fragment.channelBookReports.add(channelBookReport);
                }
                // isLoading is not cleared on this path; only the branches that show the retry
                // views reset it.
                fragment.renderChannelBookReports();
            } else {
                fragment.showRetryViews(); // Show error message
                fragment.isLoading = false;
            }
        } else {
            fragment.showRetryViews(); // Show error message
            fragment.isLoading = false;
        }
    }
}
