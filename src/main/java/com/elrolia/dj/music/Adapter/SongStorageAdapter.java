/*
 * Lists stored songs in a RecyclerView. Each row is inflated from list_item_song, and
 * SongStorageViewHolder.bind reads the track at the row's position from the shared list, with the
 * activity passed along.
 */
package com.elrolia.dj.music.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.dj.music.Adapter.ViewHolder.SongStorageViewHolder;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.R;

import java.util.ArrayList;

public class SongStorageAdapter extends RecyclerView.Adapter<SongStorageViewHolder> {
    /**
     * Kept by reference, so the row count follows the caller's list once the adapter is notified
     * of changes.
     */
    private ArrayList<SimpleTrack> tracks;
    private Activity activity;

    public SongStorageAdapter(ArrayList<SimpleTrack> tracks, Activity activity) {
        this.tracks = tracks;
        this.activity = activity;
    }

    @Override
    public SongStorageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_song, parent, false);
        return new SongStorageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SongStorageViewHolder holder, int position) {
        holder.bind(tracks, position, activity);
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }
}
