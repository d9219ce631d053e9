/*
 * Binds the rows of a video list to VideoViewHolder for an UltimateViewAdapter, which counts its
 * own extra rows on top of the list's size. The list is held by reference, so the owner's appends
 * appear once it notifies the adapter; the header methods create no headers.
 */
package com.elrolia.dj.music.Adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.dj.music.Adapter.ViewHolder.VideoViewHolder;
import com.elrolia.dj.music.Model.SimpleVideo;
import com.elrolia.dj.music.R;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.ArrayList;

/**
 * Video rows (or ad rows) for both a RecyclerView and an UltimateRecyclerView; no headers.
 */
public class VideoAdapter extends UltimateViewAdapter<VideoViewHolder> {
    /**
     * The caller's list, not a copy; the caller must notify the adapter after changing it.
     */
    private ArrayList<SimpleVideo> videos;
    private Activity activity;

    public VideoAdapter(ArrayList<SimpleVideo> videos, Activity activity) {
        this.videos = videos;
        this.activity = activity;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // Only positions inside the list get data; any other row the base adapter shows keeps its
        // inflated view.
        if (position < videos.size()) {
            holder.bind(videos.get(position), activity);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only the videos; the base adapter adds its own rows to this count.
        return videos.size();
    }

    @Override
    public VideoViewHolder newFooterHolder(View view) {
        // Footers use the same holder type as rows.
        return new VideoViewHolder(view);
    }

    @Override
    public VideoViewHolder newHeaderHolder(View view) {
        return new VideoViewHolder(view);
    }

    @Override
    public long generateHeaderId(int position) {
        // Every position gets the same id, and no header view is created or bound.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
