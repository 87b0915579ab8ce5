/*
 * Immutable record of one video; the constructor sets all seven string fields and nothing changes
 * them afterwards.
 */
package com.aldelor.android.getset;

public class video_get_set {

    private String id, name, video, vimeo, thumbnail, type, access;

    /**
     * The constructor takes seven strings in the order id, name, video, vimeo, thumbnail, type,
     * access, and swapping two of them still compiles.
     */
    public video_get_set(String id, String name, String video, String vimeo, String thumbnail, String type, String access) {
        this.id = id;
        this.name = name;
        this.video = video;
        this.vimeo = vimeo;
        this.thumbnail = thumbnail;
        this.type = type;
        this.access = access;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideo() {
        return video;
    }

    public String getVimeo() {
        return vimeo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getType() {
        return type;
    }
}
