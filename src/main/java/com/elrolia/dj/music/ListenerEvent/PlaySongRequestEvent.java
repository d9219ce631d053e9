/*
 * Event payload requesting playback of one track, with a flag for whether the request comes from a
 * playlist.
 */
package com.elrolia.dj.music.ListenerEvent;

import com.elrolia.dj.music.Model.SimpleTrack;

public class PlaySongRequestEvent {

    private SimpleTrack track;
    private boolean isRequestInPlaylist;

    /**
     * The one-argument form sets the flag to false, so callers outside a playlist need not pass
     * it.
     */
    public PlaySongRequestEvent(SimpleTrack track) {
        this.track = track;
        isRequestInPlaylist = false;
    }

    public PlaySongRequestEvent(SimpleTrack track, boolean isRequestInPlaylist) {
        this.track = track;
        this.isRequestInPlaylist = isRequestInPlaylist;
    }

    public SimpleTrack getTrack() {
        return track;
    }

    public void setTrack(SimpleTrack track) {
        this.track = track;
    }

    public boolean isRequestInPlaylist() {
        return isRequestInPlaylist;
    }

    public void setRequestInPlaylist(boolean requestInPlaylist) {
        isRequestInPlaylist = requestInPlaylist;
    }
}
