/*
 * Lists the device's videos in a vertical RecyclerView and plays a chosen one in an embedded
 * VideoView with a custom controller. onCreateView inflates the layout and initDraw wires the
 * views; loadAllVideo then asks PhoneVideoManager for the list and fills the adapter from its
 * callback. Play requests arrive over EventBus while the fragment is between onStart and onStop.
 * playVideo loads the file, and once it is prepared records the current video, anchors the
 * controller and starts playback. The prev and next listeners handed to the controller step
 * through the loaded list by the playing video's offset, wrapping at both ends.
 */
package com.elrolia.dj.music.Fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elrolia.dj.music.Adapter.VideoAdapter;
import com.elrolia.dj.music.ListenerEvent.PlayVideoRequestEvent;
import com.elrolia.dj.music.ListenerEvent.VideoMediaPlayerControl;
import com.elrolia.dj.music.Model.SimpleVideo;
import com.elrolia.dj.music.PhoneMedia.PhoneVideoManager;
import com.elrolia.dj.music.R;
import com.elrolia.dj.music.UIComponent.VideoControllerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StorageVideoFragment extends Fragment {

    public String TAG = "StorageVideoFragment";

    private RecyclerView recyclerView;
    private VideoAdapter videoAdapter;
    private Uri uriYouTube;
    FrameLayout frameVideoContainer;

    private ArrayList<SimpleVideo> videos;
    private VideoView videoView;
    Toolbar toolbar;
    View view;
    private DisplayMetrics metrics;
    VideoControllerView controller;
    private SimpleVideo simpleVideoPlaying;

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so onRequestVideoPlay only receives events
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    /**
     * Steps back one entry, using the playing video's offset as its index in videos. At offset 0
     * it wraps to the last entry: with 5 videos, offset 0 plays index 4 and offset 3 plays index
     * 2.
     */
    private View.OnClickListener prevClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int currentOffset = simpleVideoPlaying.getOffset();
            if(currentOffset == 0) {
                playVideo(videos.get(videos.size() - 1));
            }
            else {
                playVideo(videos.get(currentOffset - 1));
            }
        }
    };

    /**
     * Steps forward by offset and wraps from the last index to the first: with 5 videos, offset 4
     * plays index 0 and offset 1 plays index 2.
     */
    private View.OnClickListener nextClick =  new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(simpleVideoPlaying.getOffset() == videos.size() - 1) {
                playVideo(videos.get(0));
            }
            else {
                playVideo(videos.get(simpleVideoPlaying.getOffset() + 1));
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_storage_video, container, false);
        initDraw();
        return view;
    }

    /**
     * Must run after view is inflated, since every lookup goes through it. The list load starts
     * last, once recyclerView has its layout manager.
     */
    public void initDraw() {

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        frameVideoContainer = (FrameLayout) view.findViewById(R.id.videoSurfaceContainer);
        videoView = (VideoView) view.findViewById(R.id.video_view);
        controller = new VideoControllerView(getContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        loadAllVideo();

    }

    private void loadAllVideo() {
        // Starts as an empty list so videos is set before the load callback replaces it.
        videos = new ArrayList<>();
        PhoneVideoManager phoneVideoManager = PhoneVideoManager.getInstance();
        // The callback is installed through a static setter before loadVideoList is called. It
        // rebuilds the adapter from the delivered list.
        PhoneVideoManager.setPhonemediacontrolInterface(new PhoneVideoManager.PhoneMediaControlInterface() {
            @Override
            public void loadVideosComplete(ArrayList<SimpleVideo> videoList) {
                videos = videoList;
                videoAdapter = new VideoAdapter(videos, getActivity());
                recyclerView.setAdapter(videoAdapter);
            }
        });

        phoneVideoManager.loadVideoList(getContext(), PhoneVideoManager.VideoLoadFor.DubstepDJ);
    }

    /**
     * Delivered on the main thread because playVideo changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestVideoPlay(final PlayVideoRequestEvent event) {
        playVideo(event.getSimpleVideo());
    }

    public void playVideo(final SimpleVideo simpleVideo) {
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(simpleVideo.getPath());
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // Recorded only once the file is prepared, so prev and next keep stepping from the
                // last video that actually prepared.
                simpleVideoPlaying = simpleVideo;

                // Posted to the view's queue so the controller is set up after pending UI work,
                // reading the video view's height and width at that later point.
                videoView.post(new Runnable() {
                    @Override
                    public void run() {
                        controller.setMediaPlayer(new VideoMediaPlayerControl(videoView, getActivity()));
                        controller.setPrevNextListeners(nextClick, prevClick);
                        controller.setAnchorView(frameVideoContainer, videoView.getHeight(), videoView.getWidth(),
                                simpleVideo, getActivity(), false);
                        Log.d(TAG, "video view size: " + videoView.getHeight() + " " + videoView.getWidth());
                    }
                });


                videoView.start();
            }
        });

        // Replaced on each call. Returning false leaves the touch unconsumed, so the VideoView's
        // own handling still runs after the controller is toggled.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(controller.isShowing())
                    controller.hide();
                else controller.show();
                return false;
            }
        });

    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, matching the register in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void initTestPlayVideoDraw() {

        MediaController mController = new MediaController(getContext());
        mController.setAnchorView(videoView);

        videoView.setMediaController(mController);
        videoView.requestFocus();

        String path = Environment.getExternalStorageDirectory().toString()
                + "/Dubstep DJ Music/Video/Desmeon   My Sunshine.mp4";
        videoView.setVideoPath(path);

        videoView.start();
    }

    /**
     * Plays from a parsed URI rather than a file path; uriYouTube keeps the last URI passed here.
     */
    void startPlaying(String url) {
        uriYouTube = Uri.parse(url);
        Log.d(TAG, "get uri play youtube: " + uriYouTube.toString());
        videoView.setVideoURI(uriYouTube);
        videoView.start();
    }
}
