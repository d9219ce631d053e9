/*
 * Request parameters for reading an app button's settings. The app id and token come from string
 * resources, and the button id comes from the caller.
 */
package com.elrolia.dj.music.Model;

import android.content.Context;

import com.elrolia.dj.music.R;

public class MusicTypeCall {
    public String lang = "vn";
    public String appid;
    public String token = "YOUR_REQUEST_TOKEN";
    /**
     * userid is a fixed value and no constructor changes it.
     */
    public String userid = "443";
    public String target = "app_button";
    public String method = "read";
    public String buttonid;

    public MusicTypeCall(Context context, String buttonid) {
        token = context.getString(R.string.request_token);
        appid = context.getString(R.string.app_id);
        this.buttonid = buttonid;
    }
}
