/*
 * Covers the premium test list, the Play_new screen and the events tab: answering a test to its
 * score, the timer running out under negative marking, paging the list by last id, filtering it by
 * course, and an event's live stream. answer selects an option and moves on with Next. The count
 * label reads current/total, so waiting for "1/3" or "1/2" means the questions have loaded.
 * Constants.Negative_Marks is static and shared by every test here, so the timeout test resets it
 * to zero in finally.
 */
package com.aldelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.aldelor.android.LiveVideo.LiveStream;
import com.aldelor.android.fragment.Challenge_frag;
import com.aldelor.android.fragment.Premium_Test_Fragment;
import com.aldelor.android.utils.Constants;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

// Premium tests and events.
public class TestsAndEventsTest extends AppTest {

    /**
     * Selects the option view with the given id, then presses Next.
     */
    static void answer(Play_new play, int option) {
        click(play, option);
        click(play, R.id.btn_next);
    }

    @Test
    public void aTestIsAnsweredToItsScoreThenTheNextOneOpensAndATakenOneDoesNot() {
        HomeActivity home = logIn("9876543210", "asha1234");
        View tests = tab(home, Premium_Test_Fragment.class).getView();
        View mock = row(tests, R.id.recyclerView, 0);
        assertEquals("IBPS PO Mock 1", text(mock, R.id.tv_testname));
        assertEquals("3 Ques", text(mock, R.id.tv_totalquestion));
        assertEquals("10 Mins", text(mock, R.id.tv_time));
        mock.findViewById(R.id.layout).performClick();
        Play_new play = next(Play_new.class);
        // The seeded mock has 3 questions.
        idleUntil(() -> text(root(play), R.id.tv_count).equals("1/3"));
        assertEquals("20% of 150 is", text(root(play), R.id.tv_question));
        answer(play, R.id.optionb);
        answer(play, R.id.optiona);
        click(play, R.id.btn_submit);
        // One answer is right, one wrong and the third is skipped; at one mark each with no
        // negative marking, that scores 1.0 out of 3.
        assertEquals("Score: 1.0 / 3\nRight: 1   Wrong: 1   Unanswered: 1", text(root(play), R.id.tv_score));

        // After submitting, the screen lists other tests, and row 1 is the seeded NDA quiz.
        View quiz = row(root(play), R.id.recyclerView, 1);
        assertEquals("NDA Maths Quiz", text(quiz, R.id.tv_testname));
        quiz.findViewById(R.id.layout).performClick();
        // Opening another test from the results closes this screen before the next one starts.
        idleUntil(play::isFinishing);
        Play_new second = next(Play_new.class);
        idleUntil(() -> text(root(second), R.id.tv_count).equals("1/2"));

        // Tapping the finished mock in the list again only shows a toast and starts nothing.
        mock.findViewById(R.id.layout).performClick();
        assertEquals("You have already taken this test", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void negativeMarksComeOffEachWrongAnswerWhenTimeRunsOut() {
        // A time of "5" starts a five-minute countdown, and idling five minutes runs it to 00:00,
        // which submits without any tap.
        Intent intent = new Intent().putExtra("test_id", "2").putExtra("testname", "NDA Maths Quiz").putExtra("time", "5");
        Play_new play = Robolectric.buildActivity(Play_new.class, intent).setup().get();
        idleUntil(() -> text(root(play), R.id.tv_count).equals("1/2"));
        answer(play, R.id.optiona);
        // The second option is selected but Next is never pressed, yet it counts as answered, as
        // "Unanswered: 0" shows.
        click(play, R.id.optionc);
        // The penalty is set only for the timeout and reset in finally, so no other test inherits
        // it.
        Constants.Negative_Marks = 0.25f;
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        } finally {
            Constants.Negative_Marks = 0;
        }
        assertEquals("00:00", text(root(play), R.id.tv_timer));
        // One right answer is worth 1, and the one wrong answer costs 0.25, giving 0.75 out of 2.
        assertEquals("Score: 0.75 / 2\nRight: 1   Wrong: 1   Unanswered: 0", text(root(play), R.id.tv_score));
    }

    @Test
    public void testsPageByLastIdOnScrollingAndFilterByCourse() {
        // With 27 tests, the first page shows 20, the backend's page size, and reaching row 19
        // fetches the 7 whose ids come after the last one shown.
        copies("tests", 0, 27);
        HomeActivity home = logIn("9876543210", "asha1234");
        View list = tab(home, Premium_Test_Fragment.class).getView();
        idleUntil(() -> rows(list, R.id.recyclerView) == 20);
        row(list, R.id.recyclerView, 19);
        idleUntil(() -> rows(list, R.id.recyclerView) == 27);

        click(home, R.id.fab);
        Spinner courses = dialogWith(R.id.mSpinner).findViewById(R.id.mSpinner);
        assertEquals(3, courses.getCount());
        assertEquals("NDA", courses.getItemAtPosition(2));
        courses.setSelection(2);
        dialogWith(R.id.mSpinner).findViewById(R.id.rl_filter).performClick();
        // Filtering to NDA leaves the one NDA quiz.
        idleUntil(() -> rows(list, R.id.recyclerView) == 1);
        assertEquals("NDA Maths Quiz", text(row(list, R.id.recyclerView, 0), R.id.tv_testname));

        // A course without tests shows no-data.
        click(home, R.id.fab);
        ((Spinner) dialogWith(R.id.mSpinner).findViewById(R.id.mSpinner)).setSelection(1);
        dialogWith(R.id.mSpinner).findViewById(R.id.rl_filter).performClick();
        // The course at position 1 has no tests, so the empty answer shows the no-data text.
        idleUntil(() -> list.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aCourseFilteredListPagesWithThatCourseAlone() {
        copies("tests", 1, 23);
        copies("tests", 0, 25);
        HomeActivity home = logIn("9876543210", "asha1234");
        View list = tab(home, Premium_Test_Fragment.class).getView();
        row(list, R.id.recyclerView, 19);
        idleUntil(() -> rows(list, R.id.recyclerView) == 25);

        click(home, R.id.fab);
        ((Spinner) dialogWith(R.id.mSpinner).findViewById(R.id.mSpinner)).setSelection(2);
        dialogWith(R.id.mSpinner).findViewById(R.id.rl_filter).performClick();
        // Once filtered, the first page is 20 NDA tests, and scrolling adds only the 2 others from
        // that course: the next page continues after the last id within that course and mixes in
        // no others.
        idleUntil(() -> rows(list, R.id.recyclerView) == 20);
        row(list, R.id.recyclerView, 19);
        idleUntil(() -> rows(list, R.id.recyclerView) > 20);
        assertEquals(22, rows(list, R.id.recyclerView));
        for (int i = 0; i < 22; i++) {
            assertEquals("NDA Maths Quiz", text(row(list, R.id.recyclerView, i), R.id.tv_testname));
        }
    }

    @Test
    public void anEventOpensItsLiveStreamAndARefusalShowsNoData() {
        HomeActivity home = logIn("9876543210", "asha1234");
        View event = row(tab(home, Challenge_frag.class).getView(), R.id.recyclerView, 0);
        assertEquals("Live class: percentages", text(event, R.id.tv_name));
        event.findViewById(R.id.layout).performClick();
        LiveStream live = next(LiveStream.class);
        Player player = ((StyledPlayerView) live.findViewById(R.id.player_view)).getPlayer();
        // The event's link points at the backend's /files/ stream, and LiveStream plays that URL.
        assertEquals(backend.base + "/files/video/sample.mp4", player.getCurrentMediaItem().localConfiguration.uri.toString());

        // Removing the only event leaves get_event with an empty list, which a newly opened home
        // shows as no data.
        backend.db.getAsJsonArray("events").remove(0);
        View events = tab(open(HomeActivity.class), Challenge_frag.class).getView();
        idleUntil(() -> events.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
    }
}
