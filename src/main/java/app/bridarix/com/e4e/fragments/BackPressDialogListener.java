/*
 * Dialog button listener that sends a back press to the ride change request fragment's activity,
 * whatever button index it receives.
 */
package app.bridarix.com.e4e.fragments;

import android.content.DialogInterface;

class BackPressDialogListener implements DialogInterface.OnClickListener {
    final RideChangeRequestFragment fragment;
    BackPressDialogListener(RideChangeRequestFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.getActivity().onBackPressed();
    }
}
