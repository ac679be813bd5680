/*
 * Shows a student's report as a row of swipeable pages, one per day, week or month, with the
 * newest period on the last page. onCreate reads the CustomReport from the arguments, picks a
 * report type from its period, and requests the report's dates. It also works out today, the
 * student's creation date and the static middlePage, which is both the last page index and the
 * page count minus one. onCreateView builds the adapter and opens on middlePage, and the date
 * picker's onDateSet maps a chosen date back to a page index. middlePage and reportType are
 * static, so the adapter and every instance of this fragment share them.
 */
package app.bridarix.com.e4e.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.bridarix.com.e4e.SplashActivity;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.customReport.CustomReport;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit2.Call;

public class ChannelBookMainFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Index of the newest page, whose Number argument is 0; pages run from 0 to middlePage. Each
     * onCreate rewrites it, and because it is static, any adapter still on screen sees the new
     * value.
     */
    public static int middlePage = 999;
    /**
     * Set in onCreate only when the arguments carry a report; a period other than 1, 7 or 30 and
     * above leaves the value from an earlier instance, or null on first use.
     */
    private static ReportType reportType;
    List<Calendar> dates = new ArrayList<>();
    Calendar creationDate;
    Calendar initialDate;
    Calendar[] disabledDates;
    ViewPager mViewPager;
    ChannelBookPagerAdapter pagerAdapter;
    public CustomReport customReport;
    private Calendar today;
    /**
     * Each of the three call fields is cancelled and cleared in onDestroyView.
     */
    private Call<List<Long>> pendingCall;
    private Call<List<Long>> customReportDatesCall;
    private Call<List<Long>> finalizedDatesCall;
    private BroadcastReceiver dailyReportReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu runs and the pickDate item reaches onOptionsItemSelected.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            CustomReport customReport = getArguments().getParcelable("CustomReportID");
            if (customReport != null) {
                this.customReport = customReport;
                // An id of -1000 selects the daily path below, which uses finalized dates instead
                // of the report's own period.
                if (customReport.getId() != -1000L) {
                    // getPeriod is unboxed in each comparison, so it must not be null; for
                    // example, 7 gives WEEKLY_REPORT and 90 gives X_MONTH.
                    Long period = customReport.getPeriod();
                    if (period == 7) reportType = ReportType.WEEKLY_REPORT;
                    if (period == 30) reportType = ReportType.MONTHLY_REPORT;
                    if (period > 30) reportType = ReportType.X_MONTH;
                    if (period == 1) reportType = ReportType.DAILY_REPORT;

                    long customReportID = this.customReport.getId();
                    // Without a current student, the splash screen is started, and this activity
                    // and those below it with the same affinity are finished.
                    if (AppConfig.currentStudent == null) {
                        Intent intent = new Intent(getActivity(), SplashActivity.class);
                        startActivity(intent);
                        getActivity().finishAffinity();
                    } else {

                        // Kept in a field so onDestroyView can cancel it if the response has not
                        // arrived.
                        customReportDatesCall = App.getSecondaryService().getCustomReportDates(AppConfig.currentStudent.getId(), customReportID, AppConfig.bearerToken);
                        customReportDatesCall.enqueue(new FinalizedDatesCallback(this));

                    }
                } else {
                    reportType = ReportType.DAILY_REPORT;
                    if (AppConfig.currentStudent != null) {
                        int id = AppConfig.currentStudent.getId();
                        finalizedDatesCall = App.getSecondaryService().getAllFinalizedDatesForStudents(Integer.toString(id), AppConfig.bearerToken);
                        finalizedDatesCall.enqueue(new LoggingFinalizedDatesCallback(this));
                    }
                }
            }
        }

        // Today
        today = Calendar.getInstance();
        // Midnight of the current day; set does not touch MILLISECOND, which keeps its current
        // value.
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);


        // Initial date
        initialDate = Calendar.getInstance();
        initialDate.set(initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

        // Creation date
        creationDate = Calendar.getInstance();
        if (AppConfig.currentStudent != null && AppConfig.currentStudent.getCreationDate() != null) {
            String cutoff = AppConfig.currentStudent.getCreationDate();
            // Parts are read as day, 1-based month and year, in that order, so a middle part of 9
            // becomes month index 8. Fewer than three parts, or a part that is not a number,
            // throws.
            String[] splitedCutoff = cutoff.split("-");

            creationDate.set(Integer.parseInt(splitedCutoff[2]), Integer.parseInt(splitedCutoff[1]) - 1, Integer.parseInt(splitedCutoff[0]), 0, 0, 0);
        } else {
            // Without a creation date, day 0 of January rolls back under Calendar's lenient
            // default to 31 December of the previous year, which then becomes the earliest
            // selectable date.
            creationDate.set(today.get(Calendar.YEAR), 0, 0, 0, 0, 0);

        }

        Date start = creationDate.getTime();
        Date end = today.getTime();
        // The value is discarded; the call only requires customReport to be non-null at this
        // point.
        customReport.getPeriod().longValue();

        // Number of 30-day periods between the creation date and today
        double elapsed = end.getTime() - start.getTime();
        // 30L keeps the product in long arithmetic, since 2,592,000,000 ms is beyond the int
        // range.
        double monthLength = 30L * 24 * 60 * 60 * 1000;
        // Rounded to the nearest whole number: 45 days gives 1.5, which rounds to 2 months, while
        // 104 days gives about 3.47, which rounds to 3.
        int monthsBetween = (int) Math.round(elapsed / monthLength);
        int daysBetween = CommonUtils.daysBetween(creationDate.getTime(), today.getTime());

        // Weekly reports page by week, other non-daily ones by month and daily ones by day. A floor
        // of 1 keeps getCount at two pages or more.
        middlePage = reportType == ReportType.WEEKLY_REPORT ? daysBetween / 7 : reportType != ReportType.DAILY_REPORT ? monthsBetween : daysBetween;
        // With a creation date 20 days back, a weekly report gets 20 / 7 = 2, a monthly one gets
        // round(0.67) = 1, and a daily one gets 20.
        if (middlePage <= 0) middlePage = 1;

        // Registered only between onResume and onPause, so the dialog can appear only while this
        // fragment is resumed.
        dailyReportReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                CommonUtils.createMessageDialog(getActivity(), "Daily report", "Today's report is ready, do you want  to display it?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Setting the adapter again makes the pager drop its current pages
                                // and request them again from getItem.
                                mViewPager.setAdapter(pagerAdapter);
                                // ViewPager clamps an index past the end to the last page, so with
                                // fewer than 1001 pages this lands on the newest page.
                                mViewPager.setCurrentItem(1000);
                            }
                        }
                ).show();

            }
        };
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.channel_book_menu, menu);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_channel_book_main, container, false);
        ButterKnife.bind(this, root);
        pagerAdapter = new ChannelBookPagerAdapter(getFragmentManager(), getActivity(), customReport);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(middlePage);

        mViewPager.addOnPageChangeListener(new ChannelBookPageListener(this));
        return root;
    }

    @Override
    public void onDestroy() {
        AppConfig.isReportShown = false;
        // Kept until here, since a view rebuilt from the back stack needs the report again.
        if (this.customReport != null) {
            this.customReport = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Pending requests stop here with the view; onCreate does not run again if the view is
        // rebuilt, so they are not restarted.
        if (this.pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
        if (this.customReportDatesCall != null) {
            customReportDatesCall.cancel();
            customReportDatesCall = null;
        }
        if (this.finalizedDatesCall != null) {
            finalizedDatesCall.cancel();
            finalizedDatesCall = null;
        }
        ShareHelper.dismissSnackbar();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == R.id.pickDate) {
            // The picker opens on today and is bounded by creationDate and today, both at
            // midnight.
            DatePickerDialog dpd = DatePickerDialog.newInstance(ChannelBookMainFragment.this, initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH));
            dpd.setMinDate(creationDate);
            dpd.setMaxDate(today);
            if (disabledDates != null) {
                dpd.setHighlightedDays(disabledDates);
            }
            dpd.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dailyReportReceiver);
        AppConfig.isReportShown = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action string must match the one used by whatever sends the daily report broadcast.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dailyReportReceiver, new IntentFilter("com.bridarix.app.DailyReport"));
        AppConfig.isReportShown = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Stores the report under "CustomReportID", the key onCreate reads; a null report makes
     * onCreate skip all report handling.
     */
    public static Fragment newInstance(CustomReport customReport) {
        Fragment fragment = new ChannelBookMainFragment();

        Bundle args = new Bundle();
        args.putParcelable("CustomReportID", customReport);

        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        Calendar selectedDate = new GregorianCalendar();
        selectedDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        // The target page counts back from middlePage by the days, weeks or months between the
        // two dates, matching each page's Number offset.
        if (CommonUtils.isSameDayOrLater(today, selectedDate) && CommonUtils.isSameDayOrLater(selectedDate, creationDate)) {
            // Daily example: a date three days before today gives offset 3, so the pager moves to
            // middlePage - 3, the page whose Number is -3.
            int offset = CommonUtils.daysBetween(selectedDate.getTime(), today.getTime());
            if (reportType == ReportType.WEEKLY_REPORT) {
                // Moves the selection to today's weekday within its own week, so the day count
                // becomes a multiple of 7; with today a Wednesday, a Monday nine days back becomes
                // the Wednesday seven days back, giving offset 1.
                selectedDate.set(Calendar.DAY_OF_WEEK, today.get(Calendar.DAY_OF_WEEK));
                offset = CommonUtils.daysBetween(selectedDate.getTime(), today.getTime()) / 7;
            } else if (reportType != ReportType.DAILY_REPORT) {
                // Calendar-month difference: today in March (index 2) and a selection in November
                // of the previous year (index 10) give 1 * 12 + 2 - 10 = 4.
                offset = (today.get(Calendar.YEAR) - selectedDate.get(Calendar.YEAR)) * 12 + today.get(Calendar.MONTH) - selectedDate.get(Calendar.MONTH);
            }
            // ViewPager clamps a negative index to page 0, so a date older than the first page
            // lands there.
            mViewPager.setCurrentItem(middlePage - offset, true);
        }
    }

    private enum ReportType {
        DAILY_REPORT, WEEKLY_REPORT, MONTHLY_REPORT, X_MONTH
    }

    /**
     * Creates pages on demand and reads the static middlePage for both the count and the Number,
     * so the page at position p always shows period p - middlePage.
     */
    public static class ChannelBookPagerAdapter extends FragmentStatePagerAdapter {
        CustomReport report;
        Activity activity;

        ChannelBookPagerAdapter(FragmentManager fm, Activity activity, CustomReport customReport) {
            super(fm);
            this.activity = activity;
            this.report = customReport;
        }

        @Override
        public Fragment getItem(int position) {
            // A new page for each position; with middlePage 5, position 3 gets Number -2, two
            // periods before the newest.
            Fragment fragment = new ChannelBookPagerFragment();
            Bundle args = new Bundle();
            args.putInt("Number", position - middlePage);
            args.putParcelable("Custom_report", report);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return middlePage + 1;
        }

        /**
         * Empty, so the base class does not restore saved page state; after a state restore, pages
         * come from getItem again.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Stays "Report" when there is no report or when its period matches none of the
            // branches, such as 14.
            CharSequence pageTitle = "Report";
            if (report != null) {

                int pageOffset = position - middlePage;
                if (report.getPeriod() == -111) {
                    // Periods -111 and 1 share this logic. The extra wrapping applies only when
                    // CommonUtils.getLanguage returns "ar" and App.language matches one of the two listed names.
                    if (CommonUtils.getLanguage(activity).equals("ar") && (App.language.equals("الإنجليزية") || App.language.equals("English"))) {
                        pageTitle = CommonUtils.bidiWrap(CommonUtils.toArabicDigits(CommonUtils.formatDaysFromToday(pageOffset)));
                    } else {
                        pageTitle = CommonUtils.formatDaysFromToday(pageOffset);
                    }
                } else if (report.getPeriod() == 7) {
                    // Moves the current date by pageOffset weeks; at -1 the title gives the month
                    // name and week-of-month number of the date one week back.
                    Calendar today = Calendar.getInstance();
                    today.add(Calendar.WEEK_OF_MONTH, pageOffset);
                    SimpleDateFormat format = new SimpleDateFormat("MMMM");
                    pageTitle = format.format(today.getTime()) + ": week " + today.get(Calendar.WEEK_OF_MONTH);
                } else if (report.getPeriod() >= 30) {
                    SimpleDateFormat format = new SimpleDateFormat("MMMM");
                    Calendar today = Calendar.getInstance();
                    today.add(Calendar.MONTH, pageOffset);
                    pageTitle = format.format(today.getTime());
                } else if (report.getPeriod() == 1) {
                    //daily
                    if (CommonUtils.getLanguage(activity).equals("ar") && (App.language.equals("الإنجليزية") || App.language.equals("English"))) {
                        pageTitle = CommonUtils.bidiWrap(CommonUtils.toArabicDigits(CommonUtils.formatDaysFromToday(pageOffset)));
                    } else {
                        pageTitle = CommonUtils.formatDaysFromToday(pageOffset);
                    }
                }
            }


            return pageTitle;
        }

    }

}
