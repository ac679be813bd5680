package app.bridarix.com.e4e.fragments;

import android.view.View;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * Expanding shows the shadow overlay and collapsing hides it; with no other writer here, visibility follows the
 * last menu update.
 */
class MedicalCareShadowMenuListener implements FloatingActionsMenu.OnFloatingActionsMenuUpdateListener {

    MedicalCareShadowMenuListener(MedicalCareMainFragment fragment) {
        medicalFragment = fragment;
    }

    @Override
    public void onMenuExpanded() {
        medicalFragment.shadowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMenuCollapsed() {
        medicalFragment.shadowView.setVisibility(View.GONE);
    }

    final MedicalCareMainFragment medicalFragment;
}
