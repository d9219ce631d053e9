/*
 * Feeds a RecyclerView with download rows. Each row is inflated from list_item_download and filled
 * by DownloadViewHolder.bind from the entry at its position in the list. The constructor keeps the
 * caller's list by reference and does not copy it, so changes to that list appear once the adapter
 * is notified.
 */
package com.elrolia.dj.music.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.dj.music.Adapter.ViewHolder.DownloadViewHolder;
import com.elrolia.dj.music.Model.DownloadObject;
import com.elrolia.dj.music.R;

import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadViewHolder> {
    private ArrayList<DownloadObject> downloadObjects;

    public DownloadAdapter(ArrayList<DownloadObject> downloadObjects) {
        this.downloadObjects = downloadObjects;
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_download, parent, false);
        return new DownloadViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DownloadViewHolder holder, int position) {
        DownloadObject downloadObject = downloadObjects.get(position);
        // The position is passed on because the holder's cancel menu puts it in the event it
        // posts.
        holder.bind(downloadObject, position);
    }

    @Override
    public int getItemCount() {
        return downloadObjects.size();
    }
}
