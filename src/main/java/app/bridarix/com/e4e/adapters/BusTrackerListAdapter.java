/*
 * Shows a student's ride change requests in a RecyclerView, either as pending changes or as
 * history. The constructor reads the bus configuration once to decide whether pickup and drop-off
 * changes are open at the current time, and keeps each window as "HH:mm" text. Binding builds a
 * sentence from the first commute entry's changed legs, the request period and the list mode.
 * Tapping cancel on an active row goes through CancelClickListener's confirmation to
 * cancelRideChange. That method either explains the closed window in a dialog or calls the service
 * and removes the row on success.
 */
package app.bridarix.com.e4e.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.fragments.BusTrackerListFragment;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.bustracker.AccountBusConfiguration;
import app.bridarix.com.e4e.models.bustracker.RideChangeRequest;
import app.bridarix.com.e4e.models.bustracker.StudentCommute;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.gc.materialdesign.views.ButtonFlat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.LocalTime;
import org.joda.time.base.AbstractPartial;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The adapter is raw, so onBindViewHolder casts every holder to DataViewHolder, the only type
 * onCreateViewHolder makes.
 */
public class BusTrackerListAdapter extends RecyclerView.Adapter {
    private final String tag = BusTrackerListAdapter.class.getSimpleName();
    /**
     * The caller's list is stored without copying, so the removal in cancelRideChange also
     * shortens the list the fragment holds.
     */
    private ArrayList<RideChangeRequest> requests;
    /**
     * True selects the "going ..." wording for upcoming changes; false selects the "went ..."
     * history wording, which can include a cancellation date.
     */
    private Boolean isChanging;
    /**
     * Package-private so CancelClickListener can build its dialogs from this activity.
     */
    Activity activity;
    private BusTrackerListFragment fragment;
    /**
     * The constructor overwrites this and pickupAllowed in every branch, so the values passed in
     * never survive.
     */
    private Boolean dropoffAllowed;
    private Boolean pickupAllowed;
    private AccountBusConfiguration configuration;
    /**
     * The four window strings are set only when the matching change flag is on; otherwise they
     * stay null.
     */
    private String dropoffStart;
    private String dropoffEnd;
    private String pickupStart;
    private String pickupEnd;

    public BusTrackerListAdapter(AccountBusConfiguration configuration, Boolean pickupAllowed, Boolean dropoffAllowed, BusTrackerListFragment fragment, Activity activity, ArrayList<RideChangeRequest> requests, Boolean isChanging) {
        this.requests = requests;
        this.isChanging = isChanging;
        this.activity = activity;
        this.fragment = fragment;
        this.dropoffAllowed = dropoffAllowed;
        this.pickupAllowed = pickupAllowed;
        this.configuration = configuration;

        // Read once at construction, so the allowed flags reflect the moment the adapter was built
        // and do not change while it lives.
        AbstractPartial currentTime = LocalTime.fromDateFields(Calendar.getInstance().getTime());

        // Decide whether drop-off changes are allowed at the current time
        if (this.configuration.getChangeDropoffTimes()) {
            // Configuration times are split at ':' and only the first two parts are used, so
            // "07:30" and "07:30:00" both give 07:30; a value without a colon or with non-numeric
            // parts throws here.
            LocalTime start = new LocalTime(Integer.valueOf(this.configuration.getDropoffBusChangeStartTime().split(":")[0]),
                Integer.valueOf(this.configuration.getDropoffBusChangeStartTime().split(":")[1]));
            LocalTime end = new LocalTime(Integer.valueOf(this.configuration.getDropoffBusChangeEndTime().split(":")[0]),
                Integer.valueOf(this.configuration.getDropoffBusChangeEndTime().split(":")[1]));

            // LocalTime.toString prints "HH:mm:ss.SSS", so the first five characters give "07:30".
            // These strings fill the dialog messages in cancelRideChange.
            this.dropoffStart = start.toString().substring(0, 5);
            this.dropoffEnd = end.toString().substring(0, 5);

            // The window is half-open: with start 07:00 and end 09:00, 07:00 is allowed and 09:00
            // is not. If end is earlier than start, no time can satisfy both tests, so the result
            // is always false.
            if ((currentTime.isEqual(start) || currentTime.isAfter(start)) && currentTime.isBefore(end)) {
                this.dropoffAllowed = true;
            } else {
                this.dropoffAllowed = false;
            }
        } else {
            // With drop-off changes turned off in the configuration, drop-off changes are blocked
            // at every time.
            this.dropoffAllowed = false;
        }

        // Decide whether pickup changes are allowed at the current time
        if (this.configuration.getChangePickupTimes()) {
            // Same parsing as the drop-off window, applied to the pickup start and end times.
            LocalTime start = new LocalTime(Integer.valueOf(this.configuration.getPickupBusChangeStartTime().split(":")[0]),
                Integer.valueOf(this.configuration.getPickupBusChangeStartTime().split(":")[1]));
            LocalTime end = new LocalTime(Integer.valueOf(this.configuration.getPickupBusChangeEndTime().split(":")[0]),
                Integer.valueOf(this.configuration.getPickupBusChangeEndTime().split(":")[1]));

            this.pickupStart = start.toString().substring(0, 5);
            this.pickupEnd = end.toString().substring(0, 5);

            // Same half-open [start, end) test as drop-off, with the same result when end precedes
            // start.
            if ((currentTime.isEqual(start) || currentTime.isAfter(start)) && currentTime.isBefore(end)) {
                this.pickupAllowed = true;
            } else {
                this.pickupAllowed = false;
            }
        } else {
            // With pickup changes turned off in the configuration, pickup changes are blocked at
            // every time.
            this.pickupAllowed = false;
        }

    }

