/*
 * Lists the saved playlist from MusicPreferance and uses one button to switch it between a normal
 * adapter and an edit adapter. isInEditMode records which adapter is attached. Each tap of
 * btn_edit flips it, building a PlaylistSongEditAdapter over MusicPreferance.playlist on entry and
 * rebuilding the normal adapter on exit. While started, the fragment listens on EventBus for play
 * and playlist-adjust events and redraws the affected rows of the adapter each event targets.
 */
package com.elrolia.dj.music.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elrolia.dj.music.Adapter.PlaylistSongAdapter;
import com.elrolia.dj.music.Adapter.PlaylistSongEditAdapter;
import com.elrolia.dj.music.ListenerEvent.AdjustPlaylistEvent;
import com.elrolia.dj.music.ListenerEvent.PlaySongPlayListRequestEvent;
import com.elrolia.dj.music.ListenerEvent.PlaySongRequestEvent;
import com.elrolia.dj.music.Manager.MusicPreferance;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistFragment extends Fragment{

    private View view;
    public String TAG = "PlaylistFragment";
    private RecyclerView recyclerView;
    private PlaylistSongAdapter songAdapter;
    private Button btnEdit;
    private boolean isInEditMode;
    PlaylistSongEditAdapter songEditAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG,"Calling on create view");
        view = inflater.inflate(R.layout.fragment_playlist,container,false);
        // Edit mode starts off whenever the view is recreated, matching the normal adapter that
        // initDraw attaches.
        isInEditMode = false;
        initDraw();
        return view;
    }

    @Override
    public void onStart() {
        EventBus.getDefault().register(this);
        super.onStart();
    }

    public void initDraw(){
        recyclerView = view.findViewById(R.id.recycler_view_playlist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);

        // The first adapter reads the playlist through getPlaylist with a context, while later
        // rebuilds use the static MusicPreferance.playlist field.
        songAdapter = new PlaylistSongAdapter(MusicPreferance.getPlaylist(getContext()),getActivity());

        recyclerView.setAdapter(songAdapter);

        btnEdit = view.findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving edit mode drops the edit adapter and shows the shared playlist,
                // including any edits, through a fresh normal adapter.
                if (isInEditMode){
                    updatePlaylist(MusicPreferance.playlist);
                    isInEditMode = false;
                }else{
                    songEditAdapter = new PlaylistSongEditAdapter(MusicPreferance.playlist);
                    recyclerView.setAdapter(songEditAdapter);
                    isInEditMode = true;
                }

            }
        });

    }

    /**
     * A new adapter is created rather than notifying the old one, so the whole list is redrawn
     * from the given tracks.
     */
    public void updatePlaylist(ArrayList<SimpleTrack> simpleTracks){
        songAdapter = new PlaylistSongAdapter(simpleTracks,getActivity());
        recyclerView.setAdapter(songAdapter);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onPlaySongPlayListEvent(PlaySongPlayListRequestEvent songEvent){

        Log.d(TAG,"get play song event and change list or offset, playlist size: " + MusicPreferance.playlist.size());
        // Picking a song from the playlist changes only two rows, the previous one and the one at
        // the new track's offset; moving from row 3 to row 5 redraws just those two.
        songAdapter.notifyItemChanged(songEvent.getPreviousSong());
        songAdapter.notifyItemChanged(songEvent.getSimpleTrack().getOffset());

    }

    /**
     * Without a thread mode, EventBus delivers this event on the thread that posted it.
     */
    @Subscribe
    public void onPlaySongEvent(PlaySongRequestEvent songRequestEvent){
        // A play request during editing closes edit mode and restores the normal list; otherwise
        // every row from 0 to the playlist size is redrawn.
        if (isInEditMode){
            isInEditMode = false;
            updatePlaylist(MusicPreferance.playlist);
        }else{
            Log.d(TAG,"not in edit mode, notify item changed, size: " + MusicPreferance.playlist.size());
            songAdapter.notifyItemRangeChanged(0,MusicPreferance.playlist.size());
        }

    }

    @Subscribe
    public void onAdjustPlaylistEvent(AdjustPlaylistEvent adjustPlaylistEvent){
        if (adjustPlaylistEvent.getType() == AdjustPlaylistEvent.TYPE_PLAYLIST_REMOVE_CURRENT){
            // The row is removed and the rest are redrawn so their positions update; the count is
            // the playlist size minus the position, so position 2 with a size of 6 redraws rows 2
            // to 5.
            songEditAdapter.notifyItemRemoved(adjustPlaylistEvent.getPositionRemove());
            songEditAdapter.notifyItemRangeChanged(adjustPlaylistEvent.getPositionRemove(),MusicPreferance.playlist.size() - adjustPlaylistEvent.getPositionRemove());
        }else if (adjustPlaylistEvent.getType() == AdjustPlaylistEvent.TYPE_PLAYLIST_CHANGE){
            // A general playlist change redraws the whole normal list.
            songAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
