/*
 * Gson model for one video's detail: image, title and video URL, nested under the "content" key.
 */
package com.elrolia.dj.music.Model;

import com.google.gson.annotations.SerializedName;

public class VideoAPIDetailResponse {
    public Content content;

    public static class Content {
        public String contentid;
        @SerializedName("content")
        public VideoContent videoContent;
    }

    public static class VideoContent {
        public String image;
        public String title;
        public String video_url;
    }
}
