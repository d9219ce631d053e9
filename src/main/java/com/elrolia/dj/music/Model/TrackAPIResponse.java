/*
 * Gson model for an audio list page. Each entry has a title and id plus an inner "content" object
 * with image, SoundCloud id and title.
 */
package com.elrolia.dj.music.Model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackAPIResponse {

    public List<Content> contents;

    public static class Content {
        public String title;
        public String contentid;
        @SerializedName("content")
        public TrackContent trackContent;
    }

    public static class TrackContent {
        public String image;
        public String soundcloud_id;
        public String title;
    }
}
