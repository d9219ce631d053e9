/*
 * Serializable description of one download: its kind, its source, its progress and its cancel
 * flag. One constructor starts from a SimpleTrack and the other from a URL. Either way the sizes
 * and progress start at 0 and the download starts out not cancelled, and the code driving the
 * download updates them through the setters.
 */
package com.elrolia.dj.music.Model;

import java.io.Serializable;

public class DownloadObject implements Serializable {
    /**
     * Values for type. They are static but not final, so they can be reassigned at run time.
     */
    public static int TYPE_MUSIC = 0;
    public static int TYPE_VIDEO = 1;
    private int type;
    private String url;
    private long fileTotalSize;
    private long fileSizeDownloading;
    private int downloadProgress;
    private String fileName;
    private boolean isCanceled;
    /**
     * Passed in by both constructors and stored as given.
     */
    private int offset;
    private SimpleTrack simpleTrack;

    /**
     * Used for music from a track. url stays null with this constructor, so getUrl returns null
     * until setUrl is called.
     */
    public DownloadObject(int offset,int type, SimpleTrack simpleTrack,String downloadFileName) {
        this.fileName = downloadFileName;
        this.offset = offset;
        this.type = type;
        this.simpleTrack = simpleTrack;
        this.downloadProgress = 0;
        this.fileTotalSize = 0;
        this.fileSizeDownloading = 0;
        this.isCanceled = false;

    }

    /**
     * Used when only a URL is known. simpleTrack stays null with this constructor.
     */
    public DownloadObject(int offset,int type, String url,String downloadFileName) {
        this.offset = offset;
        this.type = type;
        this.url = url;
        this.fileTotalSize = 0;
        this.downloadProgress = 0;
        this.fileSizeDownloading = 0;
        this.fileName = downloadFileName;
        this.isCanceled = false;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileTotalSize() {
        return fileTotalSize;
    }

    public void setFileTotalSize(long fileTotalSize) {
        this.fileTotalSize = fileTotalSize;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * The cancel flag only records a request; it stops nothing by itself, and the code running the
     * download has to check isCanceled.
     */
    public void setIsCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public SimpleTrack getSimpleTrack() {
        return simpleTrack;
    }

    public void setSimpleTrack(SimpleTrack simpleTrack) {
        this.simpleTrack = simpleTrack;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public long getFileSizeDownloading() {
        return fileSizeDownloading;
    }

    public void setFileSizeDownloading(long fileSizeDownloading) {
        this.fileSizeDownloading = fileSizeDownloading;
    }
}
