// Stand-in for the YouTube Android Player API's fragment (not served by any registry). It plays
// nothing: it holds the loaded video ids and the index, shows the current id in a plain box, and
// its player's next and previous move the index and tell the PlaylistEventListener.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private final Player player = new Player();
    private TextView screen;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // This stub always reports success, through a post to the main looper, and never calls
        // onInitializationFailure. The real fragment's initialization can fail, for example with
        // SERVICE_MISSING.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationSuccess(YouTubePlayerSupportFragment.this, player, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        screen = new TextView(getContext());
        screen.setGravity(Gravity.CENTER);
        screen.setTextColor(Color.WHITE);
        screen.setBackgroundColor(Color.BLACK);
        screen.setMinHeight(360);
        player.show();
        return screen;
    }

    /** The stand-in player: the loaded ids and the index of the one playing. */
    public class Player implements YouTubePlayer {
        public List<String> videoIds = new ArrayList<>();
        public int index;
        public boolean playing;
        public boolean fullscreen;
        public boolean released;
        private PlaylistEventListener playlistEventListener;
        private OnFullscreenListener fullscreenListener;

        @Override
        public void setPlaylistEventListener(PlaylistEventListener listener) {
            playlistEventListener = listener;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void loadVideos(List<String> ids, int startIndex, int timeMillis) {
            videoIds = new ArrayList<>(ids);
            index = startIndex;
            show();
        }

        @Override
        public void play() {
            playing = true;
            show();
        }

        @Override
        public void next() {
            // next wraps from the last id to the first in this stub. The real player has no next
            // video after the last one and does not wrap.
            index = (index + 1) % videoIds.size();
            show();
            if (playlistEventListener != null) {
                playlistEventListener.onNext();
            }
        }

        @Override
        public void previous() {
            index = (index - 1 + videoIds.size()) % videoIds.size();
            show();
            if (playlistEventListener != null) {
                playlistEventListener.onPrevious();
            }
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
            this.fullscreen = fullscreen;
            if (fullscreenListener != null) {
                fullscreenListener.onFullscreen(fullscreen);
            }
        }

        @Override
        public void release() {
            released = true;
            playing = false;
        }

        void show() {
            if (screen != null && index < videoIds.size()) {
                screen.setText("YouTube " + videoIds.get(index) + (playing ? " (playing)" : ""));
            }
        }
    }
}
