/*
 * Shows a playlist's tracks. Each row is inflated from list_item_playlist, and
 * PlaylistSongViewHolder.bind receives the whole list, the position and the activity, so the row
 * can read its own track, open its popup and start playback.
 */
package com.elrolia.dj.music.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.dj.music.Adapter.ViewHolder.PlaylistSongViewHolder;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.R;

import java.util.ArrayList;

public class PlaylistSongAdapter extends RecyclerView.Adapter<PlaylistSongViewHolder> {
    ArrayList<SimpleTrack> simpleTracks;
    private Activity activity;

    public PlaylistSongAdapter(ArrayList<SimpleTrack> simpleTracks, Activity activity) {
        this.simpleTracks = simpleTracks;
        this.activity = activity;
    }

    @Override
    public PlaylistSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_playlist, parent, false);
        return new PlaylistSongViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PlaylistSongViewHolder holder, int position) {
        // The full list is passed rather than one track because bind looks up the track by
        // position itself.
        holder.bind(simpleTracks, position, activity);
    }

    @Override
    public int getItemCount() {
        return simpleTracks.size();
    }
}
