/*
 * Binds one locally stored track from a shared list into a RecyclerView row and makes the row
 * control playback. The constructor looks up the child views once. bind runs for each position: it
 * loads the artwork with Glide, falling back to a default drawable, sets the title and artist, and
 * attaches a storage-type popup to the overflow icon. It replaces the row's click listener on
 * every bind, so a recycled row always acts on the track it currently shows.
 */
package com.elrolia.dj.music.Adapter.ViewHolder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrolia.dj.music.ListenerEvent.CustomSongClickPopUp;
import com.elrolia.dj.music.ListenerEvent.PlaySongRequestEvent;
import com.elrolia.dj.music.Manager.MediaController;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.PhoneMedia.PhoneMediaControl;
import com.elrolia.dj.music.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SongStorageViewHolder extends RecyclerView.ViewHolder {

    public static String TAG = SongStorageViewHolder.class.getSimpleName();
    RoundedImageView imgSong;
    ImageView imgMore;
    TextView txtSongName;
    TextView txtArtist;
    View itemView;

    public SongStorageViewHolder(View itemView) {
        super(itemView);

        this.itemView = itemView;
        imgSong = (RoundedImageView) itemView.findViewById(R.id.img_song);
        imgMore = (ImageView) itemView.findViewById(R.id.img_more);
        txtSongName = (TextView) itemView.findViewById(R.id.txt_song_name_list);
        txtArtist = (TextView) itemView.findViewById(R.id.txt_artist);
    }

    /**
     * position must be a valid index into tracks. The whole list is captured by the listener so
     * that a tap can hand it to the player, not just the single track.
     */
    public void bind(final ArrayList<SimpleTrack> tracks, int position, Activity activity) {
        final SimpleTrack track = tracks.get(position);


        Glide.with(activity)
                .load(track.getArtWorkUrl())
                .error(R.drawable.bg_default_album_art)
                .into(imgSong);
        txtSongName.setText(track.getTitle());
        txtArtist.setText(track.getArtist());


        imgMore.setOnClickListener(new CustomSongClickPopUp(CustomSongClickPopUp.TYPE_SONG_STORAGE, activity, track));

        // A PlaySongRequestEvent is posted on every tap before either branch runs. If this exact
        // track is playing and not paused, it is paused. Otherwise the full list goes to
        // MediaController.setPlaylist together with the tapped track. For example, tapping row 3
        // of a 10-track list passes all 10 tracks plus track 3.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CLick song " + track.getTitle() + ", is in storage: " + track.isInStorage());
                EventBus.getDefault().post(new PlaySongRequestEvent(track));
                if (MediaController.getInstance().isPlayingAudio(track) && !MediaController.getInstance().isAudioPaused()) {
                    Log.d(TAG, "Pause audio " + track.getTitle());
                    MediaController.getInstance().pauseAudio(track);
                } else {
                    Log.d(TAG, "set play list size: " + tracks.size());
                    MediaController.getInstance().setPlaylist(tracks, track, PhoneMediaControl.SonLoadFor.All.ordinal(), -1);
                }
            }
        });

    }
}
