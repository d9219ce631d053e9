/*
 * Keeps a single-table SQLite playlist of tracks, with one row per track id and a zero-based
 * position in Track_Offset. insertTrack checks the id, fetches the lyric over the network, and
 * writes the row only inside the callback, so the write happens after the call has returned.
 * Removal deletes the row and then moves every later offset down by one, so positions stay
 * gap-free. Both paths post an AdjustPlaylistEvent on the default EventBus with the affected
 * offset, and the single-column getters read values back by track id.
 */
package com.elrolia.dj.music.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elrolia.dj.music.ListenerEvent.AdjustPlaylistEvent;
import com.elrolia.dj.music.Manager.MediaController;
import com.elrolia.dj.music.Model.APIDetailCall;
import com.elrolia.dj.music.Model.SimpleTrack;
import com.elrolia.dj.music.Model.TrackAPIDetailResponse;
import com.elrolia.dj.music.MyDJAPI;
import com.elrolia.dj.music.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrackDownloadDB extends SQLiteOpenHelper {
    private static final String TAG = "TrackDownloadDB";

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "DownloadMusic";

    /**
     * Public, so other code can refer to the table by this name.
     */
    public static final String TABLE_DOWNLOAD_TRACK = "DownloadTrack";

    // Table column names
    private static final String COLUMN_TRACK_ID = "Track_Id";
    private static final String COLUMN_TRACK_IMAGE = "Track_Image";
    private static final String COLUMN_TRACK_TITLE = "Track_Title";
    private static final String COLUMN_TRACK_ARTIST = "Track_Artist";
    private static final String COLUMN_TRACK_LYRIC = "Track_Lyric";
    private static final String COLUMN_TRACK_DURATION = "Track_Duration";
    private static final String COLUMN_TRACK_SOUNDCLOUD_ID = "Track_SC_Id";
    /**
     * Declared TEXT but always written from an int; reads parse it with Integer.parseInt and the
     * full listing sorts it through a cast.
     */
    private static final String COLUMN_TRACK_OFFSET = "Track_Offset";

    public TrackDownloadDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file has no table yet. Every column is NOT NULL, so a null
        // value in the ContentValues makes db.insert fail and return -1.
        Log.i(TAG, "MyDatabaseHelper.onCreate ... ");
        // Script to create table.
        String script = "CREATE TABLE " + TABLE_DOWNLOAD_TRACK + "("
                + COLUMN_TRACK_ID + " STRING PRIMARY KEY NOT NULL,"
                + COLUMN_TRACK_IMAGE + " TEXT NOT NULL,"
                + COLUMN_TRACK_TITLE + " TEXT NOT NULL,"
                + COLUMN_TRACK_ARTIST + " TEXT NOT NULL,"
                + COLUMN_TRACK_LYRIC + " TEXT NOT NULL,"
                + COLUMN_TRACK_DURATION + " TEXT NOT NULL,"
                + COLUMN_TRACK_SOUNDCLOUD_ID + " TEXT NOT NULL,"
                + COLUMN_TRACK_OFFSET + " TEXT NOT NULL"
                + ")";
        // Execute Script.
        db.execSQL(script);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the table before recreating it, so raising DATABASE_VERSION discards every saved
        // track.
        Log.i(TAG, "MyDatabaseHelper.onUpgrade ... ");
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD_TRACK);

        // Create tables again
        onCreate(db);
    }

    /**
     * Returns before any row exists, because the insert waits for the lyric request; the toast
     * here only reports that the fetch started.
     */
    public void insertTrack(SimpleTrack simpleTrack, Context context) {
        Log.i(TAG, "MyDatabaseHelper.addTrackDownload ... " + simpleTrack.getTitle());
        if (!isIn(simpleTrack.getId())) {
            Utils.showToastInCenter(context, "Getting track to add to playlist");
            getLyricToInsertToDb(simpleTrack, context);
        } else {
            Utils.showToastInCenter(context, "Track already in playlist");
        }
    }
    private void insertTrackToDB(SimpleTrack simpleTrack, Context context){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_TRACK_ID, simpleTrack.getId());
        values.put(COLUMN_TRACK_TITLE, simpleTrack.getTitle());
        values.put(COLUMN_TRACK_IMAGE, simpleTrack.getArtWorkUrl());
        values.put(COLUMN_TRACK_ARTIST, simpleTrack.getArtist());
        values.put(COLUMN_TRACK_LYRIC, simpleTrack.getLyric());
        values.put(COLUMN_TRACK_DURATION, simpleTrack.getDuration());
        values.put(COLUMN_TRACK_SOUNDCLOUD_ID, simpleTrack.getSoundCloud_id());
        // The count taken before the insert becomes the new row's offset: with rows at 0, 1 and 2
        // the new track gets 3, which keeps offsets zero-based and contiguous.
        int offset = getTrackPlaylistCount();
        values.put(COLUMN_TRACK_OFFSET, offset);

        // SQLiteDatabase.insert returns -1 instead of throwing when a constraint fails, including
        // a NOT NULL column given null.
        long rowId = db.insert(TABLE_DOWNLOAD_TRACK, null, values);
        db.close(); // Closing database connection
        // A second add of the same track, made before its row existed, fails on Track_Id.
        if (rowId == -1) {
            Utils.showToastInCenter(context, "Track already in playlist");
            return;
        }
        Utils.showToastInCenter(context, "Added to playlist");
        // The event carries the offset just written to the row.
        EventBus.getDefault().post(new AdjustPlaylistEvent(AdjustPlaylistEvent.TYPE_PLAYLIST_INSERT, offset));
    }

    /**
     * Fetches the lyric and then inserts. On network failure, an HTTP error or an answer with no
     * content, the track is still inserted, with whatever lyric it already held.
     */
    private void getLyricToInsertToDb(final SimpleTrack simpleTrack, final Context context) {
        // Retrofit's enqueue runs the request in the background, and on Android it delivers the
        // callbacks on the main thread, so the database write and the toasts run there.
        new MyDJAPI().getService().getTrackDetail(new APIDetailCall(simpleTrack.getId(), context)).enqueue(new Callback<TrackAPIDetailResponse>() {
            @Override
            public void onResponse(Call<TrackAPIDetailResponse> call, Response<TrackAPIDetailResponse> response) {
                TrackAPIDetailResponse bodyResponse = response.body();
                // An HTTP error gives a null body, so the lyric is overwritten only when a body
                // with content arrives.
                if (bodyResponse != null && bodyResponse.content != null) {
                    simpleTrack.setLyric(bodyResponse.content.trackContent.body);
                }
                insertTrackToDB(simpleTrack, context);
            }

            @Override
            public void onFailure(Call<TrackAPIDetailResponse> call, Throwable t) {
                insertTrackToDB(simpleTrack, context);
            }
        });
    }

    /**
     * Does nothing, not even a toast, when the id has no row.
     */
    public void deleteTrack(SimpleTrack simpleTrack, Context context) {
        Log.i(TAG, "MyDatabaseHelper.deleteTrackDownload ... " + simpleTrack.getTitle());
        // Read before the delete to capture the stored offset of the row being removed.
        List<SimpleTrack> simpleTracks = searchTrackInDB(simpleTrack.getId());
        if (simpleTracks.size() > 0) {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_DOWNLOAD_TRACK, COLUMN_TRACK_ID + " = ?",
                    new String[]{String.valueOf(simpleTrack.getId())});
            // The event carries the removed offset and is posted before the later rows are
            // renumbered.
            EventBus.getDefault().post(new AdjustPlaylistEvent(AdjustPlaylistEvent.TYPE_PLAYLIST_REMOVE, simpleTracks.get(0).getOffset()));
            int offsetToUpdate = simpleTracks.get(0).getOffset()+1;
            // The count is read after the delete, so it equals the old highest offset. With
            // offsets 0 to 4 and offset 1 removed, the count is 4 and i runs 2, 3, 4, moving those
            // rows to 1, 2, 3. Ascending order matters: going downward, 4 would become 3 while the
            // old 3 still existed, and the next step would move both rows to 2.
            for (int i = offsetToUpdate; i <= getTrackPlaylistCount(); i++) {
                updateTrack(i);
            }
            Utils.showToastInCenter(context, "Removed from playlist");
            // Closed only after the updates, which get the same open instance from the helper's
            // getWritableDatabase.
            db.close();
        }
    }

    /**
     * Moves whichever row sits at offsetOfTrack to the offset below it. The caller must free that
     * lower slot first, or two rows end up sharing an offset.
     */
    private void updateTrack(int offsetOfTrack) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TRACK_OFFSET, offsetOfTrack - 1);
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_DOWNLOAD_TRACK, cv, COLUMN_TRACK_OFFSET + "= ?", new String[]{"" + offsetOfTrack});
    }

    /**
     * Returns "" when the id has no row. isIn runs a full search first, so a present id costs two
     * queries.
     */
    public String getLyric(String id) {
        String result = "";
        if(isIn(id)) {
            String selectQuery = "SELECT  " + COLUMN_TRACK_LYRIC + " FROM " + TABLE_DOWNLOAD_TRACK + " WHERE " + TrackDownloadDB.COLUMN_TRACK_ID + " = ?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
            cursor.moveToFirst();
            result = cursor.getString(0);
            cursor.close();
        }
        return result;
    }
    /**
     * Same two-query lookup as getLyric, reading Track_Image.
     */
    public String getImage(String id) {
        String result = "";
        if(isIn(id)) {
            String selectQuery = "SELECT  " + COLUMN_TRACK_IMAGE + " FROM " + TABLE_DOWNLOAD_TRACK + " WHERE " + TrackDownloadDB.COLUMN_TRACK_ID + " = ?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
            cursor.moveToFirst();
            result = cursor.getString(0);
            cursor.close();
        }
        return result;
    }
    /**
     * Same two-query lookup as getLyric, reading Track_Title.
     */
    public String getTitle(String id) {
        String result = "";
        if(isIn(id)) {
            String selectQuery = "SELECT  " + COLUMN_TRACK_TITLE + " FROM " + TABLE_DOWNLOAD_TRACK + " WHERE " + TrackDownloadDB.COLUMN_TRACK_ID + " = ?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
            cursor.moveToFirst();
            result = cursor.getString(0);
            cursor.close();
        }
        return result;
    }
    /**
     * Same two-query lookup as getLyric, reading Track_Artist.
     */
    public String getArtist(String id) {
        String result = "";
        if(isIn(id)) {
            String selectQuery = "SELECT  " + COLUMN_TRACK_ARTIST + " FROM " + TABLE_DOWNLOAD_TRACK + " WHERE " + TrackDownloadDB.COLUMN_TRACK_ID + " = ?";
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
            cursor.moveToFirst();
            result = cursor.getString(0);
            cursor.close();
        }
        return result;
    }

    /**
     * Yields zero or one track because Track_Id is the primary key. Callers use it both as an
     * existence test and to read a row's stored offset.
     */
    private List<SimpleTrack> searchTrackInDB(String id) {
        List<SimpleTrack> simpleTracks = new ArrayList<>();
        // 1. build the query
        String selectQuery = "SELECT * FROM " + TABLE_DOWNLOAD_TRACK + " WHERE " + TrackDownloadDB.COLUMN_TRACK_ID + " = ?";

        // 2. get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(id)});
        // 3. go over each row, build track and add it to list
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            // Builds the streaming URL by wrapping column 0, the Track_Id value, in
            // MediaController's prefix and suffix.
            String pathUrl = MediaController.API_URL_STREAMING_BEFORE + cursor.getString(0) + MediaController.API_URL_STREAMING_AFTER;
            // Columns are read by position, so they must match the CREATE TABLE order (Id, Image,
            // Title, Artist, Lyric, Duration, SC_Id, Offset). Column 7, the offset, is parsed to
            // an int.
            SimpleTrack simpleTrack = new SimpleTrack(cursor.getString(0), cursor.getString(2), cursor.getString(5), cursor.getString(1), pathUrl, 0, "", 0, true, Integer.parseInt(cursor.getString(7)), cursor.getString(6));
            simpleTrack.setLyric(cursor.getString(4));
            simpleTracks.add(simpleTrack);
            cursor.moveToNext();
        }
        cursor.close();
        return simpleTracks;
    }

    /**
     * Returns rows ordered by offset. Offsets are stored as TEXT, so the sort casts them to
     * numbers, and "2" comes before "10".
     */
    public List<SimpleTrack> getAllTrackInPlaylist() {
        Log.i(TAG, "MyDatabaseHelper.getAllVideo ... ");

        List<SimpleTrack> simpleTracks = new ArrayList<SimpleTrack>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_DOWNLOAD_TRACK + " ORDER BY CAST(" + COLUMN_TRACK_OFFSET + " AS INTEGER)";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // The loop runs only if moveToFirst found a row, so an empty table gives an empty
            // list.
            do {
                // Here the URL wraps column 6, the Track_SC_Id value.
                String pathUrl = MediaController.API_URL_STREAMING_BEFORE + cursor.getString(6) + MediaController.API_URL_STREAMING_AFTER;
                SimpleTrack simpleTrack = new SimpleTrack(cursor.getString(0),cursor.getString(1), cursor.getString(5), cursor.getString(2), pathUrl,0, "", 0, true, Integer.parseInt(cursor.getString(7)), cursor.getString(6));
                simpleTrack.setLyric(cursor.getString(4));
                simpleTracks.add(simpleTrack);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return simpleTracks;
    }

    /**
     * Counts by selecting every row and taking the cursor size; the result also serves as the next
     * free offset.
     */
    private int getTrackPlaylistCount() {
        Log.i(TAG, "MyDatabaseHelper.getTrackCount ... ");
        String countQuery = "SELECT  * FROM " + TABLE_DOWNLOAD_TRACK;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int countReturn = cursor.getCount();
        cursor.close();
        return countReturn;
    }


    /**
     * True when any row has this Track_Id.
     */
    public boolean isIn(String id) {
        List<SimpleTrack> tracksId = searchTrackInDB(id);
        return tracksId.size() != 0;
    }
}
