/*
 * Handles a tap on a row's cancel button by asking the user to confirm. Confirming calls the
 * adapter's cancelRideChange with the position and request captured when the row was bound, and
 * declining only closes the dialog.
 */
package app.bridarix.com.e4e.adapters;

import android.content.DialogInterface;
import android.view.View;

import app.bridarix.com.e4e.models.bustracker.RideChangeRequest;
import app.bridarix.com.e4e.utils.CommonUtils;

import com.bridarix.newwinnersnursery.R;

class CancelClickListener implements View.OnClickListener {
    /**
     * Supplies the activity for dialog text and receives the confirmed cancellation.
     */
    final BusTrackerListAdapter adapter;
    final int position;
    final RideChangeRequest request;

    CancelClickListener(final BusTrackerListAdapter adapter, final int position, final RideChangeRequest request) {
        this.adapter = adapter;
        this.position = position;
        this.request = request;
    }

    @Override
    public void onClick(View view) {
        // The question is two strings joined by a space, with the second lowercased in the
        // device's default locale.
        CommonUtils.createQuestionDialog(this.adapter.activity, null,
            this.adapter.activity.getString(R.string.are_you_sure) + " " + this.adapter.activity.getString(R.string.cancel_change).toLowerCase(),
            new ConfirmCancelListener(),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            },
            this.adapter.activity.getString(R.string.yes),
            this.adapter.activity.getString(R.string.no)).show();
    }

    /**
     * An inner class, so it reads the outer listener's adapter, position and request when the user
     * confirms.
     */
    class ConfirmCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            adapter.cancelRideChange(position, request);
        }

    }
}
