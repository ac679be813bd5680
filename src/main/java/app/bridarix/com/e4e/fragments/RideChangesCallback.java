/*
 * Loads ride change requests for the ride changes screen and splits them: active entries go to
 * currentRequests and the rest to historyRequests. Both lists are sorted by creation date, oldest
 * first. A new pager adapter is then built from them together with the fragment's bus
 * configuration and window flags, and the view pager is set up. Failures and unsuccessful statuses
 * only log, hide loading and, while the fragment is attached, show an error snackbar.
 */
package app.bridarix.com.e4e.fragments;

import android.util.Log;

import app.bridarix.com.e4e.adapters.RideChangesPagerAdapter;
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

class RideChangesCallback implements Callback<List<RideChangeRequest>> {
    final RideChangesFragment fragment;
    RideChangesCallback(RideChangesFragment fragment) { this.fragment = fragment; }

    @Override
    public void onFailure(Call<List<RideChangeRequest>> call, Throwable t) {
        if (t != null)
            Log.e(fragment.TAG, new StringBuilder("Couldn't get ride changes, error mssg: ").append(t.getMessage()).toString());
        fragment.hideLoading();
        // getString throws when the fragment is detached, so the snackbar is shown only while it
        // is added.
        if (fragment.isAdded())
            ShareHelper.showSnackbarWithOk(fragment.getString(R.string.error), fragment.getActivity());
    }

    @Override
    public void onResponse(Call<List<RideChangeRequest>> call, Response<List<RideChangeRequest>> response) {
        if (response.isSuccessful()) {
            // Both lists are cleared before refilling so a repeated reply does not duplicate
            // entries; each entry lands in exactly one of the two lists.
            fragment.currentRequests.clear();
            fragment.historyRequests.clear();
            for (RideChangeRequest rideChangeRequest : response.body()) {
                Log.d(fragment.TAG, new StringBuilder("rideChangeRequest").append(rideChangeRequest.getCreationDate()).toString());
                if (rideChangeRequest.getActive())
                    fragment.currentRequests.add(rideChangeRequest);
                else
                    fragment.historyRequests.add(rideChangeRequest);
            }
            // Compares by the day part of the creation date only. Requests from the same day
            // compare equal and keep their reply order, since Collections.sort is stable.
            Collections.sort(fragment.currentRequests, new Comparator() {
                public int compare(Object o1, Object o2) {
                    // Compare creation dates of ride changes
                    String remindDateStr1 = ((RideChangeRequest) o1).getCreationDate();
                    // The date is the token before the first space, read as day-month-year split
                    // on hyphens. A month part of "11" becomes calendar month index 10, because
                    // GregorianCalendar months are zero based. Time of day plays no part.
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
                    // Maps before to -1, after to 1 and the same day to 0, which sorts in
                    // ascending order.
                    int result = 0;
                    if (remindCal1.before(remindCal2))
                        result = -1;
                    else if (remindCal1.after(remindCal2))
                        result = 1;
                    return result;
                }
            });
            // History follows the same rule as the current requests: ascending by creation day,
            // with same-day entries left in reply order.
            Collections.sort(fragment.historyRequests, new Comparator() {
                public int compare(Object o1, Object o2) {
                    // Compare creation dates of ride changes
                    String remindDateStr1 = ((RideChangeRequest) o1).getCreationDate();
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
                    int result = 0;
                    if (remindCal1.before(remindCal2))
                        result = -1;
                    else if (remindCal1.after(remindCal2))
                        result = 1;
                    return result;
                }
            });

            // Loading is hidden before the adapter is built.
            fragment.hideLoading();
            // The adapter is created only after both sorts, so it receives both lists already in
            // date order. Each successful reply assigns a fresh adapter over any earlier one.
            fragment.pagerAdapter = new RideChangesPagerAdapter(fragment.busConfiguration, fragment.pickupWithinWindow, fragment.dropoffWithinWindow, fragment.getChildFragmentManager(), fragment.currentRequests, fragment.historyRequests);
            // Runs after pagerAdapter is assigned, so setup happens with the adapter built from
            // this reply in place.
            fragment.setupViewPager();
        } else {
            Log.e(fragment.TAG, "Couldn't get ride changes.");
            fragment.hideLoading();
            if (fragment.isAdded())
                ShareHelper.showSnackbarWithOk(fragment.getString(R.string.error), fragment.getActivity());
        }
    }
}
