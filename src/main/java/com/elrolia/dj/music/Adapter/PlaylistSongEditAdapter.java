/*
 * Backs the editable playlist. Rows come from list_item_playlist_edit, and
 * PlaylistSongEditViewHolder.bind receives the shared list and the position, which its delete
 * button hands on to MediaController.adjustPlaylist.
 */
package com.elrolia.dj.music.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.dj.music.Adapter.ViewHolder.PlaylistSongEditViewHolder;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.R;

import java.util.ArrayList;

public class PlaylistSongEditAdapter extends RecyclerView.Adapter<PlaylistSongEditViewHolder> {
    ArrayList<SimpleTrack> simpleTracks;

    public PlaylistSongEditAdapter(ArrayList<SimpleTrack> simpleTracks) {
        this.simpleTracks = simpleTracks;
    }

    @Override
    public PlaylistSongEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_playlist_edit, parent, false);
        return new PlaylistSongEditViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlaylistSongEditViewHolder holder, int position) {
        // No activity is passed here, because edit rows open no popup and start no playback.
        holder.bind(simpleTracks, position);
    }

    @Override
    public int getItemCount() {
        return simpleTracks.size();
    }
}
