/*
 * Event payload pairing a playlist change type, one of the six int codes below, with a position.
 */
package com.elrolia.dj.music.ListenerEvent;

public class AdjustPlaylistEvent {

    public static int TYPE_PLAYLIST_REMOVE = 0;
    public static int TYPE_PLAYLIST_CHANGE = 1;
    public static int TYPE_PLAYLIST_INSERT = 2;
    public static int TYPE_PLAYLIST_VIDEO_INSERT = 3;
    public static int TYPE_PLAYLIST_REMOVE_CURRENT = 4;
    public static int TYPE_PLAYLIST_VIDEO_REMOVE = 5;

    private int type;
    /**
     * The constructor takes one position for every type code and stores it here whatever the type.
     */
    private int positionRemove;

    public AdjustPlaylistEvent(int type, int positionRemove) {
        this.type = type;
        this.positionRemove = positionRemove;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPositionRemove() {
        return positionRemove;
    }

    public void setPositionRemove(int positionRemove) {
        this.positionRemove = positionRemove;
    }
}
