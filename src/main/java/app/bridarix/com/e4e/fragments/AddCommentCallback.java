/*
 * Handles the server reply to posting a comment on a channel book page. On success the new comment
 * is appended locally and the comment list is shown; on a network failure or an unsuccessful
 * status an error snackbar appears instead. Both paths first dismiss the fragment's waiting
 * dialog.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

import app.bridarix.com.e4e.models.channelBook.ChannelBookComment;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;

import logging.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class AddCommentCallback implements Callback<com.google.gson.JsonObject> {
    final ChannelBookPagerFragment fragment;
    AddCommentCallback(ChannelBookPagerFragment fragment) { this.fragment = fragment; }

    @Override
    public void onFailure(Call<com.google.gson.JsonObject> call, Throwable t) {
        // Dismissed before anything else so the dialog closes even when this path only reports and
        // logs.
        fragment.waitingDialog.dismiss();
        ShareHelper.showSnackbarWithAction(fragment.getString(R.string.comment_error_mssg),
                fragment.activity, null, null);
        Logger.error(t);
    }

    @Override
    public void onResponse(Call<com.google.gson.JsonObject> call, Response<com.google.gson.JsonObject> response) {
        fragment.waitingDialog.dismiss();
        if (response.isSuccessful()) {
            // The comment shown is built by the fragment, not read from the response body, which
            // is never used.
            ChannelBookComment channelBookComment = fragment.buildComment();
            fragment.comments.add(channelBookComment);
            fragment.commentInput.setText("");
            fragment.commentAdapter.notifyDataSetChanged();
            fragment.lv.smoothScrollByOffset(fragment.comments.size() - 1);
            // Swaps the placeholder body out for the list, since the list now has at least one
            // entry.
            fragment.bodyRL.setVisibility(View.GONE);
            fragment.lv.setVisibility(View.VISIBLE);
        } else {
            ShareHelper.showSnackbarWithAction(fragment.getString(R.string.comment_error_mssg),
                    fragment.activity, null, null);
        }
    }
}
