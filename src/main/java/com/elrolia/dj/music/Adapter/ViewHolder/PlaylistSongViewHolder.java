/*
 * Fills one playlist row with the title, the artist, and a playing marker or a 1-based number. It
 * wires the overflow icon to a CustomSongClickPopUp for the track and makes the row itself a
 * play/pause toggle. A tap posts two EventBus events: one carries the current song's offset
 * together with the tapped track, and one asks to play the track. It then calls MediaController
 * directly, pausing when this track is playing and not paused and playing it otherwise.
 */
package com.elrolia.dj.music.Adapter.ViewHolder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolia.dj.music.ListenerEvent.CustomSongClickPopUp;
import com.elrolia.dj.music.ListenerEvent.PlaySongPlayListRequestEvent;
import com.elrolia.dj.music.ListenerEvent.PlaySongRequestEvent;
import com.elrolia.dj.music.Manager.MediaController;
import com.elrolia.dj.music.Manager.MusicPreferance;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PlaylistSongViewHolder extends RecyclerView.ViewHolder {
    public String TAG = "PlaylistSongViewHolder";

    View itemView;
    ImageView imgMore;
    ImageView imgSongPlaying;
    TextView txtSongName;
    TextView txtArtist;
    TextView txtSongOffset;

    public PlaylistSongViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        imgSongPlaying = (ImageView) itemView.findViewById(R.id.img_playing_song);
        imgMore = (ImageView) itemView.findViewById(R.id.img_more);
        txtSongName = (TextView) itemView.findViewById(R.id.txt_song_name_list);
        txtArtist = (TextView) itemView.findViewById(R.id.txt_artist);
        txtSongOffset = (TextView) itemView.findViewById(R.id.txt_song_offset);
    }

    public void bind(ArrayList<SimpleTrack> simpleTracks, int position, final Activity activity) {
        // The track is looked up here, and this final reference is what both listeners capture.
        final SimpleTrack track = simpleTracks.get(position);
        txtSongName.setText(track.getTitle());
        txtArtist.setText(track.getArtist());

        // Example: a track with offset 2 that is not the playing song shows "3"; the playing track
        // shows the marker instead.
        if (track.equals(MusicPreferance.playingSongDetail)) {
            imgSongPlaying.setVisibility(View.VISIBLE);
            txtSongOffset.setVisibility(View.GONE);

        } else {
            imgSongPlaying.setVisibility(View.GONE);
            txtSongOffset.setVisibility(View.VISIBLE);
            txtSongOffset.setText("" + (track.getOffset() + 1));
        }

        // A new popup listener is built on each bind, so it refers to the track now in this row.
        imgMore.setOnClickListener(new CustomSongClickPopUp(activity, track));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CLick song " + track.getTitle() + ", is in storage: " + track.isInStorage());
                // With no current track, the tapped row stands in for the previous one.
                EventBus.getDefault().post(new PlaySongPlayListRequestEvent(MusicPreferance.playingSongDetail != null ? MusicPreferance.playingSongDetail.getOffset() : track.getOffset(), track));
                EventBus.getDefault().post(new PlaySongRequestEvent(track, true));
                // A second tap on the playing track pauses it; tapping a paused or different track
                // calls playAudio.
                if (MediaController.getInstance().isPlayingAudio(track) && !MediaController.getInstance().isAudioPaused()) {
                    Log.d(TAG, "Pause audio " + track.getTitle());
                    MediaController.getInstance().pauseAudio(track);
                } else {
                    MediaController.getInstance().playAudio(track);
                }
            }
        });
    }


}
