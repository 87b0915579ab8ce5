/*
 * Mutable bean for one post, filled field by field through setters and read by the post list
 * adapter. The like handling writes likecount and likestatus back on the same instance, so a
 * redraw shows the change without reloading the list. The counts are plain ints and stay 0 until
 * they are set.
 */
package com.aldelor.android.getset;

public class Home_getset {

    /**
     * The post id. The adapter sends it as cid for likes and as postid to the PDF and comment
     * screens.
     */
    private int id;
    /**
     * Kept as text and formatted for display by Utility.getDate.
     */
    private String timestamp;
    private int likecount;
    private int commentcount;
    private int viewcount;
    private String uid;
    private String posttype;
    private String groupid;
    private String fieldtype;
    /**
     * JSON object text. The adapter reads the optional title, image and link keys from it, and a
     * link marks the post as a PDF.
     */
    private String jsonfield;
    /**
     * The adapter compares this with "like", and the like handling sets it to "like" or "dislike".
     */
    private String likestatus;
    /**
     * The image name used when jsonfield has no image key.
     */
    private String posturl;
    private String postdescription;
    private String access;
    private String appVersion;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getLikecount() {
        return likecount;
    }

    public void setLikecount(int likecount) {
        this.likecount = likecount;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public int getViewcount() {
        return viewcount;
    }

    public void setViewcount(int viewcount) {
        this.viewcount = viewcount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPosttype() {
        return posttype;
    }

    public void setPosttype(String posttype) {
        this.posttype = posttype;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getFieldtype() {
        return fieldtype;
    }

    public void setFieldtype(String fieldtype) {
        this.fieldtype = fieldtype;
    }

    public String getJsonfield() {
        return jsonfield;
    }

    public void setJsonfield(String jsonfield) {
        this.jsonfield = jsonfield;
    }

    public String getLikestatus() {
        return likestatus;
    }

    public void setLikestatus(String likestatus) {
        this.likestatus = likestatus;
    }

    public String getPosturl() {
        return posturl;
    }

    public void setPosturl(String posturl) {
        this.posturl = posturl;
    }

    public String getPostdescription() {
        return postdescription;
    }

    public void setPostdescription(String postdescription) {
        this.postdescription = postdescription;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
