/*
 * Drives the app's video features under Robolectric: the category list reached from home page 4
 * and its row menu, the video playlist on page 5 with the YouTube player, and the My Videos page
 * 2, which plays files from external storage through VideoControllerView. YouTube playback is
 * checked through the public fields of YouTubePlayerSupportFragment.Player, read by reflection
 * from the youTubePlayer field of the screen that owns it. What the menus store is checked through
 * a VideoPlaylistDB opened by the test. Row lookup, menu choice, waiting and idling come from
 * AppTestBase.
 */
package com.elrolia.dj.music;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.elrolia.dj.music.Activity.ListVideoActivity;
import com.elrolia.dj.music.Activity.MainActivity;
import com.elrolia.dj.music.Activity.SplashActivity;
import com.elrolia.dj.music.Adapter.MusicTypeAdapter;
import com.elrolia.dj.music.Adapter.ViewPagerAdapter;
import com.elrolia.dj.music.DataBase.VideoPlaylistDB;
import com.elrolia.dj.music.Model.SimpleVideo;
import com.elrolia.dj.music.UIComponent.VideoControllerView;
import com.facebook.FacebookActivity;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppTestBase {
    /**
     * This database is opened on the application context so the tests can check what the app's
     * menu actions stored.
     */
    private final VideoPlaylistDB db = new VideoPlaylistDB(RuntimeEnvironment.getApplication());

    /**
     * getDeclaredField looks only at the owner's own runtime class, private members included. A
     * field that is declared in a superclass throws NoSuchFieldException here.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Robolectric records activities that are started rather than launching them. So the Intent
     * produced by the category tap is taken from the shadow and built into a ListVideoActivity by
     * hand. Every caller relies on the first video category being DJ Sets with three videos, and
     * this method returns only once three rows are laid out.
     */
    private static ListVideoActivity openFirstVideoCategory() {
        MainActivity main = startToHome();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        pager.setCurrentItem(4);
        idle();
        RecyclerView categories = ((ViewPagerAdapter) pager.getAdapter()).getItem(4).getView().findViewById(R.id.recycler_view_type);
        categories.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("DJ Sets", intent.getStringExtra(MusicTypeAdapter.VIDEO_TITLE));
        ListVideoActivity videos = Robolectric.buildActivity(ListVideoActivity.class, intent).setup().get();
        waitFor("the videos", () -> rows(videos).getChildCount() == 3);
        return videos;
    }

    private static RecyclerView rows(android.app.Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * The field is set once the player reaches the app, and
     * YouTubePlayerSupportFragment.initialize delivers it through a post to the main looper.
     * Callers therefore call idle after the tap and before reading it.
     */
    private static YouTubePlayerSupportFragment.Player player(Object owner) throws Exception {
        return (YouTubePlayerSupportFragment.Player) field(owner, "youTubePlayer");
    }

    /**
     * Each number is appended to nine 'a' characters, so ids("01", "02") gives ["aaaaaaaaa01",
     * "aaaaaaaaa02"]. Order matters because the result is compared with the player's list.
     */
    private static List<String> ids(String... numbers) {
        List<String> ids = new ArrayList<>();
        for (String number : numbers) {
            ids.add("aaaaaaaaa" + number);
        }
        return ids;
    }

    @Test
    public void videoCategoryListsItsVideosAndATapPlaysThemInTheYouTubePlayer() throws Exception {
        ListVideoActivity videos = openFirstVideoCategory();
        assertEquals("DJ Sets", videos.getTitle().toString());
        assertEquals("Rooftop Set", ((TextView) row(rows(videos), 1).findViewById(R.id.txt_video_name)).getText().toString());

        // Tapping the row at index 1 should load every id of the category and start at that row's
        // index.
        row(rows(videos), 1).performClick();
        idle();
        assertEquals(View.VISIBLE, videos.findViewById(R.id.layout_youtube_player).getVisibility());
        YouTubePlayerSupportFragment.Player player = player(videos);
        assertEquals(ids("01", "02", "03"), player.videoIds);
        assertEquals(1, player.index);
        assertTrue(player.playing);

        // The first back press closes the player, hiding its layout and releasing it, instead of
        // leaving the activity.
        videos.onBackPressed();
        assertEquals(View.GONE, videos.findViewById(R.id.layout_youtube_player).getVisibility());
        assertTrue(player.released);
    }

    @Test
    public void videoMenuSharesAndAddsToThePlaylistOnce() {
        ListVideoActivity videos = openFirstVideoCategory();
        row(rows(videos), 0).findViewById(R.id.img_more).performClick();
        chooseMenuItem("Add to playlist");
        assertTrue(db.isIn("2001"));
        assertEquals("Added to playlist", ShadowToast.getTextOfLatestToast());
        // A second add of the same video is refused with a toast, and only one row is left in the
        // database.
        row(rows(videos), 0).findViewById(R.id.img_more).performClick();
        chooseMenuItem("Add to playlist");
        assertEquals("Video already in playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getAllVideoInPlaylist().size());

        row(rows(videos), 2).findViewById(R.id.img_more).performClick();
        chooseMenuItem("Share");
        // Only the class of the started activity is checked, not its extras.
        assertEquals(FacebookActivity.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoPlaylistPlaysWrapsReloadsAfterRemovalAndBackLeavesFullScreenThenCloses() throws Exception {
        ListVideoActivity videos = openFirstVideoCategory();
        // All three videos of DJ Sets are added so the playlist page has three rows.
        for (int i = 0; i < 3; i++) {
            row(rows(videos), i).findViewById(R.id.img_more).performClick();
            chooseMenuItem("Add to playlist");
        }
        videos.finish();
        // A fresh MainActivity is built after the additions, so its playlist page loads the three
        // saved videos.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        pager.setCurrentItem(5);
        Object page = ((ViewPagerAdapter) pager.getAdapter()).getItem(5);
        // The playlist page wraps its list in the UltimateRecyclerView library's view, so the
        // inner RecyclerView is found by that library's ultimate_list id.
        RecyclerView list = ((android.support.v4.app.Fragment) page).getView().findViewById(R.id.recycler_view)
                .findViewById(com.marshalchen.ultimaterecyclerview.R.id.ultimate_list);
        waitFor("the video playlist", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        row(list, 2).performClick();
        idle();
        YouTubePlayerSupportFragment.Player player = player(page);
        assertEquals(ids("01", "02", "03"), player.videoIds);
        assertEquals(2, player.index);
        // Player.next and previous wrap around the list. From index 2 of 3, next gives (2+1)%3 =
        // 0, and previous from 0 gives (0-1+3)%3 = 2.
        player.next();
        assertEquals("next after the last wraps to the first", 0, player.index);
        player.previous();
        assertEquals("previous before the first wraps to the last", 2, player.index);
        player.previous();
        assertEquals(1, player.index);

        row(list, 0).findViewById(R.id.img_more).performClick();
        // Removing offset 0 leaves two rows, which the test expects to be renumbered to offsets 0
        // and 1.
        chooseMenuItem("Remove from playlist");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(Arrays.asList(0, 1), offsets(db.getAllVideoInPlaylist()));
        // The playing video sat at index 1, offset 1. After the removal of offset 0 it is expected
        // at offset 0.
        assertEquals("the playing video keeps its place", 0, ((SimpleVideo) field(page, "simpleVideoPlaying")).getOffset());
        // The player still holds three ids at this point. next must first reload ["02","03"] from
        // the database and then move from offset 0 to index 1.
        player.next();
        assertEquals("the player reloads the list before moving", ids("02", "03"), player.videoIds);
        assertEquals(1, player.index);

        // It takes three back presses to leave: the first only leaves full screen, the second
        // releases and hides the player, and the third finishes the activity.
        player.setFullscreen(true);
        main.onBackPressed();
        assertFalse(player.fullscreen);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(player.released);
        assertEquals(View.GONE, ((android.support.v4.app.Fragment) page).getView().findViewById(R.id.layout_youtube_player).getVisibility());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void videoPlaylistShowsVideosAddedMeanwhileAndPlaysAgainAfterATabChange() throws Exception {
        // The controller is kept so the home can later be paused, stopped and restarted, as when
        // another activity covers it.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = home.get().findViewById(R.id.viewpager_main);
        pager.setCurrentItem(4);
        // The page 5 fragment is taken while page 4 is shown. ViewPager's default offscreen limit
        // of one page means that neighbour page is already created, which the wait below depends
        // on.
        android.support.v4.app.Fragment page = ((ViewPagerAdapter) pager.getAdapter()).getItem(5);
        waitFor("the empty video playlist", () -> playlistRows(page).getAdapter() != null);
        home.pause().stop();
        // The static module id lets ListVideoActivity start without the Intent that a category tap
        // supplies. The test then expects three rows from it.
        SplashActivity.VIDEO_APP_MODULE_ID = "201";
        ListVideoActivity videos = Robolectric.buildActivity(ListVideoActivity.class).setup().get();
        waitFor("the videos", () -> rows(videos).getChildCount() == 3);
        for (int i = 0; i < 2; i++) {
            row(rows(videos), i).findViewById(R.id.img_more).performClick();
            chooseMenuItem("Add to playlist");
        }
        videos.finish();

        // After the restart, the playlist page must show the two videos added while home was
        // stopped.
        home.restart().resume();
        pager.setCurrentItem(5);
        waitFor("the video playlist", () -> playlistRows(page).getAdapter().getItemCount() == 2);
        row(playlistRows(page), 0).performClick();
        idle();
        YouTubePlayerSupportFragment.Player first = player(page);

        // Page 0 is more than one page away from 5, beyond ViewPager's default offscreen limit, so
        // page 5's view is torn down. The test expects the player to be released with that view.
        pager.setCurrentItem(0);
        idle();
        assertTrue("the player goes with the page's view", first.released);
        pager.setCurrentItem(5);
        waitFor("the video playlist again", () -> playlistRows(page).getAdapter() != null);
        row(playlistRows(page), 1).performClick();
        idle();
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.layout_youtube_player).getVisibility());
        // player(page) is read again after the new tap rather than reusing first, which was
        // released.
        assertEquals(ids("01", "02"), player(page).videoIds);
        assertEquals(1, player(page).index);
        assertTrue(player(page).playing);
    }

    private static RecyclerView playlistRows(android.support.v4.app.Fragment page) {
        return page.getView().findViewById(R.id.recycler_view).findViewById(com.marshalchen.ultimaterecyclerview.R.id.ultimate_list);
    }

    private static List<Integer> offsets(List<SimpleVideo> videos) {
        List<Integer> offsets = new ArrayList<>();
        for (SimpleVideo video : videos) {
            offsets.add(video.getOffset());
        }
        return offsets;
    }

    @Test
    public void myVideosListsTheFolderVideosAndPlaysThemWithTheAppsController() throws Exception {
        // The page is expected to list only the video files in this folder, by name without
        // extension, so notes.txt must be left out.
        File folder = new File(Environment.getExternalStorageDirectory(), "Dubstep DJ Music/Video");
        folder.mkdirs();
        for (String name : new String[]{"one.mp4", "two.mkv", "notes.txt", "three.3gp"}) {
            new File(folder, name).createNewFile();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        pager.setCurrentItem(2);
        View page = ((ViewPagerAdapter) pager.getAdapter()).getItem(2).getView();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor("My Videos", () -> list.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.txt_video_name)).getText().toString());
        }
        // The titles are compared as sets, so the check does not depend on listing order. Later
        // steps take index 0 and 2 as the first and last rows.
        assertEquals(new HashSet<>(Arrays.asList("one", "two", "three")), new HashSet<>(titles));

        VideoView videoView = page.findViewById(R.id.video_view);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        row(list, 0).performClick();
        idle();
        assertEquals(new File(folder, titleFile(titles.get(0))).getAbsolutePath(), shadowVideo.getVideoPath());
        // Robolectric's VideoView shadow does not prepare media itself. The test therefore sets a
        // 60-second duration and fires the prepared callback.
        shadowVideo.setDuration(60000);
        shadowVideo.getOnPreparedListener().onPrepared(null);
        idle();
        assertTrue(videoView.isPlaying());
        VideoControllerView controller = find(page.findViewById(R.id.videoSurfaceContainer), VideoControllerView.class);
        assertTrue(controller.isShowing());

        long now = SystemClock.uptimeMillis();
        // Each ACTION_DOWN on the video toggles the controller: the first touch hides it and the
        // second shows it again.
        videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertFalse(controller.isShowing());
        videoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(controller.isShowing());

        button(controller, "Pause").performClick();
        assertFalse(videoView.isPlaying());
        button(controller, "Play").performClick();
        assertTrue(videoView.isPlaying());
        SeekBar seekBar = find(controller, SeekBar.class);
        // The assertion implies a seek scale of 1000: 60000 ms * 500 / 1000 = 30000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        assertEquals(30000, videoView.getCurrentPosition());

        // Prev from index 0 is expected to wrap to index 2, the last of three. The prepared
        // callback is fired again for the new file before Next is pressed.
        button(controller, "Prev").performClick();
        assertEquals("previous from the first wraps to the last", new File(folder, titleFile(titles.get(2))).getAbsolutePath(), shadowVideo.getVideoPath());
        shadowVideo.getOnPreparedListener().onPrepared(null);
        idle();
        button(controller, "Next").performClick();
        assertEquals("next from the last wraps to the first", new File(folder, titleFile(titles.get(0))).getAbsolutePath(), shadowVideo.getVideoPath());
    }

    /**
     * Maps a shown title back to the file this test created. Any title other than "one" or "two"
     * gets .3gp.
     */
    private static String titleFile(String title) {
        return title + (title.equals("one") ? ".mp4" : title.equals("two") ? ".mkv" : ".3gp");
    }

    /**
     * Matches on exact text. A matching TextView that is not a Button throws ClassCastException,
     * and no match gives null.
     */
    private static Button button(View root, String text) {
        return (Button) find(root, TextView.class, text);
    }

    /**
     * Depth-first, pre-order search that returns the first view of the type, root included, or
     * null when there is none.
     */
    private static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same search, matching both the type and the exact text with equals, so case and spacing must
     * match too.
     */
    private static View find(View root, Class<? extends TextView> type, String text) {
        if (type.isInstance(root) && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
