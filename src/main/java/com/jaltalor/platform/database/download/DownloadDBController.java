/*
 * Reads and writes downloaded albums and tracks in the SQLite database that DownloadDBHelper
 * builds. Every public query or update first calls checkDatabase, which opens a writable database
 * lazily, so the controller works again after release. A track row links to its album through the
 * album row's local _id rather than the album's string albumId, and queryHasDownload converts the
 * one into the other. A download goes from insertTrackTable to setTrackDownloadId, keyed by file
 * path, and then to setTrackHasDownload, keyed by downloader id. That last step moves it from
 * getDownloading to getDownloadedTrackByAlbumId.
 */
package com.jaltalor.platform.database.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltalor.platform.database.download.entity.DownloadAlbumTable;
import com.jaltalor.platform.database.download.entity.DownloadTrackTable;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DownloadDBController {

    /**
     * Shared by every query; it is null before the first checkDatabase and again after release.
     */
    public SQLiteDatabase mDatabase;

    /**
     * Reopens when the handle is null or has been closed, so callers never open it themselves; it
     * needs AppInstance.sApplication to be set first.
     */
    public void checkDatabase() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = new DownloadDBHelper(AppInstance.sApplication).getWritableDatabase();
        }
    }

    /**
     * Maps the external album id to the album row's _id, which track rows store in their albumId
     * column. Returns -1 for an empty id or when no row matches; if several rows share the
     * albumId, the first row the query returns wins.
     */
    private int queryAlbumIdentityId(String albumId) {
        if (TextUtils.isEmpty(albumId)){
            return -1;
        }
        checkDatabase();
        Cursor cursor = mDatabase.query("DownloadAlbumTable",new String[]{"_id"},"albumId=?",new String[]{albumId},null,null,null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    /**
     * The cursor must sit on a row that includes every column read here; the callers pass a null
     * projection, which selects all columns.
     */
    private DownloadAlbumTable readAlbumCursor(Cursor cursor) {
        DownloadAlbumTable downloadAlbumTable = new DownloadAlbumTable();
        downloadAlbumTable.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        downloadAlbumTable.setAlbumId(cursor.getString(cursor.getColumnIndex("albumId")));
        downloadAlbumTable.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        downloadAlbumTable.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
        downloadAlbumTable.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
        downloadAlbumTable.setTrackCount(cursor.getInt(cursor.getColumnIndex("trackCount")));
        downloadAlbumTable.setSupplier(cursor.getString(cursor.getColumnIndex("supplier")));
        return downloadAlbumTable;
    }

    /**
     * Same contract as readAlbumCursor; hasDownload is not copied into the entity, so callers know
     * it only from which query returned the row.
     */
    private DownloadTrackTable readTrackCursor(Cursor cursor) {
        DownloadTrackTable downloadMusicTable = new DownloadTrackTable();
        downloadMusicTable.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        downloadMusicTable.setDownloadId(cursor.getInt(cursor.getColumnIndex("downloadId")));
        downloadMusicTable.setTrackId(cursor.getString(cursor.getColumnIndex("trackId")));
        downloadMusicTable.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        downloadMusicTable.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
        downloadMusicTable.setSize(cursor.getInt(cursor.getColumnIndex("size")));
        downloadMusicTable.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
        downloadMusicTable.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        downloadMusicTable.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
        downloadMusicTable.setAlbumId(cursor.getInt(cursor.getColumnIndex("albumId")));
        downloadMusicTable.setPath(cursor.getString(cursor.getColumnIndex("path")));
        downloadMusicTable.setStartAt(cursor.getLong(cursor.getColumnIndex("startAt")));
        return downloadMusicTable;
    }

    /**
     * Adds a signed delta and clamps the result at zero. With trackCount 2 and addCount -3 the sum
     * -1 is logged and saved as 0, which drops the album from getDownloadedAlbum. An unknown id
     * does nothing.
     */
    public void addAlbumTrackCount(int id, int addCount) {
        DownloadAlbumTable downloadAlbumTable = getDownloadedAlbumById(id);
        if (downloadAlbumTable != null) {
            int trackCount = downloadAlbumTable.getTrackCount();
            trackCount += addCount;
            if (trackCount < 0){
                Logger.v("addAlbumTrackCount() trackCount ERROR!!!   is "+ trackCount);
                trackCount = 0;
            }
            setAlbumTrackCount(id, trackCount);
        }
    }

    /**
     * Removes only the album row; its tracks are removed by deleteTrackByAlbumId with the same
     * _id.
     */
    public void deleteAlbumById(int id) {
        checkDatabase();
        mDatabase.delete("DownloadAlbumTable", "_id=?", new String[]{String.valueOf(id)});
    }

    public void deleteTrackByAlbumId(int albumId) {
        checkDatabase();
        mDatabase.delete("DownloadTrackTable", "albumId=?",  new String[]{String.valueOf(albumId)});
    }

    public void deleteTrackById(int id) {
        checkDatabase();
        mDatabase.delete("DownloadTrackTable", "_id=?",  new String[]{String.valueOf(id)});
    }

    /**
     * Albums whose trackCount is zero are left out, and no sort order is requested; an empty table
     * gives an empty list, not null.
     */
    public List<DownloadAlbumTable> getDownloadedAlbum() {
        checkDatabase();
        Cursor cursor = mDatabase.query("DownloadAlbumTable", null, "trackCount>0", null, null, null, null);
        List<DownloadAlbumTable> musicAlbums = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    musicAlbums.add(readAlbumCursor(cursor));
                } while (cursor.moveToNext());
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return musicAlbums;
    }
    public DownloadAlbumTable getDownloadedAlbumById(int id) {
        checkDatabase();
        Cursor cursor = mDatabase.query("DownloadAlbumTable", null, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return readAlbumCursor(cursor);
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
       }
        return null;
    }

    /**
     * Takes the album row's _id and returns only finished tracks, those with hasDownload=1.
     */
    public List<DownloadTrackTable> getDownloadedTrackByAlbumId(int albumId) {
        checkDatabase();
        Cursor cursor = mDatabase.query("DownloadTrackTable", null, "hasDownload=1 and albumId=?", new String[]{String.valueOf(albumId)}, null, null, null);
        List<DownloadTrackTable> musics = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    musics.add(readTrackCursor(cursor));
                } while (cursor.moveToNext());
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return musics;
    }

    /**
     * Unfinished tasks come back in insertion order, because _id grows with each insert.
     */
    public List<DownloadTrackTable> getDownloading() {
        checkDatabase();
        Cursor cursor = mDatabase.query("DownloadTrackTable", null, "hasDownload=0", null, null, null, "_id");
        List<DownloadTrackTable> musics = new ArrayList<>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    musics.add(readTrackCursor(cursor));
                } while (cursor.moveToNext());
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return musics;
    }

    /**
     * Returns the new row's _id, or -1 when SQLite rejects the insert; that _id is what track rows
     * store as albumId.
     */
    public long insertAlbumTable(DownloadAlbumTable downloadAlbumTable) {
        checkDatabase();
        return mDatabase.insert("DownloadAlbumTable", null, DownloadAlbumTable.toContentValues(downloadAlbumTable));
    }

    public long insertTrackTable(DownloadTrackTable downloadTrackTable) {
        checkDatabase();
        return mDatabase.insert("DownloadTrackTable", null, DownloadTrackTable.toContentValues(downloadTrackTable));
    }

    /**
     * Looks up by the external string id and returns the first match, or null.
     */
    public DownloadAlbumTable queryAlbumTableByAlbumId(String albumId) {
        checkDatabase();
        Cursor cursor = mDatabase.query("DownloadAlbumTable", null, "albumId=?", new String[]{albumId}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return readAlbumCursor(cursor);
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * True when a track row with this trackId exists under the album, whether or not its download
     * has finished. False for an empty album id, an unknown album or an empty trackId.
     */
    public boolean queryHasDownload(String albumId, String trackId) {
        checkDatabase();
        int albumPrimaryKeyId = queryAlbumIdentityId(albumId);
        if (albumPrimaryKeyId == -1){
            return false;
        }
        if (TextUtils.isEmpty(trackId)){
            return false;
        }
        Cursor cursor = mDatabase.query("DownloadTrackTable", new String[]{"_id"}, "trackId=? and albumId=?", new String[]{trackId, String.valueOf(albumPrimaryKeyId)}, null, null, null);
        try {
            return cursor.moveToFirst();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public DownloadTrackTable queryTrackTableByDownloadId(int id) {
        checkDatabase();
        Cursor cursor = mDatabase.query("DownloadTrackTable", null, "downloadId=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return readTrackCursor(cursor);
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Nulling the handle makes the next operation's checkDatabase open a new one; a second release
     * just returns.
     */
    public void release() {
        if (mDatabase == null || !mDatabase.isOpen()) {
            return;
        }
        mDatabase.close();
        mDatabase = null;
    }

    /**
     * Overwrites the count outright, unlike addAlbumTrackCount; an unknown id changes no row.
     */
    public void setAlbumTrackCount(int id, int trackCount) {
        checkDatabase();
        mDatabase.execSQL("UPDATE DownloadAlbumTable SET trackCount=" + trackCount + " WHERE _id=" + id);
    }

    /**
     * Stores the downloader's task id on the track row with this file path.
     */
    public void setTrackDownloadId(String path, int downloadId) {
        // Every row with exactly this path gets the id. This must happen before
        // setTrackHasDownload or queryTrackTableByDownloadId can find the row by that id.
        checkDatabase();
        ContentValues values = new ContentValues();
        values.put("downloadId", downloadId);
        mDatabase.update("DownloadTrackTable", values, "path=?", new String[]{path});
    }

    /**
     * Marks every row that carries this downloader id as finished, which moves it from
     * getDownloading to the per-album downloaded list.
     */
    public void setTrackHasDownload(int downloadId) {
        checkDatabase();
        String sql = "UPDATE DownloadTrackTable SET hasDownload = 1 WHERE downloadId=" + downloadId;
        mDatabase.execSQL(sql);
    }

}
