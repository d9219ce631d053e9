/*
 * Stores a video playlist in its own SQLite file, separate from the track database, with one row
 * per video and a zero-based position in Video_Offset. Inserting appends at the current row count;
 * deleting removes a row and shifts later offsets down by one. Both post an AdjustPlaylistEvent on
 * the default EventBus. Reads rebuild SimpleVideo objects from column positions, and
 * deleteAllVideoInPlaylist empties the table.
 */
package com.elrolia.dj.music.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.elrolia.dj.music.ListenerEvent.AdjustPlaylistEvent;
import com.elrolia.dj.music.Model.SimpleVideo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoPlaylistDB extends SQLiteOpenHelper {
    private static final String TAG = "VideoPlaylistDB";

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "DubstepDJMusic";

    public static final String TABLE_PLAYLIST_VIDEO = "PlaylistVideo";

    // Table column names
    private static final String COLUMN_VIDEO_ID = "Video_Id";
    private static final String COLUMN_VIDEO_IMAGE = "Video_Image";
    private static final String COLUMN_VIDEO_TITLE = "Video_Title";
    private static final String COLUMN_VIDEO_PATH = "Video_Path";
    private static final String COLUMN_VIDEO_ARTIST = "Video_Artist";
    /**
     * Declared INTEGER, so ORDER BY on it sorts numerically without a cast.
     */
    private static final String COLUMN_VIDEO_OFFSET = "Video_Offset";
    /**
     * Holds 1 for true and 0 for false.
     */
    private static final String COLUMN_VIDEO_ISINSTORAGE = "Video_IsInStorage";
    /**
     * Always written as 0 here, and neither row reader passes it into SimpleVideo.
     */
    private static final String COLUMN_VIDEO_VIEW_COUNT = "Video_View_Count";

    public VideoPlaylistDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Video_Id is AUTOINCREMENT, but insertVideo always supplies the id itself, so SQLite
        // stores the given key rather than generating one.
        Log.i(TAG, "MyDatabaseHelper.onCreate ... ");
        // Script to create table.
        String script = "CREATE TABLE " + TABLE_PLAYLIST_VIDEO + "("
                + COLUMN_VIDEO_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + " NOT NULL,"
                + COLUMN_VIDEO_IMAGE + " TEXT NOT NULL,"
                + COLUMN_VIDEO_TITLE + " TEXT NOT NULL,"
                + COLUMN_VIDEO_PATH + " TEXT NOT NULL,"
                + COLUMN_VIDEO_ARTIST + " TEXT NOT NULL,"
                + COLUMN_VIDEO_OFFSET + " INTEGER NOT NULL,"
                + COLUMN_VIDEO_ISINSTORAGE + " INTEGER NOT NULL,"
                + COLUMN_VIDEO_VIEW_COUNT + " INTEGER NOT NULL"
                + ")";
        // Execute Script.
        db.execSQL(script);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table before recreating it, so a version change discards the saved playlist.
        Log.i(TAG, "MyDatabaseHelper.onUpgrade ... ");
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST_VIDEO);

        // Create tables again
        onCreate(db);
    }


    public void insertVideo(SimpleVideo simpleVideo, Context context) {
        Log.i(TAG, "MyDatabaseHelper.addVideoPlaylist ... " + simpleVideo.getTitle());
        // One SELECT by id decides between inserting and showing the duplicate toast.
        if (!isIn(simpleVideo.getId())) {
            // 1. get reference to writable DB
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_VIDEO_ID, simpleVideo.getId());
            values.put(COLUMN_VIDEO_TITLE, simpleVideo.getTitle());
            values.put(COLUMN_VIDEO_IMAGE, simpleVideo.getArtWorkUrl());
            values.put(COLUMN_VIDEO_ARTIST, simpleVideo.getArtist());
            // The boolean is stored as 1 or 0, the form the readers compare against.
            if(simpleVideo.isInStorage()){
                values.put(COLUMN_VIDEO_ISINSTORAGE, 1);
            }else{
                values.put(COLUMN_VIDEO_ISINSTORAGE, 0);
            }
            // The count before the insert becomes the new row's offset: with two rows at 0 and 1,
            // the new video gets 2.
            values.put(COLUMN_VIDEO_OFFSET, getVideoPlaylistCount());
            values.put(COLUMN_VIDEO_PATH, simpleVideo.getPath());
            values.put(COLUMN_VIDEO_VIEW_COUNT, 0);

            db.insert(TABLE_PLAYLIST_VIDEO, null, values);
            // 4. close
            db.close(); // Closing database connection

            Toast.makeText(context, "Added to playlist", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new AdjustPlaylistEvent(AdjustPlaylistEvent.TYPE_PLAYLIST_VIDEO_INSERT, simpleVideo.getOffset()));
        } else {
            Toast.makeText(context, "Video already in playlist", Toast.LENGTH_SHORT).show();
        }
    }

    public void deleteVideo(SimpleVideo simpleVideo, Context context) {
        Log.i(TAG, "MyDatabaseHelper.deleteTrack ... " + simpleVideo.getTitle());
        // Read before the delete to get the stored offset of the row being removed.
        List<SimpleVideo> simpleVideos = searchVideoInPlaylist(simpleVideo.getId());
        if (simpleVideos.size() > 0) {
            // 1. get reference to writable DB
            SQLiteDatabase db = this.getWritableDatabase();
            // 2. delete
            db.delete(TABLE_PLAYLIST_VIDEO, COLUMN_VIDEO_ID + " = ?",
                    new String[]{String.valueOf(simpleVideo.getId())});

            EventBus.getDefault().post(new AdjustPlaylistEvent(AdjustPlaylistEvent.TYPE_PLAYLIST_VIDEO_REMOVE, simpleVideos.get(0).getOffset()));

            int offsetOfTrack = simpleVideos.get(0).getOffset()+1;

            // Same renumbering as the track playlist: with offsets 0 to 2 and offset 0 deleted,
            // the count is 2 and i runs 1, 2, moving those rows to 0, 1. The ascending order keeps
            // each target slot empty when it is written.
            for (int i = offsetOfTrack; i <= getVideoPlaylistCount(); i++) {
                updateVideo(i);
            }
            // 3. close
            Toast.makeText(context, "Removed from playlist", Toast.LENGTH_SHORT).show();
            db.close();
        }
    }

    /**
     * Public, but it assumes offset offsetOfTrack - 1 is already empty; otherwise two rows end up
     * with the same offset.
     */
    public void updateVideo(int offsetOfTrack) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_VIDEO_OFFSET, offsetOfTrack - 1);
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_PLAYLIST_VIDEO, cv, COLUMN_VIDEO_OFFSET + "= ?", new String[]{"" + offsetOfTrack});
    }

    /**
     * Yields zero or one video, since Video_Id is the primary key. Used both for the existence
     * test and to read a row's offset before deletion.
     */
    public List<SimpleVideo> searchVideoInPlaylist(String id) {
        List<SimpleVideo> simpleVideos = new ArrayList<SimpleVideo>();
        // 1. build the query
        String selectQuery = "SELECT  * FROM " + TABLE_PLAYLIST_VIDEO + " WHERE " + COLUMN_VIDEO_ID + " = ?";

        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        // 3. go over each row, build video and add it to list
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            boolean isInStorage = false;
            // Column 6 is Video_IsInStorage; only 1 maps to true.
            if (Integer.parseInt(cursor.getString(6)) == 1) {
                isInStorage = true;
            }
            // Columns are read by position in CREATE TABLE order (Id, Image, Title, Path, Artist,
            // Offset). Column 5, the offset, is parsed to an int.
            SimpleVideo simpleVideo = new SimpleVideo(cursor.getString(0),cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), Integer.parseInt(cursor.getString(5)), isInStorage);
            simpleVideos.add(simpleVideo);
            cursor.moveToNext();
        }
        cursor.close();
        return simpleVideos;
    }

    public List<SimpleVideo> getAllVideoInPlaylist() {
        Log.i(TAG, "MyDatabaseHelper.getAllVideo ... ");

        List<SimpleVideo> simpleVideos = new ArrayList<SimpleVideo>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PLAYLIST_VIDEO + " ORDER BY " + COLUMN_VIDEO_OFFSET;

        // The rows come back sorted by their integer offset.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The loop runs only after moveToFirst found a row, so an empty table gives an
                // empty list.
                boolean isInStorage = false;
                if (Integer.parseInt(cursor.getString(6)) == 1) {
                    isInStorage = true;
                }
                SimpleVideo simpleVideo = new SimpleVideo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), Integer.parseInt(cursor.getString(5)), isInStorage);
                simpleVideos.add(simpleVideo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return simpleVideos;
    }

    /**
     * Counts by selecting every row and taking the cursor size; insertVideo uses the result as the
     * next offset.
     */
    public int getVideoPlaylistCount() {
        Log.i(TAG, "MyDatabaseHelper.getVideoCount ... ");
        String countQuery = "SELECT  * FROM " + TABLE_PLAYLIST_VIDEO;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int countReturn = cursor.getCount();
        cursor.close();
        return countReturn;
    }


    /**
     * True when any row has this Video_Id.
     */
    public boolean isIn(String id) {
        List<SimpleVideo> simpleVideos = searchVideoInPlaylist(id);
        return simpleVideos.size() != 0;
    }

    /**
     * Removes every row without posting an event. Because the count drops to zero, the next insert
     * starts again at offset 0.
     */
    public void deleteAllVideoInPlaylist() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PLAYLIST_VIDEO, null, null);
        db.close();
    }
}
