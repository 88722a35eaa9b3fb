/*
 * Describes one row of the download track table and turns it into values for writing to the
 * database. Constants name the table and its columns, the public fields hold one row's values, and
 * toContentValues copies the fields into a ContentValues keyed by those names. A track belongs to
 * an album through albumId, which holds the album row's integer _id. hasDownload is an int flag
 * using TRUE and FALSE. PlayerCacheHelper.queryCachePath returns a track's path only when this
 * flag is 1 and both the album and the track id match.
 */
package com.jaltalor.platform.database.download.entity;

import android.content.ContentValues;

/**
 * 通用下载声音表
 */
public class DownloadTrackTable {

    public static final String TABLE_NAME = "DownloadTrackTable";

    /**
     * The flag is kept as an integer column, so these two ints stand for the boolean values.
     * queryCachePath filters on hasDownload=1, which equals TRUE.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    public static final String ID = "_id";// 自动增长id
    public static final String DOWNLOAD_ID = "downloadId";// 下载id
    public static final String TRACK_ID = "trackId";// 第三方Id
    public static final String TITLE = "title";// 声音标题
    public static final String DURATION = "duration";// 声音长度
    public static final String SIZE = "size";// 声音文件大小
    public static final String ARTIST = "artist";// 主播
    public static final String URL = "url";// 声音完整Url用于下载
    public static final String IMG_URL = "imgUrl";// 声音图片
    /**
     * Matched against the album table's _id. queryCachePath binds that number as a string, so
     * album _id 7 is searched as "7".
     */
    public static final String ALBUM_ID = "albumId";// 专辑id（专辑表记录）
    public static final String PATH = "path";// 下载后文件地址
    public static final String START_AT = "startAt";// 下载开始的时间（下载完成后记录完成时间）
    public static final String HAS_DOWNLOAD = "hasDownload";// 是否下载

    public static final String RESERVE_TEXT_1 = "reserveText1";
    public static final String RESERVE_TEXT_2 = "reserveText2";
    public static final String RESERVE_TEXT_3 = "reserveText3";
    public static final String RESERVE_INT_1 = "reserveInt1";
    public static final String RESERVE_INT_2 = "reserveInt2";

    public int id;// 自动增长id
    public int downloadId;// 下载id
    public String trackId;// 第三方Id
    public String title;// 声音标题
    public int duration;// 声音长度
    /**
     * Being an int, a file size above Integer.MAX_VALUE (about 2 GB) cannot be stored here without
     * overflow.
     */
    public int size;// 声音文件大小
    public String artist;// 主播
    public String url;// 声音完整Url用于下载
    public String imgUrl;// 声音图片
    /**
     * Unlike DownloadAlbumTable.albumId, this is not the external id string but the album row's
     * auto-increment key.
     */
    public int albumId;// 专辑唯一id
    public String path;// 下载后文件地址
    public long startAt;// 下载开始的时间（下载完成后记录完成时间）
    /**
     * Starts at 0 (FALSE), so a new track is not yet treated as downloaded and queryCachePath will
     * not return its path. There is no setter, so callers assign the public field directly.
     */
    public int hasDownload = 0;// 下载状态

    /**
     * Writes twelve columns: eleven come from getters, and hasDownload is read from the field
     * directly. id is not put, so the _id column is not set from this object. A null argument
     * throws a NullPointerException at the first getter call.
     */
    public static ContentValues toContentValues(DownloadTrackTable downloadTrackTable) {
        ContentValues values = new ContentValues();
        values.put(DownloadTrackTable.DOWNLOAD_ID, downloadTrackTable.getDownloadId());
        values.put(DownloadTrackTable.TRACK_ID, downloadTrackTable.getTrackId());
        values.put(DownloadTrackTable.TITLE, downloadTrackTable.getTitle());
        values.put(DownloadTrackTable.DURATION, downloadTrackTable.getDuration());
        values.put(DownloadTrackTable.SIZE, downloadTrackTable.getSize());
        values.put(DownloadTrackTable.ARTIST, downloadTrackTable.getArtist());
        values.put(DownloadTrackTable.URL, downloadTrackTable.getUrl());
        values.put(DownloadTrackTable.IMG_URL, downloadTrackTable.getImgUrl());
        values.put(DownloadTrackTable.ALBUM_ID, downloadTrackTable.getAlbumId());
        values.put(DownloadTrackTable.PATH, downloadTrackTable.getPath());
        values.put(DownloadTrackTable.START_AT, downloadTrackTable.getStartAt());
        values.put(DownloadTrackTable.HAS_DOWNLOAD, downloadTrackTable.hasDownload);
        return values;
    }

    public int getAlbumId() {
        return albumId;
    }

    public String getArtist() {
        return artist;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public int getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPath() {
        return path;
    }

    public int getSize() {
        return size;
    }

    public long getStartAt() {
        return startAt;
    }

    public String getTitle() {
        return title;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getUrl() {
        return url;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setStartAt(long startAt) {
        this.startAt = startAt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
