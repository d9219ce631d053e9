/*
 * Event payload for playback updates: eventKind is one of the six codes below, and eventData is an
 * int value that goes with it.
 */
package com.elrolia.dj.music.ListenerEvent;

public class TrackEvent {

    public static int EVENT_TRACK_STATE_CHANGE = 0;
    public static int EVENT_TRACK_PROGRESS = 1;
    public static int EVENT_TRACK_BUFFERING = 2;
    public static int EVENT_TRACK_PAUSE = 3;
    public static int EVENT_TRACK_PLAY = 4;
    public static int EVENT_TRACK_RESUME = 5;

    private int eventKind;
    /**
     * A single int serves every kind; the class attaches no meaning or range to it.
     */
    private int eventData;

    public TrackEvent(int eventKind, int eventData) {
        this.eventKind = eventKind;
        this.eventData = eventData;
    }

    public int getEventKind() {
        return eventKind;
    }

    public void setEventKind(int eventKind) {
        this.eventKind = eventKind;
    }

    public int getEventData() {
        return eventData;
    }

    public void setEventData(int eventData) {
        this.eventData = eventData;
    }
}
