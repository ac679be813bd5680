/*
 * Assigns the holder's date, detail, divider and cancel fields from views found by id in a ride
 * change row, so the adapter can fill them while binding. Each lookup is required and fails at
 * once if the id is missing or the view has the wrong type. Unbind clears nothing.
 */
package app.bridarix.com.e4e.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ButtonFlat;

public class BusTrackerListAdapter$DataViewHolder_ViewBinding implements Unbinder {
    public BusTrackerListAdapter$DataViewHolder_ViewBinding(BusTrackerListAdapter.DataViewHolder target, View source) {
        // Utils.findRequiredViewAsType throws if the id is absent from source or the found view
        // cannot be cast to the given class.
        target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.cancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'cancel'", ButtonFlat.class);
    }

    @Override
    public void unbind() {
    }

}
