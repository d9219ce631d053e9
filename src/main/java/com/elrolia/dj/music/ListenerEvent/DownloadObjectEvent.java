/*
 * Event payload naming a download change, one of the four codes below, and the offset of the
 * affected object.
 */
package com.elrolia.dj.music.ListenerEvent;

public class DownloadObjectEvent {

    private int offsetObject;
    private int eventType;

    public static int ADD_OBJECT_DOWNLOAD = 0;
    public static int CHANGED_OBJECT_DOWNLOAD = 1;
    public static int OBJECT_DOWNLOAD_COMPLETED = 2;
    public static int OBJECT_DOWNLOAD_CANCELED = 3;

    /**
     * The argument order is event type first, offset second, the reverse of the field
     * declarations.
     */
    public DownloadObjectEvent(int eventType, int offsetObject) {
        this.offsetObject = offsetObject;
        this.eventType = eventType;
    }

    public int getOffsetObject() {
        return offsetObject;
    }

    public void setOffsetObject(int offsetObject) {
        this.offsetObject = offsetObject;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
