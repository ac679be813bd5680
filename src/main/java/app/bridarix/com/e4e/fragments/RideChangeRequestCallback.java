/*
 * Loads ride change requests for the request fragment. The fragment's requests list is refilled
 * with only the active entries from the reply, sorted by creation date from oldest to newest, and
 * the loading indicator is hidden. An unsuccessful status hides loading, leaves the screen with a
 * back press and shows an error toast. A network failure hides loading and shows an error snackbar
 * only while the fragment is attached.
 */
package app.bridarix.com.e4e.fragments;

import android.util.Log;
import android.widget.Toast;

import app.bridarix.com.e4e.models.bustracker.RideChangeRequest;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RideChangeRequestCallback implements Callback<List<RideChangeRequest>> {
    final RideChangeRequestFragment fragment;
    RideChangeRequestCallback(RideChangeRequestFragment fragment) { this.fragment = fragment; }

    @Override
    public void onFailure(Call<List<RideChangeRequest>> call, Throwable t) {
        if (t != null)
            Log.e(fragment.TAG, new StringBuilder("Couldn't get ride changes, error mssg: ").append(t.getMessage()).toString());
        fragment.hideLoading();
        // getString on a fragment that is no longer attached throws, so the snackbar is skipped
        // then.
        if (fragment.isAdded())
            ShareHelper.showSnackbarWithOk(fragment.getString(R.string.error), fragment.getActivity());
    }

    @Override
    public void onResponse(Call<List<RideChangeRequest>> call, Response<List<RideChangeRequest>> response) {
        if (response.isSuccessful()) {
            // Cleared first so a repeated reply replaces the list instead of duplicating it;
            // inactive entries are dropped.
            fragment.requests.clear();
            for (RideChangeRequest rideChangeRequest : response.body()) {
                Log.d(fragment.TAG, new StringBuilder("rideChangeRequest").append(rideChangeRequest.getCreationDate()).toString());
                if (rideChangeRequest.getActive())
                    fragment.requests.add(rideChangeRequest);
            }
            // Compares only the day part of each creation date, so two requests from the same day
            // compare equal. Because Collections.sort is stable, such requests keep their reply
            // order.
            Collections.sort(fragment.requests, new Comparator() {
                public int compare(Object o1, Object o2) {
                    // Compare creation dates of ride changes
                    String remindDateStr1 = ((RideChangeRequest) o1).getCreationDate();
                    // The date is read from the token before the first space as day, month and
                    // year separated by hyphens. A month part of "3" is passed as index 2, because
                    // GregorianCalendar months start at zero.
                    String[] timestampComponents1 = remindDateStr1.split(" ");
                    String dateStr1 = timestampComponents1[0];
                    int year1 = Integer.valueOf(dateStr1.split("-")[2]);
                    int month1 = Integer.valueOf(dateStr1.split("-")[1]);
                    int day1 = Integer.valueOf(dateStr1.split("-")[0]);
                    Calendar remindCal1 = new GregorianCalendar(year1, month1 - 1, day1);

                    String remindDateStr2 = ((RideChangeRequest) o2).getCreationDate();
                    String[] timestampComponents2 = remindDateStr2.split(" ");
                    String dateStr2 = timestampComponents2[0];
                    int year2 = Integer.valueOf(dateStr2.split("-")[2]);
                    int month2 = Integer.valueOf(dateStr2.split("-")[1]);
                    int day2 = Integer.valueOf(dateStr2.split("-")[0]);
                    Calendar remindCal2 = new GregorianCalendar(year2, month2 - 1, day2);
                    // Returns -1, 0 or 1, giving ascending order, oldest first.
                    int result = 0;
                    if (remindCal1.before(remindCal2))
                        result = -1;
                    else if (remindCal1.after(remindCal2))
                        result = 1;
                    return result;
                }
            });

            fragment.hideLoading();
        } else {
            Log.e(fragment.TAG, "Couldn't get ride changes.");
            fragment.hideLoading();
            fragment.getActivity().onBackPressed();
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }
}
