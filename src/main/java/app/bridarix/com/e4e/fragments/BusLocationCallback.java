/*
 * Handles each reply to a bus-location request made by BusTrackerFragment.fetchBusLocation and
 * writes the results back into that fragment's package fields (firstLoad, busLatitude,
 * busLongitude, busMarker, zoomTarget, locationCall, pollTimer). A successful reply is used only
 * when the fragment's current phase matches this callback's stop type. The first fix places both
 * markers and zooms to the bus, and later fixes animate the bus marker. While
 * AppConfig.isOfflineMode is true, the next poll is posted 30 seconds later. Error replies either
 * stop polling and offer a retry action that calls fetchBusLocation again with the same arguments,
 * or repeat the request at once.
 */
package app.bridarix.com.e4e.fragments;

import android.location.Location;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;

import logging.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance serves one request. The endpoint, credentials and stop type are kept so that every
 * retry path can rebuild the same request through owner.fetchBusLocation, which creates a fresh
 * callback.
 */
class BusLocationCallback implements Callback<JsonObject> {

    /**
     * Fragment whose package-private fields this callback reads and changes; all UI work goes
     * through it.
     */
    final BusTrackerFragment owner;
    /**
     * Compared only against the literals "pickup" and "dropoff", so any other value never updates
     * the map.
     */
    final String stopType;
    /**
     * Kept unchanged only so that retries can pass it back to fetchBusLocation.
     */
    final String endpoint;
    final String username;
    final String password;

    BusLocationCallback(BusTrackerFragment owner, String stopType, String endpoint, String username, String password) {
        this.owner = owner;
        this.stopType = stopType;
        this.endpoint = endpoint;
        this.username = username;
        this.password = password;
    }

    /**
     * Called when the request produced no HTTP reply. Before the first fix, the error is shown and
     * polling stops. After it, the request is repeated.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {

        if (t != null) {
            Log.e(BusTrackerFragment.logTag, "Could not get bus location, error mssg: " + t.getMessage());
        }

        // error loading the first time
        if (owner.firstLoad) {

            // getString needs an attached fragment, so the message is skipped once the fragment
            // has left its activity.
            if (owner.isAdded()) {
                ShareHelper.showMessageOnView(owner.parentView, owner.getString(R.string.error), owner.getActivity());
            }

            // hide loading
            owner.hideLoading();

            // cancel the timer just in case
            if (owner.pollTimer != null) {
                owner.pollTimer.cancel();
            }

            // cancel the location call
            if (owner.locationCall != null) {
                owner.locationCall.cancel();
                // Nulling the field keeps later cancel checks, such as the one in onDestroy, from
                // touching this finished call again.
                owner.locationCall = null;
            }

            // keep trying if needed
        } else if (AppConfig.isOfflineMode) {
            // This retry has no delay, unlike the 30-second posts on the success path, so repeated
            // failures re-request back to back while the flag stays true.
            owner.fetchBusLocation(endpoint, username, password, stopType);
        }
    }

    /**
     * Branches first on HTTP success, then on the fragment's phase, then on firstLoad. An
     * unsuccessful reply is routed by the exact text of its error body.
     */
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

