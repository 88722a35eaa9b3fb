/*
 * Reads cached download paths and manages play records, all through the single database opened by
 * DownloadDBHelper. queryCachePath takes two steps: it turns the external album id into the album
 * row's _id, then finds a downloaded track's path under that _id. Play records are inserted by
 * saveRecordTable. queryUploadNotRecord reads those still at uploadState 0 in _id order.
 * updateUploadSuccess or updateUploadFailure is then called on an _id range to delete the rows or
 * mark them with state 2. Every public method is synchronized on the instance and opens and closes
 * its own database handle on each call.
 */
package com.jaltalor.platform.database.player;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jaltalor.platform.database.download.DownloadDBHelper;
import com.jaltalor.platform.database.download.entity.DownloadAlbumTable;
import com.jaltalor.platform.database.download.entity.DownloadTrackTable;
import com.jaltalor.platform.database.player.entity.PlayRecordTable;
import com.jaltalor.platform.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放记录管理类
 */
public class PlayerCacheHelper {
    /**
     * Created on the first getInstance call from that call's context. Later calls return the same
     * object and ignore the context they pass.
     */
    public static PlayerCacheHelper mInstance;
    public final DownloadDBHelper downloadDBHelper;

    public PlayerCacheHelper(Context context) {
        downloadDBHelper = new DownloadDBHelper(context);
    }

