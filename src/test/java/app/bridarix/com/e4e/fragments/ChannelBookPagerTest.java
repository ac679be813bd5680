/*
 * Opens single ChannelBookPagerFragment pages, one date of the daily report or one period of a
 * custom report, against a SchoolServer that the class shares. It checks the answer cards, the
 * no-results state, and listing and posting comments. The server starts once on a free port and is
 * published as e4e.baseUrl. Each test signs in through ChannelBookTestSupport with reminders off,
 * which the posting test turns back on. open() hosts each page in a new activity and returns only
 * after its progress bar is gone; cards() reads the texts of the latest page. The last test feeds
 * both answer callbacks directly to check how answer items become cards.
 */
package app.bridarix.com.e4e.fragments;

import static app.bridarix.com.e4e.fragments.ChannelBookTestSupport.texts;
import static app.bridarix.com.e4e.fragments.ChannelBookTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.bridarix.com.e4e.helper.App;
import app.bridarix.com.e4e.models.customReport.CustomReport;
import app.bridarix.com.e4e.session.AppConfig;
import app.bridarix.com.e4e.utils.CommonUtils;

import com.bridarix.newwinnersnursery.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import retrofit2.Response;

import schoolserver.SchoolServer;

/** One report page (one date of the daily report or one period of a custom report) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ChannelBookPagerTest {

    private static SchoolServer server;
    private String token;
    /**
     * The view of the page most recently opened; open() replaces it, and cards() reads it.
     */
    private View page;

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
        token = ChannelBookTestSupport.signIn();
        // Off by default here; the posting test sets it true before opening its page.
        AppConfig.isReminderEnabled = false;
    }

    /** Opens the page the pager adapter makes for that offset from today's page. */
    private ChannelBookPagerFragment open(CustomReport report, int number) throws Exception {
        ChannelBookPagerFragment fragment = new ChannelBookPagerFragment();
        Bundle args = new Bundle();
        // "Number" is the offset from today's page: 0 is the latest date or period, -1 the one
        // before.
        args.putInt("Number", number);
        args.putParcelable("Custom_report", report);
        fragment.setArguments(args);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        page = fragment.getView();
        // The page is filled once its progress bar is gone, so callers can read the cards as soon
        // as open returns.
        waitFor(() -> page.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return fragment;
    }

    private List<String> cards() {
        // Texts of the views under R.id.main, in the order they are shown.
        return texts(page.findViewById(R.id.main));
    }

    @Test
    public void dailyReportOfTheLastDateShowsItsQuestionCards() throws Exception {
        // The latest date of the daily report lists its questions and answers in order.
        open(ChannelBookTestSupport.dailyReport(), 0);
        assertEquals(Arrays.asList("Meals", "Breakfast", "All", "Lunch", "Half", "Today we", "Painted autumn leaves"), cards());
        assertEquals(View.GONE, page.findViewById(R.id.tvNoResults).getVisibility());

        // Two pages back there are no answers: the cards are empty, and both the no-results text
        // and the retry button show.
        open(ChannelBookTestSupport.dailyReport(), -2);
        assertEquals(0, cards().size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvNoResults).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnRetryloading).getVisibility());
    }

    @Test
    public void customReportShowsTheAnswersOfItsPeriod() throws Exception {
        CustomReport weekly = ChannelBookTestSupport.report("Weekly progress");
        // Offset -1 is the week before the current one.
        ChannelBookPagerFragment lastWeek = open(weekly, -1);
        assertEquals(Arrays.asList("Reading", "Knows ten new words"), cards());
        // comments are on for this report: the school's comment on that week is listed
        waitFor(() -> lastWeek.commentAdapter.getCount() == 1);
        assertEquals("Great progress this week.", lastWeek.comments.get(0).getComment());

        // Two weeks back shows the other answer to the same question; the monthly report has no
        // answers for its current period.
        open(weekly, -2);
        assertEquals(Arrays.asList("Reading", "Reads short words"), cards());
        open(ChannelBookTestSupport.report("Monthly reading"), 0);
        assertEquals(0, cards().size());
    }

    @Test
    public void postedCommentAppearsInTheListAndOnTheServer() throws Exception {
        AppConfig.isReminderEnabled = true;
        ChannelBookPagerFragment yesterday = open(ChannelBookTestSupport.dailyReport(), -1);
        ListView list = page.findViewById(R.id.list);
        // One comment already exists for yesterday on the server.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);

        yesterday.commentInput.setText("Thank you!");
        yesterday.send.performClick();
        // The list grows to two once the server has accepted the post.
        waitFor(() -> list.getAdapter().getCount() == 2);

        assertEquals("Thank you!", yesterday.comments.get(1).getComment());
        assertEquals("", yesterday.commentInput.getText().toString());
        // Read back from the server for yesterday's date and student 101, so the check doesn't
        // rely on the page's own list.
        JsonArray onServer = App.getSecondaryService().getDailyReportComments(CommonUtils.formatDaysFromToday(-1), "101", token).execute().body();
        assertEquals(2, onServer.size());
        assertEquals("Thank you!", onServer.get(1).getAsJsonObject().get("comment").getAsString());
        assertEquals("STUDENT", onServer.get(1).getAsJsonObject().get("senderType").getAsString());
        assertTrue(texts(list).contains("Thank you!"));
    }

    @Test
    public void anItemWithoutItsNumberOrValueLeavesTheCardsAfterIt() throws Exception {
        // a dropdown item with no number, then three meals with one value, then a plain answer
        String answers = "[{question:'Snack',answer:'Fruit$$Juice&1',channelBookQuestionType:{title:'DROPDOWN_MENU_ONE_VIEW_SELECTED_AR'}},"
                + "{question:'Meals',answer:'Breakfast$$Lunch$$Dinner',channelBookQuestionType:{title:'CONSTANT_SHORT_HELPER_TEXT_QUESTION'},channelBookParametersList:[{value:'All'}]},"
                + "{question:'Today we',answer:'Sang',channelBookQuestionType:{title:'TEXT_QUESTION'}}]";
        // The cards expected from those three answers, in order; the items after the first are
        // still shown in full.
        List<String> shown = Arrays.asList("Snack", "1", "Juice", "Meals", "Breakfast", "All", "Lunch", "Dinner", "Today we", "Sang");
        // Offset -2 has no answers, so every card comes from the callback below.
        ChannelBookPagerFragment daily = open(ChannelBookTestSupport.dailyReport(), -2);
        // The callback is handed a null call and a successful response, so only its response
        // handling runs.
        new ChannelBookListCallback(daily).onResponse(null, Response.success(JsonParser.parseString(answers).getAsJsonArray()));
        assertEquals(shown, cards());
        ChannelBookPagerFragment custom = open(ChannelBookTestSupport.report("Monthly reading"), 0);
        // The custom-report callback, on a page that is also empty, must produce the same cards
        // from the same answers.
        new ChannelBookReportCallback(custom).onResponse(null, Response.success(JsonParser.parseString(answers).getAsJsonArray()));
        assertEquals(shown, cards());
    }
}
