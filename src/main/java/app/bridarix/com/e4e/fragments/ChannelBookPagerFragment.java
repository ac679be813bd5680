/*
 * Shows one dated page of a child's report as a stack of question cards, with an optional sliding
 * comments panel. onCreate turns the page-offset argument into reportDate by stepping weeks,
 * months or days from today, depending on the report's period. onCreateView picks a layout, looks
 * up views, starts the comment fetch and calls loadReport. A report id of -1000 sends every
 * request to the daily-report endpoints, and any other id to the custom-report endpoints. Two
 * renderers, one over channelBooks and one over channelBookReports, decode answers split by '|',
 * '$' and '&' and append cards to maincontainer. Requests use the student and token in AppConfig
 * and are cancelled in onDestroyView.
 */
package app.bridarix.com.e4e.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.bridarix.com.e4e.adapters.ChannelBookCommentAdapter;
import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.channelBook.ChannelBook;
import app.bridarix.com.e4e.models.channelBook.ChannelBookComment;
import app.bridarix.com.e4e.models.channelBook.ChannelBookParametersList;
import app.bridarix.com.e4e.models.channelBook.ChannelBookReport;
import app.bridarix.com.e4e.models.customReport.CustomReport;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.AppUtils;
import app.bridarix.com.e4e.utils.CommonUtils;
import app.bridarix.com.e4e.utils.ShareHelper;

import base.app.common.util.TextUtils;
import logging.util.Logger;

import butterknife.ButterKnife;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the state of one page: its date, the four Retrofit calls that may be in flight, the views
 * of whichever layout was inflated, and the two entry lists the renderers walk. The
 * "Custom_report" and "Number" arguments decide which report and which date the page shows.
 */
public class ChannelBookPagerFragment extends Fragment {

    /**
     * System inflater used by both renderers to build every card and row; it is set in
     * onCreateView, so it is null until the view exists.
     */
    LayoutInflater layoutInflater;
    /**
     * Both activity and context hold the host from getActivity in onCreateView; activity is used
     * for dialogs and dp conversion, context for image loading and the inflater.
     */
    Activity activity;
    private Context context;
    ProgressBar progressBar;
    /**
     * Set to true by loadReport before a request is enqueued, and the retry button ignores clicks
     * while it is true; the methods in this class only ever set it to true.
     */
    boolean isLoading;
    TextView errorText;
    Button retryButton;
    TextView loadingText;
    TextView noResultsText;
    /**
     * Present only in the comments layout; pulling it reloads the daily comment list, and
     * loadComments stops its spinner on both success and failure.
     */
    private SwipyRefreshLayout swipeRefreshLayout;
    private View view;

    /**
     * Date of this page, set once in onCreate: "dd-MM-yyyy" for weekly and monthly periods,
     * otherwise the string from CommonUtils.formatDaysFromToday. It is sent with every report and
     * comment request and written into outgoing comments, and it stays null when the fragment has
     * no arguments.
     */
    private String reportDate;
    /**
     * Each pending call is kept in a field so onDestroyView can cancel it; dailyReportCall serves
     * the daily report and reportCall a custom report.
     */
    private Call<JsonArray> dailyReportCall;
    private Call<JsonArray> reportCall;
    /**
     * Latest comment post started by OnSendClick; another tap replaces the reference, so only the
     * most recent post is cancelled when the view is destroyed.
     */
    private Call<JsonObject> sendCommentCall;

    //Comments
    private Call<JsonArray> commentCall;
    /**
     * Blocking dialog with no title and no cancel, shown by OnSendClick before a comment is
     * posted; a new one is built on every onCreateView.
     */
    Dialog waitingDialog;
    /**
     * These comment views have no findViewById lookup in this class; they are touched only on the
     * comments path, after ButterKnife.bind has run on the comments layout.
     */
    ProgressBar commentProgressBar;
    TextView noComment;
    EditText commentInput;
    ListView lv;
    ImageButton send;
    RelativeLayout bodyRL;
    private SlidingUpPanelLayout slidingLayout;

    /**
     * Backing list handed to commentAdapter: loadComments clears and refills this same object, so
     * reassigning the field would detach it from the adapter. onDestroyView sets it to null.
     */
    List<ChannelBookComment> comments;
    ChannelBookCommentAdapter commentAdapter;
    /**
     * Decided once per view creation: true selects the comments layout, and both renderers then
     * also set the sliding panel's height, a view that exists only in that layout.
     */
    private boolean commentsEnabled;

    /**
     * Vertical container that each rendered card is appended to, in the order of the entries being
     * rendered.
     */
    private LinearLayout maincontainer;

    /**
     * Entry lists for the daily report and for a custom report; both are recreated empty in
     * onCreateView and only read by the renderers.
     */
    List<ChannelBook> channelBooks;
    List<ChannelBookReport> channelBookReports;


    /**
     * Default used when the arguments carry no usable report; only a parcelable with a non-null id
     * replaces it.
     */
    CustomReport customReport = new CustomReport();

    /**
     * Hides the retry button and the three status texts but leaves the progress bar as it is.
     */
    void hideStatusViews() {
        retryButton.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        noResultsText.setVisibility(View.GONE);
    }

