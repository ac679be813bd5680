/*
 * Handles the server's reply to posting a channel book comment and works directly on state held by
 * the owning pager fragment. On success it builds the comment, appends it, clears the input,
 * refreshes the adapter and shows the list in place of bodyRL. A non-success status and a
 * transport failure both show the same error snackbar.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

import app.bridarix.com.e4e.models.channelBook.ChannelBookComment;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.JsonObject;

import logging.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ChannelBookCommentCallback implements Callback<JsonObject> {

    ChannelBookCommentCallback(ChannelBookPagerFragment fragment) {
        pagerFragment = fragment;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        // Dismissed before branching, so the dialog closes for every HTTP status.
        pagerFragment.waitingDialog.dismiss();
        if (response.isSuccessful()) {
            // Append the posted comment locally and show the list again
            ChannelBookComment comment = pagerFragment.buildComment();
            pagerFragment.comments.add(comment);
            pagerFragment.commentInput.setText("");
            pagerFragment.commentAdapter.notifyDataSetChanged();
            // Passes the last index as the scroll offset; with 5 comments this is 4.
            pagerFragment.lv.smoothScrollByOffset(pagerFragment.comments.size() - 1);
            pagerFragment.bodyRL.setVisibility(View.GONE);
            pagerFragment.lv.setVisibility(View.VISIBLE);
        } else {
            // Only the success branch clears the input, so the typed text stays here.
            ShareHelper.showSnackbarWithAction(pagerFragment.getString(R.string.comment_error_mssg), pagerFragment.activity, null, null);
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        pagerFragment.waitingDialog.dismiss();
        ShareHelper.showSnackbarWithAction(pagerFragment.getString(R.string.comment_error_mssg), pagerFragment.activity, null, null);
        // Logged after the snackbar is shown.
        Logger.error(t);
    }

    final ChannelBookPagerFragment pagerFragment;
}
