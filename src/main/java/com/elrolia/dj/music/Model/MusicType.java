/*
 * Bean for one music category: app id, module id, and a Setting that holds the title.
 */
package com.elrolia.dj.music.Model;

public class MusicType{

    String appid;
    String appmoduleid;
    Setting setting;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppmoduleid() {
        return appmoduleid;
    }

    public void setAppmoduleid(String appmoduleid) {
        this.appmoduleid = appmoduleid;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    /**
     * Only the title is mapped from each category's setting object.
     */
    public static class Setting {
        public String title;
    }
}
