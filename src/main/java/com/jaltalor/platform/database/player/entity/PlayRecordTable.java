package com.jaltalor.platform.database.player.entity;

import android.content.ContentValues;

/**
 * 表 PlayRecordTable 的一行：一次播放记录及其上传状态（uploadState 0 未上传）。
 */
public class PlayRecordTable {
    private int id;
    private String trackId;
    private String albumId;
    private int duration;
    private int playedSecs;
    private long startedAt;
    private byte playType;
    private byte uploadState;
    private String title;
    private int trackTotal;
    private int fileSize;
    private String artist;
    private String url;
    private String imgUrl;
    private String albumTitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayedSecs() {
        return playedSecs;
    }

    public void setPlayedSecs(int playedSecs) {
        this.playedSecs = playedSecs;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public byte getPlayType() {
        return playType;
    }

    public void setPlayType(byte playType) {
        this.playType = playType;
    }

    public byte getUploadState() {
        return uploadState;
    }

    public void setUploadState(byte uploadState) {
        this.uploadState = uploadState;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTrackTotal() {
        return trackTotal;
    }

    public void setTrackTotal(int trackTotal) {
        this.trackTotal = trackTotal;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    /**
     * 列名与 DownloadDBHelper 建表一致；id 为 0（未入库）时不写 _id，由数据库自增。
     */
    public static ContentValues toContentValues(PlayRecordTable table) {
        ContentValues values = new ContentValues();
        if (table.id != 0) {
            values.put("_id", table.id);
        }
        values.put("trackId", table.trackId);
        values.put("albumId", table.albumId);
        values.put("duration", table.duration);
        values.put("playedSecs", table.playedSecs);
        values.put("startedAt", table.startedAt);
        values.put("playType", table.playType);
        values.put("uploadState", table.uploadState);
        values.put("title", table.title);
        values.put("trackTotal", table.trackTotal);
        values.put("fileSize", table.fileSize);
        values.put("artist", table.artist);
        values.put("url", table.url);
        values.put("imgUrl", table.imgUrl);
        values.put("albumTitle", table.albumTitle);
        return values;
    }
}
