/*
 * Supplies song rows to an UltimateDifferentViewTypeAdapter. newViewHolder inflates list_item_song
 * into a SongsViewHolder, and bindViewHolder hands it the track at the given position from the
 * shared list, along with the activity. getItemCount reports one item to the multi-type adapter.
 */
package com.elrolia.dj.music.Adapter.ViewHolder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.R;
import com.marshalchen.ultimaterecyclerview.UltimateDifferentViewTypeAdapter;
import com.marshalchen.ultimaterecyclerview.multiViewTypes.DataBinder;

import java.util.ArrayList;

public class SongBinder extends DataBinder<SongsViewHolder> {
    private ArrayList<SimpleTrack> tracks;
    private Activity activity;

    public SongBinder(UltimateDifferentViewTypeAdapter dataBindAdapter, ArrayList<SimpleTrack> tracks, Activity activity) {
        super(dataBindAdapter);
        this.tracks = tracks;
        this.activity = activity;
    }

    @Override
    public SongsViewHolder newViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_song, parent, false);
        return new SongsViewHolder(v);
    }

    @Override
    public void bindViewHolder(SongsViewHolder holder, int position) {
        // The given position is used directly as an index into tracks.
        SimpleTrack track = tracks.get(position);
        holder.bind(track, position, activity);
    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
