/*
 * Builds a two-tab swipe view, an "Audio" page showing the song detail and a "Song" page, with a
 * tab strip bound to the pager. The pages are added through the child fragment manager, so they
 * belong to this fragment. A header icon posts an OpenDrawerEvent on the EventBus for any
 * subscriber to act on.
 */
package com.elrolia.dj.music.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elrolia.dj.music.Adapter.ViewPagerAdapter;
import com.elrolia.dj.music.ListenerEvent.OpenDrawerEvent;
import com.elrolia.dj.music.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.greenrobot.eventbus.EventBus;

public class SongOverViewFragment extends Fragment {
    private View view;
    public String TAG = "SongOverViewFragment";

    public SongOverViewFragment()
    {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG,"Calling on create view");
        view = inflater.inflate(R.layout.fragment_song_over_view, container, false);
        initDraw();
        return view;
    }

    private void initDraw() {
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager_song_overview);
        // Pages are added in tab order: "Audio" first, then "Song".
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        SongDetailFragment audioFragment = new SongDetailFragment();
        SongDetail2Fragment songDetail2Fragment = new SongDetail2Fragment();
        adapter.addFragment(audioFragment, "Audio");
        adapter.addFragment(songDetail2Fragment, "Song");
        // The adapter is set first so the tab strip can read its pages and titles when bound
        // below.
        viewPager.setAdapter(adapter);
        SmartTabLayout viewPagerTab = (SmartTabLayout) view.findViewById(R.id.smart_tab_song_overview);
        viewPagerTab.setViewPager(viewPager);
        ImageView imgOpen = (ImageView) view.findViewById(R.id.img_open_playlist_drawer);
        imgOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"open drawer clicked");
                // Opening the drawer is left to whatever subscribes to this event; this fragment
                // only posts it.
                EventBus.getDefault().post(new OpenDrawerEvent());
            }
        });
    }
}
