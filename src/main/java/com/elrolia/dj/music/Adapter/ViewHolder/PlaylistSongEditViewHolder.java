/*
 * Fills one row of the editable playlist with the title, the artist, and either a playing marker
 * or a 1-based number. It then wires the delete button to MediaController.adjustPlaylist with the
 * list and this row's position.
 */
package com.elrolia.dj.music.Adapter.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrolia.dj.music.Manager.MediaController;
import com.elrolia.dj.music.Manager.MusicPreferance;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.R;

import java.util.ArrayList;

public class PlaylistSongEditViewHolder extends RecyclerView.ViewHolder {
    public String TAG = "PlaylistSongViewHolder";

    View itemView;
    Button btnDelete;
    ImageView imgSongPlaying;
    TextView txtSongName;
    TextView txtArtist;
    TextView txtSongOffset;

    public PlaylistSongEditViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        imgSongPlaying = (ImageView) itemView.findViewById(R.id.img_playing_song);
        btnDelete = (Button) itemView.findViewById(R.id.btn_delete);
        txtSongName = (TextView) itemView.findViewById(R.id.txt_song_name_list);
        txtArtist = (TextView) itemView.findViewById(R.id.txt_artist);
        txtSongOffset = (TextView) itemView.findViewById(R.id.txt_song_offset);
    }

    public void bind(final ArrayList<SimpleTrack> tracks, final int position) {
        final SimpleTrack track = tracks.get(position);
        txtSongName.setText(track.getTitle());
        txtArtist.setText(track.getArtist());

        // The marker and the number are shown one at a time. Both visibilities are set on each
        // bind so a recycled row drops its old state.
        if (track.equals(MusicPreferance.playingSongDetail)) {
            imgSongPlaying.setVisibility(View.VISIBLE);
            txtSongOffset.setVisibility(View.GONE);
        } else {
            imgSongPlaying.setVisibility(View.GONE);
            txtSongOffset.setVisibility(View.VISIBLE);
            // Offsets count from zero, so offset 0 shows as 1 and offset 4 shows as 5.
            txtSongOffset.setText("" + (track.getOffset() + 1));
        }

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same list the adapter shows, with the position this row was bound to.
                MediaController.getInstance().adjustPlaylist(tracks, position);
            }
        });
    }


}
