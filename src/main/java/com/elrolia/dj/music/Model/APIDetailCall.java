/*
 * Request parameters for reading one content item by id. APIDetailCall holds the fixed target and
 * method plus the content id. The nested TrackAPIBodyResponse maps a reply whose body text sits
 * two levels down, under content and then content.
 */
package com.elrolia.dj.music.Model;

import android.content.Context;

import com.elrolia.dj.music.R;
import com.google.gson.annotations.SerializedName;

public class APIDetailCall {
    public String lang = "vn";
    public String appid = "YOUR_APP_ID";
    public String token = "YOUR_REQUEST_TOKEN";
    public String target = "client_content";
    public String method = "read";
    public String contentid;

    public APIDetailCall(String contentid, Context context) {
        // The field initializers are always replaced here by the app id and request token from
        // string resources.
        appid = context.getString(R.string.app_id);
        token = context.getString(R.string.request_token);
        this.contentid = contentid;
    }

    public static class TrackAPIBodyResponse{
        public Content content;

        public static class Content{
            /**
             * The JSON key "content" appears at two levels, so the inner level is given a distinct
             * Java name here.
             */
            @SerializedName("content")
            public BodyContent bodyContent;
        }

        public static class BodyContent{
            public String body;
        }
    }
}
