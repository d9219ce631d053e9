/*
 * Gson model for one audio item's detail: image, SoundCloud id, title and body, nested under the
 * "content" key.
 */
package com.elrolia.dj.music.Model;

import com.google.gson.annotations.SerializedName;

public class TrackAPIDetailResponse {
    public Content content;

    public static class Content {
        public String contentid;
        @SerializedName("content")
        public TrackContent trackContent;
    }

    public static class TrackContent {
        public String image;
        public String soundcloud_id;
        public String title;
        public String body;
    }
}
