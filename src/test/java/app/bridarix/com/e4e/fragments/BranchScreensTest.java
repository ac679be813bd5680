/*
 * Tests the about-us, contact-us, gallery and feedback fragments against a SchoolServer whose
 * branches are loaded before each test using a parent's token. Each fragment is hosted in a bare
 * AppCompatActivity. That activity's fragment factory swaps in a SupportMapFragment that records
 * the map callback instead of asking Play services, and the tests later call those callbacks with
 * a faked GoogleMap. RecyclerViews are measured and laid out by hand so that their rows exist as
 * child views. Started Intents are read from the shadow activity after each click.
 */
package app.bridarix.com.e4e.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.AppTestSupport;
import app.bridarix.com.e4e.GalleryPagerActivity;
import app.bridarix.com.e4e.NewAboutUs.AboutUsData;
import app.bridarix.com.e4e.NewAboutUs.Branch;
import app.bridarix.com.e4e.NewAboutUs.GalleryImage;
import app.bridarix.com.e4e.NewAboutUs.GalleryMainFragment;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.session.AppConfig;

import com.bridarix.newwinnersnursery.R;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.PicassoProvider;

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

import schoolserver.SchoolServer;

/** About us, contact us, gallery and feedback, with the branches the stand-in server gives after a parent's login. */
@RunWith(RobolectricTestRunner.class)
public class BranchScreensTest {

    /**
     * Its url() is the prefix of the gallery image addresses that opensFullScreen expects.
     */
    private SchoolServer server;
    /**
     * show replaces this with a new host for each fragment. Started Intents and fragment lists are
     * read from the latest host.
     */
    private AppCompatActivity activity;
    /** Each contact page's map callback, which Play services can't call here. */
    private final Map<Fragment, OnMapReadyCallback> mapReady = new HashMap<>();

