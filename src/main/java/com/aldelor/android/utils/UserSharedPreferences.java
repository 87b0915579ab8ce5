/*
 * Wraps the app's single private preferences file. Each setter writes one key and commits at once.
 * Each getter reads that key back, returning an empty string, false or 0 when it is absent. Every
 * instance opens the same file, so values written through one are seen by the others and by code
 * that opens the file by name.
 */
package com.aldelor.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

// The signed-in user's data, kept in the "myref" file that other screens also read directly.
public class UserSharedPreferences {

    SharedPreferences pref;
    SharedPreferences.Editor edit;

    public UserSharedPreferences(Context context) {
        pref = context.getSharedPreferences("myref", Context.MODE_PRIVATE);
        // A single editor is kept and reused for every write. commit writes to disk on the calling
        // thread before returning.
        edit = pref.edit();
    }

    /**
     * The name argument is not used; this constructor reads and writes the same file as the other
     * one.
     */
    public UserSharedPreferences(Context context, String name) {
        this(context);
    }

    private void put(String key, String value) {
        edit.putString(key, value).commit();
    }

    private String get(String key) {
        // A missing key reads as an empty string, never null.
        return pref.getString(key, "");
    }

    public void setlogin(boolean login) {
        // Code that reads the file directly must use the key "boolean" for the login flag.
        edit.putBoolean("boolean", login).commit();
    }

    public boolean getlogin() {
        return pref.getBoolean("boolean", false);
    }

    public void setname(String name) {
        put("name", name);
    }

    public String getname() {
        return get("name");
    }

    public void setimage(String image) {
        put("image", image);
    }

    public String getimage() {
        return get("image");
    }

    public void setuseremail(String useremail) {
        put("useremail", useremail);
    }

    public String getuseremail() {
        return get("useremail");
    }

    public void setstate(String state) {
        put("state", state);
    }

    public String getstate() {
        return get("state");
    }

    /**
     * The mobile number is stored under the key "phone".
     */
    public void setMobile(String mobile) {
        put("phone", mobile);
    }

    public String getMobile() {
        return get("phone");
    }

    public void setuserId(String userId) {
        put("userId", userId);
    }

    public String getuserId() {
        return get("userId");
    }

    public void setcode(String code) {
        put("code", code);
    }

    public String getcode() {
        return get("code");
    }

    /**
     * No getter reads this key back in this class.
     */
    public void setref_code(String ref_code) {
        put("ref_code", ref_code);
    }

    public void setschoolname(String schoolname) {
        put("schoolname", schoolname);
    }

    public String getschoolname() {
        return get("schoolname");
    }

    public void setcourseid(String courseid) {
        put("courseid", courseid);
    }

    public String getcourseid() {
        return get("courseid");
    }

    public void setsub_id(String sub_id) {
        put("sub_id", sub_id);
    }

    public String getsub_id() {
        return get("sub_id");
    }

    /**
     * This reads the same key as getsub_id.
     */
    public String getsubject() {
        return get("sub_id");
    }

    public void settopicid(String topicid) {
        put("topicid", topicid);
    }

    public String gettopicid() {
        return get("topicid");
    }

    public void setvideo_dur(int video_dur) {
        edit.putInt("video_dur", video_dur).commit();
    }

    public int getvideo_dur() {
        // The value is 0 when it was never set.
        return pref.getInt("video_dur", 0);
    }

    // Signing out: every stored value goes.
    public void Clear() {
        // clear removes every key in the file, including keys written by code outside this class.
        edit.clear().commit();
    }
}
