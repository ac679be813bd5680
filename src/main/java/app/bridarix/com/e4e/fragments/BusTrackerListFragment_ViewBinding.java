/*
 * Finds the list, empty-state and loading views of the bus tracker list screen by resource id and
 * stores them in BusTrackerListFragment's fields when ButterKnife.bind constructs this class. A
 * missing id or a view of another type fails at bind time.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;

public class BusTrackerListFragment_ViewBinding implements Unbinder {
    public BusTrackerListFragment_ViewBinding(BusTrackerListFragment target, View source) {
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.otherLayout = Utils.findRequiredViewAsType(source, R.id.otherLayout, "field 'otherLayout'", LinearLayout.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
