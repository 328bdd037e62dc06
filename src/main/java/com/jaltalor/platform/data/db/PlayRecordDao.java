/*
 * Stores listening-history rows in PlayRecordTable and looks up local paths of downloaded tracks,
 * all through one shared DatabaseHelper. A record enters through savePlayRecord with whatever
 * uploadState it carries, 0 by default. getPlayRecords hands out the oldest rows still at 0. The
 * caller then either removes an id range with deleteUploaded or flags it with markUploadFailed,
 * and either way those rows stop being returned. Each public data method is synchronized on the
 * single instance and gets and closes its own database handle.
 */
package com.jaltalor.platform.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltalor.platform.data.sqlite.DatabaseHelper;
import com.jaltalor.platform.data.db.model.PlayRecord;
import com.jaltalor.platform.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放历史数据操作类
 */
public class PlayRecordDao {
    /**
     * Built lazily by getInstance. Only the Context from the first call reaches the
     * DatabaseHelper; later calls return the cached object and ignore the Context they pass.
     */
    private static PlayRecordDao instance;
    private final DatabaseHelper dbHelper;

    private PlayRecordDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public static PlayRecordDao getInstance(Context context) {
        if (instance == null)
            instance = new PlayRecordDao(context);
        return instance;
    }

    /**
     * 通过数据库获取已下载声音的本地路径
     */
    public synchronized String getDownloadedPath(String title, String trackId) {
        // The readable handle is closed in the finally block on every return path, including the
        // early null when no album matches.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Two lookups: the title argument is matched against the albumId column of
            // DownloadAlbumTable to get that row's _id, and that _id is then the albumId key in
            // DownloadTrackTable.
            int albumId = queryAlbumId(db, title);
            if (albumId == -1) {
                return null;
            }

            // Only rows with hasDownload=1 count. If several rows match, the path of the first row
            // the cursor returns is used.
            cursor = db.query("DownloadTrackTable", new String[]{"path"}
                    , "hasDownload=1 and albumId=? and trackId=?"
                    , new String[]{String.valueOf(albumId), trackId}, null, null, null);

            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
    }

    /**
     * Returns the _id of the first DownloadAlbumTable row whose albumId equals title, or -1 if
     * there is none. It uses the caller's open database and leaves closing that database to the
     * caller.
     */
    private int queryAlbumId(SQLiteDatabase db, String title) {
        Cursor cursor = db.query("DownloadAlbumTable", new String[]{"_id"}
                , "albumId=?", new String[]{title}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * 获取尚未上传的播放记录
     */
    public synchronized List<PlayRecord> getPlayRecords(int count) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns at most count rows whose uploadState is 0, smallest _id first, because the order
        // is by _id and count is the LIMIT. For example, count 20 with 35 pending rows gives the
        // 20 oldest.
        Cursor cursor = db.query(false, "PlayRecordTable",
                new String[]{"_id", "trackId", "duration",
                        "playedSecs", "startedAt", "playType",
                        "albumId", "albumTitle", "title"},
                "uploadState=0",
                null, null, null, "_id", String.valueOf(count));

        List<PlayRecord> list = new ArrayList<PlayRecord>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    PlayRecord playRecord = new PlayRecord();
                    // Indexes 0 to 8 follow the column array above, so adding or reordering a
                    // column there means shifting these reads too. Fields outside that array, such
                    // as uploadState and trackTotal, keep their defaults.
                    playRecord.setId(cursor.getInt(0));
                    playRecord.setTrackId(cursor.getString(1));
                    playRecord.setDuration(cursor.getInt(2));
                    playRecord.setPlayedSecs(cursor.getInt(3));
                    playRecord.setStartedAt(cursor.getLong(4));
                    playRecord.setPlayType((byte) cursor.getInt(5));
                    playRecord.setAlbumId(cursor.getString(6));
                    playRecord.setAlbumTitle(cursor.getString(7));
                    playRecord.setTitle(cursor.getString(8));
                    list.add(playRecord);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        // The list is empty, not null, when no row is pending.
        return list;
    }

    public synchronized long savePlayRecord(PlayRecord playRecord) {
        long insertId;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails, and that value
        // is passed straight back to the caller.
        insertId = db.insert("PlayRecordTable", null, PlayRecord.toContentValues(playRecord));
        db.close();

        LogUtil2.error("PlayRecordableImpl", "saveRecordTable() insertId = " + insertId);
        return insertId;
    }

    /**
     * BETWEEN includes both ends, so minId 5 and maxId 9 removes ids 5 through 9 whatever their
     * uploadState. If minId is above maxId, no row matches.
     */
    public synchronized void deleteUploaded(int minId, int maxId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = "DELETE FROM PlayRecordTable"
                + " WHERE _id between " + minId + " and " + maxId;
        LogUtil2.error("PlayRecordableImpl", "updateUploadSuccess() sql = " + sql);
        db.execSQL(sql);
        db.close();
    }

    public synchronized void markUploadFailed(int minId, int maxId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only rows still at 0 move to 2. Because getPlayRecords reads uploadState=0 alone,
        // flagged rows are not handed out again, while deleteUploaded would still remove them.
        String sql = "UPDATE PlayRecordTable SET uploadState=2"
                + " WHERE _id between " + minId + " and " + maxId
                + " and uploadState=0";
        LogUtil2.error("PlayRecordableImpl", "updateUploadFailure() sql = ", sql);
        db.execSQL(sql);
        db.close();
    }

}
