/*
 * Walks the course tree from the home tab down to a topic and its video and PDF lists, checks
 * paging of topics, videos and PDFs against records copied on the backend, and plays a video to
 * see its seconds added to the stored total. Selections are kept in UserSharedPreferences as
 * course id and subject id, which later screens read. Some tests therefore set them directly and
 * build a screen without the earlier steps. pick clicks a row's layout view and takes the started
 * activity with next().
 */
package com.aldelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.aldelor.android.LiveVideo.VideoAcivity;
import com.aldelor.android.fragment.HomePageFragment;
import com.aldelor.android.fragment.Test_fragment;
import com.aldelor.android.fragment.VideoList;
import com.aldelor.android.utils.UserSharedPreferences;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

// The learning path, videos and PDFs, and watching a video.
public class LearningTest extends AppTest {

    // Opens row `position` of the list and checks the screen it starts.
    <T extends android.app.Activity> T pick(View root, int listId, int position, String title, int titleId, Class<T> screen) {
        // The row's title is checked before the click, so a wrong list order fails here and not on
        // a later screen.
        View row = row(root, listId, position);
        assertEquals(title, text(row, titleId));
        row.findViewById(R.id.layout).performClick();
        return next(screen);
    }

    @Test
    public void sectorCourseSubjectTopicThenItsVideosAndPdfs() {
        HomeActivity home = logIn("9876543210", "asha1234");
        View sectors = tab(home, HomePageFragment.class).getView();
        idleUntil(() -> rows(sectors, R.id.recyclerView2) == 2);
        // The home banner pager has two pages.
        assertEquals(2, ((ViewPager) sectors.findViewById(R.id.viewPager)).getAdapter().getCount());

        CourseAcivity courses = pick(sectors, R.id.recyclerView2, 1, "Defence", R.id.tv_title, CourseAcivity.class);
        View root = root(courses);
        SubjectClass subjects = pick(root, R.id.recyclerView, 0, "NDA", R.id.tv_title, SubjectClass.class);
        TopicClass topics = pick(root(subjects), R.id.recyclerView, 0, "Mathematics", R.id.tv_title, TopicClass.class);
        // Choosing Defence, NDA and Mathematics stores course NDA and subject id 3, which
        // TopicClass and the later lists read.
        assertEquals("NDA", new UserSharedPreferences(app).getcourseid());
        assertEquals("3", new UserSharedPreferences(app).getsub_id());

        View algebra = row(root(topics), R.id.recyclerView, 0);
        assertEquals("Algebra", text(algebra, R.id.tv_topicname));
        assertEquals("1 Video", text(algebra, R.id.tv_videcount));
        assertEquals("1 Pdf", text(algebra, R.id.tv_pdfcount));
        assertEquals(2, rows(root(topics), R.id.recyclerView));
        // With only two topics there is no earlier page, so the Load Previous footer stays hidden.
        assertEquals(View.GONE, topics.findViewById(R.id.footer_layout).getVisibility());
        // The PDF count opens the lists on the second tab, index 1; a subject row opens them on
        // the first.
        algebra.findViewById(R.id.lay_pdf).performClick();
        VideoPdfTab lists = next(VideoPdfTab.class);
        assertEquals(1, ((ViewPager) lists.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Quadratic equations", text(row(tab(lists, VideoList.class).getView(), R.id.recyclerView, 0), R.id.tv_name));
        assertEquals("Algebra formula sheet", text(row(tab(lists, Test_fragment.class).getView(), R.id.recyclerView, 0), R.id.tv_title));
        assertEquals(1, rows(tab(lists, VideoList.class).getView(), R.id.recyclerView));

        // A Banking course goes straight to the videos; one without subjects shows no-data.
        courses = pick(sectors, R.id.recyclerView2, 0, "Banking", R.id.tv_title, CourseAcivity.class);
        subjects = pick(root(courses), R.id.recyclerView, 1, "SBI Clerk", R.id.tv_title, SubjectClass.class);
        // SBI Clerk has no subjects, so the no-data view shows.
        assertEquals(View.VISIBLE, subjects.findViewById(R.id.tv_nodata).getVisibility());
        subjects = pick(root(courses), R.id.recyclerView, 0, "IBPS PO", R.id.tv_title, SubjectClass.class);
        lists = pick(root(subjects), R.id.recyclerView, 0, "Quantitative Aptitude", R.id.tv_title, VideoPdfTab.class);
        assertEquals(0, ((ViewPager) lists.findViewById(R.id.viewpager)).getCurrentItem());
        View videos = tab(lists, VideoList.class).getView();
        View pdfs = tab(lists, Test_fragment.class).getView();
        // Both lists fill asynchronously, so both counts are waited for together.
        idleUntil(() -> rows(videos, R.id.recyclerView) == 2 && rows(pdfs, R.id.recyclerView) == 1);
    }

    @Test
    public void topicsPageByLastIdAndWaitForTheNetwork() {
        copies("topics", 0, 25);
        new UserSharedPreferences(app).setsub_id("3");
        // Offline, the screen shows a dialog with a refresh control instead of loading; Refresh
        // after going online retries.
        online(false);
        TopicClass screen = Robolectric.buildActivity(TopicClass.class, new Intent().putExtra("id", "2")).setup().get();
        Dialog alert = dialogWith(R.id.tv_refresh);
        assertNotNull(alert);
        online(true);
        alert.findViewById(R.id.tv_refresh).performClick();

        View root = root(screen);
        // The first page holds 20 of the 25 topics; the footer loads the 5 older ones and then
        // hides, as none remain.
        idleUntil(() -> rows(root, R.id.recyclerView) == 20);
        assertEquals("Load Previous..", text(root, R.id.moreButton));
        click(screen, R.id.footer_layout);
        idleUntil(() -> rows(root, R.id.recyclerView) == 25);
        assertEquals(View.GONE, screen.findViewById(R.id.footer_layout).getVisibility());
    }

    @Test
    public void videoPagesLoadOnScrollingAndEmptyListsShowNoData() {
        copies("videos", 1, 26);
        copies("posts", 0, 26);
        UserSharedPreferences user = new UserSharedPreferences(app);
        user.setcourseid("IBPS PO");
        user.setsub_id("1");
        VideoPdfTab lists = Robolectric.buildActivity(VideoPdfTab.class).setup().get();
        View page = tab(lists, VideoList.class).getView();
        // Bringing row 19, the last of the first page, into view triggers the next page's load,
        // and the video list grows to 25.
        idleUntil(() -> rows(page, R.id.recyclerView) == 20);
        long threads = volleyThreads();
        row(page, R.id.recyclerView, 19);
        idleUntil(() -> rows(page, R.id.recyclerView) == 25);
        // The PDFs' next page comes the same way, and the list stays where it was scrolled to.
        View pdfPage = tab(lists, Test_fragment.class).getView();
        row(pdfPage, R.id.recyclerView, 19);
        idleUntil(() -> rows(pdfPage, R.id.recyclerView) == 23);
        // The PDF list keeps its scroll position after the page is added, so its first visible row
        // is past 0.
        assertTrue(firstShown(pdfPage, R.id.recyclerView) > 0);

        // Subject 2 has neither videos nor PDFs, so both tabs show no-data; the unchanged Volley
        // thread count shows these requests shared one queue.
        user.setsub_id("2");
        lists = Robolectric.buildActivity(VideoPdfTab.class).setup().get();
        View videosPage = tab(lists, VideoList.class).getView(), pdfs = tab(lists, Test_fragment.class).getView();
        idleUntil(() -> pdfs.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE
                && videosPage.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void aVideoIsFoundThroughTheVideoApiAndItsSecondsAreKept() {
        logIn("9876543210", "asha1234");
        UserSharedPreferences user = new UserSharedPreferences(app);
        user.setcourseid("IBPS PO");
        user.setsub_id("1");
        VideoPdfTab lists = Robolectric.buildActivity(VideoPdfTab.class).setup().get();
        row(tab(lists, VideoList.class).getView(), R.id.recyclerView, 0).findViewById(R.id.layout).performClick();
        // The started intent is handed to a controller so the player view and the activity's life
        // cycle can be reached.
        ActivityController<VideoAcivity> watch = Robolectric.buildActivity(VideoAcivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ExoPlayer player = (ExoPlayer) ((StyledPlayerView) watch.get().findViewById(R.id.player_view)).getPlayer();
        idleUntil(() -> player.getCurrentMediaItem() != null);
        // The media item's URI is the backend's file address, found through the video API.
        assertEquals(backend.base + "/files/video/sample.mp4", player.getCurrentMediaItem().localConfiguration.uri.toString());

        user.setvideo_dur(30);
        // Seeking to 1500 ms and leaving the screen adds the whole seconds, 1500 / 1000 = 1, to
        // the stored 30, giving 31.
        player.seekTo(1500);
        watch.pause().stop().destroy();
        assertEquals(31, user.getvideo_dur());
    }
}
