/*
 * Robolectric tests of browsing: tapping a category on the home opens its song list, through the
 * interstitial ad on the counted taps. The list shows server tracks with their offsets, filters
 * them by a search keyword and loads further pages on scroll. The helpers go from the home's
 * category list to the recorded start intent to a built ListSongsActivity, and read titles from
 * the rows currently attached. Playback checks read the track a tap made current from the
 * MusicPreferance statics.
 */
package com.elrolia.dj.music;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elrolia.dj.music.Activity.ListSongsActivity;
import com.elrolia.dj.music.Activity.MainActivity;
import com.elrolia.dj.music.Activity.SplashActivity;
import com.elrolia.dj.music.Adapter.MusicTypeAdapter;
import com.elrolia.dj.music.Manager.MusicPreferance;
import com.elrolia.dj.music.Utils.AdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SongListTest extends AppTestBase {

    private static RecyclerView musicCategories(MainActivity main) {
        return main.findViewById(R.id.recycler_view_type);
    }

    /**
     * Builds the song list from the intent the home recorded rather than letting Robolectric start
     * it, so the category's extras reach the activity.
     */
    private static ListSongsActivity openFirstCategory() {
        MainActivity main = startToHome();
        musicCategories(main).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ListSongsActivity songs = Robolectric.buildActivity(ListSongsActivity.class, intent).setup().get();
        waitFor("the tracks", () -> list(songs).getChildCount() > 0);
        return songs;
    }

    private static RecyclerView list(ListSongsActivity songs) {
        return songs.findViewById(R.id.recycler_view_songs);
    }

    /**
     * Reads only attached children, so a list longer than the screen yields just its visible
     * titles.
     */
    private static List<String> titles(ListSongsActivity songs) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(songs);
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_song_name_list)).getText().toString());
        }
        return titles;
    }

    /**
     * Firing IME_ACTION_SEARCH on the field runs the search; the wait ends when the row count
     * matches, e.g. 2 for CANNON.
     */
    private static void search(ListSongsActivity songs, String keyword, int expectedRows) {
        EditText search = songs.findViewById(R.id.edt_search);
        search.setText(keyword);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the search result", () -> list(songs).getChildCount() == expectedRows);
    }

    @Test
    public void categoryTapListsItsTracksInServerOrderWithTheirOffsets() {
        ListSongsActivity songs = openFirstCategory();
        assertEquals("Dubstep", songs.getTitle().toString());
        assertEquals("101", SplashActivity.AUDIO_APP_MODULE_ID);
        assertEquals(java.util.Arrays.asList("Bass Cannon", "Night Wobble", "Cannon Fire", "Low End Theory"), titles(songs));

        // Offsets are 0-based server positions, so row 2, Cannon Fire, has offset 2, and its path
        // is the stream file under the server's base URL.
        list(songs).getChildAt(2).performClick();
        idle();
        assertEquals("Cannon Fire", MusicPreferance.playingSongDetail.getTitle());
        assertEquals(2, MusicPreferance.playingSongDetail.getOffset());
        assertEquals(server.getBaseUrl() + "stream/sc1003.mp3", MusicPreferance.playingSongDetail.getPath());
    }

    @Test
    public void everyThirdCategoryTapGoesThroughTheInterstitialAndStillOpens() {
        MainActivity main = startToHome();
        // Kept to check by identity that the ad is replaced only on the counted tap.
        InterstitialAd loaded = AdsManager.mInterstitialAd;
        for (int tap = 1; tap <= SplashActivity.NUMBER_TRACK_TO_SHOW_ADS; tap++) {
            musicCategories(main).getChildAt(1).performClick();
            idle();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(ListSongsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("Drum and Bass", intent.getStringExtra(MusicTypeAdapter.AUDIO_TITLE));
            if (tap < SplashActivity.NUMBER_TRACK_TO_SHOW_ADS) {
                // Before the counted tap the ad object must be untouched.
                assertSame(loaded, AdsManager.mInterstitialAd);
            }
        }
        // showing the ad asks for a fresh one
        assertNotSame(loaded, AdsManager.mInterstitialAd);

        // an ad still loading at the counted tap is shown once loaded, and the category opens after
        new AdsManager(main);
        // The taps come with no idle between them, so the counted one meets the ad the new
        // AdsManager is still loading; after idle, each tap must have recorded one start.
        for (int tap = 1; tap <= SplashActivity.NUMBER_TRACK_TO_SHOW_ADS; tap++) {
            musicCategories(main).getChildAt(0).performClick();
        }
        idle();
        for (int tap = 1; tap <= SplashActivity.NUMBER_TRACK_TO_SHOW_ADS; tap++) {
            assertEquals("Dubstep", shadowOf(main).getNextStartedActivity().getStringExtra(MusicTypeAdapter.AUDIO_TITLE));
        }

        // no ad, an ad that is neither loaded nor loading, and a loading ad that then fails: each
        // counted tap still opens the category
        AdListener[] lastListener = new AdListener[1];
        // Always reports loading and keeps its listener in lastListener instead of installing it,
        // so the test delivers the failure itself.
        InterstitialAd failing = new InterstitialAd(main) {
            @Override
            public void setAdListener(AdListener adListener) {
                lastListener[0] = adListener;
            }

            @Override
            public boolean isLoading() {
                return true;
            }
        };
        for (InterstitialAd ad : new InterstitialAd[]{null, new InterstitialAd(main), failing}) {
            AdsManager.mInterstitialAd = ad;
            for (int tap = 1; tap <= SplashActivity.NUMBER_TRACK_TO_SHOW_ADS; tap++) {
                musicCategories(main).getChildAt(1).performClick();
            }
            // Only the failing ad needs its failure delivered before the held-back start can
            // happen.
            if (ad == failing) {
                lastListener[0].onAdFailedToLoad(2);
            }
            // Whatever the ad state, each tap must leave one start of the same category.
            for (int tap = 1; tap <= SplashActivity.NUMBER_TRACK_TO_SHOW_ADS; tap++) {
                assertEquals("Drum and Bass", shadowOf(main).getNextStartedActivity().getStringExtra(MusicTypeAdapter.AUDIO_TITLE));
            }
        }
    }

    @Test
    public void searchShowsOnlyMatchingTracksAndAnEmptySearchShowsAll() {
        ListSongsActivity songs = openFirstCategory();
        // Matching ignores case: CANNON finds Bass Cannon and Cannon Fire.
        search(songs, "CANNON", 2);
        assertEquals("CANNON", ListSongsActivity.searchQuery);
        assertEquals(java.util.Arrays.asList("Bass Cannon", "Cannon Fire"), titles(songs));

        list(songs).getChildAt(1).performClick();
        idle();
        assertEquals("CANNON", MusicPreferance.getLastSearchKeyWord(songs));
        // The offset follows the row's place in the filtered list: Cannon Fire is 1 here, against
        // 2 unfiltered.
        assertEquals(1, MusicPreferance.playingSongDetail.getOffset());

        // An empty keyword brings back all four rows.
        search(songs, "", 4);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void scrollingToTheEndAppendsTheNextPageWithServerOffsetsAndASearchStartsAgain() {
        SplashActivity.AUDIO_APP_MODULE_ID = "102";
        ListSongsActivity songs = Robolectric.buildActivity(ListSongsActivity.class).setup().get();
        RecyclerView list = list(songs);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 20);
        assertTrue(list.canScrollVertically(1));

        // Scrolling past the end asks for the next page, taking the count from 20 to 23; the
        // second scroll brings row 22 on screen so it is attached for the click.
        list.scrollBy(0, 100000);
        waitFor("the next page", () -> list.getAdapter().getItemCount() == 23);
        list.scrollBy(0, 100000);
        row(list, 22).performClick();
        idle();
        assertEquals("Roller 23", MusicPreferance.playingSongDetail.getTitle());
        // Offsets continue across pages: the 23rd track has offset 22.
        assertEquals(22, MusicPreferance.playingSongDetail.getOffset());

        // A search starts again from the server instead of adding to the loaded pages, so the
        // adapter then holds only its 4 rows.
        search(songs, "Roller 2", 4);
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
