/*
 * Checks the start path through AppTestBase.startToHome. With the content server reachable, the
 * home pager has six titled pages, and the music and video lists show the server's first two
 * category names. With the base URL pointed at an unreachable address, a toast says so,
 * SplashActivity.audioTypes stays empty and the home still opens with six pages.
 */
package com.elrolia.dj.music;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elrolia.dj.music.Activity.MainActivity;
import com.elrolia.dj.music.Activity.SplashActivity;
import com.elrolia.dj.music.Adapter.ViewPagerAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void startOpensHomeWithSixPagesAndTheServersCategories() {
        MainActivity main = startToHome();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        String[] titles = {"Music", "My Music", "My Videos", "Downloads", "Videos", "Video Playlist"};
        assertEquals(titles.length, pager.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
        }
        // After the start, the static SplashActivity.audioTypes holds two entries, matching the
        // two music rows checked below.
        assertEquals(2, SplashActivity.audioTypes.size());
        RecyclerView music = pager.findViewById(R.id.recycler_view_type);
        assertEquals("Dubstep", ((TextView) music.getChildAt(0).findViewById(R.id.txt_type)).getText().toString());
        assertEquals("Drum and Bass", ((TextView) music.getChildAt(1).findViewById(R.id.txt_type)).getText().toString());
        pager.setCurrentItem(4);
        idle();
        RecyclerView videos = ((ViewPagerAdapter) pager.getAdapter()).getItem(4).getView().findViewById(R.id.recycler_view_type);
        assertEquals("DJ Sets", ((TextView) videos.getChildAt(0).findViewById(R.id.txt_type)).getText().toString());
        assertEquals("Mixing Lessons", ((TextView) videos.getChildAt(1).findViewById(R.id.txt_type)).getText().toString());
    }

    @Test
    public void unreachableServerIsToldAndStillLeadsHome() {
        // This is set before startToHome so that the start's requests go to localhost port 1,
        // which the assertions below expect to fail.
        MyDJAPI.setBaseUrl("http://localhost:1/");
        MainActivity main = startToHome();
        assertEquals("Can't reach the server", ShadowToast.getTextOfLatestToast());
        assertTrue(SplashActivity.audioTypes.isEmpty());
        assertEquals(6, ((ViewPager) main.findViewById(R.id.viewpager_main)).getAdapter().getCount());
    }
}
