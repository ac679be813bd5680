/*
 * Drives the bus tracker, the ride-change request form and the ride-change list against a local
 * SchoolServer loaded from a rewritten seed. Every test first calls start(), which places the
 * pickup run and the change windows around the current time, starts the server on the port in
 * E4EService.BASE_URL, signs in and sets AppConfig.currentStudent. stop() shuts that server after
 * each test. Mid-test, the tests edit the running server's data through db(). waitFor() lets
 * network answers land on the paused Robolectric main looper, on() pins the calendar and new Date
 * objects to a chosen weekday, and fake() supplies proxy map delegates so GoogleMap and Marker
 * calls work without Play services.
 */
package app.bridarix.com.e4e.fragments;

import app.bridarix.com.e4e.AppTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.bridarix.com.e4e.BusTrackerActivity;
import app.bridarix.com.e4e.MainActivity;
import app.bridarix.com.e4e.MainActivityTest;
import app.bridarix.com.e4e.StartAndSignInTest;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.bustracker.RideChangeRequest;
import app.bridarix.com.e4e.models.user.StudentsList;
import app.bridarix.com.e4e.restfulServices.E4EService;
import app.bridarix.com.e4e.session.AppConfig;

import com.bridarix.newwinnersnursery.R;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

/** Bus tracker and ride changes of the seed's student Omar (101), signed in as his parent or as himself, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BusTrackerTest {

    /**
     * Set by start() in every test, shut by stop(), and read reflectively by db().
     */
    private SchoolServer server;
    /**
     * Parent token from start(); the assertions also pass it to direct service calls, so they read
     * the server's data as the app does.
     */
    private String token;

    /** The seed with the pickup run and the pickup change window around now, or both change windows shut. */
    private void start(boolean pickupNow, boolean pickupChangeOpen) throws Exception {
        // Read relative to the working directory; the file on disk is never changed, since the
        // edited copy goes to a temp file below.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8")).getAsJsonObject();
        JsonObject conf = seed.getAsJsonObject("busConfiguration");
        LocalTime now = LocalTime.now();
        // Window start is now minus 30 minutes, cut to HH:mm (14:07:33 gives "13:37"). In the
        // first hour it is pinned to "00:00", because 00:10 minus 30 would wrap to 23:40 and land
        // after the window's end.
        String before = now.getHour() == 0 ? "00:00" : now.minusMinutes(30).toString().substring(0, 5);
        // Same for the end: now plus 30 minutes, pinned to "23:59" in the last hour so 23:50
        // doesn't wrap to 00:20.
        String after = now.getHour() == 23 ? "23:59" : now.plusMinutes(30).toString().substring(0, 5);
        // A start and end of "00:00" is how these tests shut a window; the error messages asserted
        // later format exactly those values.
        conf.addProperty("startPickupTime", pickupNow ? before : "00:00");
        conf.addProperty("endPickupTime", pickupNow ? after : "00:00");
        // Drop-off run and drop-off change window are always shut here, so only pickup behaviour
        // depends on the flags.
        conf.addProperty("startDropoffTime", "00:00");
        conf.addProperty("endDropoffTime", "00:00");
        conf.addProperty("pickupBusChangeStartTime", pickupChangeOpen ? before : "00:00");
        conf.addProperty("pickupBusChangeEndTime", pickupChangeOpen ? after : "00:00");
        conf.addProperty("dropoffBusChangeStartTime", "00:00");
        conf.addProperty("dropoffBusChangeEndTime", "00:00");
        // The first bus gets a one-point route; the map test expects this point, 30.0626/31.2497,
        // as the bus position.
        seed.getAsJsonArray("buses").get(0).getAsJsonObject().add("route", JsonParser.parseString("[[30.0626,31.2497]]"));
        Path path = Files.createTempFile("seed", ".json");
        Files.write(path, seed.toString().getBytes("UTF-8"));
        // E4EService.BASE_URL (the bus location's server) is fixed when the service is first made in this JVM: use its port.
        // Only this test reads it, each time after pointing AppConfig.baseUrl at a free local port, so it has one.
        try (ServerSocket free = new ServerSocket(0)) {
            AppConfig.baseUrl = "http://127.0.0.1:" + free.getLocalPort();
        }
        // The server must listen on whatever port BASE_URL already holds, because the bus location
        // is fetched from BASE_URL and not from AppConfig.baseUrl.
        int port = URI.create(E4EService.BASE_URL).getPort();
        assertTrue("E4EService.BASE_URL has no port: " + E4EService.BASE_URL, port > 0);
        server = SchoolServer.start(port, path);
        AppTestSupport.pointAppAt(server);
        // The token comes from the running server, so this must follow SchoolServer.start.
        token = AppTestSupport.bearerToken("mona@e4e", "parent123");
        AppConfig.bearerToken = token;
        // Home 30.05/31.24 is what the map test expects for the home marker; id 101 matches the
        // seed's student.
        AppConfig.currentStudent = new Gson().fromJson("{id:101,branchId:1,name:'Omar Hassan',home_latitude:30.05,home_longitude:31.24}", StudentsList.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns the server's own JsonObject, not a copy of it, so edits made through it change what
     * the server answers from then on.
     */
    private JsonObject db() throws Exception {
        Field field = SchoolServer.class.getDeclaredField("db");
        field.setAccessible(true);
        return (JsonObject) field.get(server);
    }

    /**
     * Polls up to 300 times, about six seconds. Each round sleeps 20 ms of real time so background
     * network threads can finish, then advances the main looper 20 ms so their posted callbacks
     * and short delays run. The final assert fails the test if the condition never became true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A map that keeps its markers' positions, the last one's also in the map's state (Play services can't draw one here). */
    @SuppressWarnings("unchecked")
    static <T> T fake(Class<T> type, Object[] state) {
        // One handler serves every interface asked for; the state array is shared by all calls on
        // the same proxy.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "addMarker":
                    // The position goes into the map's own state, and the returned marker proxy
                    // gets its own state of [position, title].
                    MarkerOptions options = (MarkerOptions) args[0];
                    state[0] = options.getPosition();
                    return fake(zzt.class, new Object[]{options.getPosition(), options.getTitle()});
                case "setPosition":
                    // A marker move overwrites its slot, so a later getPosition reports the new
                    // place.
                    state[0] = args[0];
                    return null;
                case "getPosition":
                    return state[0];
                case "getTitle":
                    return state[1];
                case "getUiSettings":
                    // UI settings and projection each get a fresh proxy with one slot; their other
                    // methods fall to the default answers.
                    return fake(com.google.android.gms.maps.internal.IUiSettingsDelegate.class, new Object[1]);
                case "getProjection":
                    return fake(com.google.android.gms.maps.internal.IProjectionDelegate.class, new Object[1]);
                case "toScreenLocation":
                    // The projection keeps the LatLng it was asked to project and returns an empty
                    // Point. fromScreenLocation then gives that LatLng back, so a round trip
                    // through screen coordinates keeps the position.
                    state[0] = args[0];
                    return ObjectWrapper.wrap(new android.graphics.Point());
                case "fromScreenLocation":
                    return state[0];
                case "newCameraPosition":
                case "zza":
                    // Camera factory calls just wrap their first argument, so every camera update
                    // holds what it was built from.
                    return ObjectWrapper.wrap(args[0]);
                case "equals":
                    // Identity equality and hash keep the proxies usable as keys and in sets.
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    // Zero or false for boolean, int and float returns, because a proxy handler
                    // that returns null for a primitive return type throws NullPointerException.
                    Class<?> r = method.getReturnType();
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == float.class) return 0f;
                    return null;
            }
        });
    }

    @Test
    public void busOnTheMapFollowsTheServerOrShowsTheWeekendAndANewHomeIsStored() throws Exception {
        // Pickup run now and pickup change window open.
        start(true, true);
        // Proxy delegates go into both factories before any fragment builds camera updates or
        // marker icons.
        CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate.class, new Object[2]));
        BitmapDescriptorFactory.zza(fake(zze.class, new Object[2]));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // on its weekend (Friday, Saturday) the tracker shows the weekend state instead of the bus
        BusTrackerFragment weekend = new BusTrackerFragment();
        // Committed under on(FRIDAY), so the day the fragment reads while starting is a Friday.
        on(Calendar.FRIDAY, () -> activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, weekend).commitNow());
        // The map is assigned directly, since no real map is ever created here. It is set before
        // waitFor lets the server's answers run.
        weekend.map = new GoogleMap(fake(IGoogleMapDelegate.class, new Object[2]));
        waitFor(() -> weekend.accountBusConfiguration != null);
        assertEquals(View.GONE, weekend.mainLayout.getVisibility());
        assertEquals(activity.getString(R.string.empty_state_bus_weekend), weekend.otherTextView.getText().toString());
        // No bus marker is ever added on the weekend.
        assertEquals(null, weekend.busMarker);
        // Removed so the next fragment is the only one answering polls.
        activity.getSupportFragmentManager().beginTransaction().remove(weekend).commitNow();

        BusTrackerFragment fragment = new BusTrackerFragment();
        // Sunday is not a weekend day for this tracker, so the bus is loaded.
        on(Calendar.SUNDAY, () -> activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow());
        fragment.map = new GoogleMap(fake(IGoogleMapDelegate.class, new Object[2]));
        waitFor(() -> fragment.busMarker != null);
        assertEquals(new LatLng(30.0626, 31.2497), fragment.busMarker.getPosition());
        assertEquals(new LatLng(30.05, 31.24), ReflectionHelpers.<Marker>getField(fragment, "homeMarker").getPosition());
        assertEquals(View.VISIBLE, fragment.mainLayout.getVisibility());
        // The show-bus button is enabled only once a position has arrived.
        assertTrue(fragment.btn_show_bus.isEnabled());

        JsonObject bus = db().getAsJsonArray("buses").get(0).getAsJsonObject();
        // The live route moves to a new point; the fragment can see it only on its next poll.
        bus.add("route", JsonParser.parseString("[[30.0700,31.2600]]"));
        // Thirty seconds of looper time let the fragment's next scheduled poll fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> Double.valueOf(30.07).equals(fragment.busLatitude));
        // One more second lets the marker reach the polled position before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(30.07, fragment.busMarker.getPosition().latitude, 1e-6);
        assertEquals(31.26, fragment.busMarker.getPosition().longitude, 1e-6);

        Intent picked = new Intent().putExtra(AutocompleteActivity.EXTRA_PLACE, new Place("12 Nile Street", new LatLng(30.11, 31.22)));
        // Request code 1 with RESULT_OK and a Place extra, as the place picker returns it. The
        // fragment sends the new home to the server and updates currentStudent.
        fragment.onActivityResult(1, Activity.RESULT_OK, picked);
        waitFor(() -> Double.valueOf(30.11).equals(AppConfig.currentStudent.getHome_latitude()));
        JsonObject omar = null;
        // Finds student 101 in the server's own data to check that the address was stored, not
        // only shown.
        for (JsonElement student : db().getAsJsonArray("students")) {
            if (student.getAsJsonObject().get("id").getAsLong() == 101) omar = student.getAsJsonObject();
        }
        assertEquals(30.11, omar.get("home_latitude").getAsDouble(), 1e-9);
        assertEquals(31.22, omar.get("home_longitude").getAsDouble(), 1e-9);
        assertEquals("12 Nile Street", omar.get("address").getAsString());
        // The home marker follows the stored place.
        assertEquals(new LatLng(30.11, 31.22), ReflectionHelpers.<Marker>getField(fragment, "homeMarker").getPosition());
        fragment.onDestroy();
    }

    @Test
    public void rideChangesAreListedCancelledAndRequested() throws Exception {
        // Pickup run shut but pickup change window open; the drop-off window stays shut.
        start(false, true);
        // Omar, logged in from the start, opens his tracker on a school day: its menu holds the ride changes (feature 51)
        AppTestSupport.createManifestProviders();
        // Signs in through the app's start screens, so MainActivity holds the real student
        // session.
        MainActivity main = StartAndSignInTest.logInFromTheStart("omar@e4e", "student123");
        AppTestSupport.onDay(Calendar.MONDAY, () -> {
            // Selected under onDay(MONDAY), and the looper is idled inside it so the fragment
            // switch happens on that day.
            MainActivityTest.drawer(main).setSelection(9L, true);
            shadowOf(Looper.getMainLooper()).idle();
        });
        BusTrackerFragment tracker = (BusTrackerFragment) StartAndSignInTest.shown(main);
        Menu menu = main.<Toolbar>findViewById(R.id.toolbar).getMenu();
        // The ride-change items are added to the toolbar menu only after the configuration
        // arrives, so both conditions are awaited.
        waitFor(() -> tracker.accountBusConfiguration != null && menu.findItem(R.id.ride_changes) != null);
        assertTrue(menu.findItem(R.id.req_ride_change).isVisible() && menu.findItem(R.id.ride_changes).isVisible());

        // a new pickup change inside its window is stored
        on(Calendar.MONDAY, () -> menu.performIdentifierAction(R.id.req_ride_change, 0));
        // The form is built from the intent the menu item started, with the extras the tracker put
        // in it.
        BusTrackerActivity form = Robolectric.buildActivity(BusTrackerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RideChangeRequestFragment requestFragment = (RideChangeRequestFragment) form.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        // One existing request is loaded first, and with it present go_home is disabled.
        waitFor(() -> requestFragment.requests.size() == 1);
        assertFalse(requestFragment.go_home.isEnabled());
        requestFragment.go_to_school.setChecked(true);
        ((RadioButton) form.findViewById(R.id.period_day)).setChecked(true);
        // Submitting a same-day pickup change inside the open pickup window; the form finishes on
        // success.
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(form::isFinishing);
        // The server now returns three requests: the new one first, then the seed's two.
        List<RideChangeRequest> all = App.getPrimaryService().getChangeRideRequests("101", token).execute().body();
        assertEquals(3, all.size());
        assertTrue(all.get(0).getStudentCommuteHistoryList().get(0).getChangedPickup());

        // the list: the two active ones are current, the cancelled one is history
        menu.performIdentifierAction(R.id.ride_changes, 0);
        BusTrackerActivity screen = Robolectric.buildActivity(BusTrackerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RideChangesFragment changes = (RideChangesFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        waitFor(() -> changes.pagerAdapter != null);
        // Active requests count as current and inactive ones as history: 2 and 1 out of the 3
        // above.
        assertEquals(2, changes.currentRequests.size());
        assertEquals(1, changes.historyRequests.size());
        assertTrue(changes.mainLayout.isEnabled());
        shadowOf(Looper.getMainLooper()).idle();
        // Child pages are told apart by the view_id argument; 21 is the page the test treats as
        // the current list.
        BusTrackerListFragment current = null;
        for (Fragment page : changes.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("view_id") == 21) current = (BusTrackerListFragment) page;
        }
        assertNotNull(current);
        RecyclerView rows = current.recyclerView;
        // Measure and layout make the RecyclerView bind its rows; without them
        // findViewHolderForAdapterPosition returns null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        assertEquals(2, rows.getAdapter().getItemCount());

        // the seed's drop-off change can't be cancelled while the drop-off window is shut: the drop-off message
        RideChangeRequest seedChange = changes.currentRequests.get(0).getId() == 2 ? changes.currentRequests.get(0) : changes.currentRequests.get(1);
        int seedRow = changes.currentRequests.indexOf(seedChange);
        // Cancel asks for confirmation; the positive button goes on to the window check.
        rows.findViewHolderForAdapterPosition(seedRow).itemView.findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The drop-off window is shut as "00:00"–"00:00", so cancelling is refused with that
        // window in the message.
        assertEquals(String.format(screen.getString(R.string.cannot_change_dropoff), "00:00", "00:00"),
                messageOf(ShadowDialog.getLatestDialog()));

        // the new pickup change is cancelled and leaves the current list
        int newRow = 1 - seedRow;
        rows.findViewHolderForAdapterPosition(newRow).itemView.findViewById(R.id.cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The cancelled request leaves the current list once the server has accepted it.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        List<RideChangeRequest> after = App.getPrimaryService().getChangeRideRequests("101", token).execute().body();
        // Only the new request became inactive; the seed's drop-off change is still active.
        assertFalse(after.get(0).getActive());
        assertTrue(after.get(1).getActive());
    }

    /**
     * Works for dialogs whose message sits in android.R.id.message, as AlertDialog's does.
     */
    private static String messageOf(android.app.Dialog dialog) {
        return ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Runs the code with the device's calendar, and the dates it makes, moved to the coming such day of the week. */
    private static void on(int dayOfWeek, Runnable code) {
        AppTestSupport.onDay(dayOfWeek, () -> {
            // The moved time is read once, so every Date made below reports the same instant.
            long moved = Calendar.getInstance().getTimeInMillis();
            // Only while the try block is open, every constructed Date runs its real methods
            // except getTime, which returns the moved time; Dates made after the block closes are
            // normal again.
            try (MockedConstruction<Date> date = Mockito.mockConstruction(Date.class, Mockito.withSettings().defaultAnswer(Mockito.CALLS_REAL_METHODS),
                    (mock, context) -> Mockito.doReturn(moved).when(mock).getTime())) {
                code.run();
            }
        });
    }

    private static String snackbarText(Activity activity) {
        // Idles first so a Snackbar that is still pending is on screen before its text view is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((android.widget.TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void aRequestOnTheWeekendOrOutsideTheChangeWindowsIsRefused() throws Exception {
        // Pickup change window open and both runs shut.
        start(false, true);
        // daily changes only: refused on the weekend, opened on a school day
        JsonObject conf = db().getAsJsonObject("busConfiguration");
        conf.addProperty("periodTomorrow", false);
        conf.addProperty("periodWeek", false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BusTrackerFragment open = new BusTrackerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, open).commitNow();
        // Both loads must be in before the menu item is handled, because the refusal checks read
        // them.
        waitFor(() -> open.studentBusInformation != null && open.accountBusConfiguration != null);
        // On a Saturday the request is refused with a snackbar and nothing is started.
        on(Calendar.SATURDAY, () -> open.onOptionsItemSelected(new RoboMenuItem(R.id.req_ride_change)));
        assertEquals(activity.getString(R.string.empty_state_bus_weekend), snackbarText(activity));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The same item on a Monday opens the request form.
        on(Calendar.MONDAY, () -> open.onOptionsItemSelected(new RoboMenuItem(R.id.req_ride_change)));
        assertEquals(BusTrackerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.getSupportFragmentManager().beginTransaction().remove(open).commitNow();

        // with both windows shut the menu item refuses before any day check
        conf.addProperty("pickupBusChangeStartTime", "00:00");
        conf.addProperty("pickupBusChangeEndTime", "00:00");
        BusTrackerFragment fragment = new BusTrackerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitFor(() -> fragment.accountBusConfiguration != null);
        // Called without on(), so the refusal comes on the real day.
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.req_ride_change));
        assertEquals(String.format(activity.getString(R.string.cannot_change_tours), "00:00", "00:00", "00:00", "00:00"),
                messageOf(ShadowDialog.getLatestDialog()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aCancelThatCannotReachTheServerEndsItsLoading() throws Exception {
        // Start with the pickup change window open.
        start(false, true);
        JsonObject conf = db().getAsJsonObject("busConfiguration"); // the seed's drop-off change may be cancelled now
        // Copying the pickup window's bounds makes the drop-off window open around now as well.
        conf.add("dropoffBusChangeStartTime", conf.get("pickupBusChangeStartTime"));
        conf.add("dropoffBusChangeEndTime", conf.get("pickupBusChangeEndTime"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BusTrackerFragment tracker = new BusTrackerFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tracker).commitNow();
        waitFor(() -> tracker.accountBusConfiguration != null);
        // The menu item starts the list screen, which is built from that intent below.
        tracker.onOptionsItemSelected(new RoboMenuItem(R.id.ride_changes));
        BusTrackerActivity screen = Robolectric.buildActivity(BusTrackerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RideChangesFragment changes = (RideChangesFragment) screen.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        waitFor(() -> changes.pagerAdapter != null);
        shadowOf(Looper.getMainLooper()).idle();
        BusTrackerListFragment current = null;
        for (Fragment page : changes.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("view_id") == 21) current = (BusTrackerListFragment) page;
        }
        // Laid out as in the list test so row 0 has a view holder.
        RecyclerView rows = current.recyclerView;
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Cancel is clicked while the server is still up; the server is stopped before confirming,
        // so only the cancel request itself fails.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cancel).performClick();
        server.stop();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        // The failed request ends in the error snackbar, and the row's loading overlay is hidden
        // again.
        assertEquals(screen.getString(R.string.error), snackbarText(screen));
        assertEquals(View.GONE, current.loadingLayout.getVisibility());
    }

    @Test
    public void missingWindowsOrPositionEndTheLoadingAndANotTransmittingBusAfterLeavingIsQuiet() throws Exception {
        // Pickup run now and pickup change window open.
        start(true, true);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-slot array lets the lambda hand back each new fragment.
        BusTrackerFragment[] shown = new BusTrackerFragment[1];
        // Each run replaces the shown fragment with a new one opened on a Sunday, so it loads
        // against whatever the server data is at that moment.
        Runnable open = () -> on(Calendar.SUNDAY, () -> {
            shown[0] = new BusTrackerFragment();
            activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, shown[0]).commitNow();
        });
        // an account without its drop-off end time: the message, no loading left spinning, no bus buttons
        JsonObject conf = db().getAsJsonObject("busConfiguration");
        // The removed value is kept and put back below, so later opens see a full configuration.
        JsonElement end = conf.remove("endDropoffTime");
        open.run();
        BusTrackerFragment noWindows = shown[0];
        waitFor(() -> noWindows.accountBusConfiguration != null);
        // Loading is hidden and the show-bus button stays gone when a window bound is missing.
        assertEquals(View.GONE, noWindows.loadingLayout.getVisibility());
        assertEquals(View.GONE, noWindows.btn_show_bus.getVisibility());
        // Restored before the next open.
        conf.add("endDropoffTime", end);

        // a bus whose position is not known yet: the first load ends in the error
        JsonObject bus = db().getAsJsonArray("buses").get(0).getAsJsonObject();
        // A route point of nulls gives a bus without a known position.
        bus.add("route", JsonParser.parseString("[[null,null]]"));
        open.run();
        BusTrackerFragment unknown = shown[0];
        waitFor(() -> unknown.loadingLayout.getVisibility() == View.GONE);
        // firstLoad is still true after the failed first load, so no position was taken.
        assertTrue(unknown.firstLoad);

        // tracked, then left: the next poll finds the bus not transmitting
        bus.add("route", JsonParser.parseString("[[30.0626,31.2497]]"));
        open.run();
        BusTrackerFragment left = shown[0];
        // firstLoad turns false once a position has been loaded.
        waitFor(() -> !left.firstLoad);
        activity.getSupportFragmentManager().beginTransaction().remove(left).commitNow();
        // The fragment is already removed when the bus stops transmitting.
        bus.addProperty("transmitting", false);
        left.showLoading(); // the overlay, for the poll's answer to take down
        // Thirty seconds of looper time fire the next poll. The test passes only if handling its
        // answer in the removed fragment hides the overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> left.loadingLayout.getVisibility() == View.GONE);
    }
}
