/*
 * Robolectric tests of playback: starting tracks from My Music and from the server list, the panel
 * and bottom-bar controls, seeking and progress, repeat and shuffle, the queue drawer,
 * media-button and player broadcasts, and restoring the last session on a new start. Each test
 * plays a track and drives the controls by clicks or by calling MusicPlayerReceiver directly. It
 * then reads state from the MusicPreferance statics, the MediaController singleton and its media
 * player. Time moves on the main looper, so track ends and progress updates happen only when a
 * test idles or advances the clock.
 */
package com.elrolia.dj.music;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrolia.dj.music.Activity.ListSongsActivity;
import com.elrolia.dj.music.Activity.MainActivity;
import com.elrolia.dj.music.Activity.SplashActivity;
import com.elrolia.dj.music.Adapter.ViewPagerAdapter;
import com.elrolia.dj.music.Manager.MediaController;
import com.elrolia.dj.music.Manager.MusicPlayerReceiver;
import com.elrolia.dj.music.Manager.MusicPreferance;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.PhoneMedia.PhoneMediaControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerTest extends AppTestBase {
    /**
     * Clicks an attached row and then idles, so the click's posted work, such as starting the
     * player, is done before assertions.
     */
    private void tapMyMusic(int row) {
        myMusicRows().getChildAt(row).performClick();
        idle();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Title of the track the app treats as current, read from the MusicPreferance static rather
     * than from the screen.
     */
    private static String playing() {
        return MusicPreferance.playingSongDetail.getTitle();
    }

    /**
     * Reaches the private audioPlayer field of the MediaController singleton by reflection; the
     * result is null once the player is closed, as the last broadcast check expects.
     */
    private static MediaPlayer player() throws Exception {
        Field field = MediaController.class.getDeclaredField("audioPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(MediaController.getInstance());
    }

    /**
     * Advances the main looper 100 ms past TRACK_DURATION so the shadow player reaches its end and
     * the completion handling runs.
     */
    private static void playToTheEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_DURATION + 100));
    }

    /**
     * Calls onReceive on a new receiver directly instead of sending a system broadcast, so no
     * registration is needed.
     */
    private static void broadcast(Intent intent) {
        new MusicPlayerReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        idle();
    }

    /**
     * Wraps a single ACTION_DOWN key event in a media-button intent; no up event is sent.
     */
    private static void mediaKey(int keyCode) {
        broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    @Test
    public void tapInMyMusicPlaysWithTheWholeListAsQueueAndAgainPauses() throws Exception {
        openMyMusic(4);
        // Tapping row 1 makes the whole four-row list the queue and starts its second track.
        tapMyMusic(1);
        assertEquals("Night Wobble", playing());
        assertEquals(4, MusicPreferance.playlist.size());
        assertTrue(player().isPlaying());
        assertEquals("Night Wobble", text(R.id.txt_song_name));
        assertEquals("Pause", page.findViewById(R.id.btn_play_bottom).getContentDescription());
        // The shown total of 00:10 implies a ten-second track, which the progress sums in the next
        // test rely on.
        assertEquals("00:10", text(R.id.txt_song_duration_panel));

        // A second tap on the playing row pauses instead of restarting.
        tapMyMusic(1);
        assertTrue(MediaController.getInstance().isAudioPaused());
        assertFalse(player().isPlaying());
        assertEquals("Play", page.findViewById(R.id.btn_play_panel).getContentDescription());
    }

    @Test
    public void panelPlaysPausesStepsSeeksAndShowsProgressAndBuffering() throws Exception {
        openMyMusic(3);
        tapMyMusic(0);
        // The panel and bottom-bar play buttons toggle the same player.
        click(R.id.btn_play_panel);
        assertFalse(player().isPlaying());
        click(R.id.btn_play_bottom);
        assertTrue(player().isPlaying());

        click(R.id.btn_forward);
        assertEquals("Night Wobble", playing());
        // Back from Night Wobble lands on Bass Cannon, then back from the first track wraps to
        // Cannon Fire, the last of three.
        click(R.id.btn_backward);
        click(R.id.btn_backward);
        assertEquals("previous from the first track wraps to the last", "Cannon Fire", playing());
        idle();

        SeekBar seekBar = page.findViewById(R.id.seek_bar_progress_playing);
        // The assertions treat the bar as 0 to 2000: progress 1000 is half, which must seek to
        // TRACK_DURATION / 2; onStopTrackingTouch is called by hand because setProgress alone is
        // not a user drag.
        seekBar.setProgress(1000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        assertEquals(TRACK_DURATION / 2, player().getCurrentPosition());
        // 600 ms later the text shows 00:05, and the bottom bar sits near 1000 + 600 / 10000 ×
        // 2000 = 1120, within 50 of 1100.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("00:05", text(R.id.txt_progress_song_panel));
        assertEquals(1100, ((ProgressBar) page.findViewById(R.id.progress_playing_bottom)).getProgress(), 50);

        // Buffering at 50 percent maps to 1000 of 2000 on the secondary progress.
        MediaController.getInstance().onBufferingUpdate(player(), 50);
        idle();
        assertEquals(1000, seekBar.getSecondaryProgress());

        // a half-hour track, twenty minutes in
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(30 * 60 * 1000, 0));
        click(R.id.btn_forward);
        idle();
        seekBar.setProgress(1333);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A tolerance of 5 covers the 600 ms of play, which moves the bar by under one unit at
        // this length.
        assertEquals(1333, ((ProgressBar) page.findViewById(R.id.progress_playing_bottom)).getProgress(), 5);
    }

    @Test
    public void onlineTrackStepsToTheServersNeighbourByOffset() {
        openMyMusic(1);
        SplashActivity.AUDIO_APP_MODULE_ID = "101";
        ListSongsActivity songs = Robolectric.buildActivity(ListSongsActivity.class).setup().get();
        RecyclerView rows = songs.findViewById(R.id.recycler_view_songs);
        waitFor("the song list", () -> rows.getChildCount() == 4);
        // Playing from the song list queues only the tapped track, so next and previous must get
        // the neighbouring offset from the server.
        rows.getChildAt(1).performClick();
        idle();
        assertEquals("Night Wobble", playing());
        assertEquals(1, MusicPreferance.playlist.size());

        click(R.id.btn_forward);
        waitFor("the next track from the server", () -> playing().equals("Cannon Fire"));
        // Offsets are 0-based server positions: Bass Cannon 0, Night Wobble 1, Cannon Fire 2.
        assertEquals(2, MusicPreferance.playingSongDetail.getOffset());
        click(R.id.btn_backward);
        waitFor("the previous track from the server", () -> playing().equals("Night Wobble"));
        click(R.id.btn_backward);
        waitFor("the previous track from the server", () -> playing().equals("Bass Cannon"));
        click(R.id.btn_backward);
        // This step's condition is always true; the check below relies on nothing lying before
        // offset 0, so Bass Cannon stays current.
        waitFor("the server's answer", () -> true);
        assertEquals("nothing before the first", "Bass Cannon", playing());
    }

    @Test
    public void repeatCyclesOffOnePlaylistAndRulesTheEndOfTheQueue() throws Exception {
        openMyMusic(2);
        ImageView repeat = page.findViewById(R.id.btn_repeat);
        tapMyMusic(1);

        // Repeat starts off: ending the last of two tracks keeps it current and paused.
        playToTheEnd();
        assertEquals("off: stops after the last", "Night Wobble", playing());
        assertTrue(MediaController.getInstance().isAudioPaused());

        // Each click moves one step through off, one song, playlist and back to off, and swaps the
        // button's drawable.
        click(R.id.btn_repeat);
        assertEquals(MusicPreferance.REPEAT_MODE_ONE_SONG, MediaController.repeatMode);
        assertEquals(R.drawable.player_btn_repeat_one, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        // The earlier end paused playback, so it is resumed before repeat-one is tested.
        click(R.id.btn_play_bottom);
        playToTheEnd();
        assertEquals("one: the same track again", "Night Wobble", playing());
        assertTrue(player().isPlaying());

        click(R.id.btn_repeat);
        // Checked here through the stored preference and elsewhere through
        // MediaController.repeatMode; both must follow the click.
        assertEquals(MusicPreferance.REPEAT_MODE_PLAYLIST, MusicPreferance.getRepeat(main));
        assertEquals(R.drawable.player_btn_repeat_active, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        playToTheEnd();
        assertEquals("playlist: wraps to the first", "Bass Cannon", playing());
        playToTheEnd();
        assertEquals("and goes on", "Night Wobble", playing());

        click(R.id.btn_repeat);
        assertEquals(MusicPreferance.REPEAT_MODE_OFF, MediaController.repeatMode);
        assertEquals(R.drawable.btn_repeat, shadowOf(repeat.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shuffleOnReordersTheQueueAndOffRestoresItsOrder() {
        openMyMusic(4);
        // Row 2 is Cannon Fire; turning shuffle on must keep it first in the shuffled queue.
        tapMyMusic(2);
        click(R.id.btn_shuffle);
        assertTrue(MusicPreferance.getShuffle(main));
        List<SimpleTrack> shuffled = new ArrayList<>(MusicPreferance.shuffledPlaylist);
        // Compared as sets because shuffling keeps the same tracks and changes only their order.
        assertEquals(new HashSet<>(MusicPreferance.playlist), new HashSet<>(shuffled));
        assertEquals("Cannon Fire", shuffled.get(0).getTitle());
        // The CurrentPlayList table read back through PhoneMediaControl must match the shuffled
        // order exactly.
        List<SimpleTrack> table = PhoneMediaControl.getInstance().getList(main, -1, PhoneMediaControl.SonLoadFor.CurrentPlayList, "");
        assertEquals("the queue's table follows", shuffled, table);

        click(R.id.btn_forward);
        assertEquals(shuffled.get(1).getTitle(), playing());

        click(R.id.btn_shuffle);
        assertFalse(MusicPreferance.getShuffle(main));
        // With shuffle off, next comes from the unshuffled playlist: the track after the current
        // one's index, modulo the four tracks.
        int position = MusicPreferance.playlist.indexOf(MusicPreferance.playingSongDetail);
        click(R.id.btn_forward);
        assertEquals(MusicPreferance.playlist.get((position + 1) % 4).getTitle(), playing());
        table = PhoneMediaControl.getInstance().getList(main, -1, PhoneMediaControl.SonLoadFor.CurrentPlayList, "");
        assertEquals(MusicPreferance.playlist, table);
    }

    @Test
    public void queueDrawerMarksThePlayingRowPlaysATapAndDeletesInEditMode() {
        openMyMusic(4);
        tapMyMusic(1);
        RecyclerView queue = page.findViewById(R.id.recycler_view_playlist);
        // Measured and laid out by hand at 600 by 2000 so all four rows exist as children without
        // a window.
        queue.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        queue.layout(0, 0, 600, 2000);
        assertEquals(4, queue.getChildCount());
        assertEquals(View.VISIBLE, queue.getChildAt(1).findViewById(R.id.img_playing_song).getVisibility());
        // Offsets are shown 1-based: row 0 reads 1.
        assertEquals("1", ((TextView) queue.getChildAt(0).findViewById(R.id.txt_song_offset)).getText().toString());

        row(queue, 3).performClick();
        idle();
        assertEquals("Low End Theory", playing());

        // The delete buttons are used only after edit mode is on.
        click(R.id.btn_edit);
        row(queue, 0).findViewById(R.id.btn_delete).performClick();
        idle();
        assertEquals(3, MusicPreferance.playlist.size());
        assertEquals(3, PhoneMediaControl.getInstance().getList(main, -1, PhoneMediaControl.SonLoadFor.CurrentPlayList, "").size());
        assertEquals("Low End Theory", playing());
        // Deleting Bass Cannon leaves Night Wobble, Cannon Fire, Low End Theory, so the playing
        // track keeps playing and its offset drops from 3 to 2.
        assertEquals("offsets close up", 2, MusicPreferance.playingSongDetail.getOffset());

        // Row 2 is now the playing Low End Theory; after its removal the queue is Night Wobble,
        // Cannon Fire, and Cannon Fire must be current.
        row(queue, 2).findViewById(R.id.btn_delete).performClick();
        idle();
        assertNotEquals("deleting the playing row plays the one that takes its place", "Low End Theory", playing());
        assertEquals("Cannon Fire", playing());
        assertEquals(2, MusicPreferance.playlist.size());
    }

    @Test
    public void queueDrawerMovesItsMarkWhenATrackEndsAndTheNextPlays() {
        openMyMusic(3);
        tapMyMusic(0);
        RecyclerView queue = page.findViewById(R.id.recycler_view_playlist);
        assertEquals(View.VISIBLE, row(queue, 0).findViewById(R.id.img_playing_song).getVisibility());

        // With repeat off and a track after it, the end of Bass Cannon starts Night Wobble, and
        // the drawer's marker must move from row 0 to row 1.
        playToTheEnd();
        assertEquals("Night Wobble", playing());
        assertEquals(View.GONE, row(queue, 0).findViewById(R.id.img_playing_song).getVisibility());
        assertEquals(View.VISIBLE, row(queue, 1).findViewById(R.id.img_playing_song).getVisibility());
    }

    @Test
    public void mediaButtonsAndPlayerBroadcastsDoWhatTheySay() throws Exception {
        openMyMusic(3);
        tapMyMusic(0);
        // HEADSETHOOK toggles: the player was playing, so it pauses.
        mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(player().isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertTrue(player().isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(player().isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(player().isPlaying());
        mediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Night Wobble", playing());
        mediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Bass Cannon", playing());

        // The custom actions are plain strings; next is checked on the screen title, the others on
        // the current track or player state.
        broadcast(new Intent("musicplayer.next"));
        assertEquals("Night Wobble", text(R.id.txt_song_name));
        broadcast(new Intent("musicplayer.previous"));
        assertEquals("Bass Cannon", playing());
        // Audio becoming noisy, as when headphones are unplugged, pauses playback.
        broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        assertFalse(player().isPlaying());
        broadcast(new Intent("musicplayer.play"));
        assertTrue(player().isPlaying());
        broadcast(new Intent("musicplayer.pause"));
        assertFalse(player().isPlaying());
        // Close releases the player, leaving audioPlayer null.
        broadcast(new Intent("musicplayer.close"));
        assertEquals(null, player());
    }

    @Test
    public void aNewStartRestoresTheLastSongTheQueueAndItsPosition() throws Exception {
        openMyMusic(3);
        // Playing row 2 makes Cannon Fire the last song, with the three-track queue.
        tapMyMusic(2);
        main.finish();
        setUpApp();

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = ((ViewPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager_main)).getAdapter()).getItem(1).getView();
        // The restored title is shown before any play, and currentPlaylistNum 2 is its index in
        // the restored queue.
        assertEquals("Cannon Fire", text(R.id.txt_song_name));
        assertEquals(3, MusicPreferance.playlist.size());
        assertEquals(2, MediaController.getInstance().currentPlaylistNum);
        click(R.id.btn_play_bottom);
        assertTrue(player().isPlaying());
        // Next from index 2 of 3 wraps to index 0, Bass Cannon.
        click(R.id.btn_forward);
        assertEquals("Bass Cannon", playing());

        // a last song that can't be read back leaves the restored queue with no current track;
        // a tap on a queue row still plays it
        main.finish();
        setUpApp();
        // commit writes synchronously, so the activity built next reads this value.
        MusicPreferance.getPreferanse(main).edit().putString("last_play_song", "{").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = ((ViewPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager_main)).getAdapter()).getItem(1).getView();
        // Row 1 of the restored queue is Night Wobble.
        row(page.findViewById(R.id.recycler_view_playlist), 1).performClick();
        idle();
        assertEquals("Night Wobble", playing());
    }
}

