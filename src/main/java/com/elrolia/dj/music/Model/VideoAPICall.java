/*
 * Request parameters for a paged, searchable list of video content. The short constructor fills
 * the app id, token and module id from resources and SplashActivity. The long constructor copies
 * every value from its caller. The order field is set only by the long constructor.
 */
package com.elrolia.dj.music.Model;

import android.content.Context;

import com.elrolia.dj.music.Activity.SplashActivity;
import com.elrolia.dj.music.R;

public class VideoAPICall {

    public String lang = "vn";
    public String appid = "YOUR_APP_ID";
    public String token = "YOUR_REQUEST_TOKEN";
    public String target = "client_content";
    public String method = "read";
    public String appmoduleid = "55296";
    public int limit;
    public int offset;
    public String search;
    public order order;

    /**
     * lang keeps its "vn" default, and order stays null with this constructor.
     */
    public VideoAPICall(int limit, int offset, String search, Context context) {
        appid = context.getString(R.string.app_id);
        token = context.getString(R.string.request_token);
        appmoduleid = SplashActivity.VIDEO_APP_MODULE_ID;
        this.limit = limit;
        this.offset = offset;
        this.search = search;
    }

    /**
     * Each field is taken as given, including appid, token and order, so resource values and the
     * default module id are not applied here. The uuid and type arguments are not stored in any
     * field.
     */
    public VideoAPICall(String lang, String uuid, String type, String appid, String token, String target, String method, String appmoduleid, int limit, int offset, String search, VideoAPICall.order order) {
        this.lang = lang;
        this.appid = appid;
        this.token = token;
        this.target = target;
        this.method = method;
        this.appmoduleid = appmoduleid;
        this.limit = limit;
        this.offset = offset;
        this.search = search;
        this.order = order;
    }

    /**
     * A separate class from TrackAPICall.order, though with the same create_time, descending
     * defaults.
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
