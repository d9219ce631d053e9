/*
 * Event payload requesting playback of one video. StorageVideoFragment.onRequestVideoPlay receives
 * it and reads only the video.
 */
package com.elrolia.dj.music.ListenerEvent;

import com.elrolia.dj.music.Model.SimpleVideo;

public class PlayVideoRequestEvent {

    private SimpleVideo simpleVideo;
    private boolean isRequestInPlaylist;

    /**
     * The playlist flag keeps its default of false here and changes only through its setter.
     */
    public PlayVideoRequestEvent(SimpleVideo simpleVideo) {
        this.simpleVideo = simpleVideo;
    }

    public boolean isRequestInPlaylist() {
        return isRequestInPlaylist;
    }

    public void setIsRequestInPlaylist(boolean isRequestInPlaylist) {
        this.isRequestInPlaylist = isRequestInPlaylist;
    }

    public SimpleVideo getSimpleVideo() {
        return simpleVideo;
    }

    public void setSimpleVideo(SimpleVideo simpleVideo) {
        this.simpleVideo = simpleVideo;
    }
}
