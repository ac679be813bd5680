/*
 * Shows a map of the current student's home and bus, and keeps the bus position updated during
 * pickup and dropoff phases. onCreateView reads the home coordinates, binds views and, when
 * online, calls setupMap, which loads the map asynchronously. onActivityCreated shows the loading
 * overlay and requests the student's bus information through BusInfoCallback. fetchBusLocation
 * sends one location request whose BusLocationCallback updates this fragment's package fields and
 * reposts further requests only while AppConfig.isOfflineMode is true; onResume sets that flag and
 * onDestroy clears it. getCurrentPhase turns the time of day into a phase, and zoomTo, placeMarker
 * and animateMarker drive the map. The options menu opens BusTrackerActivity screens, and request
 * code 1 brings a picked home place back to onActivityResult.
 */
package app.bridarix.com.e4e.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.bridarix.com.e4e.BusTrackerActivity;
import app.bridarix.com.e4e.adapters.MapInfoWindowAdapter;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.helper.PlaceIntentHelper;
import app.bridarix.com.e4e.interfaces.LoadingCallback;
import app.bridarix.com.e4e.models.bustracker.AccountBusConfiguration;
import app.bridarix.com.e4e.models.bustracker.StudentBusInformation;
import app.bridarix.com.e4e.restfulServices.E4EService;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalTime;

import retrofit2.Call;

public class BusTrackerFragment extends Fragment implements LoadingCallback {

    /**
     * Package-visible so that BusLocationCallback logs under the same tag.
     */
    static final String logTag = BusTrackerFragment.class.getSimpleName();

    @BindView(R.id.loadingLayout) FrameLayout loadingLayout;
    @BindView(R.id.parentView) FrameLayout parentView;
    @BindView(R.id.otherLayout) ConstraintLayout otherLayout;
    @BindView(R.id.otherImageView) ImageView otherImageView;
    @BindView(R.id.otherTextView) TextView otherTextView;
    @BindView(R.id.mainLayout) FrameLayout mainLayout;

    @BindView(R.id.btn_show_home) FloatingActionButton btn_show_home;
    @BindView(R.id.btn_show_bus) FloatingActionButton btn_show_bus;

    private Marker homeMarker;
    Marker busMarker;
    private MapInfoWindowAdapter infoWindowAdapter;
    /**
     * Static, so a zoom level set by a user gesture carries over to later instances in the same
     * process. It starts at 15 and is applied by every zoomTo camera move.
     */
    private static float zoomLevel = 15f;

    GoogleMap map;
    StudentBusInformation studentBusInformation;
    AccountBusConfiguration accountBusConfiguration;

    String busName, pickupStartText, pickupEndText, dropoffStartText;

    LocalTime pickupStart, pickupEnd, dropoffStart, dropoffEnd, dropoffChangeStart, dropoffChangeEnd, pickupChangeStart, pickupChangeEnd;
    public String pickupChangeStartText, pickupChangeEndText, dropoffChangeStartText, dropoffChangeEndText;
    String dropoffEndText;
    /**
     * Holds "BUS" or "HOME" and is set only by zoomTo. It is null until the first zoomTo call, and
     * BusLocationCallback reads it after the first fix.
     */
    String zoomTarget;

    /**
     * A null value means the position is unknown. In the code here, the bus values are written
     * only by BusLocationCallback, and the home values by onCreateView.
     */
    Double busLatitude, busLongitude, homeLatitude, homeLongitude;
    private Call<StudentBusInformation> studentBusCall;
    private Call<Void> homeUpdateCall;
    /**
     * Latest location request; each fetchBusLocation call replaces it. Every cancel site sets it
     * to null afterwards.
     */
    Call<JsonObject> locationCall;
    /**
     * firstLoad stays true until BusLocationCallback stores a first fix. The lock and can-change
     * flags decide what the ride-change menu item does.
     */
    Boolean firstLoad = true, pickupLocked = true, dropoffLocked = true, canChangePickup = true, canChangeDropoff = true;
    Menu optionsMenu;
    String listenerEndpoint = "";
    String listenerUsername = "";
    String listenerPassword = "";

