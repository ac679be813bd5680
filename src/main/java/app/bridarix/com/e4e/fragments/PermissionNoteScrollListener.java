/*
 * Tracks the top visible row of the permission note list for PermissionNoteFragment, hides the
 * scroll-to-top button once row 0 is at the top, and on each scroll callback asks the fragment to
 * mark that row's note as read.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class PermissionNoteScrollListener extends RecyclerView.OnScrollListener {
    private final PermissionNoteFragment fragment;

    PermissionNoteScrollListener(PermissionNoteFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // A list emptied by a reload has no first row, and nothing to report.
        if (fragment.layoutManager.getChildCount() == 0) {
            return;
        }
        // getChildAt(0) is the topmost laid-out child, possibly partly scrolled off, and
        // getPosition maps it to its adapter position.
        int position = fragment.layoutManager.getPosition(fragment.layoutManager.getChildAt(0));
        fragment.firstVisiblePosition = position;
        if (position == 0) {
            if (fragment.floatingButton != null) {
                if (fragment.floatingButton.getVisibility() == View.VISIBLE) {
                    fragment.floatingButton.setVisibility(View.GONE);
                }
            }
        }
        fragment.updatePermissionStatus(fragment.firstVisiblePosition);
    }
}
