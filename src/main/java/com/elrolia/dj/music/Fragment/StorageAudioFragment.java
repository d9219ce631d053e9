/*
 * Shows the phone's local audio files in a vertical list and drives a mini player with two faces:
 * a collapsed bottom bar and an expanded sliding panel that hosts a child overview fragment. Views
 * are bound once in onCreateView through initDraw. onStart refreshes the last song, the play
 * buttons and the list, then registers with EventBus, and onStop unregisters, so the subscriber
 * methods update the screen only between those calls. Button and seek-bar input goes to the
 * MediaController singleton and MusicPreferance, and TrackEvent, PlaySongRequestEvent and
 * AdjustPlaylistEvent messages come back to refresh titles, bars and the list, while each play
 * request also counts toward an interstitial ad.
 */
package com.elrolia.dj.music.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolia.dj.music.Activity.SplashActivity;
import com.elrolia.dj.music.Adapter.SongStorageAdapter;
import com.elrolia.dj.music.ListenerEvent.AdjustPlaylistEvent;
import com.elrolia.dj.music.ListenerEvent.CustomSongClickPopUp;
import com.elrolia.dj.music.ListenerEvent.OpenDrawerEvent;
import com.elrolia.dj.music.ListenerEvent.PlaySongRequestEvent;
import com.elrolia.dj.music.ListenerEvent.TrackEvent;
import com.elrolia.dj.music.Manager.MediaController;
import com.elrolia.dj.music.Manager.MusicPreferance;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.PhoneMedia.PhoneMediaControl;
import com.elrolia.dj.music.R;
import com.elrolia.dj.music.UIComponent.PlayPauseView;
import com.elrolia.dj.music.Utils.AdsManager;
import com.elrolia.dj.music.Utils.Utils;
import com.google.android.gms.ads.AdListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StorageAudioFragment extends Fragment {
    public static String TAG = "StorageAudioFragment";

    private DrawerLayout drawerLayout;
    private View view;
    /**
     * Backs the list adapter. loadAllSongs replaces it on each start, and onTrackPlaylistRemove
     * shrinks it in place, so the adapter keeps working on the same instance it was given.
     */
    private ArrayList<SimpleTrack> tracks;
    private RecyclerView recyclerView;
    private SongStorageAdapter songAdapter;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * Null until the first initFragmentPanel call; it is kept so that a later call shows the
     * existing child instead of adding a second one.
     */
    private SongOverViewFragment songOverViewFragment;

    /**
     * layoutChildTopView1 is the header shown while the panel is collapsed (slide offset 0), and
     * layoutChildTopView2 is the one shown when it is fully open.
     */
    RelativeLayout layoutChildTopView;
    RelativeLayout layoutChildTopView1;
    RelativeLayout layoutChildTopView2;
    private TextView txtArtistNameBottom, txtSongTitleBottom, txtProgressBottom, txtDurationBottom;
    private TextView txtProgressPanel, txtDurationPanel;
    private RoundedImageView imgSongBottom;
    private ImageView imgRepeat, imgBackward, imgForward, imgShuffle, imgMoreBottom;
    private SeekBar seekBarPanel;
    private PlayPauseView playPauseViewBottom, playPauseViewPanel;
    private ProgressBar progressBarBottom;
    /**
     * Play requests counted since the last reset; it is set to 0 in onCreateView and after each ad
     * once an ad has already been shown.
     */
    private int numTracksPlay;
    /**
     * False until one of the ad paths in onPlaySongEvent has shown an interstitial; it switches
     * the ad rule from "try on every play" to "try every N plays".
     */
    private boolean isShowInternalAds;

    @Override
    public void onStart() {
        super.onStart();
        // With no saved song, updateView gets null and leaves the bar's texts as they are.
        updateView(MusicPreferance.getLastSong(getContext()));
        // The list and the play buttons are read again on every start, because no event reaches
        // this page while it is stopped.
        checkStateBtnPlay();
        loadAllSongs();
        // EventBus throws if the same subscriber registers twice, so this call must stay paired
        // with the unregister in onStop.
        EventBus.getDefault().register(this);
    }

    /**
     * One listener serves all six controls and picks the action by view id.
     */
    View.OnClickListener onClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_repeat:
                    // Cycles OFF, then ONE_SONG, then PLAYLIST, then back to OFF; any other stored
                    // value falls into the else branch and becomes OFF. The preference and the
                    // controller field are both written so the running player and the next launch
                    // agree.
                    int currentRepeatMode = MusicPreferance.getRepeat(getContext());
                    if (currentRepeatMode == MusicPreferance.REPEAT_MODE_OFF) {
                        MusicPreferance.setRepeat(getContext(), MusicPreferance.REPEAT_MODE_ONE_SONG);
                        MediaController.getInstance().repeatMode = MusicPreferance.REPEAT_MODE_ONE_SONG;
                        imgRepeat.setImageResource(R.drawable.player_btn_repeat_one);
                    } else if (currentRepeatMode == MusicPreferance.REPEAT_MODE_ONE_SONG) {
                        MusicPreferance.setRepeat(getContext(), MusicPreferance.REPEAT_MODE_PLAYLIST);
                        MediaController.getInstance().repeatMode = MusicPreferance.REPEAT_MODE_PLAYLIST;
                        imgRepeat.setImageResource(R.drawable.player_btn_repeat_active);
                    } else {
                        MusicPreferance.setRepeat(getContext(), MusicPreferance.REPEAT_MODE_OFF);
                        MediaController.getInstance().repeatMode = MusicPreferance.REPEAT_MODE_OFF;
                        imgRepeat.setImageResource(R.drawable.btn_repeat);
                    }
                    break;
                case R.id.btn_backward:
                    // Does nothing when no song is playing. Local songs step through
                    // MediaController and then post a PlaySongRequestEvent, which this fragment
                    // receives itself. Other songs are handed to Utils.getOrderedSongInAPI, with
                    // false meaning backward and true meaning forward.
                    if (MusicPreferance.playingSongDetail != null) {
                        if (MusicPreferance.playingSongDetail.isInStorage()) {
                            MediaController.getInstance().playPreviousSong();
                            // playingSongDetail is read again after the call, so the event carries
                            // whatever song the controller left there. Because of the true flag,
                            // onPlaySongEvent leaves the header visibility alone.
                            EventBus.getDefault().post(new PlaySongRequestEvent(MusicPreferance.playingSongDetail, true));
                        } else {
                            Utils.getOrderedSongInAPI(false, getContext());
                        }
                    }
                    break;
                case R.id.btn_play_panel:
                case R.id.btn_play_bottom:
                    // The cast holds because only the two PlayPauseView controls reach these
                    // cases. Only the clicked view flips its icon here; the other view catches up
                    // through checkStateBtnPlay when a state-change TrackEvent arrives.
                    if (MediaController.getInstance().isAudioPaused()) {
                        MediaController.getInstance().playAudio(MediaController.getInstance().getPlayingSongDetail());
                        ((PlayPauseView) view).Play();
                    } else {
                        MediaController.getInstance().pauseAudio(MediaController.getInstance().getPlayingSongDetail());
                        ((PlayPauseView) view).Pause();
                    }
                    break;
                case R.id.btn_forward:
                    if (MusicPreferance.playingSongDetail != null) {
                        if (MusicPreferance.playingSongDetail.isInStorage()) {
                            MediaController.getInstance().playNextSong();
                            EventBus.getDefault().post(new PlaySongRequestEvent(MusicPreferance.playingSongDetail, true));
                        } else {
                            Utils.getOrderedSongInAPI(true, getContext());
                        }
                    }
                    break;
                case R.id.btn_shuffle:
                    // Turning shuffle on hands the work to MediaController.shufflePlayList, while
                    // turning it off writes false to the preference here.
                    if (!MusicPreferance.getShuffle(getContext())) {
                        imgShuffle.setImageResource(R.drawable.btn_shuffle_active);
                        MediaController.getInstance().shufflePlayList();
                    } else {
                        imgShuffle.setImageResource(R.drawable.btn_shuffle);
                        MusicPreferance.setShuffle(getContext(), false);
                    }
                    break;
            }
        }
    };
    SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Bar values in this class are scaled to 2000, so dividing gives a fraction from 0 to
            // 1; for example, 500 gives 0.25. Seeking happens only when the finger lifts, not
            // while dragging.
            MediaController.getInstance().seekToProgress(MusicPreferance.playingSongDetail, (float) seekBar.getProgress() / 2000);
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ad counters start over each time a new view is created.
        numTracksPlay = 0;
        isShowInternalAds = false;
        try {
            view = inflater.inflate(R.layout.fragment_storage_audio, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initDraw();
        return view;
    }

    /**
     * Binds the views, sets the shuffle and repeat icons from saved preferences and attaches
     * listeners. The list gets only its layout manager here; its adapter arrives later from the
     * loadAllSongs callback.
     */
    private void initDraw() {
        slidingUpPanelLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        layoutChildTopView = (RelativeLayout) view.findViewById(R.id.include_sliding_panel_childtwo);

        layoutChildTopView1 = (RelativeLayout) view.findViewById(R.id.top_view_1);
        layoutChildTopView2 = (RelativeLayout) view.findViewById(R.id.top_view_2);
        playPauseViewBottom = (PlayPauseView) view.findViewById(R.id.btn_play_bottom);
        playPauseViewPanel = (PlayPauseView) view.findViewById(R.id.btn_play_panel);
        imgRepeat = (ImageView) view.findViewById(R.id.btn_repeat);
        imgBackward = (ImageView) view.findViewById(R.id.btn_backward);
        imgForward = (ImageView) view.findViewById(R.id.btn_forward);
        imgShuffle = (ImageView) view.findViewById(R.id.btn_shuffle);
        imgMoreBottom = (ImageView) view.findViewById(R.id.img_more);

        // set state for btn
        if (MusicPreferance.getShuffle(getContext())) {
            imgShuffle.setImageResource(R.drawable.btn_shuffle_active);
        } else {
            imgShuffle.setImageResource(R.drawable.btn_shuffle);
        }
        // change image for repeat btn
        int repeatMode = MusicPreferance.getRepeat(getContext());
        // A repeat value matching none of the three modes leaves the icon set in the layout.
        if (repeatMode == MusicPreferance.REPEAT_MODE_OFF) {
            imgRepeat.setImageResource(R.drawable.btn_repeat);
        } else if (repeatMode == MusicPreferance.REPEAT_MODE_ONE_SONG) {
            imgRepeat.setImageResource(R.drawable.player_btn_repeat_one);
        } else if (repeatMode == MusicPreferance.REPEAT_MODE_PLAYLIST) {
            imgRepeat.setImageResource(R.drawable.player_btn_repeat_active);
        }

        txtArtistNameBottom = (TextView) view.findViewById(R.id.txt_artist_name);
        txtSongTitleBottom = (TextView) view.findViewById(R.id.txt_song_name);
        txtProgressBottom = (TextView) view.findViewById(R.id.txt_progress_song_bottom);
        txtDurationBottom = (TextView) view.findViewById(R.id.txt_song_duration_bottom);
        txtProgressPanel = (TextView) view.findViewById(R.id.txt_progress_song_panel);
        txtDurationPanel = (TextView) view.findViewById(R.id.txt_song_duration_panel);
        imgSongBottom = (RoundedImageView) view.findViewById(R.id.img_song_bottom);
        seekBarPanel = (SeekBar) view.findViewById(R.id.seek_bar_progress_playing);
        progressBarBottom = (ProgressBar) view.findViewById(R.id.progress_playing_bottom);

        seekBarPanel.setOnSeekBarChangeListener(seekBarChangeListener);
        playPauseViewBottom.setOnClickListener(onClickEvent);
        playPauseViewPanel.setOnClickListener(onClickEvent);
        imgRepeat.setOnClickListener(onClickEvent);
        imgBackward.setOnClickListener(onClickEvent);
        imgForward.setOnClickListener(onClickEvent);
        imgShuffle.setOnClickListener(onClickEvent);

        // This only registers a layout listener. recyclerView is assigned further down, but before
        // any layout pass runs, so the callback finds it set.
        initPanelHeight();
        initDrawerLayout();
        initFragmentPanel();


        slidingUpPanelLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // At 0 (collapsed) the first header shows. Strictly between 0 and 1 nothing
                // changes, so the last header stays visible while dragging. At 1 the second header
                // shows.
                if (slideOffset == 0) {
                    layoutChildTopView1.setVisibility(View.VISIBLE);
                    layoutChildTopView2.setVisibility(View.INVISIBLE);
                } else if (slideOffset > 0 && slideOffset < 1) {

                } else {
                    layoutChildTopView1.setVisibility(View.INVISIBLE);
                    layoutChildTopView2.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {

            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Waits for the first layout pass so the collapsed header has a measured height. The same
     * height becomes both the panel's peek height and the list's bottom margin, so the last rows
     * are not hidden under the bar. The listener removes itself, so this runs once, and the cast
     * requires the list's parent to be a LinearLayout.
     */
    private void initPanelHeight() {
        ViewTreeObserver viewTreeObserver = layoutChildTopView1.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutChildTopView1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = layoutChildTopView1.getMeasuredHeight();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
                lp.bottomMargin = height;
                recyclerView.setLayoutParams(lp);
                slidingUpPanelLayout.setPanelHeight(height);
            }
        });
    }

    /**
     * Starts with an empty list, and the callback swaps in the loaded songs and builds the
     * adapter. The listener is set on the shared PhoneMediaControl before loading begins,
     * replacing any earlier one, so even an immediate completion reaches this fragment.
     */
    private void loadAllSongs() {
        tracks = new ArrayList<>();
        PhoneMediaControl mPhoneMediaControl = PhoneMediaControl.getInstance();
        mPhoneMediaControl.setPhonemediacontrolinterface(new PhoneMediaControl.PhoneMediaControlINterface() {
            @Override
            public void loadSongsComplete(ArrayList<SimpleTrack> songsList_) {
                tracks = songsList_;
                initListTracks();
            }
        });
        mPhoneMediaControl.loadMusicList(getContext(), -1, PhoneMediaControl.SonLoadFor.DubstepDJ, "");
    }

    /**
     * A null result from the loader becomes an empty list, and every load creates a new adapter.
     */
    private void initListTracks() {
        if (tracks == null)
            tracks = new ArrayList<>();
        songAdapter = new SongStorageAdapter(tracks, getActivity());
        recyclerView.setAdapter(songAdapter);
    }


    /**
     * With the drawer locked closed, only the OpenDrawerEvent subscriber and the close image move
     * it.
     */
    public void initDrawerLayout() {
        drawerLayout = (DrawerLayout) view.findViewById(R.id.drawerLayout);
        // disable swipe draw
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        ImageView imgClose = (ImageView) view.findViewById(R.id.img_close_playlist_drawer);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    /**
     * Hides the child if it exists, then either adds it the first time or shows it again, all
     * within one transaction.
     */
    public void initFragmentPanel() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        hideFragments(transaction);
        if (songOverViewFragment == null) {
            songOverViewFragment = new SongOverViewFragment();
            Log.d(TAG, "add fragment song over view");
            transaction.add(R.id.container_song_overview, songOverViewFragment);
        } else {
            transaction.show(songOverViewFragment);
        }

        // commit is asynchronous, so the child fragment is attached only once the transaction runs
        // on the main thread.
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (songOverViewFragment != null) {
            transaction.hide(songOverViewFragment);
        }
    }

    /**
     * Uses EventBus's default posting thread, so the drawer opens on whichever thread posted the
     * event.
     */
    @Subscribe
    public void onOpenDrawerEvent(OpenDrawerEvent event) {
        drawerLayout.openDrawer(Gravity.START);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaySongEvent(PlaySongRequestEvent songEvent) {
        // ads, countdown when play song
        numTracksPlay++;
        Log.d(TAG, "number tracks play: " + numTracksPlay);
        // Before the first interstitial has shown, every play attempts an ad. After that, one is
        // attempted only when the counter reaches the threshold, or has passed it because the
        // first ad came late. The counter is reset only once an ad has already been shown.
        if (!isShowInternalAds || numTracksPlay >= SplashActivity.NUMBER_TRACK_TO_SHOW_ADS){
            if (isShowInternalAds){
                numTracksPlay = 0;
            }
            if (AdsManager.mInterstitialAd != null){
                // If the ad is still loading, a listener shows it when loading finishes; if it is
                // already loaded, it is shown now. After each show, createAd is called on a new
                // AdsManager.
                if (AdsManager.mInterstitialAd.isLoading()){
                    // This replaces any listener set earlier on the shared static ad object.
                    AdsManager.mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            AdsManager.mInterstitialAd.show();
                            isShowInternalAds = true;
                            AdsManager adsManager = new AdsManager(getContext());
                            adsManager.createAd();
                        }
                    });
                }
                if (AdsManager.mInterstitialAd.isLoaded()){
                    AdsManager.mInterstitialAd.show();
                    isShowInternalAds = true;
                    AdsManager adsManager = new AdsManager(getContext());
                    adsManager.createAd();
                }
            }
        }
        Log.d(TAG, "Playing song: " + songEvent.getTrack().getTitle() + " " + songEvent.getTrack().getTitle());
        // Plays that do not come from the playlist, such as forward and backward with their true
        // flag, switch back to the collapsed header.
        if (!songEvent.isRequestInPlaylist()){
            layoutChildTopView1.setVisibility(View.VISIBLE);
            layoutChildTopView2.setVisibility(View.INVISIBLE);
        }
        updateViewPanelAndBottom(songEvent.getTrack());
    }

    public void updateViewPanelAndBottom(SimpleTrack simpleTrack) {
        updateView(simpleTrack);
    }

    /**
     * A null track changes nothing. Only title, artist, duration, artwork and the more button are
     * set here; progress text comes from TrackEvent. Each call binds a new popup listener to this
     * track, and Glide falls back to the default album art if loading fails.
     */
    public void updateView(final SimpleTrack simpleTrack) {
        if (simpleTrack != null) {
            txtSongTitleBottom.setText(simpleTrack.getTitle());
            txtArtistNameBottom.setText(simpleTrack.getArtist());
            String time = Utils.calculateTime(simpleTrack.getDuration());
            txtDurationBottom.setText(time);
            txtDurationPanel.setText(time);
            imgMoreBottom.setOnClickListener(new CustomSongClickPopUp(getActivity(), simpleTrack));
            Glide.with(this).load(simpleTrack.getArtWorkUrl()).error(R.drawable.bg_default_album_art).into(imgSongBottom);
        }
    }

    @Subscribe
    public void onTrackStateChange(TrackEvent event) {
        // Three kinds of event are handled: a state change re-reads the playing song and button
        // state, buffering sets the secondary bar progress, and progress sets the elapsed time and
        // main bar progress.
        if (event.getEventKind() == TrackEvent.EVENT_TRACK_STATE_CHANGE) {
            updateView(MusicPreferance.playingSongDetail);
            checkStateBtnPlay();
        } else if (event.getEventKind() == TrackEvent.EVENT_TRACK_BUFFERING) {
            // Buffering percent (0–100) is scaled to the bars' max of 2000: 50% buffered gives
            // 1000.
            seekBarPanel.setSecondaryProgress(event.getEventData() * 2000 / 100);
            progressBarBottom.setSecondaryProgress(event.getEventData() * 2000 / 100);
        } else if (event.getEventKind() == TrackEvent.EVENT_TRACK_PROGRESS) {
            // Elapsed time is multiplied by 2000 before dividing by the duration, so integer
            // division keeps resolution. For example, 30000 of 120000 gives 30000*2000/120000 =
            // 500. The product is a long, as past about 18 minutes it no longer fits an int. The
            // duration string must parse as a non-zero int, or this throws.
            int percent = (int) (event.getEventData() * 2000L / Integer.parseInt(MusicPreferance.playingSongDetail.getDuration()));
            // Utils.calculateTime takes a String, so the elapsed milliseconds are turned into text
            // by concatenation.
            final String time = Utils.calculateTime(event.getEventData() + "");
            // The fragment is registered only between onStart and onStop, so getActivity() is
            // non-null here. The texts are set through runOnUiThread, while the two bars are set
            // directly on the calling thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    txtProgressBottom.setText(time);
                    txtProgressPanel.setText(time);
                }
            });
            seekBarPanel.setProgress(percent);
            progressBarBottom.setProgress(percent);
        }
    }


    @Subscribe
    public void onTrackPlaylistRemove(AdjustPlaylistEvent event) {
        if (event.getType() == AdjustPlaylistEvent.TYPE_PLAYLIST_REMOVE) {
            // Removes by index, so the items after it shift down one place, and their offsets are
            // rewritten to match. For example, removing index 2 from five items turns the old
            // items 3 and 4 into offsets 2 and 3. An index outside the list throws.
            tracks.remove(event.getPositionRemove());
            // update offset int track
            int offsetToUpdate = event.getPositionRemove();
            for (int i = offsetToUpdate; i < tracks.size(); i++) {
                tracks.get(i).setOffset(i);
            }
            // The list is changed before the notification, so the adapter's count already agrees
            // with the removal.
            songAdapter.notifyItemRemoved(event.getPositionRemove());
        }
    }


    /**
     * Both play views are always set together: Pause() when the controller reports paused,
     * otherwise Play().
     */
    public void checkStateBtnPlay() {
        if (MediaController.getInstance().isAudioPaused()) {
            playPauseViewBottom.Pause();
            playPauseViewPanel.Pause();
        } else {
            playPauseViewBottom.Play();
            playPauseViewPanel.Play();
        }
    }

    @Override
    public void onStop() {
        // Unregistering here stops the subscriber methods from touching views while the fragment
        // is not started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "Calling on destroy");
        // The player is cleaned up only if it is paused, so a song that is still playing keeps
        // going after the view is destroyed.
        if (MediaController.getInstance().isAudioPaused()) {
            MediaController.getInstance().cleanupPlayer(getContext(), true, true);
        }
        super.onDestroyView();
    }
}
