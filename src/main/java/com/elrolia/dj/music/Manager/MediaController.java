/*
 * Plays audio tracks through a single lazily created instance that owns one MediaPlayer.
 * setPlaylist copies the tracks into MusicPreferance.playlist, stores them in the table and
 * preferences, then calls playAudio; playAudio resumes the paused track or builds a new player
 * prepared asynchronously, and onPrepared starts it along with progressTask. Next, previous,
 * completion and removal all walk activePlaylist, which returns the shuffled list while shuffle is
 * on and currentPlaylistNum indexes it. Shared state sits in MusicPreferance's static fields, and
 * every notice to the screens goes out through postEvent on the main thread.
 */
package com.elrolia.dj.music.Manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elrolia.dj.music.Activity.ApplicationDMPlayer;
import com.elrolia.dj.music.DataBase.PlayListTableHelper;
import com.elrolia.dj.music.ListenerEvent.AdjustPlaylistEvent;
import com.elrolia.dj.music.ListenerEvent.PlaySongRequestEvent;
import com.elrolia.dj.music.ListenerEvent.TrackEvent;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.MyDJAPI;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * Plays the queue (MusicPreferance.playlist, or shuffledPlaylist while shuffle is on) with one
 * MediaPlayer and tells the screens through TrackEvents, posted on the main thread.
 */
