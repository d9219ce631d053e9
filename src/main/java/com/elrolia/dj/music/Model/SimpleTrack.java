/*
 * Serializable track model shared by the player, the stored last song and downloads. The
 * constructor turns every null string argument into a default. Getters return "" for any string
 * that a setter later set to null. Equality compares ids only.
 */
package com.elrolia.dj.music.Model;

import java.io.Serializable;

public class SimpleTrack implements Serializable {
    private String id;
    private String artWorkUrl;
    private String duration;
    private String title;
    private String path;
    private int audioProgress;
    private int audioProgressSec;
    /**
     * Starts at 0 and is not set by the constructor; it changes only through
     * setAudioBufferingProgress.
     */
    private int audioBufferingProgress = 0;
    private boolean isInStorage;
    private String artist;
    private int offset;
    private String soundCloud_id;
    /**
     * The constructor never sets lyric, so getLyric returns "" until setLyric is called.
     */
    private String lyric;

    /**
     * Null strings become "", except duration, which becomes "0". For example, new
     * SimpleTrack(null, null, null, "A", null, 0, null, 0, true, 3, null) has id "", duration "0",
     * title "A" and offset 3.
     */
    public SimpleTrack(String id, String artWorkUrl, String duration, String title, String path, int audioProgress, String artist, int audioProgressSec, boolean isInStorage, int offset, String soundCloud_id) {
        if (id == null) {
            this.id = "";
        } else {
            this.id = id;
        }
        if (artWorkUrl == null) {
            this.artWorkUrl = "";
        } else {
            this.artWorkUrl = artWorkUrl;
        }
        if (duration == null) {
            this.duration = "0";
        } else {
            this.duration = duration;
        }
        if (title == null) {
            this.title = "";
        } else {
            this.title = title;
        }
        if (path == null) {
            this.path = "";
        } else {
            this.path = path;
        }
        if(artist==null){
            this.artist = "";
        }else{
            this.artist = artist;
        }
        if(soundCloud_id==null){
            this.soundCloud_id = "";
        }else{
            this.soundCloud_id = soundCloud_id;
        }
        this.audioProgress = audioProgress;
        this.audioProgressSec = audioProgressSec;
        this.isInStorage = isInStorage;
        this.offset = offset;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    /**
     * Setters store null as given; only the getters mask it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getArtWorkUrl() {
        return artWorkUrl != null ? artWorkUrl : "";
    }

    public void setArtWorkUrl(String artWorkUrl) {
        this.artWorkUrl = artWorkUrl;
    }

    /**
     * A null set later through setDuration reads back as "", not as the constructor's "0".
     */
    public String getDuration() {
        return duration != null ? duration : "" ;

    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path != null ? path : "";
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getAudioProgress() {
        return audioProgress;
    }

    public void setAudioProgress(int audioProgress) {
        this.audioProgress = audioProgress;
    }

    public String getArtist() {
        return artist != null ? artist : "";
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getAudioProgressSec() {
        return audioProgressSec;
    }

    public void setAudioProgressSec(int audioProgressSec) {
        this.audioProgressSec = audioProgressSec;
    }

    public int getAudioBufferingProgress() {
        return audioBufferingProgress;
    }

    public void setAudioBufferingProgress(int audioBufferingProgress) {
        this.audioBufferingProgress = audioBufferingProgress;
    }

    public boolean isInStorage() {
        return isInStorage;
    }

    public void setIsInStorage(boolean isInStorage) {
        this.isInStorage = isInStorage;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getSoundCloud_id() {
        return soundCloud_id != null ? soundCloud_id : "";
    }

    public void setSoundCloud_id(String soundCloud_id) {
        this.soundCloud_id = soundCloud_id;
    }

    public String getLyric() {
        return lyric == null ? "" : lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleTrack &&
                this.id.equals(((SimpleTrack) o).getId());
    }
}
