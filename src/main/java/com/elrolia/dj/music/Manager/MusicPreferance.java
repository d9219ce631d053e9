/*
 * Keeps player state in two places: static fields shared by the whole process, and a private
 * SharedPreferences file named "DJPlayer". Most save and get pairs write or read one key and
 * commit at once. getLastSong fills the static current track from stored JSON only while that
 * track is still null. Once it restores a track, getPlaylist copies the saved list type, id,
 * position and path into MediaController and then loads the current playlist through
 * PhoneMediaControl. getRepeat also writes the value it reads into MediaController.repeatMode.
 */
package com.elrolia.dj.music.Manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.PhoneMedia.PhoneMediaControl;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MusicPreferance {
    public static String TAG = "MusicPreferance";
    /**
     * Repeat codes used by setRepeat and getRepeat. A missing "repeat" key reads as 0, which is
     * REPEAT_MODE_OFF.
     */
    public static int REPEAT_MODE_OFF = 0;
    public static int REPEAT_MODE_ONE_SONG = 1;
    public static int REPEAT_MODE_PLAYLIST = 2;
    /**
     * Process-wide current track. Null means nothing is playing yet, and getLastSong then reads
     * the track from storage.
     */
    public static SimpleTrack playingSongDetail = null;
    public static String searchKeyWord;
    /**
     * Cached queue. getPlaylist rebuilds it only when it is null or empty, so a non-empty list is
     * never reloaded from storage.
     */
    public static ArrayList<SimpleTrack> playlist = new ArrayList<>();
    public static ArrayList<SimpleTrack> shuffledPlaylist = new ArrayList<>();
    public static String currentSongOffset;

    /**
     * Every key in this class lives in this one private preferences file.
     */
    public static SharedPreferences getPreferanse(Context context) {
        return context.getSharedPreferences("DJPlayer", Context.MODE_PRIVATE);
    }

    /**
     * The whole track is stored as one Gson JSON string under "last_play_song". commit() writes
     * synchronously, so the value is on disk when the method returns.
     */
    public static void saveLastSong(Context context, SimpleTrack mDetail) {
        final SharedPreferences.Editor editor = getPreferanse(context).edit();
        final Gson mGson = new Gson();
        String lastplaySong = mGson.toJson(mDetail);
        editor.putString("last_play_song", lastplaySong);
        editor.commit();
    }

    /**
     * Returns the in-memory track when there is one; otherwise it goes through getLastSong, which
     * also restores the playlist.
     */
    public static SimpleTrack getPlayingSongDetail(Context context) {
        if (playingSongDetail == null) {
            return getLastSong(context);
        } else {
            return playingSongDetail;
        }
    }

    /**
     * Does nothing when a track is already loaded and simply returns it, so a stored track can
     * never replace the one playing.
     */
    public static SimpleTrack getLastSong(Context context) {
        if (playingSongDetail == null) {
            Log.d(TAG,"calling get last song");
            final SharedPreferences mSharedPreferences = getPreferanse(context);
            String lastplaySong = mSharedPreferences.getString("last_play_song", "");
            final Gson mGson = new Gson();
            try {
                playingSongDetail = mGson.fromJson(lastplaySong, SimpleTrack.class);
            }catch (Exception e){
                mSharedPreferences.edit().putString("last_play_song","").commit();
                return null;
            }
            // Only a restored song brings its playlist back, so an empty queue list is not
            // swapped for another. The playlist restore also pushes the saved type, id, position
            // and path into MediaController.
            if (playingSongDetail != null) {
                getPlaylist(context);
            }
        }
        return playingSongDetail;
    }

    public static void saveSearchKeyWord(Context context, String searchKeyWord) {
        final SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("last_search_key_word", searchKeyWord);
        editor.commit();
    }

    public static String getLastSearchKeyWord(Context context) {
        final SharedPreferences mSharedPreferences = getPreferanse(context);
        return mSharedPreferences.getString("last_search_key_word", "");
    }

    public static void saveLastSongListType(Context context, int type) {
        final SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putInt("song_list_type", type);
        editor.commit();
    }

    public static int getLastSongListType(Context context) {
        final SharedPreferences mSharedPreferences = getPreferanse(context);
        int songListType = mSharedPreferences.getInt("song_list_type", 0);
        return songListType;
    }

    public static void saveLastAlbID(Context context, int id) {
        final SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putInt("last_albid", id);
        editor.commit();
    }

    public static int getLastAlbID(Context context) {
        final SharedPreferences mSharedPreferences = getPreferanse(context);
        int currentAlbId = mSharedPreferences.getInt("last_albid", 0);
        return currentAlbId;
    }

    public static void saveLastPosition(Context context, int positon) {
        final SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putInt("last_position", positon);
        editor.commit();
    }

    public static int getLastPosition(Context context) {
        final SharedPreferences mSharedPreferences = getPreferanse(context);
        int currentSongPosition = mSharedPreferences.getInt("last_position", 0);
        return currentSongPosition;
    }

    public static void saveLastPath(Context context, String path) {
        final SharedPreferences.Editor editor = getPreferanse(context).edit();
        editor.putString("path", path);
        editor.commit();
    }

    public static String getLastPath(Context context) {
        final SharedPreferences mSharedPreferences = getPreferanse(context);
        return mSharedPreferences.getString("path", "");
    }

    public static ArrayList<SimpleTrack> getPlaylist(Context context) {
        // A null or empty queue is treated the same way: both trigger a reload from the saved list
        // context.
        if (playlist == null || playlist.isEmpty()) {
            int type = getLastSongListType(context);
            int id = getLastAlbID(context);
            String path = getLastPath(context);
            // The saved values are copied into MediaController before getList runs, so they are
            // already in place during and after the load.
            MediaController.getInstance().type = type;
            MediaController.getInstance().id = id;
            MediaController.getInstance().currentPlaylistNum = getLastPosition(context);
            MediaController.getInstance().path = path;
            playlist = PhoneMediaControl.getInstance().getList(context, -1L, PhoneMediaControl.SonLoadFor.CurrentPlayList, "");
        }
        return playlist;
    }

    public static void setRepeat(Context context, int repeat) {
        SharedPreferences mSharedPreferences = getPreferanse(context);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("repeat", repeat);
        editor.commit();
    }

    public static int getRepeat(Context context) {
        SharedPreferences mSharedPreferences = getPreferanse(context);
        // The assignment is also the return value: reading the setting resets
        // MediaController.repeatMode to the stored mode, or to 0 when none was saved.
        return MediaController.repeatMode = mSharedPreferences.getInt("repeat", 0);
    }

    public static void setShuffle(Context context, boolean isShuffle) {
        SharedPreferences mSharedPreferences = getPreferanse(context);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("shuffle", isShuffle);
        editor.commit();
    }

    /**
     * Defaults to false when shuffle was never saved.
     */
    public static boolean getShuffle(Context context) {
        SharedPreferences mSharedPreferences = getPreferanse(context);
        return mSharedPreferences.getBoolean("shuffle", false);
    }

}