        // SUCCESS
        if (response.isSuccessful()) {
            // A missing field or a JSON null is not a JsonPrimitive and gives null. A primitive
            // whose text is not a number makes Double.valueOf throw NumberFormatException.
            Double latitude = response.body() != null && response.body().get("latitude") instanceof JsonPrimitive ? Double.valueOf(response.body().get("latitude").getAsString()) : null;
            Double longitude = response.body() != null && response.body().get("longitude") instanceof JsonPrimitive ? Double.valueOf(response.body().get("longitude").getAsString()) : null;
            Log.d(BusTrackerFragment.logTag, "Got bus location, lat = " + latitude + ", lng = " + longitude);

            // allow location tracking only for the current state, e.g. don't track pickup if DROPPING_OFF
            String cPhase = owner.getCurrentPhase();

            // Example: a "pickup" callback that gets its reply during the "dropoff" phase matches
            // none of the branches below, so nothing is shown or scheduled and this polling chain
            // ends. A null phase ends it the same way.
            if ((stopType.equals("pickup") && "pickup".equals(cPhase)) || (stopType.equals("dropoff") && "dropoff".equals(cPhase))) {

                if (latitude != null && longitude != null) {

                    // The first fix sets up the map. zoomTo("BUS") also sets owner.zoomTarget,
                    // which the later-fix branch reads with equals, so this must run before any
                    // later fix.
                    if (owner.firstLoad) {
                        // set as global attributes
                        owner.hideLoading();
                        owner.busLatitude = response.body().get("latitude").getAsDouble();
                        owner.busLongitude = response.body().get("longitude").getAsDouble();

                        owner.placeMarker("HOME");
                        owner.placeMarker("BUS");
                        owner.zoomTo("BUS");

                        // From here on, errors retry instead of stopping, both in onFailure and in
                        // the error branches below.
                        owner.firstLoad = false;

                        // KEEP TRYING => if repeat is enabled
                        if (AppConfig.isOfflineMode) {
                            Handler handler = new Handler();
                            // Handler() binds to the calling thread's looper. The posted runnable
                            // repeats fetchBusLocation after 30000 ms, which is 30 seconds.
                            handler.postDelayed(new ScheduledRefreshRunnable(this), 30000);
                        }

                    } else {

                        owner.hideLoading();

                        // Location.distanceBetween writes the distance in metres into element 0 of
                        // this array.
                        float[] distanceBetween = new float[1];

                        Double startingLat,startingLng,endingLat,endingLng;

                        // This is the position from the previous fix. It is read before the fields
                        // are overwritten below, so the distance is measured between two
                        // consecutive fixes.
                        startingLat = owner.busLatitude;
                        startingLng = owner.busLongitude;

                        endingLat = response.body().get("latitude").getAsDouble();
                        endingLng = response.body().get("longitude").getAsDouble();



                        Location.distanceBetween(startingLat, startingLng, endingLat, endingLng, distanceBetween);

                        // set as global attributes
                        owner.busLatitude = response.body().get("latitude").getAsDouble();
                        owner.busLongitude = response.body().get("longitude").getAsDouble();

                        Log.d(BusTrackerFragment.logTag, "Lat = " + owner.busLatitude + ", Lng = " + owner.busLongitude + ", distance = " + distanceBetween[0]);

                        // Example: a bus reporting the same coordinates twice gives a distance of
                        // 0, so the marker is left as it is. Any movement above 0 metres animates
                        // it over 800 ms.
                        if (distanceBetween[0] > 0) {
                            if (owner.busMarker == null) {
                                // Recreates the bus marker if none exists yet. The animation that
                                // follows then starts and ends at the same point.
                                MarkerOptions markerOptions = new MarkerOptions()
                                        .position(new LatLng(owner.busLatitude, owner.busLongitude))
                                        .title(String.format(owner.getString(R.string.student_bus), AppConfig.currentStudent.getName(), owner.busName))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_tracker_icon));

                                owner.busMarker = owner.map.addMarker(markerOptions);
                                owner.animateMarker(owner.busMarker, new LatLng(owner.busLatitude, owner.busLongitude), false);

                            } else {
                                owner.animateMarker(owner.busMarker, new LatLng(owner.busLatitude, owner.busLongitude), false);
                            }
                        }

                        Log.e(BusTrackerFragment.logTag, "XXX, last = " + owner.zoomTarget);
                        // Keeps the camera on the bus only while the last zoomTo target was "BUS".
                        // After the user taps the home button, zoomTarget is "HOME" and the camera
                        // stays put.
                        if (owner.zoomTarget.equals("BUS")) {
                            owner.zoomTo("BUS");
                        }

                        // KEEP TRYING => if repeat is enabled
                        if (AppConfig.isOfflineMode) {
                            Handler handler = new Handler();
                            // Schedules the next poll in 30 seconds, using the same stored
                            // arguments as the first-fix schedule.
                            handler.postDelayed(new DelayedReloadRunnable(this), 30000);
                        }
                    }
                    
                    // error loading the first time
                } else if (owner.firstLoad) {

                    // The reply succeeded but had no usable coordinates. Before the first fix this
                    // is handled like a failed request.
                    if (owner.isAdded()) {
                        ShareHelper.showMessageOnView(owner.parentView, owner.getString(R.string.error), owner.getActivity());
                    }

                    // hide loading
                    owner.hideLoading();

                    // cancel the timer just in case
                    if (owner.pollTimer != null) {
                        owner.pollTimer.cancel();
                    }

                    // cancel the location call
                    if (owner.locationCall != null) {
                        owner.locationCall.cancel();
                        owner.locationCall = null;
                    }

                    // keep trying if needed
                } else if (AppConfig.isOfflineMode) {
                    Handler handler = new Handler();
                    // After the first fix, a reply without coordinates is retried after 30 seconds
                    // rather than at once.
                    handler.postDelayed(new PollRetryRunnable(this), 30000);
                }
            } else if ("BUS_AT_SCHOOL".equals(cPhase)) {
                // KILL REFRESH
                owner.mainLayout.setVisibility(View.GONE);
                // Replaces the map with the "at school" panel. No further poll is posted, so the
                // chain stops here until fetchBusLocation is called again.
                owner.otherLayout.setVisibility(View.VISIBLE);
                // An answer may come after the user left, when no string can be read.
                if (owner.isAdded())
                    owner.otherTextView.setText(String.format(owner.getString(R.string.empty_state_bus_at_school), owner.dropoffStartText));
                // Setting the image needs no resources lookup through the fragment, so it runs
                // even when the fragment is detached.
                owner.otherImageView.setImageResource(R.drawable.school_building);

                if (owner.pollTimer != null) {
                    owner.pollTimer.cancel();
                }

                // cancel the location call
                if (owner.locationCall != null) {
                    owner.locationCall.cancel();
                    owner.locationCall = null;
                }

            } else if ("BUS_NAPPING".equals(cPhase)) {
                // KILL REFRESH
                owner.mainLayout.setVisibility(View.GONE);
                // Same as the at-school case, but the text uses pickupStartText and a different
                // image.
                owner.otherLayout.setVisibility(View.VISIBLE);
                // An answer may come after the user left, when no string can be read.
                if (owner.isAdded())
                    owner.otherTextView.setText(String.format(owner.getString(R.string.empty_state_bus_napping_pickup), owner.pickupStartText));
                owner.otherImageView.setImageResource(R.drawable.bus_napping);

                if (owner.pollTimer != null) {
                    owner.pollTimer.cancel();
                }

                // cancel the location call
                if (owner.locationCall != null) {
                    owner.locationCall.cancel();
                    owner.locationCall = null;
                }
            }

            // FAILURE
        } else if (response.errorBody() != null) {
            // ResponseBody.string() reads the body once. The whole text is then compared with the
            // case labels, so a body of "308" matches but " 308" or a JSON object does not.
            String errorResponse = null;
            try {
                errorResponse = response.errorBody().string();
                Logger.error("ERROR getting location from server! error mssg: " + errorResponse);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // If reading the body threw, errorResponse stays null and no UI change or retry
            // follows for this reply.
            if (errorResponse != null) {
                switch (errorResponse) {
                    // Stops polling and shows an indefinite snackbar whose retry action shows
                    // loading and repeats fetchBusLocation.
                    case "308":
                        if (owner.isAdded()) {
                            ShareHelper.showIndefiniteSnackbarWithAction(owner.getString(R.string.error), owner.getString(R.string.btnRetryloading),
                                    new RetryErrorListener(this), owner.getActivity());
                        }

                        // hide loading
                        owner.hideLoading();

                        // cancel the timer just incase
                        if (owner.pollTimer != null) {
                            owner.pollTimer.cancel();
                        }

                        // cancel the location call
                        if (owner.locationCall != null) {
                            owner.locationCall.cancel();
                            owner.locationCall = null;
                        }
                        break;

                    // Same stop-and-offer-retry flow as "308", using the bus_not_found message on
                    // parentView.
                    case "310":
                        if (owner.isAdded()) {
                            ShareHelper.showIndefiniteSnackbarOnView(owner.parentView, owner.getString(R.string.bus_not_found), owner.getString(R.string.btnRetryloading),
                                    new RetryNotFoundListener(this), owner.getActivity());
                        }

                        // hide loading
                        owner.hideLoading();

                        // cancel the timer just incase
                        if (owner.pollTimer != null) {
                            owner.pollTimer.cancel();
                        }

                        // cancel the location call
                        if (owner.locationCall != null) {
                            owner.locationCall.cancel();
                            owner.locationCall = null;
                        }
                        break;

                    // Unlike "308" and "310", this case leaves pollTimer and locationCall
                    // untouched and schedules nothing; only the user's retry action continues.
                    case "311":
                        if (owner.isAdded()) {
                            ShareHelper.showIndefiniteSnackbarOnView(owner.parentView, owner.getString(R.string.bus_not_transmitting), owner.getString(R.string.btnRetryloading),
                                    new RetryNotTransmittingListener(this), owner.getActivity());
                        }

                        // hide loading
                        owner.hideLoading();
                        break;

                    // Any other error text follows the same firstLoad rule as onFailure: stop
                    // before the first fix, immediate retry after it.
                    default:
                        // error loading the first time
                        if (owner.firstLoad) {

                            if (owner.isAdded()) {
                                ShareHelper.showMessageOnView(owner.parentView, owner.getString(R.string.error), owner.getActivity());
                            }

                            // hide loading
                            owner.hideLoading();

                            // cancel the timer just in case
                            if (owner.pollTimer != null) {
                                owner.pollTimer.cancel();
                            }

                            // cancel the location call
                            if (owner.locationCall != null) {
                                owner.locationCall.cancel();
                                owner.locationCall = null;
                            }

                            // keep trying if needed
                        } else if (AppConfig.isOfflineMode) {
                            owner.fetchBusLocation(endpoint, username, password, stopType);
                        }
                        break;
                }
            }
        } else {
            // error loading the first time
            if (owner.firstLoad) {

                if (owner.isAdded()) {
                    ShareHelper.showMessageOnView(owner.parentView, owner.getString(R.string.error), owner.getActivity());
                }

                // hide loading
                owner.hideLoading();

                // cancel the timer just in case
                if (owner.pollTimer != null) {
                    owner.pollTimer.cancel();
                }

                // cancel the location call
                if (owner.locationCall != null) {
                    owner.locationCall.cancel();
                    owner.locationCall = null;
                }

                // keep trying if needed
            } else if (AppConfig.isOfflineMode) {
                // This branch covers an unsuccessful reply with no error body. Once a fix exists,
                // it re-requests at once while the flag is true.
                owner.fetchBusLocation(endpoint, username, password, stopType);
            }
        }
    }
}
