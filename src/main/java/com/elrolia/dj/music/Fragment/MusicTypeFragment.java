/*
 * One fragment class serves both the music and the video category page. newInstance stores the
 * type in the argument bundle, and onCreateView uses it to give the adapter one of the two static
 * lists that SplashActivity filled.
 */
package com.elrolia.dj.music.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolia.dj.music.Activity.SplashActivity;
import com.elrolia.dj.music.Adapter.MusicTypeAdapter;
import com.elrolia.dj.music.R;

/**
 * A page of the home that lists the music or the video categories loaded at the start.
 */
public class MusicTypeFragment extends Fragment {
    private static final String ARG_TYPE = "type";

    /**
     * The type goes into the argument bundle rather than a field, so it is still there when the
     * system recreates the fragment with its no-argument constructor.
     */
    public static MusicTypeFragment newInstance(int type) {
        MusicTypeFragment fragment = new MusicTypeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_type, container, false);
        // Present only when the fragment was made by newInstance.
        int type = getArguments().getInt(ARG_TYPE);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the shared static list itself, so it shows what the splash loaded; any
        // type other than TYPE_MUSIC gets the video list.
        recyclerView.setAdapter(new MusicTypeAdapter(getActivity(),
                type == MusicTypeAdapter.TYPE_MUSIC ? SplashActivity.audioTypes : SplashActivity.videoTypes, type));
        return view;
    }
}
