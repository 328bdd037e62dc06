/*
 * Creates the SQLite file with its three tables on first open. The schema is fixed at version 1
 * and has no upgrade steps.
 */
package com.jaltalor.platform.data.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The platform's database: play records waiting for upload, and downloaded albums and tracks.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String NAME = "jaltalor_platform.db";
    /**
     * onUpgrade does nothing, so raising this number would leave existing tables unchanged.
     */
    private static final int VERSION = 1;

    public DatabaseHelper(Context context) {
        // Passes the application context, so the helper never keeps a short-lived context such as
        // an Activity.
        super(context.getApplicationContext(), NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new play record has uploadState 0 unless a value is given.
        db.execSQL("CREATE TABLE PlayRecordTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, trackId TEXT,"
                + " albumId TEXT, duration INTEGER, playedSecs INTEGER, startedAt INTEGER, playType INTEGER,"
                + " uploadState INTEGER DEFAULT 0, title TEXT, trackTotal INTEGER, fileSize INTEGER, artist TEXT,"
                + " url TEXT, imgUrl TEXT, albumTitle TEXT)");
        // Each album row's _id is what DownloadTrackTable.albumId refers to; the albumId column
        // here holds the catalogue id as text.
        db.execSQL("CREATE TABLE DownloadAlbumTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, albumId TEXT,"
                + " title TEXT, coverUrl TEXT, intro TEXT, state INTEGER, source TEXT)");
        // Here albumId is an INTEGER pointing at the album row's _id, as the join in DbController
        // expects. hasDownload and downloadStatus both default to 0 when an insert leaves them
        // out.
        db.execSQL("CREATE TABLE DownloadTrackTable (_id INTEGER PRIMARY KEY AUTOINCREMENT, trackId TEXT,"
                + " albumId INTEGER, title TEXT, duration INTEGER, size INTEGER, artist TEXT, url TEXT, imgUrl TEXT,"
                + " path TEXT, downloadId INTEGER, downloadTime INTEGER, hasDownload INTEGER DEFAULT 0,"
                + " downloadStatus INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