public class MediaController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
    public static String TAG = "MediaController";
    /**
     * volatile makes a fully built instance visible to the unlocked first read in getInstance.
     */
    private static volatile MediaController Instance = null;
    /**
     * Stream URL of a track: before + soundcloud id + after.
     */
    public static String API_URL_STREAMING_BEFORE = MyDJAPI.BASE_URL + "stream/";
    /**
     * With a soundcloud id of 123 the stream URL is BASE_URL + "stream/123.mp3".
     */
    public static String API_URL_STREAMING_AFTER = ".mp3";
    /**
     * Static, read at each track's end by onCompletion; starts as REPEAT_MODE_OFF.
     */
    public static int repeatMode = MusicPreferance.REPEAT_MODE_OFF;
    /**
     * Milliseconds between progress events while playing.
     */
    private static final int PROGRESS_INTERVAL = 500;

    public int type;
    /**
     * -1 until setPlaylist stores the id of the list it got.
     */
    public int id = -1;
    /**
     * Index of the playing track in activePlaylist(), so while shuffle is on it points into the
     * shuffled list, not the queue.
     */
    public int currentPlaylistNum;
    public String path = "";

    /**
     * Null when no track is loaded: before the first play, and after a release, an error or a
     * failed setup.
     */
    private MediaPlayer audioPlayer;
    /**
     * Also true while no player exists; false marks that playback should run, even before
     * preparation ends.
     */
    private boolean isPaused = true;
    /**
     * Bound to the main looper, so progressTask and the events posted through it run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Re-posts itself every 500 ms while a player exists and isn't paused, and stops by not
     * re-posting; at 75,300 ms the stored progress is 75 seconds.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (audioPlayer != null && !isPaused) {
                int position = audioPlayer.getCurrentPosition();
                if (MusicPreferance.playingSongDetail != null) {
                    MusicPreferance.playingSongDetail.setAudioProgressSec(position / 1000);
                }
                postEvent(new TrackEvent(TrackEvent.EVENT_TRACK_PROGRESS, position));
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public static MediaController getInstance() {
        // The volatile field is read once into a local, so the common path takes no lock.
        MediaController localInstance = Instance;
        if (localInstance == null) {
            synchronized (MediaController.class) {
                // Checked again under the lock, so two threads racing past the first check don't
                // both create an instance.
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new MediaController();
                }
            }
        }
        return localInstance;
    }

    private Context context() {
        return ApplicationDMPlayer.applicationContext;
    }

    /**
     * Makes the list the queue (its table follows) and plays the track.
     */
    public void setPlaylist(ArrayList<SimpleTrack> tracks, SimpleTrack track, int type, int id) {
        this.type = type;
        this.id = id;
        // Filled in place: the queue drawer's adapter holds this list.
        ArrayList<SimpleTrack> queue = new ArrayList<>(tracks);
        MusicPreferance.playlist.clear();
        MusicPreferance.playlist.addAll(queue);
        // Any earlier shuffle order is dropped; a new one is made below only while shuffle is on.
        MusicPreferance.shuffledPlaylist = new ArrayList<>();
        PlayListTableHelper.getInstance(context()).setPlayList(MusicPreferance.playlist);
        if (MusicPreferance.getShuffle(context())) {
            // The chosen track is moved to index 0 and currentPlaylistNum set to 0, so playAudio
            // finds it at the start of the shuffled list.
            shuffle(track);
        }
        MusicPreferance.saveLastSongListType(context(), type);
        MusicPreferance.saveLastAlbID(context(), id);
        MusicPreferance.saveLastPath(context(), path);
        // Screens hear of the new queue before playback begins.
        postEvent(new AdjustPlaylistEvent(AdjustPlaylistEvent.TYPE_PLAYLIST_CHANGE, 0));
        playAudio(track);
    }

    /**
     * Resumes the paused track, or starts the track from its path.
     */
    public boolean playAudio(SimpleTrack track) {
        if (track == null) {
            return false;
        }
        // Only the same track, loaded and paused, resumes; any other track gets a new player.
        if (audioPlayer != null && isPaused && isPlayingAudio(track)) {
            audioPlayer.start();
            isPaused = false;
            postEvent(new TrackEvent(TrackEvent.EVENT_TRACK_STATE_CHANGE, 0));
            // Progress events restart with the resumed playback.
            handler.post(progressTask);
            return true;
        }
        // The old player goes first; this also sets isPaused, which is cleared again once the new
        // player is set up.
        releasePlayer();
        MusicPreferance.playingSongDetail = track;
        // The index is looked up in the list next and previous walk; when the track isn't in it
        // (-1), currentPlaylistNum keeps its old value.
        int position = activePlaylist().indexOf(track);
        if (position >= 0) {
            currentPlaylistNum = position;
        }
        MusicPreferance.saveLastSong(context(), track);
        MusicPreferance.saveLastPosition(context(), currentPlaylistNum);
        try {
            audioPlayer = new MediaPlayer();
            audioPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            audioPlayer.setOnPreparedListener(this);
            audioPlayer.setOnCompletionListener(this);
            audioPlayer.setOnBufferingUpdateListener(this);
            audioPlayer.setOnErrorListener(this);
            audioPlayer.setDataSource(track.getPath());
            // prepareAsync returns at once; onPrepared starts playback later because isPaused is
            // already false then.
            audioPlayer.prepareAsync();
            isPaused = false;
        } catch (Exception e) {
            Log.e(TAG, "can't play " + track.getPath(), e);
            releasePlayer();
        }
        postEvent(new TrackEvent(TrackEvent.EVENT_TRACK_STATE_CHANGE, 0));
        return audioPlayer != null;
    }

    public boolean pauseAudio(SimpleTrack track) {
        // Only the loaded, unpaused track can be paused; any other call returns false and changes
        // nothing.
        if (audioPlayer == null || isPaused || !isPlayingAudio(track)) {
            return false;
        }
        audioPlayer.pause();
        isPaused = true;
        handler.removeCallbacks(progressTask);
        postEvent(new TrackEvent(TrackEvent.EVENT_TRACK_STATE_CHANGE, 0));
        return true;
    }

    public boolean isAudioPaused() {
        return isPaused;
    }

    public boolean isPlayingAudio(SimpleTrack track) {
        // True for the loaded track also while it is paused: it means loaded, not audible.
        return audioPlayer != null && track != null && track.equals(MusicPreferance.playingSongDetail);
    }

    public SimpleTrack getPlayingSongDetail() {
        return MusicPreferance.playingSongDetail;
    }

    /**
     * The next track of the queue; after the last comes the first.
     */
    public void playNextSong() {
        ArrayList<SimpleTrack> tracks = activePlaylist();
        if (tracks.isEmpty()) {
            return;
        }
        // Wraps at the end: in 5 tracks, index 4 gives (4 + 1) % 5 = 0.
        playAudio(tracks.get((currentPlaylistNum + 1) % tracks.size()));
    }

    /**
     * The previous track of the queue; before the first comes the last.
     */
    public void playPreviousSong() {
        ArrayList<SimpleTrack> tracks = activePlaylist();
        if (tracks.isEmpty()) {
            return;
        }
        // Adding the size keeps the operand non-negative, since Java's % of a negative number is
        // negative: index 0 of 5 gives (0 - 1 + 5) % 5 = 4.
        playAudio(tracks.get((currentPlaylistNum - 1 + tracks.size()) % tracks.size()));
    }

    /**
     * Seeks the playing track to a fraction (0..1) of its length.
     */
    public void seekToProgress(SimpleTrack track, float progress) {
        if (audioPlayer != null && isPlayingAudio(track)) {
            // With a 200,000 ms track and progress 0.25, the player seeks to 50,000 ms.
            audioPlayer.seekTo((int) (audioPlayer.getDuration() * progress));
        }
    }

    /**
     * Turns shuffle on: the queue is played in a new random order, starting from the playing track.
     */
    public void shufflePlayList() {
        // Saved before shuffling, so activePlaylist sees shuffle on and returns the new order.
        MusicPreferance.setShuffle(context(), true);
        shuffle(MusicPreferance.playingSongDetail);
    }

    private void shuffle(SimpleTrack first) {
        ArrayList<SimpleTrack> shuffled = new ArrayList<>(MusicPreferance.playlist);
        Collections.shuffle(shuffled);
        // remove returns false for a track not in the queue, so such a track is not added; index 0
        // is the playing track only when the queue held it.
        if (first != null && shuffled.remove(first)) {
            shuffled.add(0, first);
        }
        MusicPreferance.shuffledPlaylist = shuffled;
        // Reset because the playing track is now at index 0 of the list that next and previous
        // walk.
        currentPlaylistNum = 0;
        PlayListTableHelper.getInstance(context()).updateShuffleList(shuffled);
    }

    /**
     * The list that next and previous walk: the shuffled one while shuffle is on. When shuffle has
     * been turned off, the queue's own order comes back, in the table too.
     */
    private ArrayList<SimpleTrack> activePlaylist() {
        // An empty shuffled list means there is no shuffle order to undo, so the queue is returned
        // as it is.
        if (!MusicPreferance.shuffledPlaylist.isEmpty()) {
            if (MusicPreferance.getShuffle(context())) {
                return MusicPreferance.shuffledPlaylist;
            }
            MusicPreferance.shuffledPlaylist = new ArrayList<>();
            for (SimpleTrack track : MusicPreferance.playlist) {
                // Each row's offset in the table is reset to the track's own offset, bringing back
                // the queue's order there.
                PlayListTableHelper.getInstance(context()).updateOffset(track.getId(), track.getOffset());
            }
            int position = MusicPreferance.playlist.indexOf(MusicPreferance.playingSongDetail);
            // A playing track that isn't in the queue makes the index 0.
            currentPlaylistNum = Math.max(position, 0);
        }
        return MusicPreferance.playlist;
    }

    /**
     * Removes a row of the queue (and its table row); when it was playing, the track that takes
     * its place plays.
     */
    public void adjustPlaylist(ArrayList<SimpleTrack> tracks, int position) {
        // tracks may be the queue itself or another list such as the shuffled one; it loses the
        // row by position, the other lists by object.
        SimpleTrack removed = tracks.remove(position);
        // Reference comparison: when the given list is the queue, the row is already gone from it.
        if (tracks != MusicPreferance.playlist) {
            MusicPreferance.playlist.remove(removed);
        }
        MusicPreferance.shuffledPlaylist.remove(removed);
        PlayListTableHelper tableHelper = PlayListTableHelper.getInstance(context());
        tableHelper.deleteSongInPlaylist(removed);
        // Later rows of the given list move up one and are renumbered: removing index 2 of 5 gives
        // the rows now at 2 and 3 offsets 2 and 3.
        for (int i = position; i < tracks.size(); i++) {
            tracks.get(i).setOffset(i);
            tableHelper.updateOffset(tracks.get(i).getId(), i);
        }
        // Looked up after the removal, so this may also undo a shuffle that has been turned off.
        ArrayList<SimpleTrack> active = activePlaylist();
        if (removed.equals(MusicPreferance.playingSongDetail)) {
            if (active.isEmpty()) {
                cleanupPlayer(context(), true, false);
            } else {
                // currentPlaylistNum still points at the removed track's index, where the
                // following track now sits; removing the last of 4 clamps it to 2.
                playAudio(active.get(Math.min(currentPlaylistNum, active.size() - 1)));
            }
        } else if (MusicPreferance.playingSongDetail != null) {
            // The playing track may have moved up: playing at 4 and removing index 1 puts it at 3.
            currentPlaylistNum = Math.max(active.indexOf(MusicPreferance.playingSongDetail), 0);
        }
        postEvent(new AdjustPlaylistEvent(AdjustPlaylistEvent.TYPE_PLAYLIST_REMOVE_CURRENT, position));
    }

    /**
     * Stops and releases the player; the last song stays saved for the next start.
     */
    public void cleanupPlayer(Context context, boolean notify, boolean stopService) {
        releasePlayer();
        if (MusicPreferance.playingSongDetail != null) {
            MusicPreferance.saveLastSong(context, MusicPreferance.playingSongDetail);
        }
        if (notify) {
            postEvent(new TrackEvent(TrackEvent.EVENT_TRACK_STATE_CHANGE, 0));
        }
    }

    private void releasePlayer() {
        // The progress task is removed first so it can't read a released player.
        handler.removeCallbacks(progressTask);
        if (audioPlayer != null) {
            try {
                // Any exception from reset or release is logged, and the reference is dropped
                // either way.
                audioPlayer.reset();
                audioPlayer.release();
            } catch (Exception e) {
                Log.e(TAG, "release player", e);
            }
            audioPlayer = null;
        }
        // With no player, the state counts as paused, so the next playAudio builds a new one.
        isPaused = true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // A callback from any player other than the current one is ignored.
        if (mediaPlayer != audioPlayer) {
            return;
        }
        if (MusicPreferance.playingSongDetail != null) {
            // The duration is stored in milliseconds as text and saved with the last song.
            MusicPreferance.playingSongDetail.setDuration(String.valueOf(mediaPlayer.getDuration()));
            MusicPreferance.saveLastSong(context(), MusicPreferance.playingSongDetail);
        }
        // Playback starts only if nothing marked the player paused while it prepared.
        if (!isPaused) {
            mediaPlayer.start();
            handler.post(progressTask);
        }
        postEvent(new TrackEvent(TrackEvent.EVENT_TRACK_STATE_CHANGE, 0));
    }

    /**
     * At a track's end: repeat one plays it again, repeat playlist goes on and wraps, repeat off
     * goes on and stops after the last track.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaPlayer != audioPlayer) {
            return;
        }
        // Taken first, so the end check below counts the list in the order now played.
        ArrayList<SimpleTrack> tracks = activePlaylist();
        if (repeatMode == MusicPreferance.REPEAT_MODE_ONE_SONG) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
            postEvent(new TrackEvent(TrackEvent.EVENT_TRACK_STATE_CHANGE, 0));
        } else if (currentPlaylistNum + 1 < tracks.size() || repeatMode == MusicPreferance.REPEAT_MODE_PLAYLIST) {
            playNextSong();
            // Posts the track that now plays.
            postEvent(new PlaySongRequestEvent(MusicPreferance.playingSongDetail, true));
        } else {
            // At the end with repeat off, the player is kept, rewound and paused, so playAudio for
            // the same track resumes it from the start.
            mediaPlayer.seekTo(0);
            isPaused = true;
            handler.removeCallbacks(progressTask);
            postEvent(new TrackEvent(TrackEvent.EVENT_TRACK_STATE_CHANGE, 0));
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (MusicPreferance.playingSongDetail != null) {
            // The percentage of the stream buffered so far, 0 to 100, is stored on the playing
            // track.
            MusicPreferance.playingSongDetail.setAudioBufferingProgress(percent);
        }
        postEvent(new TrackEvent(TrackEvent.EVENT_TRACK_BUFFERING, percent));
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e(TAG, "player error " + what + " " + extra);
        releasePlayer();
        postEvent(new TrackEvent(TrackEvent.EVENT_TRACK_STATE_CHANGE, 0));
        // Returning true marks the error as handled, so MediaPlayer doesn't go on to call
        // onCompletion.
        return true;
    }

    private void postEvent(final Object event) {
        // On the main thread the event is posted at once; from any other thread it goes through
        // the main-thread handler, so every event is posted from the main thread in call order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            EventBus.getDefault().post(event);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(event);
                }
            });
        }
    }
}
