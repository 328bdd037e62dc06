/*
 * Reads and writes the two download tables through a lazily opened DatabaseHelper. Every method is
 * synchronized on the instance, so calls on one DbController never overlap. Tracks link to albums
 * through the album row's _id. Tracks are inserted with hasDownload left at its default of 0 and
 * are later marked by their save path; isDownloaded joins the two tables to answer by catalogue
 * ids. close drops the helper, and the next call opens it again.
 */
package com.jaltalor.platform.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltalor.platform.data.sqlite.DatabaseHelper;
import com.jaltalor.platform.database.dao.entity.AlbumDetail;
import com.jaltalor.platform.database.dao.entity.TrackRecord;
import com.jaltalor.platform.util.StoragePaths;

import java.util.ArrayList;
import java.util.List;

/**
 * The download tables: albums (DownloadAlbumTable) and their tracks (DownloadTrackTable).
 */
public class DbController {

    /**
     * Null until the first db() call and again after close().
     */
    private DatabaseHelper helper;

    /**
     * Opens the database on first use and creates the tables through onCreate if the file is new.
     */
    private synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new DatabaseHelper(StoragePaths.getApplication());
        }
        return helper.getWritableDatabase();
    }

    /** The album row with this catalogue id, or null. */
    public synchronized AlbumDetail queryAlbum(String albumId) {
        // Matches on the catalogue id text, not on _id.
        Cursor cursor = db().query("DownloadAlbumTable",
                new String[]{"_id", "albumId", "title", "coverUrl", "intro", "state", "source"},
                "albumId=?", new String[]{albumId}, null, null, null);
        try {
            // Returns null when there is no row; if several rows share the albumId, only the first
            // one read is used.
            if (!cursor.moveToFirst()) {
                return null;
            }
            AlbumDetail album = new AlbumDetail();
            // The column indexes follow the order of the projection above, so a change to that
            // array needs matching changes here.
            album.setId(cursor.getLong(0));
            album.setAlbumId(cursor.getString(1));
            album.setTitle(cursor.getString(2));
            album.setCoverUrl(cursor.getString(3));
            album.setIntro(cursor.getString(4));
            album.setState(cursor.getInt(5));
            album.setSource(cursor.getString(6));
            return album;
        } finally {
            // Runs on every path, including the early null return, so the cursor is always closed.
            cursor.close();
        }
    }

    /** The new row's _id, or -1. */
    public synchronized long insertAlbum(AlbumDetail album) {
        // _id is left out, so the table assigns it. The returned id is not written back into
        // album.
        ContentValues values = new ContentValues();
        values.put("albumId", album.getAlbumId());
        values.put("title", album.getTitle());
        values.put("coverUrl", album.getCoverUrl());
        values.put("intro", album.getIntro());
        values.put("state", album.getState());
        values.put("source", album.getSource());
        // SQLiteDatabase.insert returns -1 on failure instead of throwing.
        return db().insert("DownloadAlbumTable", null, values);
    }

    /** The new row's _id, or -1. */
    public synchronized long insertTrack(TrackRecord track) {
        ContentValues values = new ContentValues();
        // getId returns the track's trackId. hasDownload is not put, so it starts at its default
        // of 0 until markDownloaded runs.
        values.put("trackId", track.getId());
        // This must be the album row's _id for isDownloaded's join to find the track.
        values.put("albumId", track.getAlbumId());
        values.put("title", track.getTitle());
        values.put("duration", track.getDuration());
        values.put("size", track.getSize());
        values.put("artist", track.getArtist());
        values.put("url", track.getUrl());
        values.put("imgUrl", track.getImgUrl());
        values.put("path", track.getSavePath());
        values.put("downloadId", track.getDownloadId());
        values.put("downloadTime", track.getDownloadTime());
        values.put("downloadStatus", track.getDownloadStatus());
        return db().insert("DownloadTrackTable", null, values);
    }

    /**
     * Returns the tracks with this status in _id order, which is insertion order. The list is
     * empty, not null, when no row matches.
     */
    public synchronized List<TrackRecord> queryTracks(int downloadStatus) {
        List<TrackRecord> tracks = new ArrayList<>();
        Cursor cursor = db().query("DownloadTrackTable",
                new String[]{"trackId", "albumId", "title", "duration", "size", "artist", "url", "imgUrl",
                        "path", "downloadId", "downloadTime", "downloadStatus"},
                "downloadStatus=?", new String[]{String.valueOf(downloadStatus)}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                TrackRecord track = new TrackRecord();
                track.setTrackId(cursor.getString(0));
                track.setAlbumId(cursor.getLong(1));
                track.setTitle(cursor.getString(2));
                track.setDuration(cursor.getInt(3));
                track.setSize(cursor.getInt(4));
                track.setArtist(cursor.getString(5));
                track.setUrl(cursor.getString(6));
                track.setImgUrl(cursor.getString(7));
                track.setSavePath(cursor.getString(8));
                track.setDownloadId(cursor.getInt(9));
                track.setDownloadTime(cursor.getLong(10));
                track.setDownloadStatus(cursor.getInt(11));
                tracks.add(track);
            }
        } finally {
            cursor.close();
        }
        return tracks;
    }

    /** Marks the track saved at this path as downloaded. */
    public synchronized void markDownloaded(String path) {
        ContentValues values = new ContentValues();
        values.put("hasDownload", 1);
        // Updates every row with this path and does nothing when none match.
        db().update("DownloadTrackTable", values, "path=?", new String[]{path});
    }

    /** Whether the track of this album (catalogue ids) has been downloaded. */
    public synchronized boolean isDownloaded(String albumId, String trackId) {
        // The join is on t.albumId = a._id, so it answers by catalogue ids even though the track
        // rows store row ids.
        Cursor cursor = db().rawQuery("SELECT t._id FROM DownloadTrackTable t JOIN DownloadAlbumTable a"
                + " ON t.albumId = a._id WHERE t.hasDownload = 1 AND a.albumId = ? AND t.trackId = ?",
                new String[]{albumId, trackId});
        try {
            // True when at least one matching row exists.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Only closes when a helper is open; a later call to any query reopens the database.
     */
    public synchronized void close() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }
}
