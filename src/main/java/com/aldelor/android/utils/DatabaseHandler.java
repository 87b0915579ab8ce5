/*
 * Keeps local data in six SQLite tables: followed groups, question answers, seen test ids, saved
 * posts in common_table and offline posts in offline_table. onCreate builds the tables and
 * onUpgrade drops and rebuilds them. No table has a key or unique constraint, so inserting an id
 * twice keeps both rows, and updates or deletes by id touch every matching row. Most methods fetch
 * the helper's database, run one statement and close it. offline_content, get_offlinecontent,
 * postquestion_get, get_testkey and the two *_single lookups leave it open. Posts travel as
 * Home_getset objects and groups as gettr_settr objects, copied column by column by position.
 */
package com.aldelor.android.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.aldelor.android.getset.Home_getset;
import com.aldelor.android.getset.gettr_settr;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "database1.db";
    /**
     * Raising this number makes onUpgrade drop every table, so all stored rows are lost on the
     * next open.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Set only by databaseopen; databaseclose throws NullPointerException if called first.
     * SQLiteOpenHelper hands out one cached database object, so any method here that closes its
     * handle also closes this one.
     */
    SQLiteDatabase db;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The select * readers index columns by position in the order declared here, so reordering
        // or inserting columns shifts every getInt and getString index in getfollowgroup,
        // get_offlinecontent and get_savecontent.
        db.execSQL("create table groups1 (groupname text,comment text,id integer,member text,follow_status text,status text,image text,payment text,payment_status text)");
        db.execSQL("create table postquestion (id integer,groupid text,groupname text,timestamp text,name text,date text,question text,optiona text,optionb text,optionc text,optiond text,answer text,uimage text,queimage text,useranswer text,type text)");
        db.execSQL("create table user_answer (id integer,answer text)");
        db.execSQL("create table test_key (testid text)");
        db.execSQL("create table common_table (id integer,timestamp text,like integer,comment integer,view integer,uid text,posttype text,groupid text,field_type text,jsondata text,likestatus text,posturl text,post_description text)");
        db.execSQL("create table offline_table (id integer,timestamp text,like integer,comment integer,view integer,uid text,posttype text,groupid text,field_type text,jsondata text,likestatus text,posturl text,post_description text)");


    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS postquestion");
        db.execSQL("DROP TABLE IF EXISTS groups1");
        db.execSQL("DROP TABLE IF EXISTS user_answer");
        db.execSQL("DROP TABLE IF EXISTS test_key");
        db.execSQL("DROP TABLE IF EXISTS common_table");
        db.execSQL("DROP TABLE IF EXISTS offline_table");

        onCreate(db);
    }


    public void databaseopen() {
        db = this.getWritableDatabase();
    }


    public void databaseclose() {
        db.close();
    }


    /**
     * Changes useranswer on every postquestion row with this id; when none exists, nothing is
     * inserted.
     */
    public void updatepostquestion(int id, String useranswer) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("useranswer", useranswer);

        db.update("postquestion", values, "id = ? ",
                new String[]{Integer.toString(id)});
        db.close();
    }

    public void groupinsert(String title, String comment, int id, String member, String folow, String status, String image, String payment, String paymentStatus) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("groupname", title);
        values.put("comment", comment);
        values.put("id", id);
        values.put("member", member);
        values.put("follow_status", folow);
        values.put("status", status);
        values.put("image", image);
        values.put("payment", payment);
        values.put("payment_status", paymentStatus);
        db.insert("groups1", null, values);
        db.close();

    }



    /**
     * Writes the same columns that save_content writes to common_table; the "" + concatenation
     * stores a null URL or description as the text "null".
     */
    public void offline_content(Home_getset home) {
        ContentValues values = new ContentValues();
        values.put("id", home.getId());
        values.put("timestamp", home.getTimestamp());
        values.put("like", home.getLikecount());
        values.put("comment", home.getCommentcount());
        values.put("view", home.getViewcount());
        values.put("uid", home.getUid());
        values.put("posttype", home.getPosttype());
        values.put("groupid", home.getGroupid());
        values.put("field_type", home.getFieldtype());
        values.put("jsondata", home.getJsonfield());
        values.put("likestatus", home.getLikestatus());
        values.put("posturl", "" + home.getPosturl());
        values.put("post_description", "" + home.getPostdescription());

        this.getWritableDatabase().insert("offline_table", null, values);

    }

    /**
     * Returns nothing: if at least one offline_table row has this id, delete_offlinecontent
     * removes all of them; otherwise the table is untouched.
     */
    public void get_offlinecontent_single(int id) {
        Cursor cursor = null;
        int count = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            cursor = database.rawQuery("SELECT likestatus FROM offline_table WHERE id=?", new String[]{"" + id});
            count = cursor.getCount();
            if (count > 0) {
                delete_offlinecontent(id);
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


    }

    public void delete_offlinecontent(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("offline_table", "id = ? ", new String[]{Integer.toString(id)});
        db.close();
    }

    /**
     * Builds one Home_getset per row by column position; an empty table gives an empty list, and
     * the cursor is closed even if a read throws.
     */
    public ArrayList<Home_getset> get_offlinecontent() {
        ArrayList<Home_getset> followarrylst = new ArrayList<>();

        Cursor c = this.getReadableDatabase().rawQuery("select * from offline_table", null);
        try {

            if (c != null) {
                if (c.moveToFirst()) {

                    while (!c.isAfterLast()) {

                        Home_getset homegetset = new Home_getset();
                        homegetset.setId(c.getInt(0));
                        homegetset.setTimestamp(c.getString(1));
                        homegetset.setLikecount(c.getInt(2));
                        homegetset.setCommentcount(c.getInt(3));
                        homegetset.setViewcount(c.getInt(4));
                        homegetset.setUid(c.getString(5));
                        homegetset.setPosttype(c.getString(6));
                        homegetset.setGroupid(c.getString(7));
                        homegetset.setFieldtype(c.getString(8));
                        homegetset.setJsonfield(c.getString(9));
                        homegetset.setLikestatus(c.getString(10));
                        homegetset.setPosturl(c.getString(11));
                        homegetset.setPostdescription(c.getString(12));

                        followarrylst.add(homegetset);
                        c.moveToNext();
                    }

                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return followarrylst;

    }


    public void save_content(Home_getset home) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("id", home.getId());
        values.put("timestamp", home.getTimestamp());
        values.put("like", home.getLikecount());
        values.put("comment", home.getCommentcount());
        values.put("view", home.getViewcount());
        values.put("uid", home.getUid());
        values.put("posttype", home.getPosttype());
        values.put("groupid", home.getGroupid());
        values.put("field_type", home.getFieldtype());
        values.put("jsondata", home.getJsonfield());
        values.put("likestatus", home.getLikestatus());
        values.put("posturl", "" + home.getPosturl());
        values.put("post_description", "" + home.getPostdescription());

        db.insert("common_table", null, values);
        db.close();


    }

    /**
     * On an empty table, moveToFirst fails and isAfterLast is true, so an empty list is returned;
     * cursor and database are closed afterwards.
     */
    public ArrayList<Home_getset> get_savecontent() {
        ArrayList<Home_getset> followarrylst = new ArrayList<>();

        SQLiteDatabase dd = this.getReadableDatabase();
        Cursor c = dd.rawQuery("select * from common_table", null);
        c.moveToFirst();

        while (!c.isAfterLast()) {

            Home_getset homegetset = new Home_getset();
            homegetset.setId(c.getInt(0));
            homegetset.setTimestamp(c.getString(1));
            homegetset.setLikecount(c.getInt(2));
            homegetset.setCommentcount(c.getInt(3));
            homegetset.setViewcount(c.getInt(4));
            homegetset.setPosttype(c.getString(6));
            homegetset.setUid(c.getString(5));
            homegetset.setGroupid(c.getString(7));
            homegetset.setFieldtype(c.getString(8));
            homegetset.setJsonfield(c.getString(9));
            homegetset.setLikestatus(c.getString(10));
            homegetset.setPosturl(c.getString(11));
            homegetset.setPostdescription(c.getString(12));

            followarrylst.add(homegetset);
            c.moveToNext();
        }
        c.close();
        dd.close();

        return followarrylst;


    }

    /**
     * column is used as the column name, so it must name one of the counters;
     * update_commontable(5, "like", 12) sets like to 12 on every row with id 5.
     */
    public void update_commontable(int ID, String column, int count) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(column, count);

        db.update("common_table", values, "id = ? ", new String[]{Integer.toString(ID)});
        db.close();

    }

    public void update_likestatus(int ID, String likestatus) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("likestatus", likestatus);

        db.update("common_table", values, "id = ? ", new String[]{Integer.toString(ID)});
        db.close();

    }

    /**
     * Only the like status and the three counters change; the other columns keep their stored
     * values.
     */
    public void update_record(Home_getset home) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("likestatus", home.getLikestatus());
        values.put("like", home.getLikecount());
        values.put("comment", home.getCommentcount());
        values.put("view", home.getViewcount());

        db.update("common_table", values, "id = ? ", new String[]{Integer.toString(home.getId())});
        db.close();
    }

    /**
     * Reports presence, not a count: 1 when any row has this id, even if there are several,
     * otherwise 0.
     */
    public int get_savecontent_single(int id) {
        Cursor cursor = null;
        int count = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            cursor = database.rawQuery("SELECT likestatus FROM common_table WHERE id=?", new String[]{"" + id});
            count = cursor.getCount();
            if (count > 0) {
                count = 1;
            } else {
                count = 0;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return count;
    }

    public void delete_savecontent(int id) {
        SQLiteDatabase db = getWritableDatabase();
        db.rawQuery("delete from common_table where id =" + id, null).close();
        // Removes every common_table row with this id.
        db.delete("common_table", "id = ? ", new String[]{Integer.toString(id)});
        db.close();
    }


    /**
     * Inserts into user_answer, not postquestion; inserting twice for one id leaves two rows, and
     * postquestion_get reads whichever row the cursor returns first.
     */
    public void postquestion_insert(int id, String answer) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("answer", answer);

        db.insert("user_answer", null, values);
        db.close();

    }

    /**
     * Returns "ua" when no row has this id; otherwise it returns the first row's answer, which is
     * null if null was stored.
     */
    public String postquestion_get(int id) {
        Cursor cursor = null;
        String key = "ua";
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            cursor = database.rawQuery("SELECT answer FROM user_answer WHERE id=?", new String[]{"" + id});
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("answer");
                key = cursor.getString(columnIndex);
            } else {
                key = "ua";
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return key;

    }

    public ArrayList<gettr_settr> getfollowgroup() {

        ArrayList<gettr_settr> followarrylst = new ArrayList<gettr_settr>();

        SQLiteDatabase dd = this.getReadableDatabase();
        Cursor c = dd.rawQuery("select * from groups1", null);
        c.moveToFirst();

        while (!c.isAfterLast()) {

            // comment is declared as text but parsed as an int, so a null or non-numeric value
            // throws NumberFormatException and aborts the whole read.
            int comment = Integer.parseInt(c.getString(1));
            gettr_settr gettr = new gettr_settr(c.getString(0), comment, c.getInt(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getString(8));

            followarrylst.add(gettr);
            c.moveToNext();
        }
        c.close();
        dd.close();

        return followarrylst;
    }

    /**
     * Writes followStatus as given to every row with this id; the rows themselves stay in the
     * table.
     */
    public void unfollowgroup(int id, String followStatus) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("follow_status", followStatus);


        db.update("groups1", values, "id = ? ",
                new String[]{Integer.toString(id)});
        db.close();
    }

    /**
     * st_status is not used; every row of groups1 is deleted.
     */
    public void delete_group(int st_status) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from groups1");
        db.close();

    }

    /**
     * Existing ids are not checked, so repeated inserts add duplicates; get_testkey still returns
     * 1 for them.
     */
    public void insert_testkey(String testkey) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("testid", testkey);
        db.insert("test_key", null, values);
        db.close();
    }

    /**
     * Returns 1 once key has been stored through insert_testkey, otherwise 0.
     */
    public int get_testkey(String key) {
        Cursor cursor = null;
        int count = 0;
        SQLiteDatabase database = this.getWritableDatabase();
        try {
            cursor = database.rawQuery("SELECT testid FROM test_key WHERE testid=?", new String[]{key});
            count = cursor.getCount();
            if (count > 0) {
                count = 1;
            } else {
                count = 0;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;

    }


}
