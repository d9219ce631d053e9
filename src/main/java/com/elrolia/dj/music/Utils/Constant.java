/*
 * A lazily created singleton holds a pair of audio and video key names chosen by build flavor. The
 * constructor compares a fixed literal with the public, non-final flavor fields. A flavor field
 * must therefore hold that literal before the first getInstance call for either pair to be chosen.
 * Otherwise both keys keep their initial values, and the setters can overwrite them at any time.
 */
package com.elrolia.dj.music.Utils;

public class Constant {
    public static String BUILD_FLAVOR_DUBSTEP = "dubstep";
    public static String BUILD_FLAVOR_RAP = "rap";
    private static volatile Constant Instance = null;

    private String keyValueVideo = "";
    private String keyValueAudio = "";
    private Constant(){
        if ("hiphop".equals(BUILD_FLAVOR_DUBSTEP)){
            keyValueAudio = "key_module_id";
            keyValueVideo = "video_key_module_id";
        } else if ("hiphop".equals(BUILD_FLAVOR_RAP)){
            keyValueAudio = "rap_beat_key_module_id";
            keyValueVideo = "rap_beat_video_key_module_id";
        }
    }

    public static Constant getInstance() {
        Constant localInstance = Instance;
        if (localInstance == null) {
            synchronized (Constant.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new Constant();
                }
            }
        }
        return localInstance;
    }

    public String getKeyValueAudio() {
        return keyValueAudio;
    }

    public void setKeyValueAudio(String keyValueAudio) {
        this.keyValueAudio = keyValueAudio;
    }

    public String getKeyValueVideo() {
        return keyValueVideo;
    }

    public void setKeyValueVideo(String keyValueVideo) {
        this.keyValueVideo = keyValueVideo;
    }
}
