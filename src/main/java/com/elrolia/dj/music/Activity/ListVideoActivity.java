/*
 * Lists the videos of a category in pages and plays a tapped one in an embedded YouTube player.
 * loadVideos always appends the page that starts at the current list size into the list that
 * VideoAdapter also holds. A tap arrives as a PlayVideoRequestEvent, received only between onStart
 * and onStop; the first tap adds and initializes the player fragment, later taps reuse the player.
 * playVideo loads the ids of every listed video and starts at the tapped video's offset, and back
 * closes the player before leaving the screen.
 */
package com.elrolia.dj.music.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrolia.dj.music.Adapter.MusicTypeAdapter;
import com.elrolia.dj.music.Adapter.VideoAdapter;
import com.elrolia.dj.music.ListenerEvent.PlayVideoRequestEvent;
import com.elrolia.dj.music.Model.SimpleVideo;
import com.elrolia.dj.music.Model.VideoAPICall;
import com.elrolia.dj.music.Model.VideoAPIDetailResponse;
import com.elrolia.dj.music.Model.VideoAPIResponse;
import com.elrolia.dj.music.MyDJAPI;
import com.elrolia.dj.music.R;
import com.elrolia.dj.music.Utils.Utils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The videos of the chosen category (SplashActivity.VIDEO_APP_MODULE_ID); a tapped one plays in
 * the YouTube player with the whole list loaded, as PlaylistVideoFragment does.
 */
public class ListVideoActivity extends AppCompatActivity {
    /**
     * Page size; a page of exactly this many videos lets scrolling ask for the next one.
     */
    private static final int LIMIT = 20;

    /**
     * The same list object is handed to VideoAdapter, so appended videos show after
     * notifyDataSetChanged.
     */
    private final ArrayList<SimpleVideo> videos = new ArrayList<>();
    private VideoAdapter videoAdapter;
    private View layoutYoutubePlayer;
    /**
     * Null until initialization succeeds and again after back releases it; null decides whether a
     * tap creates a new player fragment.
     */
    private YouTubePlayer youTubePlayer;
    /**
     * The tapped video; playVideo reads its offset as the start index, also when it runs after
     * initialization.
     */
    private SimpleVideo simpleVideoPlaying;
    private boolean isLoading;
    /**
     * Set true only when the last page came back full; gates the scroll listener.
     */
    private boolean hasNextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_video);
        setTitle(getIntent().getStringExtra(MusicTypeAdapter.VIDEO_TITLE));
        layoutYoutubePlayer = findViewById(R.id.layout_youtube_player);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        videoAdapter = new VideoAdapter(videos, this);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // At the list's end the next page follows, if the last one came back full.
                if (!isLoading && hasNextPage && !view.canScrollVertically(1)) {
                    // No offset is passed: loadVideos takes the current list size, so the next
                    // page follows the last listed video.
                    loadVideos();
                }
            }
        });
        Utils.setUpAdView(null, this);
        loadVideos();
    }

    /** Appends the page that starts after the videos listed so far. */
    private void loadVideos() {
        // Set before the request, so scroll events while it is pending don't ask for the same
        // page.
        isLoading = true;
        // The offset is the number of videos listed so far and the query is always empty; this
        // list is never cleared.
        new MyDJAPI().getService().getVideo(new VideoAPICall(LIMIT, videos.size(), "", this)).enqueue(new Callback<VideoAPIResponse>() {
            @Override
            public void onResponse(Call<VideoAPIResponse> call, Response<VideoAPIResponse> response) {
                isLoading = false;
                // Cleared first, so a response without contents stops paging.
                hasNextPage = false;
                if (response.body() != null && response.body().contents != null) {
                    hasNextPage = response.body().contents.size() == LIMIT;
                    for (VideoAPIDetailResponse.Content content : response.body().contents) {
                        // The offset is the list size before the add, so it equals the video's
                        // index: the first video gets 0, the first of the second page gets 20.
                        videos.add(new SimpleVideo(content.contentid, content.videoContent.image, content.videoContent.title,
                                content.videoContent.video_url, "", videos.size(), false));
                    }
                }
                videoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<VideoAPIResponse> call, Throwable t) {
                // Clearing the flag lets a later scroll retry; the list and hasNextPage keep their
                // values.
                isLoading = false;
                Utils.showToastInCenter(ListVideoActivity.this, "Can't reach the server");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered while visible only; onStop unregisters, so taps made while the screen is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }

    /**
     * Delivered on the main thread, as the handler changes views and adds a fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestVideoPlay(PlayVideoRequestEvent event) {
        // Stored before either branch, so playVideo finds it both now and after an asynchronous
        // initialization.
        simpleVideoPlaying = event.getSimpleVideo();
        if (youTubePlayer != null) {
            // The player already exists, so the list is reloaded at the new start index without a
            // new fragment.
            playVideo();
        } else {
            layoutYoutubePlayer.setVisibility(View.VISIBLE);
            YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container_youtube_player, youTubePlayerFragment).commit();
            // Initialization is asynchronous; until onInitializationSuccess runs, youTubePlayer
            // stays null and a further tap would add another fragment.
            youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                    youTubePlayer = player;
                    // A restored player keeps its own state, so only a fresh one gets the style
                    // and starts the tapped video.
                    if (!wasRestored) {
                        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                        playVideo();
                    }
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                    // The result's text is shown as is; youTubePlayer stays null.
                    Utils.showToastInCenter(ListVideoActivity.this, result.toString());
                }
            });
        }
    }

    private void playVideo() {
        Utils.checkStatePlayMusic();
        List<String> idYtVideos = new ArrayList<>();
        // Ids are collected in list order, so each video's index in idYtVideos equals its offset,
        // which is the start index below.
        for (SimpleVideo video : videos) {
            idYtVideos.add(Utils.parseYoutubeVideoId(video.getPath()));
        }
        // Loads the whole list as the player's playlist, starting at the tapped video and at 0 ms
        // into it.
        youTubePlayer.loadVideos(idYtVideos, simpleVideoPlaying.getOffset(), 0);
        youTubePlayer.play();
    }

    @Override
    public void onBackPressed() {
        // While the player is open, back releases it, nulls it so the next tap builds a new one,
        // and hides its layout; a later back leaves the screen.
        if (youTubePlayer != null) {
            youTubePlayer.release();
            youTubePlayer = null;
            layoutYoutubePlayer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        // Unregistered before super.onStop, matching the register in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
