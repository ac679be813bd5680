/*
 * Backs a list of ChannelBookComment rows, inflating channel_book_comment_item only when no
 * recycled row is offered. Each row shows the comment text and a date formatted by
 * CommonUtils.formatDate, or a blank when the comment has no post date.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.bridarix.com.e4e.models.channelBook.ChannelBookComment;
import app.bridarix.com.e4e.utils.CommonUtils;

import com.bridarix.newwinnersnursery.R;

import java.util.List;

/**
 * The comments on a report page: each row shows the comment and its post date.
 */
public class ChannelBookCommentAdapter extends BaseAdapter {
    List<ChannelBookComment> comments;
    Activity activity;

    public ChannelBookCommentAdapter(List<ChannelBookComment> comments, Activity activity) {
        this.comments = comments;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; both of its texts are overwritten below.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.channel_book_comment_item, parent, false);
        }
        // A null post date sets an empty string, so a recycled row does not keep the previous
        // comment's date.
        ChannelBookComment comment = comments.get(position);
        ((TextView) convertView.findViewById(R.id.comment)).setText(comment.getComment());
        ((TextView) convertView.findViewById(R.id.tvDate)).setText(comment.getPostDate() != null ? CommonUtils.formatDate(comment.getPostDate()) : "");
        return convertView;
    }
}
