// Stand-in for the YouTube Android Player API's player (not served by any registry); only what
// the app calls, plus next() and previous(), which are the player's own buttons.
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {

    void setPlaylistEventListener(PlaylistEventListener listener);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStyle(PlayerStyle style);

    void loadVideos(List<String> videoIds, int startIndex, int timeMillis);

    void play();

    void next();

    void previous();

    void setFullscreen(boolean fullscreen);

    void release();

    enum PlayerStyle {
        DEFAULT, MINIMAL, CHROMELESS
    }

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlaylistEventListener {
        void onPrevious();

        void onNext();

        void onPlaylistEnded();
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }
}
