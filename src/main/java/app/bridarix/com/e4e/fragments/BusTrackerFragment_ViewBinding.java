/*
 * Finds the views of the bus tracker screen by resource id in the given root and assigns them to
 * BusTrackerFragment's package-private fields when ButterKnife.bind constructs this class.
 * findRequiredViewAsType fails at bind time when an id is missing or its view has another type.
 * The quoted field names only serve to build the message for that failure.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;
import com.getbase.floatingactionbutton.FloatingActionButton;

public class BusTrackerFragment_ViewBinding implements Unbinder {
    public BusTrackerFragment_ViewBinding(BusTrackerFragment target, View source) {
        // The two buttons are com.getbase FloatingActionButton instances, so the layout must
        // declare that class and not the Material one.
        target.btn_show_bus = Utils.findRequiredViewAsType(source, R.id.btn_show_bus, "field 'btn_show_bus'", FloatingActionButton.class);
        target.btn_show_home = Utils.findRequiredViewAsType(source, R.id.btn_show_home, "field 'btn_show_home'", FloatingActionButton.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", FrameLayout.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", FrameLayout.class);
        // otherLayout here is a ConstraintLayout, while BusTrackerListFragment expects a
        // LinearLayout with the same id name in its own layout.
        target.otherLayout = Utils.findRequiredViewAsType(source, R.id.otherLayout, "field 'otherLayout'", ConstraintLayout.class);
        target.otherTextView = Utils.findRequiredViewAsType(source, R.id.otherTextView, "field 'otherTextView'", TextView.class);
        target.otherImageView = Utils.findRequiredViewAsType(source, R.id.otherImageView, "field 'otherImageView'", ImageView.class);
        target.parentView = Utils.findRequiredViewAsType(source, R.id.parentView, "field 'parentView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
