/*
 * Exercises DatabaseHandler's SQLite tables directly on the Robolectric application context: saved
 * posts, offline posts, posted answers, test keys and followed groups. post() builds a fully
 * filled Home_getset so every column can be checked on the way back. One test first writes a
 * version-1 database file holding only the offline table, so the handler must upgrade it before
 * use.
 */
package com.aldelor.android;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.aldelor.android.getset.Home_getset;
import com.aldelor.android.getset.gettr_settr;
import com.aldelor.android.utils.DatabaseHandler;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The local store, through DatabaseHandler's own calls.
@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {
    /**
     * Built on the application context; JUnit makes a new test instance, and so a new handler, for
     * each test.
     */
    DatabaseHandler dbh = new DatabaseHandler(RuntimeEnvironment.getApplication());

    /**
     * Only id and likestatus vary, so any other difference after an update comes from the update
     * itself.
     */
    static Home_getset post(int id, String likestatus) {
        Home_getset post = new Home_getset();
        post.setId(id);
        post.setTimestamp("2026-12-01 09:00:00");
        post.setLikecount(2);
        post.setCommentcount(1);
        post.setViewcount(12);
        post.setUid("team@onlinetutor.example");
        post.setPosttype("4");
        post.setGroupid("1");
        post.setFieldtype("pdf");
        post.setJsonfield("{\"title\":\"Notes\"}");
        post.setLikestatus(likestatus);
        post.setPosturl("");
        post.setPostdescription("Notes " + id);
        return post;
    }

    @Test
    public void savedPostsAreKeptUpdatedAndDeleted() {
        dbh.save_content(post(7, "like"));
        dbh.save_content(post(8, ""));
        List<Home_getset> saved = dbh.get_savecontent();
        // Rows come back in insertion order, id 7 then 8.
        assertEquals(2, saved.size());
        Home_getset first = saved.get(0);
        assertEquals(7, first.getId());
        assertEquals("team@onlinetutor.example", first.getUid());
        assertEquals("4", first.getPosttype());
        assertEquals("{\"title\":\"Notes\"}", first.getJsonfield());
        assertEquals("Notes 7", first.getPostdescription());
        // get_savecontent_single gives 1 for a saved id and 0 for one never saved.
        assertEquals(1, dbh.get_savecontent_single(7));
        assertEquals(0, dbh.get_savecontent_single(9));

        // update_commontable sets the named counter column, here the comment count to 5.
        dbh.update_commontable(7, "comment", 5);
        dbh.update_likestatus(8, "like");
        assertEquals(5, dbh.get_savecontent().get(0).getCommentcount());
        assertEquals("like", dbh.get_savecontent().get(1).getLikestatus());
        Home_getset changed = post(7, "dislike");
        changed.setLikecount(3);
        changed.setViewcount(40);
        // update_record rewrites the row with the same id from the whole object.
        dbh.update_record(changed);
        first = dbh.get_savecontent().get(0);
        assertEquals("dislike", first.getLikestatus());
        assertEquals(3, first.getLikecount());
        assertEquals(40, first.getViewcount());

        dbh.delete_savecontent(7);
        assertEquals(0, dbh.get_savecontent_single(7));
        // With 7 deleted, post 8 is first.
        assertEquals(8, dbh.get_savecontent().get(0).getId());
    }

    @Test
    public void anOlderStoreThatHasTheOfflineTableIsUpgraded() {
        File path = RuntimeEnvironment.getApplication().getDatabasePath("database1.db");
        path.getParentFile().mkdirs();
        // Builds an old store by hand under the name the handler uses, database1.db: version 1
        // with only offline_table.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("create table offline_table (id integer)");
        old.setVersion(1);
        old.close();
        // The test key table must exist after the handler opens and upgrades the old file.
        dbh.insert_testkey("5");
        assertEquals(1, dbh.get_testkey("5"));
    }

    @Test
    public void offlinePostsAnswersTestKeysAndGroups() {
        dbh.databaseopen();
        // Another call closes the helper's database in between.
        dbh.save_content(post(9, ""));
        dbh.offline_content(post(3, "like"));
        dbh.offline_content(post(5, ""));
        List<Home_getset> offline = dbh.get_offlinecontent();
        assertEquals(2, offline.size());
        assertEquals("Notes 3", offline.get(0).getPostdescription());
        // get_offlinecontent_single removes the given id if present: 4 is absent so two remain, 3
        // is present so only 5 is left.
        dbh.get_offlinecontent_single(4);
        assertEquals(2, dbh.get_offlinecontent().size());
        dbh.get_offlinecontent_single(3);
        offline = dbh.get_offlinecontent();
        assertEquals(1, offline.size());
        assertEquals(5, offline.get(0).getId());

        dbh.postquestion_insert(12, "optionc");
        assertEquals("optionc", dbh.postquestion_get(12));
        // A question with no stored answer reads as "ua".
        assertEquals("ua", dbh.postquestion_get(13));

        dbh.insert_testkey("5");
        assertEquals(1, dbh.get_testkey("5"));
        assertEquals(0, dbh.get_testkey("6"));

        // The comment count goes in as the text "12" and comes back as the int 12.
        dbh.groupinsert("Maths circle", "12", 4, "30", "follow", "1", "group.png", "free", "paid");
        gettr_settr group = dbh.getfollowgroup().get(0);
        assertEquals("Maths circle", group.groupname);
        assertEquals(12, group.comment);
        assertEquals(4, group.id);
        assertEquals("paid", group.payment_status);
        // unfollowgroup changes the follow status in place; the row stays.
        dbh.unfollowgroup(4, "unfollow");
        assertEquals("unfollow", dbh.getfollowgroup().get(0).follow_status);
        dbh.delete_group(0);
        assertEquals(0, dbh.getfollowgroup().size());
    }
}
