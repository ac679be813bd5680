/*
 * Receives the list of channel books for the pager fragment. A non-empty JSON array is parsed into
 * models that are appended to the fragment's list and then rendered. An empty array, an
 * unsuccessful status or a network failure hides the progress bar and shows the retry views.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

import app.bridarix.com.e4e.models.channelBook.ChannelBook;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ChannelBookListCallback implements Callback<JsonArray> {
    final ChannelBookPagerFragment fragment;

    ChannelBookListCallback(ChannelBookPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call<JsonArray> call, Throwable t) {
        fragment.progressBar.setVisibility(View.GONE);
        fragment.showRetryViews();
    }

    @Override
    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
        if (response.isSuccessful()) {
            fragment.progressBar.setVisibility(View.GONE);
            JsonArray dailyChannelBookArray = response.body();
            if (dailyChannelBookArray.size() > 0) {
                // Status views are hidden before rendering so they are not left over the parsed
                // content.
                fragment.hideStatusViews();
                for (int i = 0; i < dailyChannelBookArray.size(); i++) {
                    ChannelBook channelBook = new Gson().fromJson(dailyChannelBookArray.get(i), ChannelBook.class);
                    fragment.channelBooks.add(channelBook);
                }
                fragment.renderChannelBooks();
            } else {
                // Show error message
                fragment.progressBar.setVisibility(View.GONE);
                fragment.showRetryViews();
            }
            // isLoading is cleared for both the empty and the non-empty successful reply, but not
            // on failure or on an unsuccessful status.
            fragment.isLoading = false;
        } else {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.showRetryViews();
        }
    }
}
