/*
 * Loads track lists off the main thread. A caller sets one static PhoneMediaControlINterface, then
 * calls loadMusicList on the shared instance. An AsyncTask runs getList on the thread pool and,
 * back on the main thread, passes the list to whatever callback is set at that moment. getList
 * reads the player's queue through a PlayListTableHelper cursor or the stored playlist through
 * TrackDownloadDB, and returns an empty list for All.
 */
package com.elrolia.dj.music.PhoneMedia;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.elrolia.dj.music.DataBase.PlayListTableHelper;
import com.elrolia.dj.music.DataBase.TrackDownloadDB;
import com.elrolia.dj.music.Model.SimpleTrack;

import java.util.ArrayList;

/**
 * Singleton that loads track lists off the main thread and reports them through one static
 * callback, as PhoneVideoManager does for videos.
 */
public class PhoneMediaControl {
    /**
     * Volatile, so the unlocked read in getInstance sees a fully built instance published by
     * another thread.
     */
    private static volatile PhoneMediaControl Instance = null;
    public String TAG = "PhoneMediaControl";
    public static PhoneMediaControlINterface phonemediacontrolinterface;

    /**
     * Double-checked locking: the field is read once into a local, and the lock is taken only
     * while no instance exists, so at most one is created.
     */
    public static PhoneMediaControl getInstance() {
        PhoneMediaControl localInstance = Instance;
        if (localInstance == null) {
            synchronized (PhoneMediaControl.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new PhoneMediaControl();
                }
            }
        }
        return localInstance;
    }

    public interface PhoneMediaControlINterface {
        void loadSongsComplete(ArrayList<SimpleTrack> songsList);
    }

    /**
     * Static, so one listener serves every load. Setting a new one replaces the old, and a load
     * that finishes while it is null has its result dropped.
     */
    public static void setPhonemediacontrolinterface(PhoneMediaControlINterface phonemediacontrolinterface) {
        PhoneMediaControl.phonemediacontrolinterface = phonemediacontrolinterface;
    }

    /**
     * Which list to load: All is a list given by its caller (nothing stored), CurrentPlayList the
     * player's queue table, DubstepDJ the stored playlist (My Music).
     */
    public enum SonLoadFor {
        All, CurrentPlayList, DubstepDJ
    }

    /**
     * Runs getList in the background and hands the result to the callback on the main thread.
     */
    public void loadMusicList(final Context context, final long id, final SonLoadFor songsloadfor, final String path) {
        AsyncTask<Void, Void, Void> loadTracks = new AsyncTask<Void, Void, Void>() {
            ArrayList<SimpleTrack> songsList = null;

            @Override
            protected Void doInBackground(Void... params) {
                songsList = getList(context, id, songsloadfor, path);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (phonemediacontrolinterface != null) {
                    phonemediacontrolinterface.loadSongsComplete(songsList);
                }
            }
        };
        // The thread pool lets several loads run at once, so results can arrive in any order; each
        // goes to the callback set when that load finishes.
        loadTracks.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Synchronous, and run by loadMusicList on a background thread. All goes to the default branch
     * and yields the new empty list.
     */
    public ArrayList<SimpleTrack> getList(Context context, long id, SonLoadFor songsloadfor, String path) {
        ArrayList<SimpleTrack> list = new ArrayList<>();
        switch (songsloadfor) {
            case CurrentPlayList:
                list = getCurrentPlayList(context);
                break;
            case DubstepDJ:
                list = (ArrayList<SimpleTrack>) new TrackDownloadDB(context).getAllTrackInPlaylist();
                break;
            default:
                break;
        }
        return list;
    }

    private ArrayList<SimpleTrack> getCurrentPlayList(Context context) {
        ArrayList<SimpleTrack> list = new ArrayList<>();
        // On a null cursor the result is an empty list.
        Cursor cursor = PlayListTableHelper.getInstance(context).getPlayList();
        if (cursor == null) {
            return list;
        }
        // Each row becomes one track, in cursor order. ISINSTORAGE counts as true only when it
        // holds 1.
        while (cursor.moveToNext()) {
            SimpleTrack track = new SimpleTrack(
                    cursor.getString(cursor.getColumnIndex(PlayListTableHelper.ID)),
                    cursor.getString(cursor.getColumnIndex(PlayListTableHelper.ARTWORK_URL)),
                    cursor.getString(cursor.getColumnIndex(PlayListTableHelper.DURATION)),
                    cursor.getString(cursor.getColumnIndex(PlayListTableHelper.TITLE)),
                    cursor.getString(cursor.getColumnIndex(PlayListTableHelper.PATH)),
                    0,
                    cursor.getString(cursor.getColumnIndex(PlayListTableHelper.ARTIST)),
                    0,
                    cursor.getInt(cursor.getColumnIndex(PlayListTableHelper.ISINSTORAGE)) == 1,
                    cursor.getInt(cursor.getColumnIndex(PlayListTableHelper.OFFSET)),
                    "");
            list.add(track);
        }
        // Closed only after every row is copied, since the strings are read from it inside the
        // loop.
        cursor.close();
        return list;
    }
}
