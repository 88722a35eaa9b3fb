/*
 * Carries one page of a user's play history, with the per-track entries held in the inner
 * PlayHistories type. Top-level fields take their JSON key names directly, while entries map
 * snake_case keys through @SerializedName. At the top level only play_histories, sync_at and uid
 * have setters, though every field is public and can be assigned directly. The one computed
 * accessor, getAlbumCoverUrl, picks an image URL from the entry's three track cover sizes.
 */
package com.jaltalor.platform.http.bean.net.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 作用：播放记录详情
 */
public class PlayHistoryDetail {
    /**
     * 当前页
     */
    public int current_page;
    /**
     * 播放记录列表
     */
    public List<PlayHistories> play_histories;
    /**
     * Kept as long, as are uid and the entry timestamps, so values beyond int range fit. Nothing
     * in this class converts or compares them.
     */
    public long sync_at;
    /**
     * total_count, total_page and current_page are taken as sent. Nothing here checks them against
     * the size of play_histories.
     */
    public int total_count;
    public int total_page;
    public long uid;

    public int getCurrent_page() {
        return current_page;
    }

    /**
     * Returns the list field itself rather than a copy, so a caller's changes show in this object.
     * It is null when the response had no play_histories key.
     */
    public List<PlayHistories> getPlay_histories() {
        return play_histories;
    }

    public long getSync_at() {
        return sync_at;
    }

    public int getTotal_count() {
        return total_count;
    }

    public int getTotal_page() {
        return total_page;
    }

    public long getUid() {
        return uid;
    }

    public void setPlay_histories(List<PlayHistories> play_histories) {
        this.play_histories = play_histories;
    }

    public void setSync_at(long sync_at) {
        this.sync_at = sync_at;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * 作用：播放记录项
     */
    public class PlayHistories {
        /**
         * The three album cover sizes have setters, but getAlbumCoverUrl does not read them; it
         * reads the track cover fields instead.
         */
        @SerializedName("album_cover_url_large")
        public String albumCoverUrlLarge;
        @SerializedName("album_cover_url_middle")
        public String albumCoverUrlMiddle;
        @SerializedName("album_cover_url_small")
        public String albumCoverUrlSmall;
        /**
         * albumId and trackId are long, like the outer uid. A missing key leaves them at 0.
         */
        @SerializedName("album_id")
        public long albumId;
        @SerializedName("album_title")
        public String albumTitle;
        /**
         * 中断时间
         */
        @SerializedName("break_second")
        public int breakSecond;
        @SerializedName("content_type")
        public int contentType;
        /**
         * Has no annotation, so it is matched by the key kind as is.
         */
        public String kind;
        /**
         * The boolean fields keep an is prefix. Their getters are isPaid, isVipExclusive and
         * isVipfree, and the setter for isPaid is named setPaid.
         */
        @SerializedName("is_paid")
        public boolean isPaid;
        @SerializedName("is_vip_exclusive")
        public boolean isVipExclusive;
        @SerializedName("is_vipfree")
        public boolean isVipfree;
        /**
         * 初始播放时间
         */
        @SerializedName("play_begin_at")
        public long playBeginAt;
        /**
         * 结束播放时间
         */
        @SerializedName("play_end_at")
        public long playEndAt;
        @SerializedName("track_cover_url_large")
        public String trackCoverUrlLarge;
        @SerializedName("track_cover_url_middle")
        public String trackCoverUrlMiddle;
        @SerializedName("track_cover_url_small")
        public String trackCoverUrlSmall;
        /**
         * 音频时长
         */
        @SerializedName("track_duration")
        public int trackDuration;
        @SerializedName("track_id")
        public long trackId;
        @SerializedName("track_title")
        public String trackTitle;

        /**
         * Returns the first of trackCoverUrlLarge, trackCoverUrlMiddle and trackCoverUrlSmall that
         * TextUtils.isEmpty does not reject, so both null and empty strings are skipped. If all
         * three are null or empty it returns an empty string, never null. For example, with large
         * null, middle set to an empty string and small set, the small URL is returned.
         */
        public String getAlbumCoverUrl() {
            if (!TextUtils.isEmpty(trackCoverUrlLarge)) return trackCoverUrlLarge;
            if (!TextUtils.isEmpty(trackCoverUrlMiddle)) return trackCoverUrlMiddle;
            if (!TextUtils.isEmpty(trackCoverUrlSmall)) return trackCoverUrlSmall;
            return "";
        }

        public long getAlbumId() {
            return albumId;
        }

        public String getAlbumTitle() {
            return albumTitle;
        }

        public int getBreakSecond() {
            return breakSecond;
        }

        public int getContentType() {
            return contentType;
        }

        public String getKind() {
            return kind;
        }

        public long getPlayBeginAt() {
            return playBeginAt;
        }

        public long getPlayEndAt() {
            return playEndAt;
        }

        public String getTrackCoverUrlLarge() {
            return trackCoverUrlLarge;
        }

        public String getTrackCoverUrlMiddle() {
            return trackCoverUrlMiddle;
        }

        public String getTrackCoverUrlSmall() {
            return trackCoverUrlSmall;
        }

        public int getTrackDuration() {
            return trackDuration;
        }

        public long getTrackId() {
            return trackId;
        }

        public String getTrackTitle() {
            return trackTitle;
        }

        public boolean isPaid() {
            return isPaid;
        }

        public boolean isVipExclusive() {
            return isVipExclusive;
        }

        public boolean isVipfree() {
            return isVipfree;
        }

        public void setAlbumCoverUrlLarge(String albumCoverUrlLarge) {
            this.albumCoverUrlLarge = albumCoverUrlLarge;
        }

        public void setAlbumCoverUrlMiddle(String albumCoverUrlMiddle) {
            this.albumCoverUrlMiddle = albumCoverUrlMiddle;
        }

        public void setAlbumCoverUrlSmall(String albumCoverUrlSmall) {
            this.albumCoverUrlSmall = albumCoverUrlSmall;
        }

        public void setAlbumId(long albumId) {
            this.albumId = albumId;
        }

        public void setAlbumTitle(String albumTitle) {
            this.albumTitle = albumTitle;
        }

        public void setBreakSecond(int breakSecond) {
            this.breakSecond = breakSecond;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setPaid(boolean paid) {
            isPaid = paid;
        }

        public void setPlayBeginAt(long playBeginAt) {
            this.playBeginAt = playBeginAt;
        }

        public void setPlayEndAt(long playEndAt) {
            this.playEndAt = playEndAt;
        }

        public void setTrackCoverUrlLarge(String trackCoverUrlLarge) {
            this.trackCoverUrlLarge = trackCoverUrlLarge;
        }

        public void setTrackCoverUrlMiddle(String trackCoverUrlMiddle) {
            this.trackCoverUrlMiddle = trackCoverUrlMiddle;
        }

        public void setTrackCoverUrlSmall(String trackCoverUrlSmall) {
            this.trackCoverUrlSmall = trackCoverUrlSmall;
        }

        public void setTrackDuration(int trackDuration) {
            this.trackDuration = trackDuration;
        }

        public void setTrackId(long trackId) {
            this.trackId = trackId;
        }

        public void setTrackTitle(String trackTitle) {
            this.trackTitle = trackTitle;
        }
    }
}
