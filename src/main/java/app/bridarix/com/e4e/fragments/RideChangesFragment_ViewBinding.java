/*
 * Binds the five view fields of RideChangesFragment to their views by id and clears them again on
 * unbind. The constructor looks up each view in the source view and checks its type. A missing
 * view fails with an error that names the field. unbind works once; a second call throws.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;
import com.gigamole.navigationtabstrip.NavigationTabStrip;

public class RideChangesFragment_ViewBinding implements Unbinder
{
    private RideChangesFragment target;

    public RideChangesFragment_ViewBinding(RideChangesFragment target, View source) {
        this.target = target;

        target.navigationTabStrip = Utils.findRequiredViewAsType(source, R.id.navigation_tab_strip, "field 'navigationTabStrip'", NavigationTabStrip.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mainLayout'", LinearLayout.class);
        target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", FrameLayout.class);
        target.actionBarToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'actionBarToolBar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        RideChangesFragment target = this.target;
        // target also serves as the bound flag, so a second unbind fails here before anything is
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationTabStrip = null;
        target.viewPager = null;
        target.mainLayout = null;
        target.loadingLayout = null;
        target.actionBarToolBar = null;
    }
}