    public static PlayerCacheHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PlayerCacheHelper(context);
        }
        return mInstance;
    }

    /**
     * Returns the _id of the first album row whose albumId equals the argument, or -1 when there
     * is none. For example, a row stored at _id 7 yields 7. The cursor is closed here, but the
     * database stays open because the caller owns it.
     */
    private int queryAlbumIdentityId(SQLiteDatabase readableDatabase, String albumId) {
        Cursor cursor = readableDatabase.query(DownloadAlbumTable.TABLE_NAME, new String[]{DownloadAlbumTable.ID},
                DownloadAlbumTable.ALBUM_ID + "=?",
                new String[]{albumId},
                null,
                null,
                null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * Reads fifteen columns by name from the cursor's current row, so the cursor must already be
     * positioned on a row. playType and uploadState are narrowed from int to byte.
     */
    private PlayRecordTable readPlayRecordCursor(Cursor cursor) {
        PlayRecordTable playRecordTable = new PlayRecordTable();
        playRecordTable.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        playRecordTable.setTrackId(cursor.getString(cursor.getColumnIndex("trackId")));
        playRecordTable.setAlbumId(cursor.getString(cursor.getColumnIndex("albumId")));
        playRecordTable.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        playRecordTable.setPlayedSecs(cursor.getInt(cursor.getColumnIndex("playedSecs")));
        playRecordTable.setStartedAt(cursor.getLong(cursor.getColumnIndex("startedAt")));
        playRecordTable.setPlayType((byte) cursor.getInt(cursor.getColumnIndex("playType")));
        playRecordTable.setUploadState((byte) cursor.getInt(cursor.getColumnIndex("uploadState")));
        playRecordTable.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        playRecordTable.setTrackTotal(cursor.getInt(cursor.getColumnIndex("trackTotal")));
        playRecordTable.setFileSize(cursor.getInt(cursor.getColumnIndex("fileSize")));
        playRecordTable.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
        playRecordTable.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        playRecordTable.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
        playRecordTable.setAlbumTitle(cursor.getString(cursor.getColumnIndex("albumTitle")));
        return playRecordTable;
    }

    /**
     * Returns the stored file path, or null when the album is unknown or no downloaded track
     * matches.
     */
    public synchronized String queryCachePath(String albumId, String trackId) {
        SQLiteDatabase readableDatabase = downloadDBHelper.getReadableDatabase();
        try {
            int identityId = queryAlbumIdentityId(readableDatabase, albumId);
            // Returning early inside the outer try still runs its finally, so the database is
            // closed on this path too.
            if (identityId == -1) return null;
            // hasDownload=1 restricts the result to finished downloads. If several rows match,
            // only the first row's path is returned.
            Cursor cursor = readableDatabase.query(DownloadTrackTable.TABLE_NAME, new String[]{DownloadTrackTable.PATH},
                    DownloadTrackTable.HAS_DOWNLOAD + "=1 and " + DownloadTrackTable.ALBUM_ID + "=? and " + DownloadTrackTable.TRACK_ID + "=?",
                    new String[]{String.valueOf(identityId), trackId},
                    null,
                    null,
                    null);
            try {
                if (cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        } finally {
            readableDatabase.close();
        }
        return null;
    }

    /**
     * Returns at most limitCount records that have uploadState 0, ordered by ascending _id. It
     * returns an empty list when there are none. Records marked 2 by updateUploadFailure are never
     * returned again. Columns are read by position, so the projection order must match the getter
     * indexes below.
     */
    public synchronized List<PlayRecordTable> queryUploadNotRecord(int limitCount) {
        SQLiteDatabase readableDatabase = downloadDBHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.query(false, "PlayRecordTable",
                new String[]{"_id",
                        "trackId",
                        "duration",
                        "playedSecs",
                        "startedAt",
                        "playType",
                        "albumId",
                        "albumTitle",
                        "title"},
                "uploadState=0",
                null,
                null,
                null,
                "_id",
                String.valueOf(limitCount));
        List<PlayRecordTable> recordUploads = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    PlayRecordTable playRecordTable = new PlayRecordTable();
                    playRecordTable.setId(cursor.getInt(0));
                    playRecordTable.setTrackId(cursor.getString(1));
                    playRecordTable.setDuration(cursor.getInt(2));
                    playRecordTable.setPlayedSecs(cursor.getInt(3));
                    playRecordTable.setStartedAt(cursor.getLong(4));
                    playRecordTable.setPlayType((byte) cursor.getInt(5));
                    playRecordTable.setAlbumId(cursor.getString(6));
                    playRecordTable.setAlbumTitle(cursor.getString(7));
                    playRecordTable.setTitle(cursor.getString(8));
                    recordUploads.add(playRecordTable);
                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor)
                cursor.close();
            readableDatabase.close();
        }
        return recordUploads;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that value is
     * passed back unchanged.
     */
    public synchronized long saveRecordTable(PlayRecordTable currentPlayStatus) {
        SQLiteDatabase writableDatabase = downloadDBHelper.getWritableDatabase();
        long insertId = writableDatabase.insert("PlayRecordTable", null, PlayRecordTable.toContentValues(currentPlayStatus));
        writableDatabase.close();
        Logger.v("PlayRecordableImpl", "saveRecordTable() insertId = " + insertId);
        return insertId;
    }

    /**
     * BETWEEN is inclusive, so startId 5 and endId 9 touch _id 5 to 9. Only rows still at state 0
     * change to 2, which keeps them out of later queryUploadNotRecord results.
     */
    public synchronized void updateUploadFailure(int startId, int endId) {
        SQLiteDatabase writableDatabase = downloadDBHelper.getWritableDatabase();
        String sql = "UPDATE PlayRecordTable SET uploadState=2 WHERE _id between " + startId + " and " + endId
                + " and uploadState=0";
        Logger.v("PlayRecordableImpl", "updateUploadFailure() sql = ", sql);
        writableDatabase.execSQL(sql);
        writableDatabase.close();
    }

    /**
     * Deletes every row in the inclusive _id range, whatever its uploadState. Rows marked 2 inside
     * that range are removed as well.
     */
    public synchronized void updateUploadSuccess(int startId, int endId) {
        SQLiteDatabase writableDatabase = downloadDBHelper.getWritableDatabase();
        String sql = "DELETE FROM PlayRecordTable WHERE _id between " + startId + " and " + endId;
        Logger.v("PlayRecordableImpl", "updateUploadSuccess() sql = " + sql);
        writableDatabase.execSQL(sql);
        writableDatabase.close();
    }
}
