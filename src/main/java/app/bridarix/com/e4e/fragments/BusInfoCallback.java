/*
 * Handles the Retrofit result of the student bus information request for BusTrackerFragment,
 * writing what it parses straight into the fragment's fields and views. A failed call and an
 * unsuccessful HTTP response end the same way: an error message, the bus and home buttons hidden,
 * and loading ended. On success it parses the account's pickup and dropoff windows and the
 * optional change windows into LocalTime values, and decides whether a change is allowed at the
 * current time. It then chooses a screen from the weekend flag, the fragment's current phase and
 * which buses are assigned. When a pickup or dropoff bus applies, it takes the credentials of the
 * matching location listener and passes them to fetchBusLocation.
 */
package app.bridarix.com.e4e.fragments;

import android.util.Log;
import android.view.View;

import app.bridarix.com.e4e.helper.AccountFeatures;
import app.bridarix.com.e4e.models.bustracker.LocationListener;
import app.bridarix.com.e4e.models.bustracker.StudentBusInformation;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;

import java.util.Calendar;

import org.joda.time.LocalTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BusInfoCallback implements Callback<StudentBusInformation> {
    final BusTrackerFragment fragment;

    BusInfoCallback(BusTrackerFragment busTrackerFragment) {
        fragment = busTrackerFragment;
    }

    @Override
    public void onFailure(Call<StudentBusInformation> call, Throwable t) {
        if (t != null) {
            Log.e(fragment.logTag, new StringBuilder("Couldn't get tour times, error mssg: ").append(t.getMessage()).toString());
        }
        // Fragment.getString needs the fragment to be attached, so the message is shown only when
        // isAdded is true. The button and loading updates below run either way.
        if (fragment.isAdded()) {
            ShareHelper.showMessageOnView(fragment.parentView, fragment.getString(R.string.error), fragment.getActivity());
        }
        fragment.btn_show_bus.setVisibility(View.GONE);
        fragment.btn_show_home.setVisibility(View.GONE);
        fragment.hideLoading();
    }

    @Override
    public void onResponse(Call<StudentBusInformation> call, Response<StudentBusInformation> response) {
        if (response.isSuccessful()) {
            if (AppConfig.isGuestSession || AccountFeatures.getInstance().isRideChangesActivated()) {
                fragment.setHasOptionsMenu(true);
            }
            fragment.btn_show_bus.setVisibility(View.VISIBLE);
            fragment.btn_show_home.setVisibility(View.VISIBLE);
            fragment.studentBusInformation = response.body();
            fragment.accountBusConfiguration = fragment.studentBusInformation.getAccountBusConfiguration();
            // These four fields hold the account's "HH:mm" window strings:
            // start and end of pickup, then start and end of dropoff.
            fragment.pickupStartText = fragment.accountBusConfiguration.getStartPickupTime();
            fragment.pickupEndText = fragment.accountBusConfiguration.getEndPickupTime();
            fragment.dropoffStartText = fragment.accountBusConfiguration.getStartDropoffTime();
            fragment.dropoffEndText = fragment.accountBusConfiguration.getEndDropoffTime();
            // If any of the four window strings is null, the screen is reset as on failure and no
            // parsing is attempted. This prevents the split calls below from dereferencing null.
            if (fragment.pickupStartText == null || fragment.pickupEndText == null || fragment.dropoffStartText == null || fragment.dropoffEndText == null) {
                Log.e(fragment.logTag, "NULL in Account bus configuration");
                if (fragment.isAdded()) {
                    ShareHelper.showMessageOnView(fragment.parentView, fragment.getString(R.string.error_contact_account), fragment.getActivity());
                }
                fragment.btn_show_bus.setVisibility(View.GONE);
                fragment.btn_show_home.setVisibility(View.GONE);
                fragment.hideLoading();
            } else {
                // Each "HH:mm" string is split on the colon: index 0 is the hour and index 1 the
                // minute. For example "07:30" gives LocalTime 07:30. Any parts after index 1 are
                // ignored, so "07:30:00" also gives 07:30.
                fragment.pickupStart = new LocalTime(Integer.valueOf(fragment.pickupStartText.split(":")[0]).intValue(), Integer.valueOf(fragment.pickupStartText.split(":")[1]).intValue());
                fragment.pickupEnd = new LocalTime(Integer.valueOf(fragment.pickupEndText.split(":")[0]).intValue(), Integer.valueOf(fragment.pickupEndText.split(":")[1]).intValue());
                fragment.dropoffStart = new LocalTime(Integer.valueOf(fragment.dropoffStartText.split(":")[0]).intValue(), Integer.valueOf(fragment.dropoffStartText.split(":")[1]).intValue());
                fragment.dropoffEnd = new LocalTime(Integer.valueOf(fragment.dropoffEndText.split(":")[0]).intValue(), Integer.valueOf(fragment.dropoffEndText.split(":")[1]).intValue());
                // If either change flag is null, the ride menu items are hidden. The lock and
                // can-change fields are not touched here, so they keep whatever values they held
                // before.
                if (fragment.accountBusConfiguration.getChangeDropoffTimes() == null || fragment.accountBusConfiguration.getChangePickupTimes() == null) {
                    fragment.hideRideMenuItems();
                    Log.e(fragment.logTag, "NULL in Account bus configuration");
                } else {
                    // The current time of day is read from the device clock. It is compared with
                    // both change windows.
                    LocalTime now = LocalTime.fromDateFields(Calendar.getInstance().getTime());
                    if (fragment.accountBusConfiguration.getChangeDropoffTimes()) {
                        fragment.dropoffLocked = true;
                        fragment.dropoffChangeStart = new LocalTime(Integer.valueOf(fragment.accountBusConfiguration.getDropoffBusChangeStartTime().split(":")[0]).intValue(), Integer.valueOf(fragment.accountBusConfiguration.getDropoffBusChangeStartTime().split(":")[1]).intValue());
                        fragment.dropoffChangeEnd = new LocalTime(Integer.valueOf(fragment.accountBusConfiguration.getDropoffBusChangeEndTime().split(":")[0]).intValue(), Integer.valueOf(fragment.accountBusConfiguration.getDropoffBusChangeEndTime().split(":")[1]).intValue());
                        // Joda's LocalTime.toString gives "HH:mm:ss.SSS", and its first five
                        // characters are the zero-padded "HH:mm". For example "7:5" parses to
                        // 07:05 and is shown as "07:05".
                        fragment.dropoffChangeStartText = fragment.dropoffChangeStart.toString().substring(0, 5);
                        fragment.dropoffChangeEndText = fragment.dropoffChangeEnd.toString().substring(0, 5);
                        // changes are allowed from the window's start time up to its end time
                        if ((!now.isEqual(fragment.dropoffChangeStart) && !now.isAfter(fragment.dropoffChangeStart)) || !now.isBefore(fragment.dropoffChangeEnd)) {
                            fragment.canChangeDropoff = false;
                        } else {
                            fragment.canChangeDropoff = true;
                        }
                    } else {
                        // With the dropoff change flag false, dropoff is marked neither locked nor
                        // changeable.
                        fragment.dropoffLocked = false;
                        fragment.canChangeDropoff = false;
                    }
                    if (fragment.accountBusConfiguration.getChangePickupTimes()) {
                        fragment.pickupLocked = true;
                        fragment.pickupChangeStart = new LocalTime(Integer.valueOf(fragment.accountBusConfiguration.getPickupBusChangeStartTime().split(":")[0]).intValue(), Integer.valueOf(fragment.accountBusConfiguration.getPickupBusChangeStartTime().split(":")[1]).intValue());
                        fragment.pickupChangeEnd = new LocalTime(Integer.valueOf(fragment.accountBusConfiguration.getPickupBusChangeEndTime().split(":")[0]).intValue(), Integer.valueOf(fragment.accountBusConfiguration.getPickupBusChangeEndTime().split(":")[1]).intValue());
                        fragment.pickupChangeStartText = fragment.pickupChangeStart.toString().substring(0, 5);
                        fragment.pickupChangeEndText = fragment.pickupChangeEnd.toString().substring(0, 5);
                        if ((now.isEqual(fragment.pickupChangeStart) || now.isAfter(fragment.pickupChangeStart)) && now.isBefore(fragment.pickupChangeEnd)) {
                            fragment.canChangePickup = true;
                        } else {
                            fragment.canChangePickup = false;
                        }
                    } else {
                        fragment.pickupLocked = false;
                        fragment.canChangePickup = false;
                    }
                }
                if (!fragment.isWeekend) {
                    // The phase string is compared against "pickup", "dropoff", "BUS_NAPPING" and
                    // "BUS_AT_SCHOOL" below. The order of the checks matters. Having no default
                    // pickup and no default dropoff wins over every phase. Having no assigned
                    // buses at all is checked after pickup and dropoff but before the napping and
                    // at-school states.
                    String phase = fragment.getCurrentPhase();

                    if (fragment.studentBusInformation.getDefaultDropoff() == null && fragment.studentBusInformation.getDefaultPickup() == null) {
                        fragment.mainLayout.setVisibility(View.GONE);
                        fragment.otherLayout.setVisibility(View.VISIBLE);
                        fragment.otherImageView.setImageResource(R.drawable.car);
                        fragment.otherTextView.setText(R.string.empty_state_no_bus_assigned);
                        if (AppConfig.isGuestSession || AccountFeatures.getInstance().isRideChangesActivated()) {
                            fragment.setHasOptionsMenu(false);
                        }
                        fragment.hideRideMenuItems();
                        fragment.hideLoading();
                    } else if ("pickup".equals(phase)) {
                        if (fragment.studentBusInformation.getPickupBus() != null) {
                            fragment.busName = String.valueOf(fragment.studentBusInformation.getPickupBus().getBusNumber());
                            fragment.mainLayout.setVisibility(View.VISIBLE);
                            fragment.otherLayout.setVisibility(View.GONE);
                            // The first listener whose group name equals the pickup bus owner
                            // supplies the endpoint, username and password. If none matches, the
                            // fragment's listener fields keep their previous values.
                            for (LocationListener locationListener : fragment.studentBusInformation.getLocation_listenerList()) {
                                if (locationListener.getGroupName().equals(fragment.studentBusInformation.getPickupBus().getBusOwner())) {
                                    fragment.listenerEndpoint = locationListener.getWebServiceName();
                                    fragment.listenerUsername = locationListener.getUsername();
                                    fragment.listenerPassword = locationListener.getPassword();
                                    break;
                                }
                            }
                            // This path does not call hideLoading itself. It returns right after
                            // handing the listener details and the "pickup" mode to
                            // fetchBusLocation.
                            fragment.fetchBusLocation(fragment.listenerEndpoint, fragment.listenerUsername, fragment.listenerPassword, "pickup");
                            return;
                        } else {
                            fragment.mainLayout.setVisibility(View.GONE);
                            fragment.otherLayout.setVisibility(View.VISIBLE);
                            fragment.otherImageView.setImageResource(R.drawable.car);
                            fragment.otherTextView.setText(R.string.empty_state_no_pickup_bus_assigned);
                            fragment.hideLoading();
                        }
                    } else if ("dropoff".equals(phase)) {
                        if (fragment.studentBusInformation.getDropOffBus() != null) {
                            fragment.busName = String.valueOf(fragment.studentBusInformation.getDropOffBus().getBusNumber());
                            fragment.mainLayout.setVisibility(View.VISIBLE);
                            fragment.otherLayout.setVisibility(View.GONE);
                            // The same lookup is done for dropoff, keyed on the dropoff bus owner.
                            // The first match wins.
                            for (LocationListener location_listener : fragment.studentBusInformation.getLocation_listenerList()) {
                                if (location_listener.getGroupName().equals(fragment.studentBusInformation.getDropOffBus().getBusOwner())) {
                                    fragment.listenerEndpoint = location_listener.getWebServiceName();
                                    fragment.listenerUsername = location_listener.getUsername();
                                    fragment.listenerPassword = location_listener.getPassword();
                                    break;
                                }
                            }
                            fragment.fetchBusLocation(fragment.listenerEndpoint, fragment.listenerUsername, fragment.listenerPassword, "dropoff");
                            return;
                        } else {
                            fragment.mainLayout.setVisibility(View.GONE);
                            fragment.otherLayout.setVisibility(View.VISIBLE);
                            fragment.otherImageView.setImageResource(R.drawable.car);
                            fragment.otherTextView.setText(R.string.empty_state_no_drop_off_bus_assigned);
                            fragment.hideLoading();
                        }
                    } else if (fragment.studentBusInformation.getDropOffBus() == null && fragment.studentBusInformation.getPickupBus() == null) {
                        fragment.mainLayout.setVisibility(View.GONE);
                        fragment.otherLayout.setVisibility(View.VISIBLE);
                        fragment.otherImageView.setImageResource(R.drawable.car);
                        fragment.otherTextView.setText(R.string.empty_state_no_bus_assigned);
                        fragment.hideLoading();
                    } else if ("BUS_NAPPING".equals(phase)) {
                        fragment.mainLayout.setVisibility(View.GONE);
                        fragment.otherLayout.setVisibility(View.VISIBLE);
                        // The napping message shows pickupStartText, i.e. the pickup window's start
                        // time string.
                        fragment.otherTextView.setText(String.format(fragment.getString(R.string.empty_state_bus_napping_pickup), fragment.pickupStartText));
                        fragment.otherImageView.setImageResource(R.drawable.bus_napping);
                        fragment.hideLoading();
                    } else if ("BUS_AT_SCHOOL".equals(phase)) {
                        fragment.mainLayout.setVisibility(View.GONE);
                        fragment.otherLayout.setVisibility(View.VISIBLE);
                        // dropoffStartText holds the dropoff window's start time string.
                        fragment.otherTextView.setText(String.format(fragment.getString(R.string.empty_state_bus_at_school), fragment.dropoffStartText));
                        fragment.otherImageView.setImageResource(R.drawable.school_building);
                        fragment.hideLoading();
                    }
                } else {
                    // On a weekend none of the phase or bus checks run. The weekend empty state is
                    // shown, although the times and change flags above were still parsed.
                    fragment.mainLayout.setVisibility(View.GONE);
                    fragment.otherLayout.setVisibility(View.VISIBLE);
                    fragment.otherTextView.setText(fragment.getString(R.string.empty_state_bus_weekend));
                    fragment.otherImageView.setImageResource(R.drawable.weekend);
                    fragment.hideLoading();
                }
            }
        } else {
            // A response that is not successful is treated like onFailure, without the throwable
            // message.
            Log.e(fragment.logTag, "Couldn't get tour times");
            if (fragment.isAdded()) {
                ShareHelper.showMessageOnView(fragment.parentView, fragment.getString(R.string.error), fragment.getActivity());
            }
            fragment.btn_show_bus.setVisibility(View.GONE);
            fragment.btn_show_home.setVisibility(View.GONE);
            fragment.hideLoading();
        }
    }
}
