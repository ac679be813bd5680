/*
 * Click handler that hides the shadow view of MedicalCareMainFragment and collapses its floating
 * actions menu.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

class FabMenuDismissListener implements View.OnClickListener {

    final MedicalCareMainFragment fragment;

    FabMenuDismissListener(MedicalCareMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.shadowView.setVisibility(View.GONE);
        fragment.floatingActionsMenu.collapse();
    }
}