    /**
     * Builds AppConfig.branches with one Branch per entry of the branch data, and sets pageSize to
     * the number of entries.
     */
    @Before
    public void login() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = SchoolServer.start(0);
        AppTestSupport.pointAppAt(server);
        AppConfig.bearerToken = AppTestSupport.bearerToken("mona@e4e", "parent123");
        // execute runs the call on this thread, so the branches are in place before any test body
        // runs.
        List<AboutUsData> data = App.getSecondaryService().getBranchesData("1").execute().body();
        AppConfig.pageSize = data.size();
        AppConfig.branches = new ArrayList<>();
        for (AboutUsData entry : data) {
            AppConfig.branches.add(new Branch.BranchBuilder().withBranchName(entry.getName()).withContact(entry.getContactus())
                    .withImages(entry.getGalleryList()).withAboutUsList(entry.getAboutUsList()).build());
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Child fragment managers fall back to the activity manager's factory. Because of that, a
     * SupportMapFragment declared in a contact page's layout is also created by it, provided the
     * factory is set before the add.
     */
    private View show(Fragment fragment) {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @Override
            public Fragment instantiate(ClassLoader loader, String name) {
                // Every other class name goes to the default factory. The map subclass stores its
                // callback under its parent fragment, the contact page, so a test can look the
                // callback up by that page.
                return !name.equals(SupportMapFragment.class.getName()) ? super.instantiate(loader, name) : new SupportMapFragment() {
                    @Override
                    public void getMapAsync(OnMapReadyCallback callback) {
                        mapReady.put(getParentFragment(), callback);
                    }
                };
            }
        });
        // commitNow attaches the fragment at once. Idling the looper then lets posted work, such
        // as ViewPager creating its pages, finish before the view is returned.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    /**
     * A RecyclerView that is not in a real window has no rows until it is measured and laid out.
     * At 480 by 2000 pixels every row of these lists becomes a child, so getChildAt(row) matches
     * adapter position row.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Reads the title TextView of the row at that child index.
     */
    private static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void aboutUsShowsTheFirstBranchSectionsAndSlider() {
        View view = show(new AboutUsFragment());
        RecyclerView sections = laidOut(view.findViewById(R.id.my_recycler_view));
        // The first branch has three about-us sections and three gallery images. So the slider
        // shows three pages and the single-image view stays hidden.
        assertEquals(3, sections.getAdapter().getItemCount());
        assertEquals("Who we are", text(sections, 0));
        ViewPager slider = view.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(View.GONE, view.findViewById(R.id.about_us_single_image).getVisibility());

        // a branch with no gallery images is no connection problem
        AppConfig.branches.get(0).setImages(new ArrayList<>());
        show(new AboutUsFragment());
        // snackbar_text exists only while a Snackbar is shown, so null means no error message
        // appeared.
        assertEquals(null, activity.findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void contactPagesShowEachBranchRowsAndMapAndStartTheirIntents() {
        CameraUpdateFactory.zza(BusTrackerTest.fake(ICameraUpdateFactoryDelegate.class, new Object[2]));
        BitmapDescriptorFactory.zza(BusTrackerTest.fake(zze.class, new Object[2]));
        View view = show(new ContactUsFragment());
        ViewPager pager = view.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        String[] addresses = {"12 Nile Street, Cairo", "5 Palm Road, Giza"};
        // Expected results per branch, in adapter order: a geo URI for the address row, then web,
        // phone and mail rows. Values containing @ belong to mail rows, whose chooser wraps an
        // ACTION_SEND Intent.
        String[][] expected = {{"geo:30.0444,31.2357?q=30.0444,31.2357", "http://school.example", "tel:+20 2 1234 5678", "tel:+20 100 000 0001",
                "info@school.example", "http://facebook.example/school", "http://youtube.example/school"},
                {"geo:30.0131,31.2089?q=30.0131,31.2089", "http://garden.school.example", "tel:+20 2 8765 4321", "garden@school.example",
                        "http://instagram.example/garden"}};
        // Each page's map must receive a marker at its branch's coordinates from AppConfig; the
        // faked delegate records it in map[0].
        LatLng[] markers = {new LatLng(AppConfig.schoolLatitude, AppConfig.schoolLongitude), new LatLng(AppConfig.secondLatitude, AppConfig.secondLongitude)};
        for (int page = 0; page < 2; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            // The pages are taken from the child manager of the one fragment that show added, in
            // page order.
            Fragment branch = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(page);
            RecyclerView rows = laidOut(branch.getView().findViewById(R.id.my_recycler_view));
            assertEquals(addresses[page], text(rows, 0));
            assertEquals(expected[page].length, rows.getAdapter().getItemCount());
            for (int i = 0; i < expected[page].length; i++) {
                rows.getChildAt(i).performClick();
                Intent started = shadowOf(activity).getNextStartedActivity();
                // Mail rows start a chooser, so the ACTION_SEND Intent is taken from its
                // EXTRA_INTENT. Every other row starts an Intent whose data URI must equal the
                // expected string.
                if (expected[page][i].contains("@")) {
                    Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
                    assertEquals(Intent.ACTION_SEND, mail.getAction());
                    assertEquals(expected[page][i], mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
                } else {
                    assertEquals(expected[page][i], started.getData().toString());
                }
            }
            Object[] map = new Object[2];
            // Play services never calls the callback here, so the test calls the one the factory
            // recorded, with a GoogleMap built over a faked delegate.
            mapReady.get(branch).onMapReady(new GoogleMap(BusTrackerTest.fake(IGoogleMapDelegate.class, map)));
            assertEquals(markers[page], map[0]);
        }
    }

    @Test
    public void aRebuiltContactPageKeepsItsRowsAndThePagesLeaveWithTheirScreen() {
        ViewPager pager = show(new ContactUsFragment()).findViewById(R.id.pager);
        Fragment branch = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // Detaching and reattaching destroys and rebuilds the page's view. The rebuilt list must
        // still hold all seven rows of the first branch.
        branch.getParentFragmentManager().beginTransaction().detach(branch).commitNow();
        branch.getParentFragmentManager().beginTransaction().attach(branch).commitNow();
        assertEquals(7, laidOut(branch.getView().findViewById(R.id.my_recycler_view)).getAdapter().getItemCount());

        // After the contact screen is replaced by feedback, no ContactUsPagerFragment may remain
        // among the activity's fragments.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SendFeedbackFragment()).commitNow();
        for (Fragment left : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(left instanceof ContactUsPagerFragment);
        }
    }

    /** Taps a grid's image and checks the full-screen pager it opens: the grid's images, at the tapped one. */
    private void opensFullScreen(RecyclerView grid, int row, String... images) {
        grid.getChildAt(row).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryPagerActivity.class.getName(), started.getComponent().getClassName());
        List<GalleryImage> shown = started.getParcelableArrayListExtra("Gallery_images");
        assertEquals(images.length, shown.size());
        for (int i = 0; i < images.length; i++) {
            assertEquals(server.url() + "/files/" + images[i], shown.get(i).getImgUrl());
        }
        ViewPager pages = Robolectric.buildActivity(GalleryPagerActivity.class, started).setup().get().findViewById(R.id.pager);
        assertEquals(images.length, pages.getAdapter().getCount());
        assertEquals(row, pages.getCurrentItem());
    }

    @Test
    public void galleryShowsEachBranchImagesAndOpensOneFullScreen() {
        View view = show(new GalleryMainFragment());
        ViewPager branches = view.findViewById(R.id.gallery_pager);
        assertEquals(2, branches.getAdapter().getCount());
        // These are the gallery pages as child fragments. The second page's list is read only
        // after the pager moves to it and the looper runs.
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments();
        RecyclerView grid = laidOut(pages.get(0).getView().findViewById(R.id.my_recycler_view));
        assertEquals(3, grid.getAdapter().getItemCount());
        opensFullScreen(grid, 1, "gallery-1.jpg", "gallery-2.jpg", "gallery-3.jpg");
        branches.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView second = laidOut(pages.get(1).getView().findViewById(R.id.my_recycler_view));
        // The second branch has a single image, so its only row opens a one-page pager at position
        // 0.
        assertEquals(1, second.getAdapter().getItemCount());
        opensFullScreen(second, 0, "gallery-4.jpg");
    }

    @Test
    public void feedbackSendsOnlyWithText() {
        View view = show(new SendFeedbackFragment());
        View send = view.findViewById(R.id.btnSend);
        // Send stays disabled until the feedback field holds text.
        assertFalse(send.isEnabled());
        ((EditText) view.findViewById(R.id.etFeedback)).setText("Great school");
        assertTrue(send.isEnabled());
        send.performClick();
        // The click starts a chooser that wraps the mail Intent. message/rfc822 is the MIME type
        // of an email message.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Android E4E School Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Great school", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }
}
