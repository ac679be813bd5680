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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.GalleryPagerActivity;
import app.bridarix.com.e4e.NewAboutUs.AboutUsData;
import app.bridarix.com.e4e.NewAboutUs.Branch;
import app.bridarix.com.e4e.NewAboutUs.GalleryMainFragment;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.session.AppConfig;

import com.bridarix.newwinnersnursery.R;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;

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

    private SchoolServer server;
    private AppCompatActivity activity;

    @Before
    public void login() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = SchoolServer.start(0);
        AppConfig.baseUrl = server.url();
        AppConfig.setBaseUrl(server.url());
        App.releaseServices();
        AppConfig.bearerToken = "bearer " + App.getSecondaryService()
                .getAccessToken("password", "mona@e4e", "parent123", SchoolServer.CLIENT_ID).execute().body().get("value").getAsString();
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

    private View show(Fragment fragment) {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String text(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void aboutUsShowsTheFirstBranchSectionsAndSlider() {
        View view = show(new AboutUsFragment());
        RecyclerView sections = laidOut(view.findViewById(R.id.my_recycler_view));
        assertEquals(3, sections.getAdapter().getItemCount());
        assertEquals("Who we are", text(sections, 0));
        ViewPager slider = view.findViewById(R.id.view_pager);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(View.GONE, view.findViewById(R.id.about_us_single_image).getVisibility());
    }

    @Test
    public void contactRowsStartTheirIntents() {
        View view = show(new ContactUsFragment());
        ViewPager pager = view.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView rows = laidOut(activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.my_recycler_view));
        assertEquals("12 Nile Street, Cairo", text(rows, 0));
        assertEquals("+20 100 000 0001", text(rows, 3));
        String[] expected = {"geo:30.0444,31.2357?q=30.0444,31.2357", "http://school.example", "tel:+20 2 1234 5678", "tel:+20 100 000 0001",
                null, "http://facebook.example/school", "http://youtube.example/school"};
        assertEquals(expected.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            rows.getChildAt(i).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (expected[i] == null) {
                Intent mail = started.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, mail.getAction());
                assertEquals("info@school.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            } else {
                assertEquals(expected[i], started.getData().toString());
            }
        }
    }

    @Test
    public void galleryOpensAnImageFullScreen() {
        View view = show(new GalleryMainFragment());
        assertEquals(2, ((ViewPager) view.findViewById(R.id.gallery_pager)).getAdapter().getCount());
        RecyclerView grid = laidOut(activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().get(0).getView().findViewById(R.id.my_recycler_view));
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryPagerActivity.class.getName(), started.getComponent().getClassName());
        GalleryPagerActivity gallery = Robolectric.buildActivity(GalleryPagerActivity.class, started).setup().get();
        ViewPager pages = gallery.findViewById(R.id.pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void feedbackSendsOnlyWithText() {
        View view = show(new SendFeedbackFragment());
        View send = view.findViewById(R.id.btnSend);
        assertFalse(send.isEnabled());
        ((EditText) view.findViewById(R.id.etFeedback)).setText("Great school");
        assertTrue(send.isEnabled());
        send.performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Android E4E School Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Great school", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }
}
