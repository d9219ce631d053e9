/*
 * Lists the videos stored for the playlist and plays them in an embedded YouTube player. Each
 * onStart registers on EventBus and reloads the list through PhoneVideoManager, whose callback
 * replaces simpleVideos and the adapter. The first PlayVideoRequestEvent adds a
 * YouTubePlayerSupportFragment, and once the player initializes it loads every video id, starting
 * at the chosen video's offset. Later requests reuse the player through playVideo.
 * simpleVideoPlaying tracks the current item, and shouldRefreshPlaylist marks that a removal has
 * left the player's loaded list out of date.
 */
package com.elrolia.dj.music.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elrolia.dj.music.Adapter.VideoAdapter;
import com.elrolia.dj.music.ListenerEvent.AdjustPlaylistEvent;
import com.elrolia.dj.music.ListenerEvent.PlayVideoRequestEvent;
import com.elrolia.dj.music.Model.SimpleVideo;
import com.elrolia.dj.music.PhoneMedia.PhoneVideoManager;
import com.elrolia.dj.music.R;
import com.elrolia.dj.music.Utils.Utils;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistVideoFragment extends Fragment {

    private View view;
    public String TAG = "PlaylistVideoFragment";
    private UltimateRecyclerView recyclerView;
    private VideoAdapter videoAdapter;
    private ArrayList<SimpleVideo> simpleVideos;
    private YouTubePlayer youTubePlayer;
    private RelativeLayout layoutYoutubePlayer;
    /**
     * Set by the player's fullscreen callback; decides whether back only leaves fullscreen or
     * closes the player.
     */
    private boolean isVideoFullScreen;
    private SimpleVideo simpleVideoPlaying;
    /**
     * True from a removal until the next playVideo; while set, previous and next reload the
     * player's list from simpleVideos.
     */
    private boolean shouldRefreshPlaylist;

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG,"calling on start");
        EventBus.getDefault().register(this);
        loadPlaylistVideo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_playlist_video,container,false);
        initDraw();
        return view;
    }

    private void initDraw(){
        shouldRefreshPlaylist = false;
        isVideoFullScreen = false;
        layoutYoutubePlayer = view.findViewById(R.id.layout_youtube_player);

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The list is loaded in onStart and arrives through a callback, so videoAdapter stays
        // null until loadVideosComplete runs.
    }

    private void loadPlaylistVideo(){

        // The empty list keeps simpleVideos non-null until the load callback delivers the real
        // one.
        simpleVideos = new ArrayList<>();

        PhoneVideoManager phoneVideoManager = PhoneVideoManager.getInstance();
        // The callback is set on the class before loadVideoList starts, so the completion is
        // delivered to this fragment's listener.
        PhoneVideoManager.setPhonemediacontrolInterface(new PhoneVideoManager.PhoneMediaControlInterface() {
            @Override
            public void loadVideosComplete(ArrayList<SimpleVideo> videoList) {

                simpleVideos = videoList;

                videoAdapter = new VideoAdapter(simpleVideos,getActivity());

                recyclerView.setAdapter(videoAdapter);
            }
        });

        phoneVideoManager.loadVideoList(getContext(), PhoneVideoManager.VideoLoadFor.PlayListVideo);

    }

    /**
     * Used only when a player fragment is first created by onRequestVideoPlay, which sets
     * simpleVideoPlaying beforehand.
     */
    YouTubePlayer.OnInitializedListener initializedListener = new YouTubePlayer.OnInitializedListener() {
        @Override
        public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

            PlaylistVideoFragment.this.youTubePlayer = youTubePlayer;

            youTubePlayer.setPlaylistEventListener(playlistEventListener);

            youTubePlayer.setOnFullscreenListener(fullscreenListener);

            Utils.checkStatePlayMusic();

            // Only a newly created player, not a restored one, loads the playlist.
            if (!wasRestored) {

                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

                List<String> idYtVideos = new ArrayList<>();

                // Ids are added in list order, so index i of the loaded list matches offset i;
                // starting at offset 3 plays the fourth stored video first.
                for (SimpleVideo simpleVideo : simpleVideos){
                    idYtVideos.add(Utils.parseYoutubeVideoId(simpleVideo.getPath()));
                }

                youTubePlayer.loadVideos(idYtVideos, simpleVideoPlaying.getOffset(), 0);
                youTubePlayer.play();

            }

        }

        @Override
        public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

            String errorMessage = youTubeInitializationResult.toString();
            Log.d(TAG,"errorMessage: " + errorMessage);



        }
    };

    private YouTubePlayer.OnFullscreenListener fullscreenListener = new YouTubePlayer.OnFullscreenListener(){
        @Override
        public void onFullscreen(boolean isFullscreen) {
            isVideoFullScreen = isFullscreen;
        }
    };


    private YouTubePlayer.PlaylistEventListener playlistEventListener = new YouTubePlayer.PlaylistEventListener() {
        @Override
        public void onPrevious() {
            // Previous from the first video wraps to the last one through playVideo. Otherwise
            // only the tracked item moves back by one, and the player's own list handles the step
            // unless a removal has made that list stale.
            if (simpleVideoPlaying.getOffset() == 0){
                playVideo(simpleVideos.get(simpleVideos.size() - 1));
            }else {
                simpleVideoPlaying = simpleVideos.get(simpleVideoPlaying.getOffset() - 1);
                if (shouldRefreshPlaylist){
                    playVideo(simpleVideoPlaying);
                }


            }
        }

        @Override
        public void onNext() {
            // Next past the end wraps to the first video: offset 4 in a list of 5 gives 5 >= 5, so
            // offset 0 plays.
            if (simpleVideoPlaying.getOffset() + 1 >= simpleVideos.size()){
                playVideo(simpleVideos.get(0));
            }else{
                simpleVideoPlaying = simpleVideos.get(simpleVideoPlaying.getOffset() + 1);
                if (shouldRefreshPlaylist){
                    playVideo(simpleVideoPlaying);
                }

            }
        }

        @Override
        public void onPlaylistEnded() {

        }
    };

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onRequestVideoPlay(PlayVideoRequestEvent event){
        // An existing player is reused. Otherwise the container is shown, the video is stored for
        // initializedListener, and a new player fragment is added and initialized.
        if (youTubePlayer != null){
            Log.d(TAG,"Play video: " + event.getSimpleVideo().getPath());
            playVideo(event.getSimpleVideo());
        }else{
            layoutYoutubePlayer.setVisibility(View.VISIBLE);
            simpleVideoPlaying = event.getSimpleVideo();
            YouTubePlayerSupportFragment youTubePlayerFragment = YouTubePlayerSupportFragment.newInstance();
            getFragmentManager().beginTransaction().add(R.id.container_youtube_player,youTubePlayerFragment).commit();
            youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY",initializedListener);
        }
    }

    /**
     * Needs a non-null youTubePlayer. It reloads the full list at the video's offset, so
     * shouldRefreshPlaylist is cleared because the player now matches simpleVideos.
     */
    public void playVideo(SimpleVideo simpleVideo){
        Utils.checkStatePlayMusic();
        shouldRefreshPlaylist = false;
        simpleVideoPlaying = simpleVideo;
        List<String> idYtVideos = new ArrayList<>();

        for (SimpleVideo video : simpleVideos){
            idYtVideos.add(Utils.parseYoutubeVideoId(video.getPath()));
        }

        youTubePlayer.loadVideos(idYtVideos, simpleVideoPlaying.getOffset(), 0);
        youTubePlayer.play();
    }

    @Subscribe
    public void onRemoveVideoInPlaylist(AdjustPlaylistEvent event){
        if (event.getType() == AdjustPlaylistEvent.TYPE_PLAYLIST_VIDEO_REMOVE){
            shouldRefreshPlaylist = true;
            // After the removal, each later item is renumbered to its new index. The playing item,
            // which may be a separate instance, is matched by id and renumbered too, so offsets
            // stay equal to list positions. Removing index 1 from five videos turns old offsets 2,
            // 3 and 4 into 1, 2 and 3.
            simpleVideos.remove(event.getPositionRemove());
            int offsetToUpdate = event.getPositionRemove();

            for (int i = offsetToUpdate; i < simpleVideos.size(); i++){

                simpleVideos.get(i).setOffset(i);

                if (simpleVideoPlaying != null){
                    if (simpleVideos.get(i).getId().equals(simpleVideoPlaying.getId())){
                        simpleVideoPlaying.setOffset(i);
                    }
                }

            }

            videoAdapter.notifyItemRemoved(event.getPositionRemove());
        }
    }

    public void callOnBackPressed(){
        // Needs a live player. Outside fullscreen, back releases the player and hides its
        // container, and isPlayerClosed then reports true; in fullscreen it only leaves
        // fullscreen.
        if (!isVideoFullScreen){
            youTubePlayer.release();
            youTubePlayer = null;
            layoutYoutubePlayer.setVisibility(View.GONE);
        }else{
            youTubePlayer.setFullscreen(false);
        }
    }

    public boolean isPlayerClosed(){
        return youTubePlayer == null;
    }

    @Override
    public void onDestroyView() {
        // The player goes with the view, so the next tap shows a new one.
        if (youTubePlayer != null) {
            // The player is released and cleared with the view, so the next request builds a new
            // one.
            youTubePlayer.release();
            youTubePlayer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {

        Log.d(TAG,"calling on stop");
        // This matches the register call in onStart; the video list is reloaded on the next start.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
