/*
 * Builds the home screen: six fragments go into a ViewPager in tab order and a SmartTabLayout
 * shows their titles. The Video Playlist fragment is also kept in a field, so back first closes
 * its player while one is open and leaves the screen only after that.
 */
package com.elrolia.dj.music.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.elrolia.dj.music.Adapter.MusicTypeAdapter;
import com.elrolia.dj.music.Adapter.ViewPagerAdapter;
import com.elrolia.dj.music.Fragment.DownloadingFragment;
import com.elrolia.dj.music.Fragment.MusicTypeFragment;
import com.elrolia.dj.music.Fragment.PlaylistVideoFragment;
import com.elrolia.dj.music.Fragment.StorageAudioFragment;
import com.elrolia.dj.music.Fragment.StorageVideoFragment;
import com.elrolia.dj.music.R;
import com.elrolia.dj.music.Utils.Utils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * Home: one tab a page. My Videos and Video Playlist both answer PlayVideoRequestEvent, so they
 * stand three pages apart and are never started together.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Kept so onBackPressed can ask the same instance that sits in the pager whether its player is
     * open.
     */
    private PlaylistVideoFragment playlistVideoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_main);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Created before the adds so the field and the page are one instance.
        playlistVideoFragment = new PlaylistVideoFragment();
        // Tabs appear in the order of these calls: Music is page 0, Video Playlist is page 5.
        adapter.addFragment(MusicTypeFragment.newInstance(MusicTypeAdapter.TYPE_MUSIC), "Music");
        adapter.addFragment(new StorageAudioFragment(), "My Music");
        adapter.addFragment(new StorageVideoFragment(), "My Videos");
        adapter.addFragment(new DownloadingFragment(), "Downloads");
        adapter.addFragment(MusicTypeFragment.newInstance(MusicTypeAdapter.TYPE_VIDEO), "Videos");
        adapter.addFragment(playlistVideoFragment, "Video Playlist");
        viewPager.setAdapter(adapter);
        SmartTabLayout tabLayout = (SmartTabLayout) findViewById(R.id.smart_tab_main);
        // The tab layout takes its tabs from the pager's adapter, so the adapter is set first.
        tabLayout.setViewPager(viewPager);
        Utils.setUpAdView(null, this);
    }

    @Override
    public void onBackPressed() {
        // While the playlist fragment's player is open, back goes to that fragment instead of
        // closing the activity.
        if (!playlistVideoFragment.isPlayerClosed()) {
            playlistVideoFragment.callOnBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
