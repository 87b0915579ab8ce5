/*
 * Exercises the Replies screen opened with a comment id in the "psid" extra: the comment's header
 * and its like toggle, text and picture replies, paging older replies with More, deleting a reply
 * or the whole comment, and a reply from a user the server no longer knows. Native graphics mode
 * makes Bitmap compression and decoding produce real JPEG data whose size can be measured. replies
 * builds the screen directly for a comment id, and yes accepts the confirmation dialog that a
 * delete shows.
 */
package com.aldelor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import com.aldelor.android.utils.Constants;
import com.aldelor.android.utils.UserSharedPreferences;
import com.google.gson.JsonArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

// A comment's replies, as a link to the comment opens them.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RepliesTest extends AppTest {

    /**
     * Builds and fully sets up the screen for the given comment id, the same way a link or a list
     * row would open it.
     */
    static Replies replies(int comment) {
        return Robolectric.buildActivity(Replies.class, new Intent().putExtra("psid", comment)).setup().get();
    }

    /**
     * Taps the positive button of the dialog that has one, which accepts a delete.
     */
    static void yes() {
        dialogWith(android.R.id.button1).findViewById(android.R.id.button1).performClick();
    }

    @Test
    public void repliesWithTextAndAPictureLikeAndDeleteOwnReply() throws Exception {
        logIn("9876543210", "asha1234");
        Replies screen = replies(1);
        idleUntil(() -> rows(root(screen), R.id.replieslistid) == 1);
        assertEquals("Ravi Kumar", text(root(screen), R.id.nameid));
        assertEquals("Does this fit with a job?", text(root(screen), R.id.headid));
        // Before any like the label reads "Like (0)", but after a like and an unlike it reads
        // plain "Like".
        assertEquals("Like (0)", text(root(screen), R.id.rewardtextid));
        click(screen, R.id.like_layout);
        idleUntil(() -> text(root(screen), R.id.rewardtextid).equals("Like (1)"));
        click(screen, R.id.like_layout);
        idleUntil(() -> text(root(screen), R.id.rewardtextid).equals("Like"));

        click(screen, R.id.postcomid);
        // An empty reply only shows a toast.
        assertEquals("Enter comments", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.comtextid, "Thanks, mornings it is");
        click(screen, R.id.postcomid);
        idleUntil(() -> rows(root(screen), R.id.replieslistid) == 2);
        // The new reply comes after the one seeded reply, because a page lists older replies
        // before newer ones.
        assertEquals("Thanks, mornings it is", text(row(root(screen), R.id.replieslistid, 1), R.id.commentid));

        // A photo from the camera: made here, then compressed and sent with the reply.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        click(screen, R.id.iv_camera_id);
        dialogWith(R.id.tv_camera).findViewById(R.id.tv_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A 1600×1200 JPEG is written to Constants.imageFilePath, the file the camera was asked to
        // fill, before the camera result is delivered.
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(Constants.imageFilePath)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // The screen keeps the encoded photo in Constants.st_base46, so a length above one means
        // encoding has finished.
        idleUntil(() -> Constants.st_base46.length() > 1);
        type(screen, R.id.comtextid, "My notes");
        click(screen, R.id.postcomid);
        idleUntil(() -> rows(root(screen), R.id.replieslistid) == 3);
        View picture = row(root(screen), R.id.replieslistid, 2).findViewById(R.id.iv_com_image_id);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The idle time gives the row's image time to load before the tap opens it in a dialog.
        idleFor(500);
        picture.performClick();
        assertNotNull(dialogWith(R.id.dialogimageid));

        // Own replies can be deleted.
        View first = row(root(screen), R.id.replieslistid, 0);
        // Row 0 is the signed-in user's own reply, so its delete control shows.
        assertEquals(View.VISIBLE, first.findViewById(R.id.rewardlayid).getVisibility());
        first.findViewById(R.id.rewardlayid).performClick();
        yes();
        idleUntil(() -> rows(root(screen), R.id.replieslistid) == 2);
        assertEquals("Comment deleted", ShadowToast.getTextOfLatestToast());
        // The backend's replies list also drops to 2, so the reply was deleted on the server too.
        assertEquals(2, backend.db.getAsJsonArray("replies").size());
    }

    @Test
    public void olderRepliesComeAPageAtATimeAndTheAuthorDeletesTheComment() {
        // With 13 replies, the first page holds the newest 10 and the footer offers More; the next
        // page brings the other 3, and with nothing left the footer hides.
        copies("replies", 0, 13);
        logIn("9123456780", "ravi1234");
        Replies screen = replies(1);
        idleUntil(() -> rows(root(screen), R.id.replieslistid) == 10);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.footer_layout).getVisibility());
        click(screen, R.id.moreButton);
        idleUntil(() -> rows(root(screen), R.id.replieslistid) == 13);
        assertEquals(View.GONE, screen.findViewById(R.id.footer_layout).getVisibility());
        // Row 0 was not written by this user, so it offers no delete control.
        assertEquals(View.GONE, row(root(screen), R.id.replieslistid, 0).findViewById(R.id.rewardlayid).getVisibility());

        // For the comment's own author, the header's like control reads "Delete", and tapping it
        // deletes the comment and closes the screen.
        assertEquals("Delete", text(root(screen), R.id.rewardtextid));
        click(screen, R.id.like_layout);
        yes();
        idleUntil(screen::isFinishing);
        assertEquals("Comment deleted", ShadowToast.getTextOfLatestToast());
        JsonArray comments = backend.db.getAsJsonArray("comments");
        // The server removed the comment, and the comments list is left empty.
        assertTrue(comments.isEmpty());
    }

    @Test
    public void aLargeGalleryPictureIsCompressedAndAReplyFromARemovedUserSignsOut() throws Exception {
        logIn("9876543210", "asha1234");
        Replies screen = replies(1);
        idleUntil(() -> rows(root(screen), R.id.replieslistid) == 1);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        click(screen, R.id.iv_camera_id);
        dialogWith(R.id.tv_gallery).findViewById(R.id.tv_gallery).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A 2000×1000 picture is served through the content resolver at the picked Uri, as a
        // gallery would return it.
        Bitmap picture = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        idleUntil(() -> Constants.st_base46.length() > 1);
        BitmapFactory.Options sent = new BitmapFactory.Options();
        sent.inJustDecodeBounds = true;
        byte[] image = Base64.decode(Constants.st_base46, Base64.DEFAULT);
        BitmapFactory.decodeByteArray(image, 0, image.length, sent);
        // Only the bounds are decoded from the sent Base64: the 2000-pixel width was scaled down
        // to 1280 before sending.
        assertEquals(1280, sent.outWidth);

        // The server no longer knows this user: the reply signs her out to the intro.
        new UserSharedPreferences(app).setuserId("99");
        type(screen, R.id.comtextid, "Still there?");
        click(screen, R.id.postcomid);
        idleUntil(screen::isFinishing);
        assertFalse(myref().getBoolean("boolean", true));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReplySentAfterMoreReloadsTheFirstPageWithItOnce() throws Exception {
        // Thirteen replies are added and the user's new one makes 14, so after the send the screen
        // must hold the newest 10, ids 5 to 14, and not append to the 13 already shown.
        copies("replies", 0, 13);
        logIn("9876543210", "asha1234");
        Replies screen = replies(1);
        idleUntil(() -> rows(root(screen), R.id.replieslistid) == 10);
        click(screen, R.id.moreButton);
        idleUntil(() -> rows(root(screen), R.id.replieslistid) == 13);
        type(screen, R.id.comtextid, "Noted");
        click(screen, R.id.postcomid);
        // Waits for both the success toast and the hidden progress dialog, so the reload is
        // finished before jsonArray is read.
        idleUntil(() -> "Success".equals(ShadowToast.getTextOfLatestToast()) && !screen.progress.isShowing());
        assertEquals(10, screen.jsonArray.length());
        for (int i = 0; i < 10; i++) {
            assertEquals(i + 5, screen.jsonArray.getJSONObject(i).getInt("id"));
        }
    }
}
