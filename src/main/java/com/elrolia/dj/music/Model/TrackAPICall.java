/*
 * Request parameters for a paged, searchable list of audio content. The constructor replaces the
 * app id, token and module id with values from resources and SplashActivity, and takes the page
 * size, offset and search text from the caller.
 */
package com.elrolia.dj.music.Model;

import android.content.Context;

import com.elrolia.dj.music.Activity.SplashActivity;
import com.elrolia.dj.music.R;

public class TrackAPICall {
    public String appid = "YOUR_APP_ID";
    public String token = "YOUR_REQUEST_TOKEN";
    public String target = "client_content";
    public String method = "read";
    /**
     * Always overwritten by SplashActivity.AUDIO_APP_MODULE_ID in the only constructor.
     */
    public String appmoduleid = "56134";
    public int limit;
    public int offset;
    public String search;
    /**
     * Never set by the constructor, so it stays null unless a caller assigns an order object.
     */
    public order order;

    public TrackAPICall(int limit, int offset, String search, Context context) {
        appid = context.getString(R.string.app_id);
        token = context.getString(R.string.request_token);
        appmoduleid = SplashActivity.AUDIO_APP_MODULE_ID;
        this.limit = limit;
        this.offset = offset;
        this.search = search;
    }

    /**
     * The no-argument form sorts by create_time, descending; the two-argument form replaces both.
     */
    public static class order {
        public String name = "create_time";
        public String type = "desc";

        public order() {

        }

        public order(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }
}
