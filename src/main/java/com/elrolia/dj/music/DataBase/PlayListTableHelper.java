/*
 * Keeps the current play queue in an SQLite table named PlayList, through the database helper held
 * by the application object. setPlayList deletes every row and then inserts the tracks one at a
 * time. updateShuffleList rewrites each row's offset to its index in a shuffled list, and
 * getPlayList returns rows ordered by that offset, so the read order follows the last shuffle.
 * Every method fetches the database again through dbHelper.getDB() into the shared sampleDB field.
 */
package com.elrolia.dj.music.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.elrolia.dj.music.Activity.ApplicationDMPlayer;
import com.elrolia.dj.music.Model.SimpleTrack;

import java.util.ArrayList;

public class PlayListTableHelper {

    public static final String TABLE_PLAYLIST_NAME = "PlayList";
    private static PlayListTableHelper mInstance;
    // DB Columns for Labels
    public static final String ID = "_id";
    public static final String ARTWORK_URL = "artwork_url";
    public static final String TITLE = "title";
    public static final String ARTIST = "artist";
    public static final String DURATION = "duration";
    public static final String PATH = "path";
    public static final String ISINSTORAGE = "is_in_storage";
    public static final String OFFSET = "offset";
    /**
     * Static and assigned only once, from the first context passed, so every instance shares the
     * same helper.
     */
    private static DMPLayerDBHelper dbHelper = null;
    public final String TAG = "PlayListTableHelper";
    public Context context;
    private SQLiteDatabase sampleDB;

    public PlayListTableHelper(Context context_) {
        context = context_;
        // The application context must be an ApplicationDMPlayer, otherwise the cast throws
        // ClassCastException.
        if (dbHelper == null) {
            dbHelper = ((ApplicationDMPlayer) context
                    .getApplicationContext()).DB_HELPER;
        }

    }

    /**
     * Synchronized so concurrent first calls cannot create two instances. The context from the
     * first call is kept, and context arguments on later calls are ignored.
     */
    public static synchronized PlayListTableHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PlayListTableHelper(context);
        }
        return mInstance;
    }

    /**
     * Each insert runs in its own transaction. If tracks contains duplicate ids, only the first is
     * stored, because insertSong skips ids that already exist.
     */
    public void setPlayList(ArrayList<SimpleTrack> tracks){
        deletePlayList();
        for (SimpleTrack track : tracks) {
            insertSong(track);
        }
    }

    /**
     * Each track's offset becomes its list index. For example, a shuffled list [B, A, C] stores
     * B=0, A=1, C=2. An id with no row matches nothing and changes nothing.
     */
    public void updateShuffleList(ArrayList<SimpleTrack> shuffleList) {
        for (int i = 0; i < shuffleList.size(); i++) {
            SimpleTrack track = shuffleList.get(i);
            updateOffset(track.getId(), i);
        }
    }

    public void updateOffset(String id, int offset) {
        Log.d("PlayListTableHelper", "update new offset: " + id + " " + offset);

        ContentValues cv = new ContentValues();
        cv.put(OFFSET, offset);

        sampleDB = dbHelper.getDB();
        sampleDB.update(TABLE_PLAYLIST_NAME, cv, ID + "= ?", new String[]{id});
    }

    public void insertSong(SimpleTrack songDetail) {

        try {

            // An existing id returns here, so its stored fields and offset stay as they were and
            // the REPLACE clause is never reached for it.
            if (isSongExist(songDetail.getId())) {
                Log.d(TAG, "insert " + songDetail.getTitle() + "; song exist");
                return;
            }

            int inStorage = 0;
            sampleDB = dbHelper.getDB();
            sampleDB.beginTransaction();


            // The eight placeholders are bound by position as id, artwork, title, artist,
            // duration, path, storage flag and offset, which must match the table's column order.
            String insertSongs = "Insert or Replace into " + TABLE_PLAYLIST_NAME
                    + " values(?,?,?,?,?,?,?,?);";
            SQLiteStatement insert = sampleDB.compileStatement(insertSongs);
            if (songDetail != null) {
                try {
                    if (songDetail.isInStorage()) inStorage = 1;
                    insert.clearBindings();
                    // The id must parse as a long, and bindString throws IllegalArgumentException
                    // on null. Either failure is caught by the inner catch, so no row is written.
                    insert.bindLong(1, Long.parseLong(songDetail.getId()));
                    insert.bindString(2, songDetail.getArtWorkUrl());
                    insert.bindString(3, songDetail.getTitle());
                    insert.bindString(4, songDetail.getArtist());
                    insert.bindString(5, songDetail.getDuration());
                    insert.bindString(6, songDetail.getPath());
                    insert.bindLong(7, inStorage);
                    insert.bindLong(8, songDetail.getOffset());
                    insert.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            insert.close();


            // Reached even when the inner insert failed, because that exception is swallowed.
            sampleDB.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("XML:", e.toString());
        } finally {
            // The finally block also runs after the early return for a duplicate, when no
            // transaction was begun, so errors from endTransaction are caught here.
            try {
                sampleDB.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when at least one row has this id. Any query error yields false.
     */
    private boolean isSongExist(String id) {

        Cursor mCursor = null;
        boolean isExist = false;

        try {
            String sqlQuery = "select * from " + TABLE_PLAYLIST_NAME
                    + " where " + ID + "=?";

            sampleDB = dbHelper.getDB();

            mCursor = sampleDB.rawQuery(sqlQuery, new String[]{id});
            if (mCursor != null && mCursor.getCount() >= 1) {
                mCursor.moveToNext();
                isExist = true;
            }
            closeCurcor(mCursor);
        } catch (Exception e) {
            closeCurcor(mCursor);
            e.printStackTrace();
        }

        return isExist;
    }

    /**
     * The caller owns the returned cursor and must close it. If the query throws, the method
     * returns null. Rows come in ascending offset order.
     */
    public Cursor getPlayList() {

        Cursor mCursor = null;
        try {

            String sqlQuery = "Select * from " + TABLE_PLAYLIST_NAME + " order by " + OFFSET;
            sampleDB = dbHelper.getDB();
            mCursor = sampleDB.rawQuery(sqlQuery, null);

        } catch (Exception e) {
            closeCurcor(mCursor);
            e.printStackTrace();
        }

        return mCursor;
    }

    public void deletePlayList() {
        sampleDB = dbHelper.getDB();
        // A null where clause removes every row in the table.
        sampleDB.delete(TABLE_PLAYLIST_NAME, null, null);

    }

    public void deleteSongInPlaylist(SimpleTrack track) {
        Log.i(TAG, "delete song in playlist ... " + track.getTitle());
        sampleDB = dbHelper.getDB();
        sampleDB.delete(TABLE_PLAYLIST_NAME, ID + " = ?", new String[]{String.valueOf(track.getId())});
    }

    /**
     * Accepts null so that error paths can call it before a cursor exists.
     */
    private void closeCurcor(Cursor cursor) {

        if (cursor != null) {
            cursor.close();
        }

    }

}
