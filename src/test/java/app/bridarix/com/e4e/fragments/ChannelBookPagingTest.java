package app.bridarix.com.e4e.fragments;

import static app.bridarix.com.e4e.fragments.ChannelBookTestSupport.texts;
import static app.bridarix.com.e4e.fragments.ChannelBookTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.bridarix.com.e4e.models.customReport.CustomReport;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.CommonUtils;

import com.bridarix.newwinnersnursery.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import schoolserver.SchoolServer;

/** Paging through a report's dates and jumping to one with the date picker, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ChannelBookPagingTest {

    private static SchoolServer server;
    private AppCompatActivity activity;
    private ChannelBookMainFragment fragment;

    @BeforeClass
    public static void startServer() throws Exception {
        server = SchoolServer.start(0);
        System.setProperty("e4e.baseUrl", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("e4e.baseUrl");
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        ChannelBookTestSupport.signIn();
        AppConfig.isReminderEnabled = false;
    }

    private void open(CustomReport report) {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = (ChannelBookMainFragment) ChannelBookMainFragment.newInstance(report);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /** The cards of the page the pager shows, once loaded. */
    private List<String> shownCards() throws Exception {
        Fragment page = (Fragment) fragment.pagerAdapter.instantiateItem(fragment.mViewPager, fragment.mViewPager.getCurrentItem());
        fragment.pagerAdapter.finishUpdate(fragment.mViewPager);
        waitFor(() -> page.getView() != null && page.getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return texts(page.getView().findViewById(R.id.main));
    }

    /** Picks the day that many days before today in the menu's date picker. */
    private void pickDaysAgo(int days) throws Exception {
        fragment.onOptionsItemSelected(new RoboMenuItem(R.id.pickDate));
        activity.getSupportFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -days);
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    }

    @Test
    public void pagingAndTheDatePickerReachOtherDates() throws Exception {
        open(ChannelBookTestSupport.dailyReport());
        int today = fragment.mViewPager.getCurrentItem();
        assertEquals(fragment.pagerAdapter.getCount() - 1, today);
        assertEquals(CommonUtils.formatDaysFromToday(0), fragment.pagerAdapter.getPageTitle(today));
        assertEquals("Painted autumn leaves", shownCards().get(6));
        // the dates that have a report are marked in the picker
        waitFor(() -> fragment.disabledDates != null && fragment.disabledDates.length == 3);

        fragment.mViewPager.setCurrentItem(today - 1);
        assertEquals(Arrays.asList("Meals", "Breakfast", "Half", "Lunch", "All", "Today we", "Sang the class song"), shownCards());
        pickDaysAgo(3);
        assertEquals(today - 3, fragment.mViewPager.getCurrentItem());
        assertEquals(Arrays.asList("Today we", "Went to the zoo"), shownCards());

        // a weekly report pages by weeks, and the picker lands on the week of the day picked
        open(ChannelBookTestSupport.report("Weekly progress"));
        int thisWeek = fragment.mViewPager.getCurrentItem();
        assertTrue(thisWeek >= 52);
        fragment.mViewPager.setCurrentItem(thisWeek - 1);
        assertEquals(Arrays.asList("Reading", "Knows ten new words"), shownCards());
        pickDaysAgo(14);
        assertEquals(thisWeek - 2, fragment.mViewPager.getCurrentItem());
        assertEquals(Arrays.asList("Reading", "Reads short words"), shownCards());
    }

    @Test
    public void theReportPagesComeBackAfterAnotherScreen() throws Exception {
        open(ChannelBookTestSupport.dailyReport());
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment()).addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(CommonUtils.formatDaysFromToday(0), fragment.pagerAdapter.getPageTitle(fragment.mViewPager.getCurrentItem()));
        assertEquals("Painted autumn leaves", shownCards().get(6));
    }
}
