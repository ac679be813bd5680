/*
 * Dialog button listener that only closes the dialog; the fragment passed to the constructor is
 * not kept.
 */
package app.bridarix.com.e4e.fragments;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    DismissDialogListener(RideChangeRequestFragment fragment) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
