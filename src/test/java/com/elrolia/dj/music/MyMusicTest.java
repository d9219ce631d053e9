/*
 * Robolectric tests for the playlist side of the app: adding server tracks to the stored playlist
 * with their lyric, listing and removing them in My Music, the overview of the playing track, and
 * sharing. Each test drives the real activities by clicking rows and picking popup menu items. It
 * then checks what TrackDownloadDB stored, the offsets PhoneMediaControl reads back, on-screen
 * text and the latest toast. Fields such as main, page and server are inherited from AppTestBase.
 * openSongList must run before any songRows lookup because it sets the module id that the song
 * list loads.
 */
package com.elrolia.dj.music;

import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrolia.dj.music.Activity.ListSongsActivity;
import com.elrolia.dj.music.Activity.MainActivity;
import com.elrolia.dj.music.Activity.SplashActivity;
import com.elrolia.dj.music.Adapter.ViewPagerAdapter;
import com.elrolia.dj.music.DataBase.TrackDownloadDB;
import com.elrolia.dj.music.ListenerEvent.AdjustPlaylistEvent;
import com.elrolia.dj.music.Manager.MusicPreferance;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.PhoneMedia.PhoneMediaControl;
import com.facebook.FacebookActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyMusicTest extends AppTestBase {
    /**
     * Opened on the application context, so lookups by track id such as "1001" check what the add
     * actions stored.
     */
    private final TrackDownloadDB db = new TrackDownloadDB(RuntimeEnvironment.getApplication());

    private ListSongsActivity openSongList() {
        // Set before the activity is built because the song list loads the category this id names;
        // "101" is also the id the first category sets in SongListTest, and its list has four
        // rows, which must exist before any row is clicked.
        SplashActivity.AUDIO_APP_MODULE_ID = "101";
        ListSongsActivity songs = Robolectric.buildActivity(ListSongsActivity.class).setup().get();
        waitFor("the song list", () -> songRows(songs).getChildCount() == 4);
        return songs;
    }

    private static RecyclerView songRows(ListSongsActivity songs) {
        return songs.findViewById(R.id.recycler_view_songs);
    }

    /**
     * Loops to the adapter's item count rather than the attached child count, so every stored
     * track is listed, in adapter order.
     */
    private List<String> myMusicTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < myMusicRows().getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(myMusicRows(), i).findViewById(R.id.txt_song_name_list)).getText().toString());
        }
        return titles;
    }

    /**
     * Formats each stored track as title@offset, e.g. "Cannon Fire@0", so one assertion checks
     * both the order PhoneMediaControl returns and the offsets the tracks carry.
     */
    private List<String> storedOffsets() {
        List<String> offsets = new ArrayList<>();
        for (SimpleTrack track : PhoneMediaControl.getInstance().getList(main, -1, PhoneMediaControl.SonLoadFor.DubstepDJ, "")) {
            offsets.add(track.getTitle() + "@" + track.getOffset());
        }
        return offsets;
    }

    /** Records the offsets that "add to playlist" announces. */
    public static class Inserts {
        /**
         * Appended in the order events arrive; in the add test it reads [0, 1] after two new
         * tracks, because the refused duplicate posts no insert.
         */
        final List<Integer> offsets = new ArrayList<>();

        /**
         * Must be public and annotated for EventBus to find it on register; the insert's offset is
         * read from getPositionRemove as it stands.
         */
        @Subscribe
        public void onAdjustPlaylistEvent(AdjustPlaylistEvent event) {
            if (event.getType() == AdjustPlaylistEvent.TYPE_PLAYLIST_INSERT) {
                offsets.add(event.getPositionRemove());
            }
        }
    }

    /**
     * The position is the row's place in My Music's current list, which shifts after every
     * removal.
     */
    private void removeFromMyMusic(int position) {
        row(myMusicRows(), position).findViewById(R.id.img_more).performClick();
        chooseMenuItem("Remove from playlist");
    }

    @Test
    public void addToPlaylistFetchesTheLyricAndStoresTheTrackOnce() {
        ListSongsActivity songs = openSongList();
        Inserts inserts = new Inserts();
        EventBus.getDefault().register(inserts);
        // Row 0 is the first server track, id 1001; the test waits on the database rather than the
        // toast, and the stored row must already hold the lyric.
        songRows(songs).getChildAt(0).findViewById(R.id.img_more).performClick();
        chooseMenuItem("Add to playlist");
        waitFor("the track to be stored", () -> db.isIn("1001"));
        assertEquals("Drop the bass cannon, let it ring", db.getLyric("1001"));
        assertEquals("Added to playlist", ShadowToast.getTextOfLatestToast());

        // A second add of the same track is refused with a toast and posts no insert event, which
        // the final [0, 1] check relies on.
        songRows(songs).getChildAt(0).findViewById(R.id.img_more).performClick();
        chooseMenuItem("Add to playlist");
        assertEquals("Track already in playlist", ShadowToast.getTextOfLatestToast());

        // the third track of the list goes to the second place of the playlist
        songRows(songs).getChildAt(2).findViewById(R.id.img_more).performClick();
        chooseMenuItem("Add to playlist");
        waitFor("the second track to be stored", () -> db.isIn("1003"));
        // Traced: first add goes to offset 0, the duplicate adds nothing, row 2 (id 1003) goes to
        // offset 1, giving [0, 1].
        assertEquals(java.util.Arrays.asList(0, 1), inserts.offsets);
    }

    @Test
    public void addToPlaylistStoresTheTrackWithoutLyricWhenTheServerFails() {
        ListSongsActivity songs = openSongList();
        // Nothing listens on port 1 of localhost, so the lyric request fails at connection; the
        // track must still be stored with an empty lyric.
        MyDJAPI.setBaseUrl("http://localhost:1/");
        songRows(songs).getChildAt(1).findViewById(R.id.img_more).performClick();
        chooseMenuItem("Add to playlist");
        waitFor("the track to be stored", () -> db.isIn("1002"));
        assertEquals("", db.getLyric("1002"));

        // an HTTP error in answer stores the track without lyric too
        MyDJAPI.setBaseUrl(server.getBaseUrl() + "missing/");
        songRows(songs).getChildAt(2).findViewById(R.id.img_more).performClick();
        chooseMenuItem("Add to playlist");
        waitFor("the track to be stored", () -> db.isIn("1003"));
        assertEquals("", db.getLyric("1003"));
    }

    @Test
    public void myMusicShowsTheSongsAndThePlayerStateOfTheSongListWhenTheHomeComesBack() {
        // The home is built first so its My Music page exists, then paused and stopped as if the
        // song list were opened over it.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        main = home.get();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        // Page 1 of the main pager is My Music; its fragment view is kept in page for later
        // lookups.
        page = ((ViewPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor("the empty My Music", () -> myMusicRows().getAdapter() != null);
        home.pause().stop();

        ListSongsActivity songs = openSongList();
        for (int i = 0; i < 2; i++) {
            songRows(songs).getChildAt(i).findViewById(R.id.img_more).performClick();
            chooseMenuItem("Add to playlist");
        }
        waitFor("both tracks stored", () -> db.isIn("1001") && db.isIn("1002"));
        // Tapping row 2 starts Cannon Fire from the song list; finishing that activity must not
        // stop it, since the home later shows Pause.
        songRows(songs).getChildAt(2).performClick();
        idle();
        songs.finish();

        // Restart and resume must refresh My Music from the database (two rows) and the play
        // buttons from the player state set while the home was stopped.
        home.restart().resume();
        pager.setCurrentItem(1);
        waitFor("My Music's rows", () -> myMusicRows().getAdapter().getItemCount() == 2);
        assertEquals(java.util.Arrays.asList("Bass Cannon", "Night Wobble"), myMusicTitles());
        assertEquals("Pause", page.findViewById(R.id.btn_play_bottom).getContentDescription());
        assertEquals("Pause", page.findViewById(R.id.btn_play_panel).getContentDescription());
    }

    @Test
    public void myMusicListsInOffsetOrderAndRemovalClosesUpTheOffsets() {
        openMyMusic(4);
        assertEquals(java.util.Arrays.asList(TITLES), myMusicTitles());

        // Removing position 1 (Night Wobble) renumbers the rest: Bass Cannon stays 0, Cannon Fire
        // goes from 2 to 1, Low End Theory from 3 to 2.
        removeFromMyMusic(1);
        assertEquals(java.util.Arrays.asList("Bass Cannon@0", "Cannon Fire@1", "Low End Theory@2"), storedOffsets());
        assertEquals(java.util.Arrays.asList("Bass Cannon", "Cannon Fire", "Low End Theory"), myMusicTitles());
        assertEquals("Removed from playlist", ShadowToast.getTextOfLatestToast());

        removeFromMyMusic(0);
        assertEquals(java.util.Arrays.asList("Cannon Fire@0", "Low End Theory@1"), storedOffsets());
        // After Bass Cannon is removed the list is Cannon Fire@0, Low End Theory@1, so position 1
        // is Low End Theory.
        removeFromMyMusic(1);
        assertEquals(java.util.Arrays.asList("Cannon Fire@0"), storedOffsets());
        assertEquals(java.util.Arrays.asList("Cannon Fire"), myMusicTitles());

        // past ten tracks the order still goes by number: offset 10 comes after 9
        for (int i = 3; i <= 12; i++) {
            String id = String.valueOf(1100 + i);
            // Inserted directly rather than through the menu, and each insert is awaited before
            // the next one starts.
            db.insertTrack(serverTrack(id, "Roller " + i, 0), main);
            waitFor("track " + id + " stored", () -> db.isIn(id));
        }
        assertEquals(java.util.Arrays.asList("Roller 11@9", "Roller 12@10"), storedOffsets().subList(9, 11));
    }

    @Test
    public void overviewShowsThePlayingTrackItsStoredLyricAndOpensTheQueue() {
        openMyMusic(2);
        // Row 1 of a two-track My Music is Night Wobble, and the lyric checked below is the one
        // held for it in the database.
        myMusicRows().getChildAt(1).performClick();
        idle();
        assertEquals("Night Wobble", ((TextView) page.findViewById(R.id.txt_song_name_detail)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_share_big).getVisibility());
        assertEquals("Wobble through the night", ((TextView) page.findViewById(R.id.txt_body_song)).getText().toString());

        page.findViewById(R.id.img_open_playlist_drawer).performClick();
        // Visibility is checked only after renderFor has run the activity for 1000 ms, giving the
        // drawer's opening animation time.
        renderFor(main, 1000);
        assertTrue(((DrawerLayout) page.findViewById(R.id.drawerLayout)).isDrawerVisible(GravityCompat.START));
    }

    @Test
    public void overviewFetchesTheLyricOfAnOnlineTrack() {
        openMyMusic(1);
        ListSongsActivity songs = openSongList();
        // Cannon Fire is played from the online list, and its lyric text appears only after the
        // fetch, hence the wait on the text.
        songRows(songs).getChildAt(2).performClick();
        idle();
        TextView lyric = page.findViewById(R.id.txt_body_song);
        waitFor("the fetched lyric", () -> lyric.getText().toString().equals("Fire at will, fire again"));
        assertEquals("Cannon Fire", ((TextView) page.findViewById(R.id.txt_song_name_detail)).getText().toString());
    }

    @Test
    public void shareFromTheOverviewAndFromTheSongMenuGoesToFacebook() {
        openMyMusic(1);
        myMusicRows().getChildAt(0).performClick();
        idle();
        page.findViewById(R.id.btn_share_big).performClick();
        idle();
        // getNextStartedActivity reads the intent Robolectric recorded instead of launching it, so
        // the target class can be compared.
        Intent shared = shadowOf(main).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), shared.getComponent().getClassName());

        myMusicRows().getChildAt(0).findViewById(R.id.img_more).performClick();
        chooseMenuItem("Share");
        assertEquals(FacebookActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Sharing must leave in place the queue set by the earlier tap.
        assertFalse(MusicPreferance.playlist.isEmpty());
    }
}
