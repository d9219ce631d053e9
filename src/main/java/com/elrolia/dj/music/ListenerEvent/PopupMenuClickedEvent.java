/*
 * Event payload for a popup download choice, carrying a type code and either a video or a track.
 */
package com.elrolia.dj.music.ListenerEvent;

import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.Model.SimpleVideo;

public class PopupMenuClickedEvent {

    private int type;
    private SimpleVideo video;
    private SimpleTrack simpleTrack;
    public static final int TYPE_VIDEO_DOWNLOAD = 0;
    public static final int TYPE_MUSIC_DOWNLOAD = 1;

    /**
     * Each constructor fills just one of video and simpleTrack and leaves the other null. The type
     * argument is stored as given and is not checked against which object was passed.
     */
    public PopupMenuClickedEvent(int type, SimpleVideo data) {
        this.type = type;
        this.video = data;
    }

    public PopupMenuClickedEvent(int type, SimpleTrack simpleTrack) {
        this.type = type;
        this.simpleTrack = simpleTrack;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SimpleVideo getVideo() {
        return video;
    }

    public void setVideo(SimpleVideo video) {
        this.video = video;
    }

    public SimpleTrack getSimpleTrack() {
        return simpleTrack;
    }

    public void setSimpleTrack(SimpleTrack simpleTrack) {
        this.simpleTrack = simpleTrack;
    }
}
