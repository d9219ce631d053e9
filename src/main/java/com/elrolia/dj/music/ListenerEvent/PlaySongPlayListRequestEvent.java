/*
 * Event payload carrying a track to play from a playlist together with an int previousSong. Both
 * are set at construction and can be changed through setters.
 */
package com.elrolia.dj.music.ListenerEvent;

import com.elrolia.dj.music.Model.SimpleTrack;

public class PlaySongPlayListRequestEvent {

    /**
     * Stored as an int, unlike the track field; the class puts no range on it.
     */
    private int previousSong;
    private SimpleTrack simpleTrack;

    public PlaySongPlayListRequestEvent(int previousSong, SimpleTrack simpleTrack) {
        this.previousSong = previousSong;
        this.simpleTrack = simpleTrack;
    }

    public int getPreviousSong() {
        return previousSong;
    }

    public void setPreviousSong(int previousSong) {
        this.previousSong = previousSong;
    }

    public SimpleTrack getSimpleTrack() {
        return simpleTrack;
    }

    public void setSimpleTrack(SimpleTrack simpleTrack) {
        this.simpleTrack = simpleTrack;
    }
}