    @Override
    public int getItemCount() {
        // The count follows the list directly, so any removal must be followed by a notify call,
        // as cancelRideChange does.
        return requests.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataViewHolder dataViewHolder = (DataViewHolder) holder;
        final RideChangeRequest request = this.requests.get(position);

        // The creation date is shown exactly as the request stores it, with no formatting.
        dataViewHolder.date.setText(request.getCreationDate());

        // Rows are recycled, so both branches set visibility explicitly; otherwise an inactive
        // request could show a cancel button left over from an earlier active row.
        if (!request.getActive()) {
            dataViewHolder.cancel.setVisibility(View.GONE);
            dataViewHolder.divider.setVisibility(View.GONE);
        } else {
            dataViewHolder.cancel.setVisibility(View.VISIBLE);
            dataViewHolder.divider.setVisibility(View.VISIBLE);
            // A new listener is made on each bind and captures the index this row had at bind
            // time.
            dataViewHolder.cancel.setOnClickListener(new CancelClickListener(this, position, request));
        }

        // With an empty history, a snackbar appears on every bind of this row and the detail text
        // is left as it was.
        if (request.getStudentCommuteHistoryList().size() == 0) {

            Log.d(tag, "No student commute history");
            ShareHelper.showSnackbarWithOk(this.activity.getString(R.string.error), this.activity);
        } else {

            // Only the first commute entry decides which legs count as changed.
            StudentCommute commute = request.getStudentCommuteHistoryList().get(0);
            // The name comes from the globally selected student, not from the request.
            String studentName = AppConfig.currentStudent.getName();

            if (this.isChanging) {

                // The both-legs test must come first, because a request with both legs changed
                // would also pass the pickup-only test below.
                if (commute.getChangedPickup() && commute.getChangedDropoff()) {

                    // Only "day", "tomorrow", "week" and "month" are handled; any other period
                    // leaves detail unchanged. Week and month fill a second placeholder with the
                    // localized word.
                    switch (request.getPeriod()) {
                        case "day":
                            dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.going_to_home_school_today), studentName));
                            break;
                        case "tomorrow":
                            dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.going_to_home_school_tomorrow), studentName));
                            break;
                        case "week":
                            dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.going_to_home_school_for_the_rest), studentName, this.activity.getString(R.string.week)));
                            break;
                        case "month":
                            dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.going_to_home_school_for_the_rest), studentName, this.activity.getString(R.string.month)));
                            break;
                    }

                } else if (commute.getChangedPickup()) {

                    // Pickup changed without drop-off uses the going-to-school wording.
                    switch (request.getPeriod()) {
                        case "day":
                            dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.going_to_school_today), studentName));
                            break;
                        case "tomorrow":
                            dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.going_to_school_tomorrow), studentName));
                            break;
                        case "week":
                            dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.going_to_school_for_the_rest), studentName, this.activity.getString(R.string.week)));
                            break;
                        case "month":
                            dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.going_to_school_for_the_rest), studentName, this.activity.getString(R.string.month)));
                            break;
                    }

                } else {

                    // Reached when pickup is not changed, which covers drop-off-only changes and
                    // also entries with neither leg changed.
                    switch (request.getPeriod()) {
                        case "day":
                            dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.going_home_today), studentName));
                            break;
                        case "tomorrow":
                            dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.going_home_tomorrow), studentName));
                            break;
                        case "week":
                            dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.going_home_for_the_rest), studentName, this.activity.getString(R.string.week)));
                            break;
                        case "month":
                            dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.going_home_for_the_rest), studentName, this.activity.getString(R.string.month)));
                            break;
                    }
                }

            } else {

                // Cancelled history rows handle only "week" and "month", since their strings take
                // the cancellation date as a third argument; other periods leave detail unchanged.
                if (request.getCancelledOn() != null) {
                    String cancelledOnText = request.getCancelledOn();

                    // Both legs changed uses the home-and-school wording, checked before the
                    // pickup-only case for the same reason as in the pending branch.
                    if (commute.getChangedPickup() && commute.getChangedDropoff()) {

                        switch (request.getPeriod()) {

                            case "week":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_to_home_school_for_the_rest_cancelled), studentName, this.activity.getString(R.string.week), cancelledOnText));
                                break;
                            case "month":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_to_home_school_for_the_rest_cancelled), studentName, this.activity.getString(R.string.month), cancelledOnText));
                                break;
                        }

                    } else if (commute.getChangedPickup()) {

                        switch (request.getPeriod()) {

                            case "week":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_to_school_for_the_rest_cancelled), studentName, this.activity.getString(R.string.week), cancelledOnText));
                                break;
                            case "month":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_to_school_for_the_rest_cancelled), studentName, this.activity.getString(R.string.month), cancelledOnText));
                                break;
                        }

                    } else {

                        // Drop-off-only, or neither leg changed, uses the went-home wording with
                        // the cancellation date.
                        switch (request.getPeriod()) {

                            case "week":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_home_for_the_rest_cancelled), studentName, this.activity.getString(R.string.week), cancelledOnText));
                                break;
                            case "month":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_home_for_the_rest_cancelled), studentName, this.activity.getString(R.string.month), cancelledOnText));
                                break;
                        }
                    }
                } else {

                    // Uncancelled history handles "day", "week" and "month"; there is no
                    // "tomorrow" case here, so such rows keep their previous text.
                    if (commute.getChangedPickup() && commute.getChangedDropoff()) {

                        switch (request.getPeriod()) {
                            case "day":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_to_home_school_on_this_day), studentName));
                                break;
                            case "week":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_to_home_school_for_the_rest), studentName, this.activity.getString(R.string.week)));
                                break;
                            case "month":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_to_home_school_for_the_rest), studentName, this.activity.getString(R.string.month)));
                                break;
                        }

                    } else if (commute.getChangedPickup()) {

                        switch (request.getPeriod()) {
                            case "day":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_to_school_on_this_day), studentName));
                                break;
                            case "week":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_to_school_for_the_rest), studentName, this.activity.getString(R.string.week)));
                                break;
                            case "month":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_to_school_for_the_rest), studentName, this.activity.getString(R.string.month)));
                                break;
                        }

                    } else {
                        switch (request.getPeriod()) {
                            case "day":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_home_on_this_day), studentName));
                                break;
                            case "week":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_home_for_the_rest), studentName, this.activity.getString(R.string.week)));
                                break;
                            case "month":
                                dataViewHolder.detail.setText(String.format(this.activity.getString(R.string.went_home_for_the_rest), studentName, this.activity.getString(R.string.month)));
                                break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // The parent is passed for layout parameters, but attachToRoot is false because
        // RecyclerView attaches the row itself.
        return new DataViewHolder(layoutInflater.inflate(R.layout.ride_change_item, viewGroup, false));
    }

    /**
     * Called from the confirmation dialog. A request is refused with an explanatory dialog when
     * any leg it changed falls outside its open window; otherwise the cancellation is sent to the
     * service.
     */
    void cancelRideChange(int position, RideChangeRequest request) {

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The device's local time in "yyyy-MM-dd HH:mm:ss" form is sent as the cancellation time.
        String strDate = sdf.format(date);

        // Both legs blocked triggers this branch, and its message lists both the pickup and the
        // drop-off windows.
        if ((request.getStudentCommuteHistoryList().get(0).getChangedDropoff() && !this.dropoffAllowed) && (request.getStudentCommuteHistoryList().get(0).getChangedPickup() && !this.pickupAllowed)) {
            // This test comes before the single-leg tests, so a request blocked on both legs does
            // not fall into the pickup branch and show only the pickup window.
            CommonUtils.createMessageDialog(
                    this.activity, null, String.format(this.activity.getString(R.string.cannot_change_tours), pickupStart, pickupEnd, dropoffStart, dropoffEnd),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

        } else if (request.getStudentCommuteHistoryList().get(0).getChangedPickup() && !this.pickupAllowed) {
            // Pickup changed and its window is closed; the drop-off leg is either unchanged or
            // still open.
            CommonUtils.createMessageDialog(
                    this.activity, null, String.format(this.activity.getString(R.string.cannot_change_pickup), pickupStart, pickupEnd),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        } else if (request.getStudentCommuteHistoryList().get(0).getChangedDropoff() && !this.dropoffAllowed) {
            // Drop-off changed and its window is closed, while pickup is unchanged or open.
            CommonUtils.createMessageDialog(
                    this.activity, null, String.format(this.activity.getString(R.string.cannot_change_dropoff), dropoffStart, dropoffEnd),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        } else {
            // Reached only when every changed leg is inside its window. Student and request ids
            // are sent as strings together with the timestamp and bearer token.
            Call<Void> call = App.getPrimaryService().cancelRideChange(
                String.valueOf(AppConfig.currentStudent.getId()), String.valueOf(request.getId()), strDate, AppConfig.bearerToken);

            // The loading indicator is shown before the call is queued, and both callbacks hide it
            // again.
            this.fragment.showLoading();

            call.enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    BusTrackerListAdapter.this.fragment.hideLoading();

                    if (response.isSuccessful()) {
                        // This removes the index captured at bind time. notifyDataSetChanged
                        // rebinds every row, so the remaining cancel listeners get fresh
                        // positions.
                        BusTrackerListAdapter.this.requests.remove(position);
                        BusTrackerListAdapter.this.notifyDataSetChanged();
                        // The fragment gets the now shorter list so it can switch to its empty
                        // view when the last request is gone.
                        BusTrackerListAdapter.this.fragment.updateEmptyView(requests);
                        ShareHelper.showSnackbarWithOk(BusTrackerListAdapter.this.activity.getString(R.string.request_cancelled), BusTrackerListAdapter.this.activity);

                    } else {
                        // On a non-success status the list is left unchanged and only a generic
                        // error is shown.
                        Log.e(BusTrackerListAdapter.this.tag, "Couldn't cancel ride change");
                        ShareHelper.showSnackbarWithOk(BusTrackerListAdapter.this.activity.getString(R.string.error), BusTrackerListAdapter.this.activity);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    BusTrackerListAdapter.this.fragment.hideLoading();
                    // The null check only guards the log line; the error snackbar is shown either
                    // way.
                    if (t != null) {
                        Log.e(BusTrackerListAdapter.this.tag, "Couldn't cancel ride change, error mssg: " + t.getMessage());
                    }
                    ShareHelper.showSnackbarWithOk(BusTrackerListAdapter.this.activity.getString(R.string.error), BusTrackerListAdapter.this.activity);
                }
            });

        }
    }

    /**
     * The fields are package-private and non-final because the generated binding class assigns
     * them directly.
     */
    static class DataViewHolder extends RecyclerView.ViewHolder {
        TextView date;
        TextView detail;
        View divider;
        ButtonFlat cancel;
        DataViewHolder(View itemView) {
            super(itemView);
            // ButterKnife finds the matching _ViewBinding class for this holder and fills the four
            // fields from itemView.
            ButterKnife.bind(this, itemView);
        }

    }


}
