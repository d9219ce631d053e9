/*
 * List item for a video feed, which is either real video metadata or an ad slot. The
 * seven-argument constructor fills the video fields and leaves isAds false and adView null. The ad
 * constructor sets only the flag and a new NativeExpressAdView, so every text getter on an ad item
 * returns null. Unlike SimpleTrack, no getter replaces null.
 */
package com.elrolia.dj.music.Model;

import android.content.Context;

import com.google.android.gms.ads.NativeExpressAdView;

public class SimpleVideo {
    private String id;
    private String artWorkUrl;
    private String title;
    private String path;
    private String artist;
    /**
     * Starts at 0 for both kinds of item and changes only through its setter.
     */
    private int audioBufferingProgress = 0;
    private boolean isInStorage;
    private int offset;
    private boolean isAds;
    /**
     * Only the ad constructor creates a view; a video item keeps null until setAdView is called.
     */
    private NativeExpressAdView adView;

    public SimpleVideo(String id,String artWorkUrl, String title, String path, String artist, int offset,boolean isInStorage) {
        this.id = id;
        this.artWorkUrl = artWorkUrl;
        this.title = title;
        this.path = path;
        this.artist = artist;
        this.offset = offset;
        this.isInStorage = isInStorage;
    }

    /**
     * The ad view is built with the given context. Passing false still creates a view while isAds
     * stays false.
     */
    public SimpleVideo(boolean isAds,Context context) {
        this.isAds = isAds;
        adView = new NativeExpressAdView(context);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArtWorkUrl() {
        return artWorkUrl;
    }

    public void setArtWorkUrl(String artWorkUrl) {
        this.artWorkUrl = artWorkUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public int getAudioBufferingProgress() {
        return audioBufferingProgress;
    }

    public void setAudioBufferingProgress(int audioBufferingProgress) {
        this.audioBufferingProgress = audioBufferingProgress;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isInStorage() {
        return isInStorage;
    }

    public void setInStorage(boolean inStorage) {
        isInStorage = inStorage;
    }

    public boolean isAds() {
        return isAds;
    }

    public void setAds(boolean ads) {
        isAds = ads;
    }

    public NativeExpressAdView getAdView() {
        return adView;
    }

    public void setAdView(NativeExpressAdView adView) {
        this.adView = adView;
    } 
}