    boolean isWeekend = false;

    /**
     * Cancelled by onDestroy and by BusLocationCallback's stop paths. A cancelled java.util.Timer
     * cannot schedule new tasks.
     */
    Timer pollTimer = new Timer();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // onCreateView has run by now, so the bound loadingLayout used by showLoading is
        // available.
        super.onActivityCreated(savedInstanceState);

        // SHOW LOADING LAYOUT
        showLoading();

        // GET STUDENT BUS
        studentBusCall = App.getPrimaryService()
                .getStudentBusInformation(getString(R.string.accountID), String.valueOf(AppConfig.currentStudent.getId()), AppConfig.bearerToken);

        // The loading overlay stays visible until a callback calls hideLoading.
        studentBusCall.enqueue(new BusInfoCallback(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 matches both startActivityForResult calls that open the place picker: the home
        // info window click and the no-home dialog in zoomTo.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Place place = placepicker.widget.result.PlaceResults.Reader.getPlace(data);
                if (place != null) {
                    Double lat = place.getLatLng().latitude;
                    Double lng = place.getLatLng().longitude;
                    String address = place.getAddress();
                    // updateHomeLocation takes longitude before latitude, the reverse of the local
                    // variable order.
                    homeUpdateCall = App.getPrimaryService().updateHomeLocation(String.valueOf(AppConfig.currentStudent.getId()), lng, lat, address, AppConfig.bearerToken);
                    homeUpdateCall.enqueue(new HomeLocationUpdateCallback(this, lat, lng, address));
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_bustracker, menu);
        // Kept so that hideRideMenuItems can hide items later. It stays null until the menu has
        // been created.
        optionsMenu = menu;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bustracker, container, false);
        // Read before setupMap, so placeMarker("HOME") and zoomTo("HOME") start from the student's
        // stored home. Both may be null.
        homeLatitude = AppConfig.currentStudent.getHome_latitude();
        homeLongitude = AppConfig.currentStudent.getHome_longitude();
        // Binding must happen before setupMap, which sets listeners on btn_show_bus and
        // btn_show_home.
        ButterKnife.bind(this, v);

        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // Calendar.DAY_OF_WEEK is compared with FRIDAY and SATURDAY, so only those two days set
        // the flag.
        if (day == Calendar.SATURDAY || day == Calendar.FRIDAY) {
            isWeekend = true;
        }

        // CHECK IF ON LINE
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            //intialize the content
            setupMap();

        } else {
            // SHOW ERROR SNACKBAR
            View.OnClickListener retryLoading = new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        setupMap();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            };
            // While offline, the map is not set up. The snackbar's retry action calls setupMap
            // without checking the network again.
            ShareHelper.showIndefiniteSnackbarOnView(parentView, getActivity().getResources().getString(R.string.error_network),
                    getActivity().getResources().getString(R.string.btnRetryloading), retryLoading, getActivity());
        }

        return v;
    }

    @Override
    public void onDestroy() {

        // With the flag false, BusLocationCallback no longer posts further polls or immediate
        // retries.
        AppConfig.isOfflineMode = false;

        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (locationCall != null) {
            locationCall.cancel();
            locationCall = null;
        }

        // Dismisses any indefinite snackbar, including the retry snackbars shown by
        // BusLocationCallback.
        ShareHelper.dismissSnackbar();

        // CANCEL LOCATION CALL
        if (locationCall != null) {
            locationCall.cancel();
            locationCall = null;
        }

        // CANCEL GET BUS CALL
        if (studentBusCall != null) {
            studentBusCall.cancel();
            studentBusCall = null;
        }

        // CANCEL HOME UPDATE CALL
        if (homeUpdateCall != null) {
            homeUpdateCall.cancel();
            homeUpdateCall = null;
        }

        super.onDestroy();
    }

    /* item clicked */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.req_ride_change: {

                // The ride-change screen opens only if at least one change is allowed. Otherwise,
                // a dialog explains the lock.
                if (canChangeDropoff || canChangePickup) {
                    Intent requestRideChange = new Intent(getActivity(), BusTrackerActivity.class);
                    requestRideChange.putExtra("view_id", 23);
                    requestRideChange.putExtra("studentBusInformation", studentBusInformation);
                    requestRideChange.putExtra("accountBusConfiguration", accountBusConfiguration);
                    requestRideChange.putExtra("canChangeDropoff", canChangeDropoff);
                    requestRideChange.putExtra("canChangePickup", canChangePickup);

                    // The extras are attached before this check. When the bus information has not
                    // loaded yet, only an error message is shown.
                    if (studentBusInformation == null) {
                        ShareHelper.showMessageOnView(parentView, getString(R.string.error), getActivity());
                    } else {

                        DateTime today = new DateTime(new Date());
                        DateTime tomorrow = today.plusDays(1);

                        // daily tours only
                        if (accountBusConfiguration.getPeriodDay() && !accountBusConfiguration.getPeriodWeek() && !accountBusConfiguration.getPeriodMonth() && !accountBusConfiguration.getPeriodTomorrow() && ((today.dayOfWeek().get() == DateTimeConstants.FRIDAY) || (today.dayOfWeek().get() == DateTimeConstants.SATURDAY))) {
                            ShareHelper.showMessageOnView(parentView, getString(R.string.empty_state_bus_weekend), getActivity());
                        }
                        // tomorrow's tours only
                        else if (!accountBusConfiguration.getPeriodDay() && !accountBusConfiguration.getPeriodWeek() && !accountBusConfiguration.getPeriodMonth() && accountBusConfiguration.getPeriodTomorrow() && ((tomorrow.dayOfWeek().get() == DateTimeConstants.FRIDAY) || (tomorrow.dayOfWeek().get() == DateTimeConstants.SATURDAY))) {
                            ShareHelper.showMessageOnView(parentView, getString(R.string.empty_state_bus_weekend), getActivity());
                        }
                        // weekly tours only
                        else if (!accountBusConfiguration.getPeriodDay() && accountBusConfiguration.getPeriodWeek() && !accountBusConfiguration.getPeriodMonth() && !accountBusConfiguration.getPeriodTomorrow() && today.dayOfWeek().get() == DateTimeConstants.FRIDAY) {
                            ShareHelper.showMessageOnView(parentView, getString(R.string.empty_state_bus_weekend), getActivity());
                        } else {
                            startActivity(requestRideChange);
                        }

                    }

                } else {

                    // Chooses the message that matches the lock flags. When neither lock is set,
                    // no dialog is shown.
                    if (pickupLocked && dropoffLocked) {
                        CommonUtils.createMessageDialog(
                                getContext(),
                                null,
                                String.format(getString(R.string.cannot_change_tours), pickupChangeStartText, pickupChangeEndText, dropoffChangeStartText, dropoffChangeEndText),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        )
                                .show();
                    } else if (pickupLocked) {
                        CommonUtils.createMessageDialog(
                                getContext(),
                                null,
                                String.format(getString(R.string.cannot_change_pickup), pickupChangeStartText, pickupChangeEndText),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        ).show();
                    } else if (dropoffLocked) {
                        CommonUtils.createMessageDialog(
                                getContext(),
                                null,
                                String.format(getString(R.string.cannot_change_dropoff), dropoffChangeStartText, dropoffChangeEndText),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        ).show();
                    }
                }
                // The tap counts as handled on every path of this case, even when nothing is
                // shown.
                return true;
            }

            case R.id.ride_changes: {
                Intent viewRideChange = new Intent(getActivity(), BusTrackerActivity.class);
                // The view_id extra selects which screen BusTrackerActivity shows. This menu item
                // passes 20, and the ride-change request passes 23.
                viewRideChange.putExtra("view_id", 20);
                viewRideChange.putExtra("accountBusConfiguration", accountBusConfiguration);
                startActivity(viewRideChange);
                return true;
            }

            // OTHER EVENTS. - GIVE ME TO PARENT TO HANDLE! - NOT HANDLED
            default: {

                // Otherwise, resolve
                return super.onOptionsItemSelected(item);
            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Enables repeat polling. The flag is static in AppConfig, so it is shared by every reader
        // in the process.
        AppConfig.isOfflineMode = true;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The button listeners are set again on each call, including snackbar retries. The map is
     * requested only while map is still null.
     */
    public void setupMap() {
        btn_show_bus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomTo("BUS");
            }
        });

        btn_show_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomTo("HOME");
            }
        });

        infoWindowAdapter = new MapInfoWindowAdapter(getActivity());

        if (map == null) {
            if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {

                // The map is a child fragment, so it is looked up through the child fragment
                // manager.
                SupportMapFragment mapFragmentBusTracker = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

                if (mapFragmentBusTracker != null) {
                    mapFragmentBusTracker.getMapAsync(

                        new OnMapReadyCallback() {
                            @Override
                            public void onMapReady(GoogleMap googleMap) {
                                // Until this runs, placeMarker and zoomTo find map null, only log,
                                // and do nothing else.
                                map = googleMap;

                                map.getUiSettings().setMapToolbarEnabled(false);
                                map.getUiSettings().setTiltGesturesEnabled(false);
                                map.setTrafficEnabled(true);
                                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                                map.setBuildingsEnabled(true);

                                map.setOnInfoWindowClickListener(
                                    new GoogleMap.OnInfoWindowClickListener() {

                                        @Override
                                        public void onInfoWindowClick(Marker marker) {
                                            // The home marker is recognised by its title, which
                                            // placeMarker sets from R.string.home. Clicks on other
                                            // info windows do nothing.
                                            if (marker.getTitle().equals(getString(R.string.home))) {
                                                try {
                                                    Intent intent = PlaceIntentHelper.createPlacePickerIntent(getActivity());
                                                    startActivityForResult(intent, 1);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                );

                                googleMap.setOnCameraMoveStartedListener(
                                    new GoogleMap.OnCameraMoveStartedListener() {

                                        @Override
                                        public void onCameraMoveStarted(int reason) {
                                            // Only user gestures save a new zoomLevel, so camera
                                            // moves made by zoomTo do not overwrite it.
                                            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE){
                                                zoomLevel = map.getCameraPosition().zoom;
                                                Log.d(logTag, "ZOOM: " + String.valueOf(zoomLevel));
                                            }
                                        }
                                    }
                                );
                            }
                        }
                    );
                }

            }
        }
    }

    /* Current phase of the bus day, or null if the current time fits none */
    @Nullable
    public String getCurrentPhase() {
        // Dropoff is tested first and wins where intervals overlap. Example with pickup
        // 07:00–08:30 and dropoff 13:00–15:00: 08:00 is "pickup", 10:00 is "BUS_AT_SCHOOL", and
        // 15:00 or 06:00 is "BUS_NAPPING". Null arises only when the times are not in that order.
        // All four LocalTime fields must be set, because Joda rejects a null argument.
        LocalTime current = LocalTime.fromDateFields(Calendar.getInstance().getTime());

        if ((current.isAfter(dropoffStart) || current.isEqual(dropoffStart)) && (current.isBefore(dropoffEnd))) {
            return "dropoff";
        } else if ((current.isAfter(pickupStart) || current.isEqual(pickupStart)) && (current.isBefore(pickupEnd))) {
            return "pickup";
        } else if ((current.isAfter(pickupEnd)   || current.isEqual(pickupEnd))   && (current.isBefore(dropoffStart))) {
            return "BUS_AT_SCHOOL";
        } else if ((current.isBefore(pickupStart))  || (current.isAfter(dropoffEnd)   || current.isEqual(dropoffEnd))) {
            return "BUS_NAPPING";
        } else {
            return null;
        }
    }

    public void hideRideMenuItems() {

        // Safe to call before onCreateOptionsMenu; in that case, nothing happens.
        if (optionsMenu != null) {
            if (optionsMenu.findItem(R.id.req_ride_change) != null) {
                optionsMenu.findItem(R.id.req_ride_change).setVisible(false);
            }

            if (optionsMenu.findItem(R.id.ride_changes) != null) {
                optionsMenu.findItem(R.id.ride_changes).setVisible(false);
            }
        }
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // The loading overlay and the view toggling in hideLoading always change together, so the
        // two calls are meant to be paired.
        AppUtils.disableViews(mainLayout);
    }

    /**
     * Only "BUS" and "HOME" pick coordinates and set zoomTarget. The camera keeps the current
     * zoomLevel, so a user's pinch zoom is preserved across button taps.
     */
    final void zoomTo(String target) {

        Double latitude = 0.0;
        Double longitude = 0.0;

        switch (target) {

            case "BUS":
                latitude = busLatitude;
                longitude = busLongitude;
                zoomTarget = "BUS";

                Log.d(logTag, "Zooming on bus, LAT = " + latitude + ", LNG = " + longitude);
                break;

            case "HOME":
                latitude = homeLatitude;
                longitude = homeLongitude;
                zoomTarget = "HOME";
                Log.d(logTag, "Zooming on home, LAT = " + latitude + ", LNG = " + longitude);
                break;
        }

        // if no location and target is home
        if (latitude == null && longitude == null && target.equals("HOME")) {
            Log.d(logTag, "No home location!");

            DialogInterface.OnClickListener setHomeAddress = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = PlaceIntentHelper.createPlacePickerIntent(getActivity());
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            DialogInterface.OnClickListener closeDialog = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            CommonUtils.createQuestionDialog(
                    getContext(),
                    null,
                    getString(R.string.dialog_home_address_not_set),
                    setHomeAddress,
                    closeDialog,
                    getString(android.R.string.yes),
                    getString(android.R.string.no)
            )
                    .show();
        }
        else if (latitude != null && longitude != null) {
            // The camera moves only after setupMap's onMapReady has stored the map.
            if (map != null && getActivity() != null) {

                // move the camera to the target at the current zoom level
                if (target.equals("HOME") && homeMarker != null && homeMarker.getPosition() != null) {
                    Log.d(logTag, "Performing zoom...with ZOOM = " + zoomLevel);
                    CameraPosition.Builder cb = new CameraPosition.Builder();
                    cb.target(new LatLng(latitude, longitude));
                    cb.zoom(zoomLevel);
                    CameraPosition cp = cb.build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));

                } else if (target.equals("HOME") && (homeMarker == null || homeMarker.getPosition() == null)) {
                    placeMarker("HOME");
                    Log.d(logTag, "Performing zoom...with ZOOM = " + zoomLevel);
                    CameraPosition.Builder cb = new CameraPosition.Builder();
                    cb.target(new LatLng(latitude, longitude));
                    cb.zoom(zoomLevel);
                    CameraPosition cp = cb.build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));

                } else {
                    Log.d(logTag, "Performing zoom...with ZOOM = " + zoomLevel);
                    CameraPosition.Builder cb = new CameraPosition.Builder();
                    cb.target(new LatLng(latitude, longitude));
                    cb.zoom(zoomLevel);
                    CameraPosition cp = cb.build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
                }
            } else {
                Log.d(logTag, "setLocation: map is null");
            }
        } else if (isAdded()) {
            ShareHelper.showMessageOnView(parentView, getString(R.string.error), getActivity());
        }
    }


    @Override
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        // Reverses showLoading; BusLocationCallback calls it on every path that leaves the loading
        // state.
        AppUtils.enableViews(mainLayout);
    }

    /* Bus location is updated only when in PICKUP or DROPOFF state */
    public void fetchBusLocation(final String endpoint, final String username, final String password, final String type) {

        Log.d(logTag, "Getting bus location...");

        // Any type other than "pickup" or "dropoff" sends -1 as the bus system id.
        Integer busSystemId = -1;

        if (type.equals("pickup")) {
            busSystemId = studentBusInformation.getPickupBus().getSystemId();
        } else if (type.equals("dropoff")) {
            busSystemId = studentBusInformation.getDropOffBus().getSystemId();
        }

        // The URL is E4EService.BASE_URL + "/" + endpoint. For example, endpoint "location" gives BASE_URL
        // + "/location".
        locationCall = App.getPrimaryService().getBusLocation(
                E4EService.BASE_URL + "/" + endpoint,
                username,
                password,
                busSystemId,
                AppConfig.bearerToken
        );

        // A new callback per request carries the same four arguments, so each retry or delayed
        // poll repeats this exact request.
        locationCall.enqueue(new BusLocationCallback(this, type, endpoint, username, password));
    }

    /**
     * Moves the marker linearly from its current position to toPosition over 800 ms, stepping
     * every 16 ms on this thread's looper. When the animation ends, the marker is shown or hidden
     * according to hideMarker.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition, final boolean hideMarker) {

        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = map.getProjection();
        // The start point is the marker's position converted to screen coordinates and back
        // through the map projection, so the map must be set.
        LatLng startPoint = proj.fromScreenLocation(proj.toScreenLocation(marker.getPosition()));
        final LatLng startLatLng = startPoint;
        final long duration = 800;
        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // Example: 400 ms into the 800 ms animation, t is 0.5, so the marker sits at the
                // midpoint of the two positions.
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // Frames are reposted until t reaches 1. Only then does the visibility rule apply.
                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Creates the marker on the first call and moves it on later ones. "BUS" needs both bus
     * coordinates to be non-null, because LatLng takes primitive doubles.
     */
    final void placeMarker(String target) {

        switch (target) {

            case "BUS":
                Log.d(logTag, "Setting bus location on map: LAT = " + busLatitude + ", LNG = " + busLongitude);

                if (map != null && getActivity() != null) {

                    if (busMarker == null) {
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(new LatLng(busLatitude, busLongitude))
                                .title(String.format(getString(R.string.student_bus), AppConfig.currentStudent.getName(), busName))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_tracker_icon));

                        busMarker = map.addMarker(markerOptions);

                    } else {
                        busMarker.setPosition(new LatLng(busLatitude, busLongitude));
                    }

                } else {
                    Log.d(logTag, "setLocation: map is null");
                }
                break;

            case "HOME":
                Log.d(logTag, "Setting home location on map: LAT = " + homeLatitude + ", LNG = " + homeLongitude);
                if (map != null && getActivity() != null) {

                    // A missing home coordinate leaves the map without a home marker. zoomTo then
                    // handles the missing-home case.
                    if (homeLatitude != null && homeLongitude != null) {

                        if (homeMarker == null) {
                            MarkerOptions markerOptions = new MarkerOptions()
                                    .position(new LatLng(homeLatitude, homeLongitude))
                                    .title(getString(R.string.home))
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.home_icon));
                            // The custom info window adapter is set when the home marker is first
                            // created and applies to every marker on this map.
                            map.setInfoWindowAdapter(infoWindowAdapter);
                            homeMarker = map.addMarker(markerOptions);

                        } else {
                            homeMarker.setPosition(new LatLng(homeLatitude, homeLongitude));
                        }
                    }
                } else {
                    Log.d(logTag, "setLocation: map is null");
                }
                break;
        }
    }
}
