/*
 * Receives the result of a request that saved a new home location, keeping the coordinates and
 * address that were sent. On success it copies them into the fragment and into the current student
 * in AppConfig, then places and zooms to the "HOME" marker. On a failed call or an unsuccessful
 * response, it logs the problem and shows an error if the fragment is attached.
 */
package app.bridarix.com.e4e.fragments;

import android.util.Log;

import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.ShareHelper;

import com.bridarix.newwinnersnursery.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HomeLocationUpdateCallback implements Callback<Void> {
    final BusTrackerFragment fragment;
    final Double latitude;
    final Double longitude;
    final String address;

    /**
     * The values are captured when the callback is built because a Void response carries no data
     * back.
     */
    HomeLocationUpdateCallback(BusTrackerFragment busTrackerFragment, Double newLatitude, Double newLongitude, String newAddress) {
        fragment = busTrackerFragment;
        latitude = newLatitude;
        longitude = newLongitude;
        address = newAddress;
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        if (t != null) {
            Log.d(fragment.logTag, new StringBuilder("Failed o update Home location, error mssg: ").append(t.getMessage()).toString());
        }
        // getString needs an attached fragment, so the error is shown only when isAdded is true.
        if (fragment.isAdded()) {
            ShareHelper.showMessageOnView(fragment.parentView, fragment.getString(R.string.error), fragment.getActivity());
        }
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (response.isSuccessful()) {
            Log.d(fragment.logTag,
                    new StringBuilder("Home location updated, lat = ").append(latitude).append(", lng = ").append(longitude).toString());
            AppConfig.currentStudent.setAddress(address);
            // The fragment's home coordinates are set before placeMarker and zoomTo are called for
            // "HOME".
            fragment.homeLatitude = latitude;
            AppConfig.currentStudent.setHome_latitude(latitude);
            fragment.homeLongitude = longitude;
            AppConfig.currentStudent.setHome_longitude(longitude);
            fragment.placeMarker("HOME");
            fragment.zoomTo("HOME");
            return;
        }
        // An unsuccessful HTTP response leaves the fragment and the stored student unchanged, and
        // the same error is shown as for a failed call.
        Log.d(fragment.logTag, "Failed o update Home location");
        if (fragment.isAdded()) {
            ShareHelper.showMessageOnView(fragment.parentView, fragment.getString(R.string.error), fragment.getActivity());
        }
    }
}
