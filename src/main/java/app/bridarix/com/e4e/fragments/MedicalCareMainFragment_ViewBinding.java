/*
 * Assigns the main medical care fragment's three card views, floating menu, shadow, header,
 * refresh layout, two scrolling backgrounds and two containers from a root view when ButterKnife
 * binds it. Each lookup is required: findRequiredView throws when an id is missing from the
 * layout, and findRequiredViewAsType also throws when the view has another type. unbind does
 * nothing, so the fields keep their views after it is called.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bridarix.newwinnersnursery.R;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.q42.android.scrollingimageview.ScrollingImageView;

public class MedicalCareMainFragment_ViewBinding implements Unbinder {
    public MedicalCareMainFragment_ViewBinding(MedicalCareMainFragment medicalCareMainFragment, View view) {
        // The quoted string with each id only names the field in the exception message when the
        // lookup fails.
        medicalCareMainFragment.neededMedicationsView = Utils.findRequiredView(view, R.id.needed_medications_card, "field 'neededMedicationsView'");
        medicalCareMainFragment.currentIncidentsView = Utils.findRequiredView(view, R.id.current_incidents_card, "field 'currentIncidentsView'");
        medicalCareMainFragment.doctorCheckupsView = Utils.findRequiredView(view, R.id.doctor_checkups_card, "field 'doctorCheckupsView'");
        medicalCareMainFragment.floatingActionsMenu = Utils.findRequiredViewAsType(view, R.id.floating_menu, "field 'floatingActionsMenu'", FloatingActionsMenu.class);
        medicalCareMainFragment.shadowView = Utils.findRequiredView(view, R.id.shadowView, "field 'shadowView'");
        medicalCareMainFragment.photoHeader = Utils.findRequiredView(view, R.id.photoHeader, "field 'photoHeader'");
        medicalCareMainFragment.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        // The happy and sad backgrounds are looked up separately, so the layout must contain both
        // ids.
        medicalCareMainFragment.happyScrollingImageView = Utils.findRequiredViewAsType(view, R.id.scrolling_background_happy, "field 'happyScrollingImageView'", ScrollingImageView.class);
        medicalCareMainFragment.sadScrollingImageView = Utils.findRequiredViewAsType(view, R.id.scrolling_background_sad, "field 'sadScrollingImageView'", ScrollingImageView.class);
        // The loading and content containers use the same ids, container_loading and container, as
        // the medication details binding does.
        medicalCareMainFragment.loadingFrameLayout = Utils.findRequiredViewAsType(view, R.id.container_loading, "field 'loadingFrameLayout'", FrameLayout.class);
        medicalCareMainFragment.frameLayout = Utils.findRequiredViewAsType(view, R.id.container, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {}
}
