package com.elrolia.dj.music;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elrolia.dj.music.Activity.MainActivity;
import com.elrolia.dj.music.Activity.SplashActivity;
import com.elrolia.dj.music.Adapter.ViewPagerAdapter;
import com.elrolia.dj.music.DataBase.TrackDownloadDB;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.Manager.MediaController;
import com.elrolia.dj.music.Manager.MusicPreferance;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the content server stand-in once, points the app at it, gives the host's MediaPlayer
 * media info, and clears the app's static state between tests (one process runs them all). The
 * screen is tall, so that whole lists are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public abstract class AppTestBase {
    /**
     * Every stream's duration in ms, as the shadow MediaPlayer reports it.
     */
    protected static final int TRACK_DURATION = 10000;
    protected static ContentServer server;
    protected MainActivity main;
    protected View page;

    @Before
    public void setUpApp() throws Exception {
        // The static server outlives each test, so it is started once for the whole run.
        if (server == null) {
            server = ContentServer.start(0);
        }
        // Must run before any MyDJAPI is built, because an instance reads BASE_URL only when it is
        // constructed.
        MyDJAPI.setBaseUrl(server.getBaseUrl());
        // animations off, as in the device's developer options: the song art's endless spin
        // would otherwise move the looper's clock on every idle
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // install-time permissions of the manifest, as a device grants them
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
        // Every data source gets the same duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(TRACK_DURATION, 0));
        // Singletons are reset by reflection, so no test sees an earlier test's bus subscribers,
        // player or database helper.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(MediaController.class, "Instance", null);
        setStatic(Class.forName("com.elrolia.dj.music.DataBase.PlayListTableHelper"), "mInstance", null);
        setStatic(Class.forName("com.elrolia.dj.music.DataBase.PlayListTableHelper"), "dbHelper", null);
        // Static playback and category state would otherwise carry over from the previous test.
        MediaController.repeatMode = MusicPreferance.REPEAT_MODE_OFF;
        MusicPreferance.playingSongDetail = null;
        MusicPreferance.playlist = new ArrayList<>();
        MusicPreferance.shuffledPlaylist = new ArrayList<>();
        SplashActivity.audioTypes.clear();
        SplashActivity.videoTypes.clear();
        com.elrolia.dj.music.Utils.AdsManager.mInterstitialAd = null;
        com.elrolia.dj.music.Adapter.MusicTypeAdapter.NUM_CLICK_TYPE_MUSIC = 0;
        com.elrolia.dj.music.Service.MusicDownloadService.objectsToDownload = null;
    }

    /** The start as the launcher runs it: SplashActivity, then the home it opens. */
    protected static MainActivity startToHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the splash to finish", splash::isFinishing);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        idle();
        return main;
    }

    /** A track as the song list builds it from the content server (see content.json). */
    protected static SimpleTrack serverTrack(String contentId, String title, int offset) {
        // Matches the URL the app builds, so it relies on setBaseUrl having run in setUpApp.
        return new SimpleTrack(contentId, "", "0", title, MediaController.API_URL_STREAMING_BEFORE + "sc" + contentId
                + MediaController.API_URL_STREAMING_AFTER, 0, "", 0, false, offset, "sc" + contentId);
    }

    /** Stores the first category's tracks in My Music, as the song menu's "add to playlist" does. */
    protected static void storeTracks(int count) {
        Context context = RuntimeEnvironment.getApplication();
        TrackDownloadDB db = new TrackDownloadDB(context);
        for (int i = 0; i < count; i++) {
            // Ids count up from 1001 and titles come from TITLES, so count is at most 4.
            SimpleTrack track = serverTrack(String.valueOf(1001 + i), TITLES[i], i);
            db.insertTrack(track, context);
            // Runs the main looper until the row can be read, so each insert has landed before the
            // next.
            waitFor("track " + track.getId() + " stored", () -> db.isIn(track.getId()));
        }
    }

    protected static final String[] TITLES = {"Bass Cannon", "Night Wobble", "Cannon Fire", "Low End Theory"};

    /** The home with My Music (its second page) showing `count` stored tracks. */
    protected void openMyMusic(int count) {
        storeTracks(count);
        // Built after the tracks are stored, so My Music finds them on its first load.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        pager.setCurrentItem(1);
        page = ((ViewPagerAdapter) pager.getAdapter()).getItem(1).getView();
        waitFor("My Music's rows", () -> myMusicRows().getChildCount() == count);
    }

    protected RecyclerView myMusicRows() {
        return page.findViewById(R.id.recycler_view);
    }

    /** The row at an adapter position, after a layout pass. */
    protected static View row(RecyclerView list, int position) {
        // Measured and laid out by hand at 600x2000 px; findViewHolderForAdapterPosition returns
        // null for a row that is not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Lets time pass with the window drawn every frame, as a device's screen does. */
    protected static void renderFor(Activity activity, int millis) {
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Steps of 16 ms, about one frame at 60 Hz; millis is rounded up to a whole frame.
        for (int time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    /** Picks an item of the popup menu that is showing, as a tap on it does. */
    protected static void chooseMenuItem(String title) {
        // Only the latest popup is searched.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(popup.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                // Clicks through the list as a tap does, then runs the looper so the item's action
                // takes effect.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth first: the first ListView in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * For static fields only, as the receiver passed is null.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (work from other threads lands there). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A ten-second wall-clock limit. The sleep gives other threads time to post their results
        // to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
