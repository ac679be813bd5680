/*
 * Signs in from the splash screen as a parent with two students, then opens the main screen with
 * the intent the sign-in produced and checks the drawer for each student in turn. openEach
 * collects the drawer's identifiers in display order, expanding the collapsed reports group. It
 * then selects each one and checks that a new, added fragment of the class given in SCREENS is
 * shown and that the activity's current id follows. Items 23 and 25 open no fragment and are
 * checked at the end on their own.
 */
package app.bridarix.com.e4e;

import static app.bridarix.com.e4e.StartAndSignInTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.bridarix.com.e4e.fragments.*;

import com.bridarix.newwinnersnursery.R;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import schoolserver.SchoolServer;

/** From the splash screen through the login to each drawer item of the seed parent's first student. */
@RunWith(RobolectricTestRunner.class)
public class DrawerFromStartTest {

    /**
     * Maps each drawer identifier to the fragment class its selection must show; both report
     * sub-items, 1110 and 1111, open the same channel book fragment.
     */
    private static final Map<Long, Class<?>> SCREENS = new HashMap<>();

    static {
        Object[][] screens = {
                {1L, NotificationFragment.class}, {2L, ChannelBookMainFragment.class}, {3L, FoodMenuMainFragment.class},
                {4L, ChatFragment.class}, {5L, ClassViewsFragment.class}, {6L, PermissionNoteFragment.class},
                {8L, MedicalCareMainFragment.class}, {9L, BusTrackerFragment.class}, {10L, CafeteriaCardFragment.class},
                {20L, AboutUsFragment.class}, {21L, ContactUsFragment.class}, {24L, SendFeedbackFragment.class},
                {1110L, ChannelBookMainFragment.class}, {1111L, ChannelBookMainFragment.class}};
        for (Object[] screen : screens) {
            SCREENS.put((Long) screen[0], (Class<?>) screen[1]);
        }
    }

    private SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // The providers come first, as on a device, and then the app is pointed at a fresh server
        // with no session.
        AppTestSupport.createManifestProviders();
        server = AppTestSupport.startWithNoSession();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        Intent mainIntent = StartAndSignInTest.screenAfterLogInFromTheStart("mona@e4e", "parent123");
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        idle();
        Drawer drawer = MainActivityTest.drawer(main);
        assertTrue(shown(main) instanceof NotificationFragment);

        // the login leaves Lina (102) current; then Omar (101), who also has class view, bus and two reports
        assertEquals("[1, 3, 6, 4, 8, 10, 2, 20, 21, 23, 24, 25]", openEach(main, drawer).toString());
        // The account header is private to MainActivity and is read by reflection; passing true
        // fires the profile change, as a tap would.
        AccountHeader header = ReflectionHelpers.getField(main, "accountHeader");
        header.setActiveProfile(101L, true);
        idle();
        // The second student adds class view (5), bus (9) and the two reports.
        assertEquals("[1, 3, 6, 4, 5, 8, 9, 1110, 1111, 10, 2, 20, 21, 23, 24, 25]", openEach(main, drawer).toString());

        // Item 25 shows a dialog instead of a fragment.
        drawer.setSelection(25L, true);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // Item 23 starts the settings screen and closes the main one, so it has to be checked
        // last.
        drawer.setSelection(23L, true);
        idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /** Selects each item of the drawer (Notifications last, as it is shown first) and checks the screen it opens. */
    private static List<Long> openEach(MainActivity main, Drawer drawer) {
        List<Long> ids = new ArrayList<>();
        long previous = -1;
        for (IDrawerItem item : new ArrayList<>(drawer.getDrawerItems())) {
            // Only the reports group has sub-items; expand takes an adapter position, and the
            // group sits right after the item collected just before it, so the group must not be
            // the first item.
            if (item.getSubItems() != null) {
                // the "Reports" group, collapsed: open it, then its reports
                drawer.getExpandableExtension().expand(drawer.getPosition(previous) + 1);
                idle();
                for (Object sub : item.getSubItems()) {
                    ids.add(((IDrawerItem) sub).getIdentifier());
                }
            } else if (item.getIdentifier() >= 0) {
                ids.add(previous = item.getIdentifier());
            }
        }
        List<Long> order = new ArrayList<>(ids);
        // remove(1L) boxes to Long, so it removes the value 1, not the element at index 1.
        // Notifications is already showing, so moving it to the end makes every selection change
        // the screen.
        order.remove(1L);
        order.add(1L);
        for (long id : order) {
            // These two open no fragment and are checked separately afterwards.
            if (id == 23 || id == 25) {
                continue;
            }
            Fragment before = shown(main);
            drawer.setSelection(id, true);
            idle();
            Fragment now = shown(main);
            assertEquals("item " + id, SCREENS.get(id), now.getClass());
            // A new fragment instance must be attached, not the one shown before.
            assertTrue("item " + id, now != before && now.isAdded());
            assertEquals(id, main.currentFragmentId);
        }
        return ids;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
