/*
 * Opens the SQLite database of the current playlist and creates its one table on first use. A
 * changed version number makes onUpgrade drop the table and build it again, so stored rows are
 * discarded. getDB hands out the writable database.
 */
package com.elrolia.dj.music.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Database of the current playlist; PlayListTableHelper reads and writes its one table.
 */
public class DMPLayerDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "DMPlayer";
    /**
     * Raising this makes the next open run onUpgrade, which deletes every stored playlist row.
     */
    private static final int DATABASE_VERSION = 1;

    public DMPLayerDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file doesn't exist yet; ID is INTEGER PRIMARY KEY, so inserting
     * an id already present fails.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matches PlayListTableHelper's insert: id, artwork, title, artist, duration,
        // path, storage flag, offset.
        db.execSQL("CREATE TABLE " + PlayListTableHelper.TABLE_PLAYLIST_NAME + "("
                + PlayListTableHelper.ID + " INTEGER PRIMARY KEY,"
                + PlayListTableHelper.ARTWORK_URL + " TEXT,"
                + PlayListTableHelper.TITLE + " TEXT,"
                + PlayListTableHelper.ARTIST + " TEXT,"
                + PlayListTableHelper.DURATION + " TEXT,"
                + PlayListTableHelper.PATH + " TEXT,"
                + PlayListTableHelper.ISINSTORAGE + " INTEGER,"
                + PlayListTableHelper.OFFSET + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The old table is dropped rather than migrated, then onCreate builds the current one.
        db.execSQL("DROP TABLE IF EXISTS " + PlayListTableHelper.TABLE_PLAYLIST_NAME);
        onCreate(db);
    }

    public SQLiteDatabase getDB() {
        // The first call opens or creates the file and runs onCreate or onUpgrade if needed; later
        // calls return the open database.
        return getWritableDatabase();
    }
}
