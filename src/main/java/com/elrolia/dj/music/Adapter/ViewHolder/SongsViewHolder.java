/*
 * Binds either a native ad or an online track into one row layout that holds both a song section
 * and an ad section, showing one and hiding the other. A track row gets Glide artwork, its title
 * and artist, and an online-type popup. Tapping a track row stores the last search query as a
 * keyword, posts a play request, and then either pauses the track or queues it alone as a new
 * playlist. Holders are recycled across ad and song items, so each bind sets both sections'
 * visibility and rebuilds the ad container.
 */
package com.elrolia.dj.music.Adapter.ViewHolder;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolia.dj.music.Activity.ListSongsActivity;
import com.elrolia.dj.music.ListenerEvent.CustomSongClickPopUp;
import com.elrolia.dj.music.ListenerEvent.PlaySongRequestEvent;
import com.elrolia.dj.music.Manager.MediaController;
import com.elrolia.dj.music.Manager.MusicPreferance;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.PhoneMedia.PhoneMediaControl;
import com.elrolia.dj.music.R;
import com.google.android.gms.ads.NativeExpressAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SongsViewHolder extends UltimateRecyclerviewViewHolder {
    public static String TAG = SongsViewHolder.class.getSimpleName();
    RoundedImageView imgSong;
    ImageView imgMore;
    TextView txtSongName;
    TextView txtArtist;
    View itemView, viewSong;
    LinearLayout viewAds;

    public SongsViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        imgSong = (RoundedImageView) itemView.findViewById(R.id.img_song);
        imgMore = (ImageView) itemView.findViewById(R.id.img_more);
        txtSongName = (TextView) itemView.findViewById(R.id.txt_song_name_list);
        txtArtist = (TextView) itemView.findViewById(R.id.txt_artist);
        viewSong = itemView.findViewById(R.id.layout_song);
        viewAds = (LinearLayout) itemView.findViewById(R.id.layout_ads);
    }

    /**
     * object must be a NativeExpressAdView or a SimpleTrack. Any other type reaches the
     * SimpleTrack cast and throws ClassCastException.
     */
    public void bind(Object object, int position, Activity activity) {
        if (object instanceof NativeExpressAdView) {
            viewSong.setVisibility(View.GONE);
            viewAds.setVisibility(View.VISIBLE);
            // Empties whatever the recycled row held before, so the container ends up with exactly
            // this one ad view.
            if (viewAds.getChildCount() > 0) {
                viewAds.removeAllViews();
            }
            NativeExpressAdView adView = (NativeExpressAdView) object;
            // An Android view can have only one parent, and addView throws IllegalStateException
            // otherwise. The ad is therefore detached from whichever row last displayed it, for
            // example when the same ad object is bound again after scrolling.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            viewAds.addView(adView);
        } else {
            final SimpleTrack track = (SimpleTrack) object;
            // Both visibilities are reset because the holder may have shown an ad on its previous
            // bind.
            viewSong.setVisibility(View.VISIBLE);
            viewAds.setVisibility(View.GONE);
            Glide.with(getContext())
                    .load(track.getArtWorkUrl())
                    .error(R.drawable.bg_default_album_art)
                    .into(imgSong);
            txtSongName.setText(track.getTitle());
            txtArtist.setText(track.getArtist());

            imgMore.setOnClickListener(new CustomSongClickPopUp(CustomSongClickPopUp.TYPE_SONG_ONLINE, activity, track));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "CLick song " + track.getTitle());
                    // The keyword is saved before the play event is posted or playback changes.
                    saveSearchKeyword();
                    EventBus.getDefault().post(new PlaySongRequestEvent(track));
                    if (MediaController.getInstance().isPlayingAudio(track) && !MediaController.getInstance().isAudioPaused()) {
                        Log.d(TAG, "Pause audio " + track.getTitle());
                        MediaController.getInstance().pauseAudio(track);
                    } else {
                        // Unlike the storage list, only the tapped track is queued, wrapped in a
                        // fresh one-element list, so the logged size is always 1.
                        ArrayList<SimpleTrack> simpleTracks = new ArrayList<>();
                        simpleTracks.add(track);
                        Log.d(TAG, "set play list size: " + simpleTracks.size());
                        MediaController.getInstance().setPlaylist(simpleTracks, track, PhoneMediaControl.SonLoadFor.All.ordinal(), -1);
                    }
                }
            });
        }
    }

    /**
     * Reads the static ListSongsActivity.searchQuery, so it saves whatever query was last set
     * there. A null query is replaced with an empty string, so saveSearchKeyWord never receives
     * null.
     */
    public void saveSearchKeyword() {
        String search = "";
        if (ListSongsActivity.searchQuery != null)
            search = ListSongsActivity.searchQuery;
        MusicPreferance.saveSearchKeyWord(itemView.getContext(), search);
    }
}
