/*
 * Walks a logged-in user through the post feed: reading the seeded PDF post, liking and unliking
 * it, and commenting on it, then paging the feed and writing a post that heads the reloaded feed.
 * Both tests log in as the same seeded user. Results are read from the screens, and for the like,
 * also from backend.db.
 */
package com.aldelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.aldelor.android.fragment.Post_fragment;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// A PDF post (view, like, comments), the feed and writing a post.
public class PostsTest extends AppTest {

    @Test
    public void aPdfPostFromTheFeedIsReadLikedAndCommentedOn() {
        HomeActivity home = logIn("9876543210", "asha1234");
        View feed = tab(home, Post_fragment.class).getView();
        // The feed lists posts newest first, which puts the seeded PDF post at row 3.
        View notes = row(feed, R.id.recyclerView, 3);
        assertEquals("Percentages: notes", text(notes, R.id.tv_title));
        notes.findViewById(R.id.layout).performClick();
        Pdf_view_Webview pdf = next(Pdf_view_Webview.class);
        PDFView pages = pdf.findViewById(R.id.pdfView);
        // Waits until the PDF is downloaded and rendered with its three pages.
        idleUntil(() -> pages.getPageCount() == 3);
        assertEquals("Like (1)", text(root(pdf), R.id.tv_like));

        click(pdf, R.id.lay_like);
        idleUntil(() -> text(root(pdf), R.id.tv_like).equals("Like (2)"));
        // The like must reach the server, where user 1 now appears among the first post's likers.
        assertTrue(backend.db.getAsJsonArray("posts").get(0).getAsJsonObject().getAsJsonArray("likers").contains(new JsonPrimitive(1)));
        // A second tap toggles the like off, and the count returns to 1.
        click(pdf, R.id.lay_like);
        idleUntil(() -> text(root(pdf), R.id.tv_like).equals("Like (1)"));

        click(pdf, R.id.lay_comment);
        Comment_Common_homepage comments = next(Comment_Common_homepage.class);
        idleFor(300);
        // The post starts with no comments, so after loading the list is empty.
        assertEquals(0, rows(root(comments), R.id.recyclerView));
        click(comments, R.id.postcomid);
        assertEquals("Enter comments", ShadowToast.getTextOfLatestToast());
        type(comments, R.id.comtextid, "Clear notes, thank you");
        click(comments, R.id.postcomid);
        View comment = row(root(comments), R.id.recyclerView, 0);
        assertEquals("Clear notes, thank you", text(comment, R.id.commentid));
        assertEquals("Asha Verma", text(comment, R.id.usernameid));
        // The delete control shows because the signed-in user wrote this comment.
        assertEquals(View.VISIBLE, comment.findViewById(R.id.lay_delete).getVisibility());
    }

    @Test
    public void theFeedPagesOnScrollingAndAWrittenPostAppearsFirst() {
        // With 16 posts, the feed first shows 10, its page size.
        copies("posts", 3, 16);
        HomeActivity home = logIn("9876543210", "asha1234");
        View feed = tab(home, Post_fragment.class).getView();
        idleUntil(() -> rows(feed, R.id.recyclerView) == 10);
        // Asking for row 9, the last of the first page, brings the list there, and that loads the
        // remaining 6 posts.
        row(feed, R.id.recyclerView, 9);
        idleUntil(() -> rows(feed, R.id.recyclerView) == 16);
        // The list really scrolled, because the first visible row is no longer row 0.
        assertTrue(firstShown(feed, R.id.recyclerView) > 0);

        feed.findViewById(R.id.fab2).performClick();
        Post_comment_ingroup write = next(Post_comment_ingroup.class);
        click(write, R.id.btn_post);
        // An empty post is refused with a toast before anything is sent.
        assertEquals("Enter post", ShadowToast.getTextOfLatestToast());
        type(write, R.id.comtextid, "Two mocks a day from now on");
        click(write, R.id.btn_post);
        idleUntil(write::isFinishing);

        // Reopening home loads the first page again, and the new post, as the newest, is row 0.
        View again = tab(open(HomeActivity.class), Post_fragment.class).getView();
        idleUntil(() -> rows(again, R.id.recyclerView) == 10);
        assertEquals("Two mocks a day from now on", text(row(again, R.id.recyclerView, 0), R.id.tv_description));
    }
}
