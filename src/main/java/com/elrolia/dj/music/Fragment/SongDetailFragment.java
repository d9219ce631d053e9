/*
 * Shows the last or currently playing track's title, artist and large artwork, spins the artwork
 * while audio plays, and offers a share button. onStart fills the view from the saved last song
 * and then registers on the EventBus. Play requests and track-state events refresh the content or
 * the spin. onStop unregisters, so events only arrive between start and stop. The spin keeps its
 * elapsed time across pauses and resumes from the same angle.
 */
package com.elrolia.dj.music.Fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolia.dj.music.ListenerEvent.PlaySongRequestEvent;
import com.elrolia.dj.music.ListenerEvent.TrackEvent;
import com.elrolia.dj.music.Manager.MediaController;
import com.elrolia.dj.music.Manager.MusicPreferance;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.R;
import com.elrolia.dj.music.Service.MusicDownloadService;
import com.elrolia.dj.music.Utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongDetailFragment extends Fragment {
    public static String TAG = "SongDetailFragment";
    private TextView txtSongName, txtArtist;
    private Button btnDownload, btnShare, btnShareBig;
    private RelativeLayout layoutShareBig, layoutShareDownload, layoutSongArt;
    private CircleImageView imgSongArt;
    private MusicDownloadService musicDownloadService;
    /**
     * Id of the track on screen; stays null until a non-null track is shown, and
     * onChangeTrackEvent compares it with the playing track.
     */
    private String currentTrackId;
    private View view;
    private ObjectAnimator rotateAnimation;
    /**
     * Elapsed animation time saved on pause so the spin can resume from the same angle.
     */
    long currentPlayTime;


    public SongDetailFragment() {
        super();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onCreateView, so the views bound in initDraw exist by the time
        // updateContent uses them.
        updateContent(MusicPreferance.getLastSong(getContext()));
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "on create fragment detail song");
        view = inflater.inflate(R.layout.fragment_song_detail, container, false);
        initDraw();
        return view;
    }

    public void initDraw() {
        txtSongName = (TextView) view.findViewById(R.id.txt_song_name_detail);
        txtArtist = (TextView) view.findViewById(R.id.txt_artist_detail);
        imgSongArt = (CircleImageView) view.findViewById(R.id.img_song_art);
        btnDownload = (Button) view.findViewById(R.id.btn_download);
        btnShare = (Button) view.findViewById(R.id.btn_share);
        btnShareBig = (Button) view.findViewById(R.id.btn_share_big);
        layoutShareDownload = (RelativeLayout) view.findViewById(R.id.layout_share_download);
        layoutShareBig = (RelativeLayout) view.findViewById(R.id.layout_share_big);
        layoutSongArt = (RelativeLayout) view.findViewById(R.id.layout_song_art);
        // One full turn every 4800 ms, repeated forever at constant speed; for example 1200 ms
        // into a turn the art sits at 90 degrees.
        rotateAnimation = ObjectAnimator.ofFloat(layoutSongArt, "rotation", 0f, 360f);
        rotateAnimation.setDuration(4800);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        currentPlayTime = 0L;
        // Starts or holds the spin to match the player state at the moment the view is built.
        checkStateRotate();
        btnShare.setOnClickListener(shareClick);
        btnShareBig.setOnClickListener(shareClick);
    }

    /**
     * A null track leaves the current view unchanged.
     */
    public void updateContent(SimpleTrack simpleTrack) {
        if (simpleTrack != null) {
            currentTrackId = simpleTrack.getId();
            String songTitle = simpleTrack.getTitle();
            String artist = simpleTrack.getArtist();
            String artWorkHuge = "";
            try {
                // Swaps the "large.jpg" suffix for "t500x500.jpg" to request the bigger artwork;
                // if reading the URL throws, such as on a null URL, the string stays empty.
                artWorkHuge = simpleTrack.getArtWorkUrl().replace("large.jpg", "t500x500.jpg");
            } catch (Exception e) {
                //nothing to do here
            }
            txtSongName.setText(songTitle);
            txtArtist.setText(artist);
            // Shows the default player art whenever the artwork load fails.
            Glide.with(getContext())
                    .load(artWorkHuge)
                    .error(R.drawable.default_player_art)
                    .into(imgSongArt);
            // Any shown track hides the share/download row and shows the big share button instead.
            layoutShareDownload.setVisibility(View.GONE);
            layoutShareBig.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the main thread because it touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaySongEvent(PlaySongRequestEvent songEvent) {
        updateContent(songEvent.getTrack());
    }

    @Subscribe
    public void onChangeTrackEvent(TrackEvent event) {
        // Refreshes only when a track is already shown and its id differs from the playing track's
        // id, so a pause or resume of the same track does not reload the artwork.
        if (event.getEventKind() == TrackEvent.EVENT_TRACK_STATE_CHANGE && currentTrackId != null && !currentTrackId.equals(MusicPreferance.playingSongDetail.getId())) {
            updateContent(MusicPreferance.playingSongDetail);
        }
    }

    /**
     * Both TrackEvent subscribers run for each posted event: one refreshes the content, this one
     * updates the spin.
     */
    @Subscribe
    public void onTrackStateChange(TrackEvent event) {
        if (event.getEventKind() == TrackEvent.EVENT_TRACK_STATE_CHANGE) {
            checkStateRotate();
        }
    }

    public void checkStateRotate() {
        if (MediaController.getInstance().isAudioPaused()) {
            // Saves the elapsed time before cancel, for example 1200 ms, so resuming restores that
            // 90 degree angle.
            currentPlayTime = rotateAnimation.getCurrentPlayTime();
            rotateAnimation.cancel();
        } else {
            rotateAnimation.start();
            // Must follow start(), since start() restarts at zero and this seeks back to the saved
            // time.
            rotateAnimation.setCurrentPlayTime(currentPlayTime);
        }
    }


    View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shares the track that is playing now, not necessarily the one on screen, and does
            // nothing when none is set.
            if (MusicPreferance.playingSongDetail != null) {
                Utils.shareToFacebook(getActivity(), MusicPreferance.playingSongDetail.getTitle(), MusicPreferance.playingSongDetail.getId(), true);

            }
        }
    };


    @Override
    public void onStop() {
        // Balances the register in onStart, so each start/stop cycle registers exactly once.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
