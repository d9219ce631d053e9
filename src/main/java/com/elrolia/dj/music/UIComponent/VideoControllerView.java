/*
 * Builds a semi-transparent control bar in code and drives whatever MediaPlayerControl is set.
 * While the bar is showing, a self-reposting runnable refreshes the seek bar, the time and the
 * play/pause label once a second. Dragging the bar seeks the player, and the pause button toggles
 * it. setAnchorView moves the bar into an anchor and shows it, and hide stops the refresh loop.
 * Previous and next do whatever listeners the owner sets.
 */
package com.elrolia.dj.music.UIComponent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrolia.dj.music.Model.SimpleVideo;
import com.elrolia.dj.music.Utils.Utils;

/**
 * The app's own controller over a video: title, previous, play/pause and next buttons, a seek bar
 * and the time. It lies over the bottom of its anchor view.
 */
public class VideoControllerView extends LinearLayout {
    /**
     * Seek bar resolution: progress runs from 0 to 1000, as thousandths of the duration.
     */
    private static final int SEEK_MAX = 1000;
    private static final int UPDATE_INTERVAL = 1000;

    private MediaPlayerControl player;
    private final TextView txtTitle;
    private final TextView txtTime;
    private final Button btnPrev;
    private final Button btnPause;
    private final Button btnNext;
    private final SeekBar seekBar;
    private boolean showing;

    /**
     * Reposts itself every UPDATE_INTERVAL ms only while showing. hide both clears the flag and
     * removes the pending post.
     */
    private final Runnable updateProgress = new Runnable() {
        @Override
        public void run() {
            updateViews();
            if (showing) {
                postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        txtTitle = text(context);
        addView(txtTitle);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        btnPrev = button(context, "Prev", buttons);
        btnPause = button(context, "Pause", buttons);
        btnNext = button(context, "Next", buttons);
        addView(buttons);
        seekBar = new SeekBar(context);
        seekBar.setMax(SEEK_MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser skips the calls that updateViews' own setProgress triggers, which would
                // otherwise seek the player on every refresh. The long product avoids int
                // overflow, since 3,600,000 ms times 1000 exceeds Integer.MAX_VALUE. With 10,000
                // ms and progress 250, the seek goes to 2,500.
                if (fromUser && player != null) {
                    player.seekTo((int) ((long) player.getDuration() * progress / SEEK_MAX));
                    updateViews();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar);
        txtTime = text(context);
        addView(txtTime);
        btnPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                updateViews();
            }
        });
        // Hidden until show or setAnchorView is called.
        setVisibility(GONE);
    }

    private static TextView text(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private static Button button(Context context, String word, LinearLayout parent) {
        Button button = new Button(context);
        button.setText(word);
        parent.addView(button);
        return button;
    }

    public void setMediaPlayer(MediaPlayerControl player) {
        this.player = player;
        updateViews();
    }

    /**
     * Note the order: the first argument goes to Next, the second to Prev.
     */
    public void setPrevNextListeners(OnClickListener next, OnClickListener prev) {
        btnNext.setOnClickListener(next);
        btnPrev.setOnClickListener(prev);
    }

    /**
     * Lays the controller over the bottom of the anchor, sized to the video, titled with it.
     */
    public void setAnchorView(ViewGroup anchor, int height, int width, SimpleVideo video, Activity activity, boolean isFullScreen) {
        // A view can have only one parent, so it is detached first; adding it while it is still
        // attached elsewhere would throw.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        txtTitle.setText(video.getTitle());
        // A width of zero or less falls back to MATCH_PARENT, and the bar is pinned to the bottom
        // center.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        anchor.addView(this, params);
        show();
    }

    public void show() {
        showing = true;
        setVisibility(VISIBLE);
        // Removing first keeps a single refresh loop running when show is called repeatedly.
        removeCallbacks(updateProgress);
        post(updateProgress);
    }

    public void hide() {
        showing = false;
        setVisibility(GONE);
        removeCallbacks(updateProgress);
    }

    public boolean isShowing() {
        return showing;
    }

    private void updateViews() {
        if (player == null) {
            return;
        }
        int duration = player.getDuration();
        int position = player.getCurrentPosition();
        // A duration of zero or less gives progress 0 and avoids division by zero; 2,500 of 10,000
        // ms gives 250. Negative durations print as 0.
        seekBar.setProgress(duration > 0 ? (int) ((long) position * SEEK_MAX / duration) : 0);
        txtTime.setText(Utils.calculateTime(String.valueOf(position)) + " / " + Utils.calculateTime(String.valueOf(Math.max(duration, 0))));
        btnPause.setText(player.isPlaying() ? "Pause" : "Play");
    }

    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int position);

        boolean isPlaying();
    }
}