    /**
     * Moves from the loading look to the empty/retry look; the retry click handler reverses
     * exactly these four visibility changes before reloading.
     */
    void showRetryViews() {
        noResultsText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Resolves which report this page shows and which date it covers, before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            CustomReport parcelable = getArguments().getParcelable("Custom_report");
            // A parcelable with a null id is ignored, so the default CustomReport keeps deciding
            // the period and the endpoint choice.
            if (parcelable != null && parcelable.getId() != null) {
                customReport = parcelable;
            }
            // Bundle.getInt gives 0 when "Number" is missing, so such a page covers the current
            // week, month or day.
            int pageOffset = getArguments().getInt("Number");
            if (customReport.getPeriod() == 7) {
                // Day-month-year with zero-padded numbers, the form sent to the server for weekly
                // and monthly pages.
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Calendar calendar = Calendar.getInstance();
                // Adding pageOffset whole weeks keeps the weekday. Number -1 gives the same weekday
                // one week before today.
                calendar.add(Calendar.WEEK_OF_MONTH, pageOffset);
                reportDate = sdf.format(calendar.getTime());
            } else if (customReport.getPeriod() >= 30) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, pageOffset);
                reportDate = sdf.format(calendar.getTime());
            } else {
                // Periods other than 7 and 30 or more take their date string from CommonUtils.formatDaysFromToday with the
                // same offset.
                reportDate = CommonUtils.formatDaysFromToday(pageOffset);
            }
        }
    }

    /**
     * Builds this page's view and starts its network work; the order matters because the click
     * handlers and loadReport use fields assigned earlier in this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        activity = getActivity();
        // For the daily report (id -1000) the comment panel follows the global
        // AppConfig.isReminderEnabled flag; for any other report it follows that report's own
        // getCommentsActive value.
        commentsEnabled = (AppConfig.isReminderEnabled && customReport.getId() == -1000) || (customReport.getId() != -1000 && customReport.getCommentsActive());
        if (commentsEnabled) {
            view = inflater.inflate(R.layout.daily_report_fragment_layout_with_comments, container, false);
            // Binding has to come before the next line, since send, lv and the other comment views
            // are used right after it.
            ButterKnife.bind(this, view);
            send.setOnClickListener(new OnSendClick());
            swipeRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swiperefresh);
            swipeRefreshLayout.setEnabled(true);
            swipeRefreshLayout.setColorSchemeResources(R.color.primaryColor);
            // Pulling to refresh reloads the daily-report comment list through loadComments,
            // whichever report this page shows; the report cards themselves are not reloaded.
            swipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(SwipyRefreshLayoutDirection direction) {
                    loadComments();
                }
            });
            // The adapter receives this exact list object, so the later clear and add calls in
            // loadComments change what the list view can show.
            comments = new ArrayList<>();
            commentAdapter = new ChannelBookCommentAdapter(comments, getActivity());
            lv.setAdapter(commentAdapter);
            slidingLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
            // Comments are fetched alongside the report: a custom report uses its own comment
            // endpoint keyed by report id, while the daily report goes through loadComments.
            if (customReport != null) {
                if (customReport.getId() != -1000) {
                    // The student id goes as the decimal string of its int value, and the report
                    // id as its toString form.
                    commentCall = App.getSecondaryService().getCustomReportComments(reportDate, Integer.toString(AppConfig.currentStudent.getId().intValue()), customReport.getId().toString(), AppConfig.bearerToken);
                    Logger.info("getCustomReportCommentsJSON");
                    commentCall.enqueue(new ChannelBookCommentsCallback(this));
                } else {
                    loadComments();
                }
            }
        } else {
            view = inflater.inflate(R.layout.daily_report_fragment_layout, container, false);
        }
        // These lookups run for both layouts, so each layout must define these ids.
        maincontainer = (LinearLayout) view.findViewById(R.id.main);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog is built on the activity captured above.
        waitingDialog = new Dialog(activity);
        // Window features must be requested before setContentView.
        waitingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitingDialog.setContentView(R.layout.dialog_waiting);
        // A dialog that cannot be cancelled stays up until code dismisses it.
        waitingDialog.setCancelable(false);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        retryButton = (Button) view.findViewById(R.id.btnRetryloading);
        loadingText = (TextView) view.findViewById(R.id.tvLoading);
        errorText = (TextView) view.findViewById(R.id.tvErrorLoading);
        // Retry does nothing while a load is in flight; otherwise it restores the loading look
        // that showRetryViews removed and requests the report again.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading) {
                    noResultsText.setVisibility(View.GONE);
                    retryButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.VISIBLE);
                    loadReport();
                }
            }
        });
        // Assigned after the retry listener is registered, which works because the listener reads
        // it only when clicked.
        noResultsText = (TextView) view.findViewById(R.id.tvNoResults);
        // Fresh empty lists on each view creation, so a recreated view starts without entries from
        // an earlier one.
        channelBooks = new ArrayList<>();
        channelBookReports = new ArrayList<>();
        // The report request starts last, after every view it may touch has been looked up.
        loadReport();
        return view;
    }

    /**
     * Cancels each outstanding request and drops its reference before the view goes; Retrofit
     * reports a cancelled call through the callback's onFailure rather than onResponse.
     */
    @Override
    public void onDestroyView() {
        if (sendCommentCall != null) {
            sendCommentCall.cancel();
            sendCommentCall = null;
        }
        if (commentCall != null) {
            commentCall.cancel();
            commentCall = null;
        }
        if (dailyReportCall != null) {
            dailyReportCall.cancel();
            dailyReportCall = null;
        }
        if (reportCall != null) {
            reportCall.cancel();
            reportCall = null;
        }
        // Releases the comment list once the calls are cancelled; a later loadComments needs the
        // new list that onCreateView creates.
        if (comments != null) {
            comments = null;
        }
        // Removes any snackbar ShareHelper is showing, such as the empty-comment warning, together
        // with the view.
        ShareHelper.dismissSnackbar();
        super.onDestroyView();
    }

    /**
     * Starts the report request for reportDate: id -1000 selects the daily-report endpoint with
     * ChannelBookListCallback, any other id the custom-report endpoint with
     * ChannelBookReportCallback. Only one of the two call fields is set per call, and nothing
     * happens when customReport is null.
     */
    private void loadReport() {
        if (customReport != null) {
            if (customReport.getId() != -1000) {
                isLoading = true;
                // The custom endpoint receives the student id and report id as returned by their
                // getters.
                reportCall = App.getSecondaryService().getCustomReportJson(AppConfig.currentStudent.getId(), reportDate, customReport.getId(), AppConfig.bearerToken);
                reportCall.enqueue(new ChannelBookReportCallback(this));
            } else {
                isLoading = true;
                // The daily endpoint receives the student id as the decimal string of its int
                // value, like the comment requests.
                dailyReportCall = App.getSecondaryService().getDailyReportJson(reportDate, Integer.toString(AppConfig.currentStudent.getId().intValue()), AppConfig.bearerToken);
                Logger.info("getDailyReportRetro");
                dailyReportCall.enqueue(new ChannelBookListCallback(this));
            }
        }
    }

    /**
     * Builds a comment as this student would send it for the current page; the text is taken from
     * the input as typed, without trimming.
     */
    final ChannelBookComment buildComment() {
        ChannelBookComment comment = new ChannelBookComment();
        comment.setStudentId(AppConfig.currentStudent.getId());
        comment.setDailyReportDate(reportDate);
        // Post time is the current time in epoch milliseconds, and both the student and the sender
        // are the current student's id.
        comment.setPostDate(System.currentTimeMillis());
        comment.setSenderId(AppConfig.currentStudent.getId());
        comment.setSenderType("STUDENT");
        comment.setComment(commentInput.getText().toString());
        return comment;
    }

    /**
     * Appends one card per entry of channelBookReports, with the layout chosen by the entry's
     * question-type title. Each case either adds its card and continues the loop, or breaks to the
     * plain answer list after the switch; titles not listed add nothing. The one-answer case can
     * also consume the following entry by advancing j.
     */
    public void renderChannelBookReports() {
        if (commentsEnabled) {
            // 68 dp keeps the collapsed comment panel visible under the cards; slidingLayout is
            // only present when comments are enabled.
            slidingLayout.setPanelHeight(AppUtils.dpToPx(68, activity));
        }
        // Flag shared by the cases that add a card only when at least one row was produced; each
        // of them resets it when the card is added.
        boolean isReportNotEmpty = false;
        // One try covers the whole loop: an exception in any entry ends rendering there, and cards
        // already added stay on screen.
        try {
            for (int j = 0; j < channelBookReports.size(); j++) {
                ChannelBookReport report = channelBookReports.get(j);
                String title = report.getChannelBookQuestionType().getTitle();
                LinearLayout reportLayout;
                switch (title) {
                    // Items are the '$'-separated parts of the first '|'-page, placed two per row
                    // only when both are at most 14 characters. For "Paint$Sand$Building blocks"
                    // the first row holds "Paint" and "Sand", and the 15-character "Building
                    // blocks" gets a row to itself.
                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_MULTIPLE_ANSWER"):
                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_MULTIPLE_ANSWER_WITH_EDIT"): {
                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_main_card, null);
                        ((TextView) reportLayout.findViewById(R.id.question))
                                .setText(report.getQuestion());
                        LinearLayout LeftContainer = (LinearLayout) reportLayout
                                .findViewById(R.id.LeftContainer);

                        String[] pages = report.getAnswer().split("\\|+");
                        // split drops trailing empty strings, so an answer made only of '|'
                        // characters, such as "||", yields no pages and no card.
                        if (pages.length <= 0) {
                            continue;
                        }
                        String page = pages[0];
                        // An answer starting with '|', such as "|x", has an empty first page, so
                        // no card is shown even though a later page has text.
                        if (page.isEmpty()) {
                            continue;
                        }
                        String[] temp = page.split("\\$+");
                        if (temp.length <= 0) {
                            continue;
                        }
                        for (int k = 0; k < temp.length; k++) {
                            LinearLayout subLayout = (LinearLayout) layoutInflater.inflate(R.layout.daily_report_card_item_activity, null);

                            TextView textView = (TextView) subLayout.findViewById(R.id.text1);
                            TextView textView2 = (TextView) subLayout.findViewById(R.id.text2);

                            // Runs of '$' count as one separator, so "a$$b" gives the two items
                            // "a" and "b".
                            textView.setText(temp[k]);
                            // k moves on to try the next item as the second column; when that
                            // fails it is stepped back, and the loop's own k++ then moves past the
                            // single item, so each item is shown once.
                            k++;

                            // Both lengths are checked, so a long first item also keeps a short
                            // neighbour off its row.
                            if (k < temp.length && (temp[k].length() <= 14 && temp[k - 1].length() <= 14)) {
                                textView2.setText(temp[k]);
                            } else {
                                k--;
                                (subLayout.findViewById(R.id.RLtext2))
                                        .setVisibility(View.GONE);
                                ((LinearLayout) subLayout.findViewById(R.id.LLtext1))
                                        .setLayoutParams(new LinearLayout.LayoutParams(
                                                0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
                            }
                            LeftContainer.addView(subLayout);
                        }
                        maincontainer.addView(reportLayout);
                        continue;
                    }

                    // Two-half card: the left half shows this entry, and the right half shows the
                    // following entry when its title is one of the three short one-answer types,
                    // which is then consumed.
                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER"):
                    case ("LONG_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER"):
                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_TEXT_QUESTION"):
                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_EDIT"): {

                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_food_mood_milk_card, null);
                        LinearLayout rightLL = (LinearLayout) reportLayout
                                .findViewById(R.id.RightLL);

                        // for right and left container
                        for (int k = 0; k < 2; k++) {

                            // Pass 0 fills the left half from this entry and pass 1 the right half
                            // from the next; each half has its own try, so a failing half leaves
                            // the other one drawn.
                            if (k == 0) {
                                try {

                                    ((TextView) reportLayout
                                            .findViewById(R.id.LeftQuestion))
                                            .setText(report.getQuestion());

                                    TextView textView = (TextView) reportLayout
                                            .findViewById(R.id.LeftTextView);
                                    ImageView imageView = (ImageView) reportLayout
                                            .findViewById(R.id.LeftImageView);

                                    // The first '$'-part picks an image and a second part, when
                                    // present, is extra text for the info dialog. For
                                    // "happy$Played outside" the half shows the happy image and a
                                    // tap shows "Played outside".
                                    String[] subString = report.getAnswer().split("\\$+");
                                    boolean isMoodSet = false;
                                    if (subString.length >= 2) {
                                        isMoodSet = setMoodImage(subString[0], report.getQuestion(), imageView);
                                    } else {
                                        isMoodSet = setMoodImage(subString[0], report.getQuestion(), imageView);
                                    }

                                    // Without a matching image the two image rows are hidden and
                                    // the third row shows the first part as plain text, so
                                    // "quarter" on a question that is not about food appears as a
                                    // word.
                                    if (!isMoodSet) {
                                        reportLayout.findViewById(R.id.LeftFirstLayout).setVisibility(View.GONE);
                                        reportLayout.findViewById(R.id.LeftSecondLayout).setVisibility(View.GONE);
                                        reportLayout.findViewById(R.id.LeftThirdLayout).setVisibility(View.VISIBLE);

                                        TextView textViewText = (TextView) reportLayout.findViewById(R.id.leftText1);
                                        if (subString[0] != null) {
                                            textViewText.setText(subString[0]);
                                        } else if (subString.length >= 2) {
                                            if (subString[1] != null) {
                                                textViewText.setText(subString[1]);
                                            }
                                        }
                                    }
                                    // Only these two titles open an info dialog from the left
                                    // half, and only when an image was set and the second part is
                                    // non-empty.
                                    if (title.equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_TEXT_QUESTION")
                                            || title.equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_EDIT")) {
                                        try {
                                            if (subString.length != 1 && !CommonUtils.isEmpty(subString[1]) && isMoodSet) {
                                                // The icon marks the half as tappable; the dialog
                                                // opens only on tap, through the listener
                                                // showInfoDialog installs.
                                                showInfoDialog((LinearLayout) reportLayout.findViewById(R.id.LeftContainer),
                                                        report.getQuestion(), subString[1]);
                                                ((ImageView) reportLayout.findViewById(R.id.LeftIcon)).setVisibility(View.VISIBLE);
                                            }
                                        } catch (ArrayIndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {

                                try {

                                    // The following entry fills the right half only when it exists
                                    // and has one of the short one-answer titles; a LONG_TEXT
                                    // entry next in line gets its own card on the next pass.
                                    if (j + 1 < channelBookReports.size()
                                            && (channelBookReports.get(j + 1).getChannelBookQuestionType().getTitle()
                                            .equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER")
                                            || channelBookReports.get(j + 1).getChannelBookQuestionType().getTitle()
                                            .equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER")
                                            || channelBookReports.get(j + 1).getChannelBookQuestionType().getTitle()
                                            .equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_TEXT_QUESTION")
                                            || channelBookReports.get(j + 1).getChannelBookQuestionType().getTitle()
                                            .equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_EDIT"))) {

                                        // The partner's answer is decoded with the same
                                        // image-or-text rule as the left half.
                                        ChannelBookReport nextReport = channelBookReports.get(j + 1);
                                        ((TextView) reportLayout
                                                .findViewById(R.id.RightQuestion))
                                                .setText(nextReport.getQuestion());

                                        TextView textView = (TextView) reportLayout
                                                .findViewById(R.id.RightTextView);
                                        ImageView imageView = (ImageView) reportLayout
                                                .findViewById(R.id.RightImageView);

                                        String[] subString = nextReport.getAnswer().split("\\$+");
                                        boolean isMoodSet = false;
                                        if (subString.length >= 2) {
                                            isMoodSet = setMoodImage(subString[0], nextReport.getQuestion(), imageView);
                                        } else {
                                            isMoodSet = setMoodImage(subString[0], nextReport.getQuestion(), imageView);
                                        }

                                        if (!isMoodSet) {
                                            reportLayout.findViewById(R.id.RightFirstLayout).setVisibility(View.GONE);
                                            reportLayout.findViewById(R.id.RightSecondLayout).setVisibility(View.GONE);
                                            reportLayout.findViewById(R.id.RightThirdLayout).setVisibility(View.VISIBLE);

                                            TextView textViewText = (TextView) reportLayout.findViewById(R.id.rightText1);
                                            if (subString[0] != null) {
                                                textViewText.setText(subString[0]);
                                            } else if (subString.length >= 2) {
                                                if (subString[1] != null) {
                                                    textViewText.setText(subString[1]);
                                                }
                                            }
                                        }
                                        if (nextReport.getChannelBookQuestionType().getTitle()
                                                .equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_TEXT_QUESTION")) {
                                            try {
                                                if (!CommonUtils.isEmpty(subString[1]) && isMoodSet) {
                                                    showInfoDialog((LinearLayout) reportLayout.findViewById(R.id.RightContainer), nextReport.getQuestion(), subString[1]);
                                                    ((ImageView) reportLayout.findViewById(R.id.RightIcon)).setVisibility(View.VISIBLE);
                                                }
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Skips the entry just drawn on the right, so the outer
                                        // loop does not give it a card of its own.
                                        j++;
                                    } else {
                                        // With no partner the right half is removed and the left
                                        // half gets weight 2 to span the card.
                                        rightLL.setVisibility(View.GONE);
                                        ((LinearLayout) reportLayout
                                                .findViewById(R.id.LeftLL)).setLayoutParams(new LinearLayout.LayoutParams(
                                                0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }

                        // The card is added even when a half failed, because the per-half catches
                        // let the loop continue.
                        maincontainer.addView(reportLayout);
                        continue;
                    }

                    // Shows label/value pairs two per row. Labels come from the answer items and
                    // values come from the parameter at the same index; an item with no parameter
                    // shows no value.
                    case ("CONSTANT_SHORT_HELPER_TEXT_QUESTION"): {
                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_main_card, null);
                        ((TextView) reportLayout.findViewById(R.id.question)).setText(report.getQuestion());
                        LinearLayout LeftContainer = (LinearLayout) reportLayout.findViewById(R.id.LeftContainer);

                        // Runs of '$' separate items here, so "Soap$$Towel" gives the same two
                        // items as "Soap$Towel".
                        String[] temp = report.getAnswer().split("\\$+");
                        for (int k = 0; k < temp.length; k++) {
                            LinearLayout subLayout = (LinearLayout) layoutInflater.inflate(
                                    R.layout.daily_report_card_item_hygiene, null);

                            TextView answerTextView = (TextView) subLayout.findViewById(R.id.answerTextView);
                            TextView valueTextView = (TextView) subLayout.findViewById(R.id.value);
                            TextView answerTextView2 = (TextView) subLayout.findViewById(R.id.answerTextView2);
                            TextView valueTextView2 = (TextView) subLayout.findViewById(R.id.value2);

                            answerTextView.setText(temp[k]);
                            try {
                                // Items and parameters match by index: "Diaper$Wipes$Cream" with
                                // two parameters gives a first row with both values, and a second
                                // row showing "Cream" with no value because the failed lookup is
                                // caught.
                                valueTextView.setText(report.getChannelBookParametersList().get(k).getValue());
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            // Consumes the item for the right column; when none is left that
                            // column is hidden and the left one widened.
                            k++;
                            if (k < temp.length) {
                                answerTextView2.setText(temp[k]);
                                try {
                                    valueTextView2.setText(report.getChannelBookParametersList().get(k).getValue());
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                subLayout.findViewById(R.id.RightLL).setVisibility(View.GONE);
                                ((LinearLayout) subLayout.findViewById(R.id.LeftLL))
                                        .setLayoutParams(new LinearLayout.LayoutParams(
                                                0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
                            }
                            LeftContainer.addView(subLayout);
                        }
                        // An empty answer still splits into one empty item and one row, so this
                        // card is added for any answer that reaches the split.
                        maincontainer.addView(reportLayout);
                        continue;
                    }

                    // Items are read in pairs with the parameter at the same index. When the first
                    // parameter reads "from" or "to", labels come first: "12:00$13:30" with "From"
                    // and "To" gives "From 12:00  To 13:30". Otherwise values come first: "2$30"
                    // with "hours" and "minutes" gives "2 hours  ,  30 minutes". A last unpaired
                    // item shows as value then parameter.
                    case ("SHORT_HELPER_TEXT_QUESTION"): {
                        isReportNotEmpty = false;
                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_main_card, null);
                        ((TextView) reportLayout.findViewById(R.id.question)).setText(report.getQuestion());
                        LinearLayout LeftContainer = (LinearLayout) reportLayout.findViewById(R.id.LeftContainer);

                        // Runs of '$' count as one separator for this type in this renderer.
                        String[] temp = report.getAnswer().split("\\$+");
                        for (int k = 0; k < temp.length; k++) {

                            RelativeLayout subLayout = (RelativeLayout) layoutInflater.inflate(
                                    R.layout.daily_report_card_item_naptime, null);

                            TextView textView = (TextView) subLayout
                                    .findViewById(R.id.text);

                            // With no parameters no row is added, and the card is left out below.
                            if (report.getChannelBookParametersList().size() != 0) {
                                // Each item index needs a parameter; a shorter parameter list
                                // throws here and the outer catch ends rendering of the remaining
                                // entries.
                                ChannelBookParametersList subChannelBookParameterList = report.getChannelBookParametersList().get(k);
                                if (k + 1 < temp.length) {
                                    // both values of the pair are zero: skip the pair
                                    if (temp[k].toLowerCase().trim().equals("0")
                                            && temp[k + 1].toLowerCase().trim().equals("0")) {
                                        // Together with the loop's k++ this steps over both items
                                        // of the pair.
                                        k++;
                                        continue;
                                    }
                                    // The "from"/"to" test ignores case and surrounding spaces,
                                    // while the printed word keeps its original form.
                                    if (subChannelBookParameterList.getValue().trim().toLowerCase().equals("from")
                                            || subChannelBookParameterList.getValue().trim().toLowerCase().equals("to")) {
                                        textView
                                                .setText(subChannelBookParameterList.getValue()
                                                        + " " + temp[k]
                                                        + "  "
                                                        + report.getChannelBookParametersList().get(k + 1).getValue()
                                                        + " " + temp[k + 1]
                                                );
                                    } else {
                                        textView
                                                .setText(temp[k]
                                                        + " " + subChannelBookParameterList.getValue()
                                                        + "  ,  "
                                                        + temp[k + 1]
                                                        + " "
                                                        + report.getChannelBookParametersList().get(k + 1).getValue()
                                                );
                                    }
                                    // Consumes the second item of the pair just printed.
                                    k++;
                                } else {
                                    // Reached only for the last item when the item count is odd.
                                    textView
                                            .setText(temp[k]
                                                    + " "
                                                    + subChannelBookParameterList.getValue());
                                }
                                LeftContainer.addView(subLayout);
                                isReportNotEmpty = true;
                            }
                        }
                        // A card whose items were all skipped pairs is not added.
                        if (isReportNotEmpty) {
                            isReportNotEmpty = false;
                            maincontainer.addView(reportLayout);
                        }
                        continue;
                    }

                    // Each '$'-item splits on '&' into a number, a text and, for the MULTI title,
                    // a third part, printed as "1) Apple slice". Rows hold up to two shown items.
                    case ("SINGLE_SHORT_TEXT_ONE_VIEW_SELECTED"):
                    case ("MULTI_SHORT_TEXT_ONE_VIEW_SELECTED"): {
                        // An empty answer breaks out of the switch to the plain answer list
                        // instead of adding this card.
                        if (!report.getAnswer().isEmpty()) {
                            isReportNotEmpty = false;
                            reportLayout = (LinearLayout) layoutInflater.inflate(
                                    R.layout.daily_report_main_card, null);
                            ((TextView) reportLayout.findViewById(R.id.question)).setText(report.getQuestion());
                            LinearLayout LeftContainer = (LinearLayout) reportLayout.findViewById(R.id.LeftContainer);

                            String[] temp = report.getAnswer().split("\\$+");
                            for (int k = 0; k < temp.length; k++) {
                                LinearLayout subLayout = (LinearLayout) layoutInflater.inflate(R.layout.daily_report_card_item_activity, null);

                                TextView textView = (TextView) subLayout.findViewById(R.id.text1);
                                TextView textView2 = (TextView) subLayout.findViewById(R.id.text2);

                                // Runs of '&' count as one separator, so "1&&Apple" gives two
                                // parts.
                                String[] temp2 = temp[k].split("\\&+");

                                // An item reading "0&0" or "0&00" gets no row of its own; the loop
                                // moves on to the next item.
                                if (temp2[0].trim().toLowerCase().equals("0")) {
                                    if (temp2[1].trim().toLowerCase().equals("0")) {
                                        continue;
                                    } else if (temp2[1].trim().toLowerCase().equals("00")) {
                                        continue;
                                    }
                                }

                                // For SINGLE the trailing part is a space, so only the number and
                                // text appear.
                                textView.setText(temp2[0]
                                        + ") "
                                        + temp2[1]
                                        + " "
                                        + (title.equals("MULTI_SHORT_TEXT_ONE_VIEW_SELECTED") ? temp2[2]
                                        : " "));
                                boolean isTwoItemsFilled = false;
                                // Scans forward for a second column, passing over items whose
                                // first two parts are both "0". For
                                // "1&Apple&slice$0&0&x$2&Milk&cup" the scan passes the middle item
                                // and puts "2) Milk cup" next to "1) Apple slice", leaving k on
                                // the last item so the outer loop ends.
                                while (k < temp.length - 1) {
                                    k++;
                                    String[] nextItem = temp[k].split("\\&+");
                                    if (!nextItem[0].trim().toLowerCase().equals("0")
                                            || !nextItem[1].trim().toLowerCase().equals("0")) {
                                        textView2.setText(nextItem[0]
                                                + ") "
                                                + nextItem[1]
                                                + " "
                                                + (title.equals("MULTI_SHORT_TEXT_ONE_VIEW_SELECTED") ? nextItem[2]
                                                : " "));
                                        isTwoItemsFilled = true;
                                        break;
                                    }
                                }

                                // When the scan finds nothing, the second column is hidden and the
                                // first widened to weight 2.
                                if (!isTwoItemsFilled) {
                                    (subLayout.findViewById(R.id.RLtext2))
                                            .setVisibility(View.GONE);
                                    ((LinearLayout) subLayout.findViewById(R.id.LLtext1))
                                            .setLayoutParams(new LinearLayout.LayoutParams(
                                                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
                                }

                                LeftContainer.addView(subLayout);
                                isReportNotEmpty = true;
                            }
                            if (isReportNotEmpty) {
                                isReportNotEmpty = false;
                                maincontainer.addView(reportLayout);
                            }
                            continue;
                        }
                        break;
                    }

                    // These titles leave the switch and use the plain answer list below.
                    case ("TEXT_QUESTION"):
                    case ("LONG_TEXT_MULTISELECT_VIEW_SELECTED_NONE_ANSWER"):
                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_MULTISELECT_ANSWER_WITH_TEXT_QUESTION"):
                        break;

                    // A title equal to "whatever" lists each '$'-item of the first page in the
                    // numbered row layout, using the whole item as the row text.
                    case ("whatever"): {
                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_main_card, null);
                        ((TextView) reportLayout.findViewById(R.id.question)).setText(report.getQuestion());
                        LinearLayout LeftContainer = (LinearLayout) reportLayout.findViewById(R.id.LeftContainer);

                        // check if Answer is not empty
                        if (report.getAnswer() == null) {
                            continue;
                        }
                        String[] temp = report.getAnswer().split("\\|+");
                        if (temp.length <= 0) {
                            continue;
                        }
                        String[] temp2 = temp[0].split("\\$+");
                        // A first page that is a single item for which CommonUtils.isEmpty holds
                        // gives no card.
                        if (temp2.length <= 0 || (temp2.length == 1 && CommonUtils.isEmpty(temp2[0]))) {
                            continue;
                        }
                        for (int k = 0; k < temp2.length; k++) {
                            RelativeLayout subLayout = (RelativeLayout) layoutInflater.inflate(R.layout.daily_report_card_item_main_with_number, null);
                            ((TextView) subLayout.findViewById(R.id.text)).setText(temp2[k]);
                            LeftContainer.addView(subLayout);
                        }
                        maincontainer.addView(reportLayout);
                        continue;
                    }

                    // Each item splits on '&' into a label and a number; a row is added only when
                    // both are non-empty and the label is not "0". For "Rice&2$0&1" only "Rice"
                    // with 2 is shown.
                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_NONE_ANSWER_INPUT_BOX_AR"):
                    case ("DROPDOWN_MENU_ONE_VIEW_SELECTED_AR"): {
                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_main_card, null);
                        ((TextView) reportLayout.findViewById(R.id.question)).setText(report.getQuestion());
                        LinearLayout LeftContainer = (LinearLayout) reportLayout.findViewById(R.id.LeftContainer);

                        // check if Answer is not empty
                        if (report.getAnswer() == null) {
                            continue;
                        }
                        String[] temp = report.getAnswer().split("\\|+");
                        if (temp.length <= 0) {
                            continue;
                        }
                        String[] temp2 = temp[0].split("\\$+");
                        if (temp2.length <= 0 || (temp2.length == 1 && CommonUtils.isEmpty(temp2[0]))) {
                            continue;
                        }
                        for (int k = 0; k < temp2.length; k++) {
                            if (!CommonUtils.isEmpty(temp2[k])) {
                                RelativeLayout subLayout = (RelativeLayout) layoutInflater.inflate(R.layout.daily_report_card_item_main_with_number_ar, null);
                                // Runs of '&' count as one separator, so "Rice&&2" still gives
                                // label and number.
                                String[] subString = temp2[k].split("\\&+");
                                if (subString.length >= 2
                                        && !CommonUtils.isEmpty(subString[0])
                                        && !CommonUtils.isEmpty(subString[1])
                                        && !subString[0].equals("0")) {
                                    TextView text = (TextView) subLayout.findViewById(R.id.text);
                                    TextView number = (TextView) subLayout.findViewById(R.id.number);

                                    text.setText(subString[0]);
                                    number.setText(subString[1]);
                                    LeftContainer.addView(subLayout);
                                }
                            }
                        }
                        // This card is added once the first page passes the checks above, even
                        // when every item was filtered out.
                        maincontainer.addView(reportLayout);
                        continue;
                    }

                    // Same label/number rows as the AR variant, drawn with the non-AR row layout,
                    // and the card is added only when at least one row was produced.
                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_NONE_ANSWER_INPUT_BOX_EN"):
                    case ("DROPDOWN_MENU_ONE_VIEW_SELECTED_EN"): {
                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_main_card, null);
                        ((TextView) reportLayout.findViewById(R.id.question)).setText(report.getQuestion());
                        LinearLayout LeftContainer = (LinearLayout) reportLayout.findViewById(R.id.LeftContainer);

                        // check if Answer is not empty
                        if (report.getAnswer() == null) {
                            continue;
                        }
                        String[] temp = report.getAnswer().split("\\|+");
                        if (temp.length <= 0) {
                            continue;
                        }
                        String[] temp2 = temp[0].split("\\$+");
                        if (temp2.length <= 0 || (temp2.length == 1 && CommonUtils.isEmpty(temp2[0]))) {
                            continue;
                        }
                        // Reset so only rows from this entry decide whether its card is added.
                        isReportNotEmpty = false;
                        for (int k = 0; k < temp2.length; k++) {
                            if (!CommonUtils.isEmpty(temp2[k])) {
                                RelativeLayout subLayout = (RelativeLayout) layoutInflater.inflate(R.layout.daily_report_card_item_main_with_number, null);
                                String[] subString = temp2[k].split("\\&+");
                                try {
                                    // A single-part item has no subString[1]; the exception is
                                    // caught below and the item skipped, as are items with an
                                    // empty part or the label "0".
                                    if (subString.length <= 0 && subString.length >= 2
                                            || CommonUtils.isEmpty(subString[0])
                                            || CommonUtils.isEmpty(subString[1])) {
                                        continue;
                                    }
                                    if (subString[0].equals("0")) {
                                        continue;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                TextView text = (TextView) subLayout.findViewById(R.id.text);
                                TextView number = (TextView) subLayout.findViewById(R.id.number);

                                text.setText(subString[0]);
                                number.setText(subString[1]);
                                LeftContainer.addView(subLayout);
                                isReportNotEmpty = true;
                            }
                        }
                        // An entry whose items were all filtered out adds no card.
                        if (isReportNotEmpty) {
                            isReportNotEmpty = false;
                            maincontainer.addView(reportLayout);
                        }
                        continue;
                    }

                    // Titles not listed above add nothing for this entry.
                    default:
                        continue;
                }

                // plain answer list
                reportLayout = (LinearLayout) layoutInflater.inflate(
                        R.layout.daily_report_main_card, null);
                ((TextView) reportLayout.findViewById(R.id.question))
                        .setText(report.getQuestion());
                LinearLayout LeftContainer = (LinearLayout) reportLayout
                        .findViewById(R.id.LeftContainer);

                // check if Answer is not empty
                if (report.getAnswer() != null) {
                    String[] pages = report.getAnswer().split("\\|+");
                    if (pages.length > 0) {
                        String[] temp = pages[0].split("\\$+");
                        // One row per '$'-item of the first '|'-page, but a first page that is a
                        // single item for which CommonUtils.isEmpty holds adds no card. For "Slept
                        // well$Ate lunch|extra" the rows are "Slept well" and "Ate lunch", and the
                        // part after '|' is not shown.
                        if (temp.length > 0 && (temp.length != 1 || !CommonUtils.isEmpty(temp[0]))) {
                            for (String aTemp : temp) {
                                RelativeLayout subLayout = (RelativeLayout) layoutInflater.inflate(R.layout.daily_report_card_item_main, null);
                                ((TextView) subLayout.findViewById(R.id.text)).setText(aTemp);
                                LeftContainer.addView(subLayout);
                            }
                            maincontainer.addView(reportLayout);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of renderChannelBookReports over channelBooks, with the same card layouts and
     * the same continue-or-plain-list structure. Two helper-text types split only on the exact
     * pair "$$", the zero filtering of activity items is arranged differently, and one more title
     * goes to the plain answer list.
     */
    public void renderChannelBooks() {
        if (commentsEnabled) {
            slidingLayout.setPanelHeight(AppUtils.dpToPx(68, activity));
        }
        boolean isReportNotEmpty = false;
        try {
            for (int j = 0; j < channelBooks.size(); j++) {

                String title = channelBooks.get(j).getChannelBookQuestionType().getTitle();
                LinearLayout reportLayout;
                switch (title) {
                    case ("CONSTANT_SHORT_HELPER_TEXT_QUESTION"): {
                        isReportNotEmpty = false;
                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_main_card, null);
                        ((TextView) reportLayout.findViewById(R.id.question)).setText(channelBooks.get(j).getQuestion());
                        LinearLayout LeftContainer = (LinearLayout) reportLayout.findViewById(R.id.LeftContainer);

                        // Splits on exactly "$$": "Soap$$Towel" gives two items, while
                        // "Soap$Towel" stays a single item.
                        String[] temp = channelBooks.get(j).getAnswer().split("\\$\\$");
                        for (int k = 0; k < temp.length; k++) {
                            LinearLayout subLayout = (LinearLayout) layoutInflater.inflate(
                                    R.layout.daily_report_card_item_hygiene, null);

                            TextView answerTextView = (TextView) subLayout.findViewById(R.id.answerTextView);
                            TextView valueTextView = (TextView) subLayout.findViewById(R.id.value);
                            TextView answerTextView2 = (TextView) subLayout.findViewById(R.id.answerTextView2);
                            TextView valueTextView2 = (TextView) subLayout.findViewById(R.id.value2);

                            answerTextView.setText(temp[k]);
                            try {
                                valueTextView.setText(channelBooks.get(j).getChannelBookParametersList().get(k).getValue());
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            k++;
                            if (k < temp.length) {
                                answerTextView2.setText(temp[k]);
                                try {
                                    valueTextView2.setText(channelBooks.get(j).getChannelBookParametersList().get(k).getValue());
                                } catch (IndexOutOfBoundsException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                subLayout.findViewById(R.id.RightLL).setVisibility(View.GONE);
                                ((LinearLayout) subLayout.findViewById(R.id.LeftLL))
                                        .setLayoutParams(new LinearLayout.LayoutParams(
                                                0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
                            }
                            LeftContainer.addView(subLayout);
                            isReportNotEmpty = true;
                        }
                        // The card needs at least one row; an answer of just "$$" splits into no
                        // items and adds no card.
                        if (isReportNotEmpty) {
                            isReportNotEmpty = false;
                            maincontainer.addView(reportLayout);
                        }
                        continue;
                    }

                    case ("SINGLE_SHORT_TEXT_ONE_VIEW_SELECTED"):
                    case ("MULTI_SHORT_TEXT_ONE_VIEW_SELECTED"): {
                        // An empty answer breaks to the plain answer list below.
                        if (!channelBooks.get(j).getAnswer().isEmpty()) {
                            isReportNotEmpty = false;
                            reportLayout = (LinearLayout) layoutInflater.inflate(
                                    R.layout.daily_report_main_card, null);
                            ((TextView) reportLayout.findViewById(R.id.question)).setText(channelBooks.get(j).getQuestion());
                            LinearLayout LeftContainer = (LinearLayout) reportLayout.findViewById(R.id.LeftContainer);

                            String[] temp = channelBooks.get(j).getAnswer().split("\\$+");
                            for (int k = 0; k < temp.length; k++) {
                                LinearLayout subLayout = (LinearLayout) layoutInflater.inflate(R.layout.daily_report_card_item_activity, null);

                                TextView textView = (TextView) subLayout.findViewById(R.id.text1);
                                TextView textView2 = (TextView) subLayout.findViewById(R.id.text2);

                                String[] temp2 = temp[k].split("\\&+");

                                // In this renderer an item is kept out of the first column only
                                // when its first two parts are both "0".
                                if (temp2[0].trim().toLowerCase().equals("0")
                                        && temp2[1].trim().toLowerCase().equals("0")) {
                                    continue;
                                }

                                // The trailing part is the third '&'-part for MULTI and a space
                                // for SINGLE.
                                textView.setText(temp2[0]
                                        + ") "
                                        + temp2[1]
                                        + " "
                                        + (title.equals("MULTI_SHORT_TEXT_ONE_VIEW_SELECTED") ? temp2[2]
                                        : " "));
                                boolean isTwoItemsFilled = false;
                                // Scans forward for the second column, passing over "0&0" and
                                // "0&00" items; if it runs out, k is left on the last item and the
                                // outer loop ends.
                                while (k < temp.length - 1) {
                                    k++;
                                    temp2 = temp[k].split("\\&+");
                                    if (temp2[0].trim().toLowerCase().equals("0")) {
                                        if (temp2[1].trim().toLowerCase().equals("0")) {
                                            continue;
                                        } else if (temp2[1].trim().toLowerCase().equals("00")) {
                                            continue;
                                        }
                                    }
                                    textView2.setText(temp2[0]
                                            + ") "
                                            + temp2[1]
                                            + " "
                                            + (title.equals("MULTI_SHORT_TEXT_ONE_VIEW_SELECTED") ? temp2[2]
                                            : " "));
                                    isTwoItemsFilled = true;
                                    break;
                                }

                                if (!isTwoItemsFilled) {
                                    (subLayout.findViewById(R.id.RLtext2))
                                            .setVisibility(View.GONE);
                                    ((LinearLayout) subLayout.findViewById(R.id.LLtext1))
                                            .setLayoutParams(new LinearLayout.LayoutParams(
                                                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
                                }

                                LeftContainer.addView(subLayout);
                                isReportNotEmpty = true;
                            }
                            if (isReportNotEmpty) {
                                isReportNotEmpty = false;
                                maincontainer.addView(reportLayout);
                            }
                            continue;
                        }
                        break;
                    }

                    // Same two-per-row rule as in the custom renderer: both items at most 14
                    // characters, otherwise the item gets a full-width row.
                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_MULTIPLE_ANSWER"):
                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_MULTIPLE_ANSWER_WITH_EDIT"): {
                        isReportNotEmpty = false;
                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_main_card, null);
                        ((TextView) reportLayout.findViewById(R.id.question))
                                .setText(channelBooks.get(j).getQuestion());
                        LinearLayout LeftContainer = (LinearLayout) reportLayout
                                .findViewById(R.id.LeftContainer);

                        String[] pages = channelBooks.get(j).getAnswer().split("\\|+");
                        if (pages.length <= 0) {
                            continue;
                        }
                        String page = pages[0];
                        if (page.isEmpty()) {
                            continue;
                        }
                        String[] temp = page.split("\\$+");
                        if (temp.length <= 0) {
                            continue;
                        }

                        // The flag starts true and is cleared only when no partner fits on the
                        // row.
                        for (int k = 0; k < temp.length; k++) {
                            boolean isTwoItemsFilled = true;
                            LinearLayout subLayout = (LinearLayout) layoutInflater.inflate(R.layout.daily_report_card_item_activity, null);

                            TextView textView = (TextView) subLayout.findViewById(R.id.text1);
                            TextView textView2 = (TextView) subLayout.findViewById(R.id.text2);

                            textView.setText(temp[k]);
                            k++;

                            // Example: "Sand$Building blocks" puts "Sand" alone, since its
                            // neighbour is longer than 14 characters, and then "Building blocks"
                            // alone on the next row.
                            if (k < temp.length && (temp[k].length() <= 14 && temp[k - 1].length() <= 14)) {
                                textView2.setText(temp[k]);
                            } else {
                                isTwoItemsFilled = false;
                                k--;
                            }


                            if (!isTwoItemsFilled) {
                                (subLayout.findViewById(R.id.RLtext2))
                                        .setVisibility(View.GONE);
                                ((LinearLayout) subLayout.findViewById(R.id.LLtext1))
                                        .setLayoutParams(new LinearLayout.LayoutParams(
                                                0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
                            }

                            isReportNotEmpty = true;
                            LeftContainer.addView(subLayout);
                        }
                        if (isReportNotEmpty) {
                            isReportNotEmpty = false;
                            maincontainer.addView(reportLayout);
                        }
                        continue;
                    }

                    // Same two-half card as in the custom renderer; here both the
                    // WITH_TEXT_QUESTION and the WITH_EDIT titles can add the tap dialog on either
                    // half.
                    case ("LONG_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER"):

                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER"):

                    case("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_TEXT_QUESTION"):
                    case("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_EDIT")
                            : {

                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_food_mood_milk_card, null);
                        LinearLayout rightLL = (LinearLayout) reportLayout
                                .findViewById(R.id.RightLL);

                        // for right and left container
                        for (int k = 0; k < 2; k++) {

                            if (k == 0) {
                                try {

                                    ((TextView) reportLayout
                                            .findViewById(R.id.LeftQuestion))
                                            .setText(channelBooks.get(j)
                                                    .getQuestion());

                                    TextView textView = (TextView) reportLayout
                                            .findViewById(R.id.LeftTextView);
                                    ImageView imageView = (ImageView) reportLayout
                                            .findViewById(R.id.LeftImageView);

                                    String[] subString = channelBooks.get(j)
                                            .getAnswer().split("\\$+");
                                    boolean isMoodSet = false;
                                    if (subString.length >= 2) {
                                        isMoodSet = setMoodImage(subString[0], channelBooks.get(j).getQuestion(), imageView);
                                    } else {
                                        isMoodSet = setMoodImage(subString[0], channelBooks.get(j).getQuestion(), imageView);
                                    }

                                    if (!isMoodSet) {
                                        reportLayout.findViewById(R.id.LeftFirstLayout).setVisibility(View.GONE);
                                        reportLayout.findViewById(R.id.LeftSecondLayout).setVisibility(View.GONE);
                                        reportLayout.findViewById(R.id.LeftThirdLayout).setVisibility(View.VISIBLE);

                                        TextView textViewText = (TextView) reportLayout.findViewById(R.id.leftText1);
                                        if (subString[0] != null) {
                                            textViewText.setText(subString[0]);
                                        } else if (subString.length >= 2) {
                                            if (subString[1] != null) {
                                                textViewText.setText(subString[1]);
                                            }
                                        }
                                    }
                                    // The dialog needs an image set and a non-empty second part,
                                    // as on the custom side.
                                    if (title.equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_TEXT_QUESTION")) {
                                        try {
                                            if (subString.length != 1 && !CommonUtils.isEmpty(subString[1]) && isMoodSet) {
                                                showInfoDialog((LinearLayout) reportLayout.findViewById(R.id.LeftContainer), channelBooks.get(j)
                                                        .getQuestion(), subString[1]);
                                                ((ImageView) reportLayout.findViewById(R.id.LeftIcon)).setVisibility(View.VISIBLE);
                                            }
                                        } catch (ArrayIndexOutOfBoundsException e) {
                                            e.printStackTrace();
                                        }
                                    } else if (title.equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_EDIT")) {
                                        try {
                                            // For WITH_EDIT the length check comes first, so a
                                            // single-part answer shows no dialog and raises no
                                            // exception.
                                            if (subString.length > 1) {
                                                if (!CommonUtils.isEmpty(subString[1]) && isMoodSet) {
                                                    showInfoDialog((LinearLayout) reportLayout.findViewById(R.id.LeftContainer), channelBooks.get(j)
                                                            .getQuestion(), subString[1]);
                                                    ((ImageView) reportLayout.findViewById(R.id.LeftIcon))
                                                            .setVisibility(View.VISIBLE);
                                                }
                                            }
                                        } catch (ArrayIndexOutOfBoundsException e) {
                                            e.printStackTrace();

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {

                                try {

                                    // Pairs with the following entry under the same title test as
                                    // the custom renderer; LONG_TEXT entries are not taken as
                                    // partners.
                                    if (!(j + 1 >= channelBooks.size())
                                            && ((channelBooks
                                            .get(j + 1)
                                            .getChannelBookQuestionType()
                                            .getTitle()
                                            .equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER")
                                    ) || (channelBooks
                                            .get(j + 1)
                                            .getChannelBookQuestionType()
                                            .getTitle()
                                            .equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER")
                                    ) || channelBooks
                                            .get(j + 1)
                                            .getChannelBookQuestionType()
                                            .getTitle()
                                            .equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_TEXT_QUESTION") || channelBooks
                                            .get(j + 1)
                                            .getChannelBookQuestionType()
                                            .getTitle()
                                            .equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_EDIT"))
                                            ) {

                                        ChannelBook channelBook = channelBooks
                                                .get(j + 1);
                                        ((TextView) reportLayout
                                                .findViewById(R.id.RightQuestion))
                                                .setText(channelBook.getQuestion());

                                        TextView textView = (TextView) reportLayout
                                                .findViewById(R.id.RightTextView);
                                        ImageView imageView = (ImageView) reportLayout
                                                .findViewById(R.id.RightImageView);


                                        String[] subString = channelBook.getAnswer().split(
                                                "\\$+");
                                        boolean isMoodSet = false;
                                        if (subString.length >= 2) {
                                            isMoodSet = setMoodImage(subString[0], channelBook.getQuestion(), imageView);
                                        } else {
                                            isMoodSet = setMoodImage(subString[0], channelBook.getQuestion(), imageView);
                                        }

                                        if (!isMoodSet) {
                                            reportLayout.findViewById(R.id.RightFirstLayout).setVisibility(View.GONE);
                                            reportLayout.findViewById(R.id.RightSecondLayout).setVisibility(View.GONE);
                                            reportLayout.findViewById(R.id.RightThirdLayout).setVisibility(View.VISIBLE);

                                            TextView textViewText = (TextView) reportLayout.findViewById(R.id.rightText1);
                                            if (subString[0] != null) {
                                                textViewText.setText(subString[0]);
                                            } else if (subString.length >= 2) {
                                                if (subString[1] != null) {
                                                    textViewText.setText(subString[1]);
                                                }
                                            }
                                        }
                                        // On the right half both titles can add the dialog, given
                                        // a second part, an image and non-empty text.
                                        if (channelBook.getChannelBookQuestionType().getTitle()
                                                .equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_TEXT_QUESTION")
                                                || channelBook.getChannelBookQuestionType().getTitle()
                                                .equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_EDIT")) {
                                            try {
                                                if (subString.length > 1 && !CommonUtils.isEmpty(subString[1]) && isMoodSet) {
                                                    showInfoDialog((LinearLayout) reportLayout.findViewById(R.id.RightContainer), channelBook.getQuestion(), subString[1]);
                                                    ((ImageView) reportLayout.findViewById(R.id.RightIcon)).setVisibility(View.VISIBLE);
                                                }
                                            } catch (ArrayIndexOutOfBoundsException e) {
                                                e.printStackTrace();
                                            }
                                        } else if (channelBook.getChannelBookQuestionType().getTitle()
                                                .equals("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_ONE_ANSWER_WITH_TEXT_QUESTION")) {
                                            ((ImageView) reportLayout
                                                    .findViewById(R.id.RightIcon))
                                                    .setVisibility(View.GONE);
                                            ((TextView) reportLayout.findViewById(R.id.RightTextBody)).setText(subString[1]);
                                            imageView.setVisibility(View.GONE);

                                        }
                                        // Consumes the partner so the outer loop skips it.
                                        j++;
                                    } else {
                                        rightLL.setVisibility(View.GONE);
                                        ((LinearLayout) reportLayout
                                                .findViewById(R.id.LeftLL)).setLayoutParams(new LinearLayout.LayoutParams(
                                                        0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }

                        maincontainer.addView(reportLayout);
                        continue;
                    }

                    // These titles, SHORT_TEXT_MULTISELECT_VIEW_SELECTED_NONE_ANSWER included, use
                    // the plain answer list below.
                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_MULTISELECT_ANSWER_WITH_TEXT_QUESTION"):
                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_NONE_ANSWER"):
                    case ("LONG_TEXT_MULTISELECT_VIEW_SELECTED_NONE_ANSWER"):
                    case ("TEXT_QUESTION"):
                        break;

                    // A title equal to "whatever" lists each '$'-item of the first page in the
                    // numbered row layout.
                    case ("whatever"): {
                        isReportNotEmpty = false;
                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_main_card, null);
                        ((TextView) reportLayout.findViewById(R.id.question)).setText(channelBooks.get(j).getQuestion());
                        LinearLayout LeftContainer = (LinearLayout) reportLayout.findViewById(R.id.LeftContainer);

                        // check if Answer is not empty
                        if (channelBooks.get(j).getAnswer() == null) {
                            continue;
                        } else {

                            // The checks match the custom renderer: null answer, no pages, or a
                            // single empty-looking item give no card.
                            String[] temp = channelBooks.get(j).getAnswer().split("\\|+");
                            if (temp.length > 0) {
                                String[] temp2 = temp[0].split("\\$+");
                                if (temp2.length > 0) {
                                    if (!(temp2.length == 1 && CommonUtils.isEmpty(temp2[0]))) {
                                        for (int k = 0; k < temp2.length; k++) {
                                            RelativeLayout subLayout = (RelativeLayout) layoutInflater.inflate(R.layout.daily_report_card_item_main_with_number, null);
                                            ((TextView) subLayout.findViewById(R.id.text)).setText(temp2[k]);
                                            LeftContainer.addView(subLayout);
                                        }
                                        maincontainer.addView(reportLayout);
                                    }
                                }
                            }
                        }
                        continue;
                    }

                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_NONE_ANSWER_INPUT_BOX_AR"):
                    case ("DROPDOWN_MENU_ONE_VIEW_SELECTED_AR"): {

                        // Card is added whenever the first page has anything other than a single
                        // item for which CommonUtils.isEmpty is true, even if every item is then filtered out.
                        isReportNotEmpty = false;
                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_main_card, null);
                        ((TextView) reportLayout.findViewById(R.id.question)).setText(channelBooks.get(j).getQuestion());
                        LinearLayout LeftContainer = (LinearLayout) reportLayout.findViewById(R.id.LeftContainer);

                        // check if Answer is not empty
                        if (channelBooks.get(j).getAnswer() == null) {
                            continue;
                        } else {

                            String[] temp = channelBooks.get(j).getAnswer().split("\\|+");
                            if (temp.length > 0) {
                                String[] temp2 = temp[0].split("\\$+");
                                if (temp2.length > 0) {
                                    if (!(temp2.length == 1 && CommonUtils.isEmpty(temp2[0]))) {
                                        for (int k = 0; k < temp2.length; k++) {
                                            if (!CommonUtils.isEmpty(temp2[k])) {

                                                RelativeLayout subLayout = (RelativeLayout) layoutInflater.inflate(R.layout.daily_report_card_item_main_with_number_ar, null);
                                                String[] subString = temp2[k].split("\\&+");
                                                // Items with fewer than two '&'-parts are skipped:
                                                // "Rice&2" gives a row, "Rice" does not.
                                                if (subString.length < 2) {
                                                    continue;
                                                }
                                                if (!CommonUtils.isEmpty(subString[0])
                                                        && !CommonUtils.isEmpty(subString[1])) {
                                                    if (!subString[0].equals("0")) {
                                                        TextView text = (TextView) subLayout.findViewById(R.id.text);
                                                        TextView number = (TextView) subLayout.findViewById(R.id.number);


                                                        text.setText(subString[0]);
                                                        number.setText(subString[1]);
                                                        LeftContainer.addView(subLayout);
                                                    }
                                                }

                                            }
                                        }
                                        maincontainer.addView(reportLayout);
                                    }
                                }
                            }
                        }
                        continue;
                    }
                    // Card added only when at least one label/number row passes the same checks as
                    // the AR variant.
                    case ("SHORT_TEXT_MULTISELECT_VIEW_SELECTED_NONE_ANSWER_INPUT_BOX_EN"):
                    case ("DROPDOWN_MENU_ONE_VIEW_SELECTED_EN"): {

                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_main_card, null);
                        ((TextView) reportLayout.findViewById(R.id.question)).setText(channelBooks.get(j).getQuestion());
                        LinearLayout LeftContainer = (LinearLayout) reportLayout.findViewById(R.id.LeftContainer);

                        // check if Answer is not empty
                        if (channelBooks.get(j).getAnswer() == null) {
                            continue;
                        } else {


                            String[] temp = channelBooks.get(j).getAnswer().split("\\|+");
                            if (temp.length > 0) {
                                String[] temp2 = temp[0].split("\\$+");
                                if (temp2.length > 0) {
                                    if (!(temp2.length == 1 && CommonUtils.isEmpty(temp2[0]))) {
                                        isReportNotEmpty = false;
                                        for (int k = 0; k < temp2.length; k++) {
                                            if (!CommonUtils.isEmpty(temp2[k])) {

                                                RelativeLayout subLayout = (RelativeLayout) layoutInflater.inflate(R.layout.daily_report_card_item_main_with_number, null);
                                                String[] subString = temp2[k].split("\\&+");
                                                try {
                                                    // A single-part item throws on subString[1] and is
                                                    // skipped by the catch, as are items with an empty
                                                    // part or the label "0".
                                                    if (subString.length <= 0 && subString.length >= 2
                                                            || CommonUtils.isEmpty(subString[0])
                                                            || CommonUtils.isEmpty(subString[1])) {
                                                        continue;
                                                    }
                                                    if (subString[0].equals("0")) {
                                                        continue;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    continue;
                                                }
                                                TextView text = (TextView) subLayout.findViewById(R.id.text);
                                                TextView number = (TextView) subLayout.findViewById(R.id.number);


                                                text.setText(subString[0]);
                                                number.setText(subString[1]);
                                                LeftContainer.addView(subLayout);
                                                isReportNotEmpty = true;

                                            }
                                        }
                                        if (isReportNotEmpty) {
                                            isReportNotEmpty = false;
                                            maincontainer.addView(reportLayout);
                                        }
                                    }
                                }
                            }
                        }
                        continue;
                    }
                    // Like the custom renderer's version, but items split on exact "$$" and an
                    // item counts as unfilled when it is "0" or blank after trimming. A pair with
                    // one filled side shows only that side: "0$$45" with "hours" and "minutes"
                    // gives "45 minutes".
                    case ("SHORT_HELPER_TEXT_QUESTION"): {
                        isReportNotEmpty = false;
                        reportLayout = (LinearLayout) layoutInflater.inflate(
                                R.layout.daily_report_main_card, null);
                        ((TextView) reportLayout.findViewById(R.id.question)).setText(channelBooks.get(j).getQuestion());
                        LinearLayout LeftContainer = (LinearLayout) reportLayout.findViewById(R.id.LeftContainer);

                        // Exact "$$" split, so single '$' characters stay inside an item.
                        String[] temp = channelBooks.get(j).getAnswer().split("\\$\\$");
                        int k = 0;
                        for (; k < temp.length; k++) {

                            RelativeLayout subLayout = (RelativeLayout) layoutInflater.inflate(
                                    R.layout.daily_report_card_item_naptime, null);

                            TextView textView = (TextView) subLayout
                                    .findViewById(R.id.text);
                            // Looked up before the pair checks, so the parameter list needs an
                            // entry for every item index; otherwise the outer catch ends rendering
                            // of the remaining entries.
                            ChannelBookParametersList subChannelBookParameterList = channelBooks.get(j).getChannelBookParametersList().get(k);
                            boolean isFirstNumberFilled;
                            boolean isSecondNumberFilled;
                            // A following item exists, so the pair rules apply; otherwise the last
                            // item is printed alone.
                            if (!(k + 1 >= temp.length)) {
                                isFirstNumberFilled = !temp[k].toLowerCase().trim().equals("0") && !temp[k].toLowerCase().trim().isEmpty();
                                isSecondNumberFilled = !temp[k + 1].toLowerCase().trim().equals("0") && !temp[k + 1].toLowerCase().trim().isEmpty();
                                // both values of the pair are empty: skip the pair
                                if (!isFirstNumberFilled && !isSecondNumberFilled) {
                                    // With the loop's k++ this skips both unfilled items.
                                    k++;
                                    continue;
                                }
                                // "from" or "to" prints both sides even when one side is "0" or
                                // blank.
                                if (subChannelBookParameterList.getValue().trim().toLowerCase().equals("from") ||
                                        subChannelBookParameterList.getValue().trim().toLowerCase().equals("to")) {
                                    textView
                                            .setText(subChannelBookParameterList.getValue()
                                                    + " " + temp[k]
                                                    + "  "
                                                    + channelBooks.get(j).getChannelBookParametersList().get(k + 1).getValue()
                                                    + " " + temp[k + 1]
                                            );
                                } else {
                                    // Both sides filled gives "2 hours  ,  30 minutes" for "2$$30"
                                    // with "hours" and "minutes".
                                    if (isFirstNumberFilled && isSecondNumberFilled) {
                                        textView
                                                .setText(temp[k]
                                                        + " " + subChannelBookParameterList.getValue()
                                                        + "  "
                                                        + ","
                                                        + "  "
                                                        + temp[k + 1]
                                                        + " "
                                                        + channelBooks.get(j).getChannelBookParametersList().get(k + 1).getValue()
                                                );
                                    } else if (isFirstNumberFilled) {
                                        textView
                                                .setText(temp[k]
                                                        + " " + subChannelBookParameterList.getValue());
                                    } else if (isSecondNumberFilled) {
                                        textView
                                                .setText(
                                                        temp[k + 1]
                                                                + " "
                                                                + channelBooks.get(j).getChannelBookParametersList().get(k + 1).getValue()
                                                );
                                    }
                                }
                            } else {
                                textView
                                        .setText(temp[k]
                                                + " "
                                                + subChannelBookParameterList.getValue());
                            }
                            // Consumes the second item, so each pass handles two items; after a
                            // final unpaired item the increment just ends the loop.
                            k++;
                            LeftContainer.addView(subLayout);
                            isReportNotEmpty = true;
                        }
                        if (isReportNotEmpty) {
                            isReportNotEmpty = false;
                            maincontainer.addView(reportLayout);
                        }
                        continue;
                    }
                    // Titles not listed above add nothing for this entry.
                    default:
                        continue;
                }

                // plain answer list
                reportLayout = (LinearLayout) layoutInflater.inflate(
                        R.layout.daily_report_main_card, null);
                ((TextView) reportLayout.findViewById(R.id.question))
                        .setText(channelBooks.get(j).getQuestion());
                LinearLayout LeftContainer = (LinearLayout) reportLayout
                        .findViewById(R.id.LeftContainer);

                // check if Answer is not empty
                if (channelBooks.get(j).getAnswer() == null) {
                    continue;
                }
                String[] pages = channelBooks.get(j).getAnswer().split("\\|+");
                if (pages.length <= 0) {
                    continue;
                }
                String[] temp = pages[0].split("\\$+");
                if (temp.length <= 0) {
                    continue;
                }
                // A first page that is a single item for which CommonUtils.isEmpty holds adds no
                // card; "Slept well$Ate lunch|extra" gives two rows and leaves out the part after
                // '|'.
                if (temp.length == 1 && CommonUtils.isEmpty(temp[0])) {
                    continue;
                }
                for (String aTemp : temp) {
                    RelativeLayout subLayout = (RelativeLayout) layoutInflater.inflate(R.layout.daily_report_card_item_main, null);
                    ((TextView) subLayout.findViewById(R.id.text)).setText(aTemp);
                    LeftContainer.addView(subLayout);
                }

                maincontainer.addView(reportLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the daily-report comments for reportDate into the sliding panel. It uses comments,
     * commentAdapter and the comment views, so it works only on the comments layout while the view
     * is alive.
     */
    public void loadComments() {
        commentCall = App.getSecondaryService().getDailyReportComments(reportDate, Integer.toString(AppConfig.currentStudent.getId().intValue()), AppConfig.bearerToken);
        Logger.info("getDailyReportCommentsJSON");
        commentCall.enqueue(new Callback<JsonArray>() {
            @Override
            public void onFailure(Call<JsonArray> call, Throwable t) {
                // On failure the current list is left as it is and the empty-state text is shown.
                commentProgressBar
                        .setVisibility(View.GONE);
                noComment.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<JsonArray> call, Response<JsonArray> response) {
                commentProgressBar
                        .setVisibility(View.GONE);
                JsonArray jArray = response.body();
                // isSuccessful is checked first, so the body, which can be null for an error
                // response, is read only on success; an empty array counts as no comments. The
                // list is cleared before refilling, so a refresh replaces it instead of appending
                // duplicates.
                if (response.isSuccessful() && jArray.size() > 0) {
                    //Process the json body
                    comments.clear();
                    for (int i = 0; i < jArray
                            .size(); i++) {
                        // Each array element is mapped onto ChannelBookComment by Gson, field by
                        // field.
                        ChannelBookComment comment = new Gson()
                                .fromJson(jArray.get(i), ChannelBookComment.class);
                        comments.add(comment);
                    }
                    // Posting queues the scroll runnable on the list view, so it runs after the
                    // current work on the UI thread.
                    lv.post(new ChannelBookScrollRunnable(ChannelBookPagerFragment.this));

                    if (comments.size() == 0
                            && commentAdapter
                            .getCount() == 0) {
                        noComment.setVisibility(View.VISIBLE);
                    } else {
                        // With comments present, the placeholder body is hidden and the list is
                        // shown.
                        bodyRL.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    }
                } else {
                    noComment.setVisibility(View.VISIBLE);
                }
                // Stops the pull-to-refresh spinner after every response, successful or not.
                swipeRefreshLayout.setRefreshing(false);
            }

        });
    }

    /**
     * Posts the typed comment for this page through the primary service after showing
     * waitingDialog; blank input shows a snackbar instead. Custom and daily reports use different
     * request fields and different callbacks.
     */
    class OnSendClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Input made only of whitespace counts as empty and is rejected.
            if (commentInput != null && !commentInput.getText()
                    .toString().trim()
                    .equals("")) {
                if (customReport != null) {
                    if (customReport.getId() != -1000) {
                        waitingDialog.show();
                        // The custom-report payload names the date "reportDate" and carries the
                        // report id as a string.
                        JsonObject postIDJSONObj = new JsonObject();
                        postIDJSONObj.addProperty("studentId",
                                AppConfig.currentStudent.getId());
                        postIDJSONObj.addProperty("reportDate", reportDate);
                        postIDJSONObj.addProperty("senderId",
                                AppConfig.currentStudent.getId());
                        postIDJSONObj.addProperty("senderType",
                                "STUDENT");
                        postIDJSONObj.addProperty("comment",
                                commentInput.getText()
                                        .toString());
                        postIDJSONObj.addProperty("reportId",
                                customReport.getId().toString());
                        sendCommentCall = App.getPrimaryService().sendCustomReportComment(postIDJSONObj, AppConfig.bearerToken
                        );
                        sendCommentCall
                                .enqueue(new ChannelBookCommentCallback(ChannelBookPagerFragment.this));
                    } else {
                        waitingDialog.show();
                        // The daily payload names the date "dailyReportDate" and has no report id.
                        JsonObject postIDJSONObj = new JsonObject();
                        postIDJSONObj.addProperty("studentId",
                                AppConfig.currentStudent.getId());
                        postIDJSONObj.addProperty("dailyReportDate", reportDate);
                        postIDJSONObj.addProperty("senderId",
                                AppConfig.currentStudent.getId());
                        postIDJSONObj.addProperty("senderType",
                                "STUDENT");
                        postIDJSONObj.addProperty("comment",
                                commentInput.getText()
                                        .toString());
                        sendCommentCall = App.getPrimaryService().sendDailyReportComment(postIDJSONObj, AppConfig.bearerToken
                        );
                        sendCommentCall.enqueue(new AddCommentCallback(ChannelBookPagerFragment.this));
                    }
                }
            } else {
                // Nothing is sent, and the dialog is not shown, when the input is blank.
                ShareHelper.showSnackbarWithOk("Please type correct comment", activity);
            }
        }
    }

    /**
     * Opens nothing itself: it makes the given container clickable, and each tap then builds a new
     * dialog with the title and body captured here. A second call on the same container replaces
     * the earlier listener.
     */
    public void showInfoDialog(LinearLayout container, final String title, final String body) {
        container.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh dialog per tap, so repeated taps never share dialog state.
                        final Dialog dialogWaiting = new Dialog(activity);
                        dialogWaiting.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogWaiting.setContentView(R.layout.dialog_info_with_ok);
                        // Unlike waitingDialog, this one can be closed with back or an outside tap
                        // as well as its OK button.
                        dialogWaiting.setCancelable(true);
                        TextView tvTitle = (TextView) dialogWaiting.findViewById(R.id.title);
                        tvTitle.setText(title);
                        TextView tvBody = (TextView) dialogWaiting.findViewById(R.id.body);
                        tvBody.setText(body);
                        Button btnOk = (Button) dialogWaiting.findViewById(R.id.ok);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogWaiting.dismiss();
                            }
                        });
                        dialogWaiting.show();
                    }
                }
        );
    }

    /**
     * Shows the image that matches the answer.
     *
     * @param string    the answer
     * @param question  the question, used to tell food answers apart
     * @param imageView the view that gets the image
     * @return true if an image was set, false if the answer should be shown as text
     */
    public boolean setMoodImage(String string, String question, ImageView imageView) {
        // Branches are tried in order and the first match wins; each answer is compared through
        // TextUtils.matches with an English word and through string.equals with a fixed
        // alternative, so string must not be null.
        if (TextUtils.matches(string, "happy") || (string.equals("سعيد"))) {
            TextUtils.loadImage(context, R.drawable.mod_happy, imageView);
        } else if (TextUtils.matches(string, "sad") || (string.equals("حزين"))) {
            TextUtils.loadImage(context, R.drawable.mod_sad, imageView);
        } else if (TextUtils.matches(string, "crying") || (string.equals("يبكى"))) {
            TextUtils.loadImage(context, R.drawable.mod_crying, imageView);
        } else if (TextUtils.matches(string, "sick") || (string.equals("مريض"))) {
            TextUtils.loadImage(context, R.drawable.mod_sick, imageView);
        } else if (TextUtils.matches(string, "cheerful") || (string.equals("مرح"))) {
            TextUtils.loadImage(context, R.drawable.mod_cheerful, imageView);
        } else if (TextUtils.matches(string, "active") || (string.equals("نشط"))) {
            TextUtils.loadImage(context, R.drawable.mod_active, imageView);
        } else if (TextUtils.matches(string, "unhappy") || (string.equals("حزين"))) {
            TextUtils.loadImage(context, R.drawable.mod_unhappy, imageView);
        } else if (TextUtils.matches(string, "normal") || (string.equals("طبيعي") || (string.equals("عادى")))) {
            TextUtils.loadImage(context, R.drawable.mod_normal, imageView);
        } else if (TextUtils.matches(string, "fussy") || (string.equals("فازي"))) {
            TextUtils.loadImage(context, R.drawable.mod_fazzy, imageView);
        } else if (TextUtils.matches(string, "energetic") || (string.equals("نشيط"))) {
            TextUtils.loadImage(context, R.drawable.mod_energetic, imageView);
        } else if (TextUtils.matches(string, "missed my mommy") || (string.equals("افتقد امى"))) {
            TextUtils.loadImage(context, R.drawable.mod_missedmymummy, imageView);
        } else if (TextUtils.matches(string, "difficult") || (string.equals("صعب"))) {
            TextUtils.loadImage(context, R.drawable.mod_difficult, imageView);
        } else if (TextUtils.matches(string, "different") || (string.equals("مختلف"))) {
            TextUtils.loadImage(context, R.drawable.mod_different, imageView);
        } else if (TextUtils.matches(string, "aggressive") || (string.equals("عدواني"))) {
            TextUtils.loadImage(context, R.drawable.mod_aggressive, imageView);
        } else if (TextUtils.matches(string, "cranky") || (string.equals("غريب الأطوار"))) {
            TextUtils.loadImage(context, R.drawable.mod_cranky, imageView);
        } else if (TextUtils.matches(string, "on and off") || (string.equals("على نحو متقطع"))) {
            TextUtils.loadImage(context, R.drawable.mod_on_off, imageView);
        } else if (TextUtils.matches(string, "sleepy") || (string.equals("نعسان"))) {
            TextUtils.loadImage(context, R.drawable.mod_sleepy, imageView);
        } else if (TextUtils.matches(string, "tired") || (string.equals("متعب"))) {
            TextUtils.loadImage(context, R.drawable.mod_tired, imageView);
        } else if (TextUtils.matches(string, "irritated") || (string.equals("غضب"))) {
            TextUtils.loadImage(context, R.drawable.mod_irretated, imageView);
        } else if (TextUtils.matches(string, "good") || (string.equals("جيد"))) {
            TextUtils.loadImage(context, R.drawable.mod_good, imageView);
        } else if (TextUtils.matches(string, "quiet") || (string.equals("هدوء"))) {
            TextUtils.loadImage(context, R.drawable.mod_quiet, imageView);
        } else if (TextUtils.matches(string, "excellent") || (string.equals("ممتاز"))) {
            TextUtils.loadImage(context, R.drawable.mod_excellent, imageView);
        } else if (TextUtils.matches(string, "very good") || (string.equals("جيد جدا"))) {
            TextUtils.loadImage(context, R.drawable.mod_verygood, imageView);
        } else if (TextUtils.matches(string, "lazy") || (string.equals("كسول"))) {
            TextUtils.loadImage(context, R.drawable.mod_lazy, imageView);
        } else if (TextUtils.matches(string, "naughty") || (string.equals("مشاغب"))) {
            TextUtils.loadImage(context, R.drawable.mod_naughty, imageView);
        } else if (TextUtils.matches(string, "yes")) {
            // yes and no have no alternative spelling here.
            TextUtils.loadImage(context, R.drawable.doctor_yes, imageView);
        } else if (TextUtils.matches(string, "no")) {
            TextUtils.loadImage(context, R.drawable.doctor_no, imageView);
        } else if (TextUtils.matches(string, "some") || (string.equals("بعض"))
                || TextUtils.matches(string, "finished part of meal")) {
            // Quantity answers use two image sets, chosen by isFoodAnswer on the question: a
            // question containing "lunch" gets the food image, any other question the second set.
            if (isFoodAnswer(question)) {
                TextUtils.loadImage(context, R.drawable.fsome, imageView);
            }
            else {
                TextUtils.loadImage(context, R.drawable.msome, imageView);
            }
        } else if (TextUtils.matches(string, "ate a little")) {
            if (isFoodAnswer(question)) {
                TextUtils.loadImage(context, R.drawable.flittle, imageView);
            }
            else {
                TextUtils.loadImage(context, R.drawable.mlittle, imageView);
            }
        } else if (TextUtils.matches(string, "more")) {
            if (isFoodAnswer(question)) {
                TextUtils.loadImage(context, R.drawable.fmore, imageView);
            }
            else {
                TextUtils.loadImage(context, R.drawable.mmore, imageView);
            }
        } else if (TextUtils.matches(string, "most")) {
            if (isFoodAnswer(question)) {
                TextUtils.loadImage(context, R.drawable.fmost, imageView);
            }
            else {
                TextUtils.loadImage(context, R.drawable.mmost, imageView);
            }
        } else if (TextUtils.matches(string, "half")) {
            if (isFoodAnswer(question)) {
                TextUtils.loadImage(context, R.drawable.fhalf, imageView);
            }
            else {
                TextUtils.loadImage(context, R.drawable.mhalf, imageView);
            }
        } else if (TextUtils.matches(string, "quarter")) {
            // quarter and few have images only for food questions; elsewhere the method returns
            // false so the caller shows the answer as text.
            if (isFoodAnswer(question)) {
                TextUtils.loadImage(context, R.drawable.fquarter, imageView);
            } else {
                return false;
            }
        } else if (TextUtils.matches(string, "few") || (string.equals("قليل"))) {
            if (isFoodAnswer(question)) {
                TextUtils.loadImage(context, R.drawable.ffew, imageView);
            } else {
                return false;
            }
        } else if (TextUtils.matches(string, "all") || (string.equals("كل")
                || TextUtils.matches(string, "finished meal"))) {
            if (isFoodAnswer(question)) {
                TextUtils.loadImage(context, R.drawable.fall, imageView);
            }
            else {
                TextUtils.loadImage(context, R.drawable.mall, imageView);
            }
        } else if(string.equals("N/A")
                || TextUtils.matches(string, "none") || string.equals("مفيش")
                || string.equals("لا شيء") || string.equals("ولا حاجة")) {
            // Several spellings of none, including "N/A" compared exactly, share one pair of
            // images.
            if (isFoodAnswer(question)) {
                TextUtils.loadImage(context, R.drawable.fnone, imageView);
            }
            else {
                TextUtils.loadImage(context, R.drawable.mnone, imageView);
            }
        } else if (TextUtils.matches(string, "20 min") || string.equals("20 دقيقة")) {
            // Nap lengths map to their own images whatever the question.
            TextUtils.loadImage(context, R.drawable.tw_min, imageView);
        } else if (TextUtils.matches(string, "30 min") || string.equals("30 دقيقة")) {
            TextUtils.loadImage(context, R.drawable.th_min, imageView);
        } else if (TextUtils.matches(string, "40 min") || string.equals("40 دقيقة")) {
            TextUtils.loadImage(context, R.drawable.fo_min, imageView);
        } else if (TextUtils.matches(string, "no nap time") || TextUtils.matches(string, "no nap time")) {
            TextUtils.loadImage(context, R.drawable.no_tap_time, imageView);
        } else {
            // false means no image was loaded, and the caller switches that half of the card to
            // plain text.
            return false;
        }
        return true;
    }
    /**
     * Treats a question as about food when TextUtils.matches pairs it with "food", or when its
     * lowercased, trimmed text contains one of the listed meal words. "Lunch time" counts as food
     * and "Milk" does not; question must be non-null.
     */
    private boolean isFoodAnswer(String question) {
        if (TextUtils.matches(question, "food") ||
                question.toLowerCase().trim().contains("breakfast")
                || question.toLowerCase().trim().contains("snack")
                || question.toLowerCase().trim().contains("lunch")
                || question.toLowerCase().trim().contains("dessert")
                || question.toLowerCase().trim().contains("extra meal")
                || question.toLowerCase().trim().contains("dessert or juice")
                || question.toLowerCase().trim().contains("late snack")
                || question.toLowerCase().trim().contains("الطعام")
                || question.toLowerCase().trim().contains("meal 1")
                || question.toLowerCase().trim().contains("meal 2")
                || question.toLowerCase().trim().contains("meal 3")) {
            return true;
        } else {
            return false;
        }
    }
}
