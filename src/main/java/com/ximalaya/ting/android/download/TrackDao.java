/*
 * Keeps the downloader's tracks in one SQLite table, one row per track keyed by its data id, so
 * that their state outlives the process. loadAll rebuilds Track objects and their albums from the
 * rows. saveTracks upserts whole tracks, and the other methods change status, save path or order
 * position in place. Writes that touch many rows run in one transaction, so a failure part way
 * leaves the table as it was.
 */
package com.ximalaya.ting.android.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ximalaya.ting.android.download.track.DownloadState;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The tracks the downloader knows, downloading or downloaded, kept in a database so that they
 * outlive the process.
 */
class TrackDao extends SQLiteOpenHelper {

    private static final String TABLE = "download_track";

    /**
     * Schema version 1; a higher version makes onUpgrade drop the table, losing every stored row.
     */
    TrackDao(Context context) {
        super(context, "xm_download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, album_id INTEGER, album_title TEXT, title TEXT,"
                + " order_num INTEGER, order_position INTEGER, status INTEGER, created INTEGER, save_path TEXT, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    List<Track> loadAll() {
        List<Track> tracks = new ArrayList<Track>();
        // No selection, so every row, oldest first by the created column.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "created");
        try {
            while (cursor.moveToNext()) {
                Track track = new Track();
                track.setDataId(cursor.getLong(cursor.getColumnIndex("id")));
                SubordinatedAlbum album = new SubordinatedAlbum();
                album.setAlbumId(cursor.getLong(cursor.getColumnIndex("album_id")));
                album.setAlbumTitle(cursor.getString(cursor.getColumnIndex("album_title")));
                track.setAlbum(album);
                track.setTrackTitle(cursor.getString(cursor.getColumnIndex("title")));
                track.setOrderNum(cursor.getInt(cursor.getColumnIndex("order_num")));
                track.setOrderPositon(cursor.getInt(cursor.getColumnIndex("order_position")));
                track.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("status")));
                track.setDownloadCreated(cursor.getLong(cursor.getColumnIndex("created")));
                track.setDownloadedSaveFilePath(cursor.getString(cursor.getColumnIndex("save_path")));
                track.setDownloadUrl(cursor.getString(cursor.getColumnIndex("url")));
                tracks.add(track);
            }
        } finally {
            cursor.close();
        }
        return tracks;
    }

    /**
     * Inserts the tracks, or replaces the rows of those already stored.
     */
    void saveTracks(List<Track> tracks) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Track track : tracks) {
                ContentValues values = new ContentValues();
                values.put("id", track.getDataId());
                // A track without an album leaves album_id and album_title unset, so those columns
                // are null on insert and cleared when a row is replaced.
                if (track.getAlbum() != null) {
                    values.put("album_id", track.getAlbum().getAlbumId());
                    values.put("album_title", track.getAlbum().getAlbumTitle());
                }
                values.put("title", track.getTrackTitle());
                values.put("order_num", track.getOrderNum());
                values.put("order_position", track.getOrderPositon());
                values.put("status", track.getDownloadStatus());
                values.put("created", track.getDownloadCreated());
                values.put("save_path", track.getDownloadedSaveFilePath());
                values.put("url", track.getDownloadUrl());
                // CONFLICT_REPLACE keys on id: an existing row is replaced as a whole by the new
                // values, not merged with them.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    boolean updateSavePath(long trackId, String savePath) {
        ContentValues values = new ContentValues();
        values.put("save_path", savePath);
        // True when a row with that id existed; false for an unknown track.
        return getWritableDatabase().update(TABLE, values, "id=?", new String[]{String.valueOf(trackId)}) > 0;
    }

    /**
     * Deletes the rows of the given ids; downloaded picks finished rows only, otherwise only rows
     * still downloading, so one kind of removal never drops a row of the other kind.
     */
    void removeAll(List<Long> trackIds, boolean downloaded) {
        // With downloaded true the clause reads id=? AND status=?, otherwise id=? AND status<>?;
        // both bind the finished code as the second argument.
        String where = "id=? AND status" + (downloaded ? "=?" : "<>?");
        String finished = String.valueOf(DownloadState.FINISHED.getCode());
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Long trackId : trackIds) {
                // An id with no matching row deletes nothing and raises no error.
                db.delete(TABLE, where, new String[]{String.valueOf(trackId), finished});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    void remove(long trackId, boolean downloaded) {
        removeAll(Collections.singletonList(trackId), downloaded);
    }

    void deleteTracks(List<Long> trackIds, boolean downloaded) {
        removeAll(trackIds, downloaded);
    }

    /**
     * Changes every row whose status is from, whatever its id, in one statement.
     */
    void updateAllStatus(DownloadState from, DownloadState to) {
        ContentValues values = new ContentValues();
        values.put("status", to.getCode());
        getWritableDatabase().update(TABLE, values, "status=?", new String[]{String.valueOf(from.getCode())});
    }

    /**
     * Sets status to for the given ids, on the rows whose status is still from.
     */
    void updateStatus(DownloadState from, DownloadState to, List<Long> trackIds) {
        ContentValues values = new ContentValues();
        values.put("status", to.getCode());
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Long trackId : trackIds) {
                // A row whose status has already moved away from from is left as it is.
                db.update(TABLE, values, "id=? AND status=?", new String[]{String.valueOf(trackId), String.valueOf(from.getCode())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Keys are track ids, values their new order positions.
     */
    void updateOrder(Map<Long, Integer> orders) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Map.Entry<Long, Integer> entry : orders.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("order_position", entry.getValue());
                // An id without a row changes nothing.
                db.update(TABLE, values, "id=?", new String[]{String.valueOf(entry.getKey())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Lets go of the open database; the next call opens it again.
     */
    void clear() {
        close();
    }
}
