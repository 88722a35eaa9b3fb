/*
 * Describes one row of the download album table and turns it into values for writing to the
 * database. The string constants name the table and its columns. The public fields hold one row's
 * values, and toContentValues copies those fields into a ContentValues keyed by the same column
 * names. A track row refers to its album through the album's _id, not through the albumId string.
 * PlayerCacheHelper therefore looks up that _id by albumId before it searches for tracks.
 */
package com.jaltalor.platform.database.download.entity;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 通用下载专辑表
 */
public class DownloadAlbumTable implements Serializable {

    public static final String TABLE_NAME = "DownloadAlbumTable";

    /**
     * This integer key is what DownloadTrackTable.ALBUM_ID stores, so it links each track row to
     * its album row.
     */
    public static final String ID = "_id";// 自动增长id
    /**
     * PlayerCacheHelper matches this column against the external album id string to find the row's
     * _id.
     */
    public static final String ALBUM_ID = "albumId";// 第三方Id
    public static final String TITLE = "title";// 专辑标题
    public static final String IMG_URL = "imgUrl";// 图片地址
    public static final String DESC = "desc";// 专辑描述
    public static final String TRACK_COUNT = "trackCount";// 专辑总数量
    public static final String SUPPLIER = "supplier";// 第三方

    public static final String RESERVE_TEXT_1 = "reserveText1";
    public static final String RESERVE_TEXT_2 = "reserveText2";
    public static final String RESERVE_TEXT_3 = "reserveText3";
    public static final String RESERVE_INT_1 = "reserveInt1";
    public static final String RESERVE_INT_2 = "reserveInt2";

    public static final String SUPPLIER_XIMALAYA = "ximalaya";
    public static final String SUPPLIER_XIMALAYA_PAY = "ximalayaPay";

    public int id;// 自动增长id
    public String albumId;// 第三方Id
    public String title;// 专辑标题
    public String imgUrl;// 图片地址
    public String desc;// 专辑描述
    public int trackCount;// 专辑总数量
    public String supplier;// 第三方

    /**
     * Copies six fields: albumId, title, imgUrl, desc, trackCount and supplier. The id field is
     * not put, so an insert built from these values does not set _id. Null string fields are put
     * as SQL null. A null argument throws a NullPointerException at the first getter call.
     */
    public static ContentValues toContentValues(DownloadAlbumTable downloadAlbumTable) {
        ContentValues values = new ContentValues();
        values.put(DownloadAlbumTable.ALBUM_ID, downloadAlbumTable.getAlbumId());
        values.put(DownloadAlbumTable.TITLE, downloadAlbumTable.getTitle());
        values.put(DownloadAlbumTable.IMG_URL, downloadAlbumTable.getImgUrl());
        values.put(DownloadAlbumTable.DESC, downloadAlbumTable.getDesc());
        values.put(DownloadAlbumTable.TRACK_COUNT, downloadAlbumTable.getTrackCount());
        values.put(DownloadAlbumTable.SUPPLIER, downloadAlbumTable.getSupplier());
        return values;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getTitle() {
        return title;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }
}
