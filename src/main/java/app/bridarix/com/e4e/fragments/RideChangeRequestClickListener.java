/*
 * Click listener that hands the click straight to the fragment's submitRequest, with no checks of
 * its own.
 */
package app.bridarix.com.e4e.fragments;

import android.view.View;

class RideChangeRequestClickListener implements View.OnClickListener {
    final RideChangeRequestFragment fragment;
    RideChangeRequestClickListener(RideChangeRequestFragment fragment) { this.fragment = fragment; }

    @Override
    public void onClick(View v) {
        fragment.submitRequest();
    }
}
