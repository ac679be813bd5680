/*
 * Loads the comments of a channel book page by parsing a JSON array reply, element by element,
 * into comment models appended to the fragment's list. The view then switches from the placeholder
 * body to the list. A failure, an unsuccessful status or an empty array all end with the
 * no-comment message shown, and the progress bar is hidden on every path.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

import app.bridarix.com.e4e.models.channelBook.ChannelBookComment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ChannelBookCommentsCallback implements Callback<JsonArray> {
    final ChannelBookPagerFragment fragment;
    ChannelBookCommentsCallback(ChannelBookPagerFragment fragment) { this.fragment = fragment; }

    @Override
    public void onFailure(Call<JsonArray> call, Throwable t) {
        fragment.commentProgressBar.setVisibility(View.GONE);
        fragment.noComment.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
        fragment.commentProgressBar.setVisibility(View.GONE);
        JsonArray channelBookCommentsArray = response.body();
        if (response.isSuccessful() && channelBookCommentsArray.size() > 0) {
            for (int i = 0; i < channelBookCommentsArray.size(); i++) {
                // Each element is converted on its own and appended, so comments already in the
                // list are kept.
                ChannelBookComment channelBookComment = new Gson().fromJson(channelBookCommentsArray.get(i), ChannelBookComment.class);
                fragment.comments.add(channelBookComment);
            }
            // Queued on the list view rather than run at once, so it runs after the current UI
            // work finishes.
            fragment.lv.post(new ChannelBookScrollRunnable(fragment));
            if (fragment.comments.size() == 0 && fragment.commentAdapter.getCount() == 0)
                fragment.noComment.setVisibility(View.VISIBLE);
            else {
                fragment.bodyRL.setVisibility(View.GONE);
                fragment.lv.setVisibility(View.VISIBLE);
            }
        } else fragment.noComment.setVisibility(View.VISIBLE);
    }
}
