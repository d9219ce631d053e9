/*
 * Forwards each call of the video controller to the VideoView given at construction, with no state
 * of its own.
 */
package com.elrolia.dj.music.ListenerEvent;

import android.app.Activity;
import android.widget.VideoView;

import com.elrolia.dj.music.UIComponent.VideoControllerView;

/**
 * Lets the video controller drive a VideoView.
 */
public class VideoMediaPlayerControl implements VideoControllerView.MediaPlayerControl {
    private VideoView videoView;
    private Activity activity;

    public VideoMediaPlayerControl(VideoView videoView, Activity activity) {
        this.videoView = videoView;
        this.activity = activity;
    }

    @Override
    public void start() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public int getDuration() {
        // Duration and position come in milliseconds, as VideoView reports them, and seekTo takes
        // the same unit.
        return videoView.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public void seekTo(int position) {
        videoView.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }
}
