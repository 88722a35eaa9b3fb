/*
 * Models one track record that Gson fills from JSON using either snake_case or camelCase keys, and
 * that is copied between components by Parcel or Java serialization. Most accessors return fields
 * directly, but a few do extra work: getAnnouncer never returns null, getValidCover and
 * getValidPlayUrl pick the first non-empty of several links, and setDownloadSize ignores zero.
 * writeToParcel and readFromParcel share one fixed field order and must change together. Links for
 * several qualities sit in the nested PlayInfo, whose own selection is separate from the three
 * flat link fields here.
 */
package com.jaltalor.platform.http.bean.xmlyres.track;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltalor.platform.http.bean.xmlyres.album.Announcer;
import com.jaltalor.platform.http.bean.xmlyres.album.SubordinatedAlbum;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Track implements Parcelable,Serializable {

    /**
     * Gson writes the value name and, when reading, also accepts any alternate key; if one JSON
     * object carries more than one of these keys, the last one read wins.
     */
    @SerializedName(value = "id", alternate = "trackId")
    public long dataId;
    @SerializedName(value = "track_title", alternate = {"title", "trackTitle"})
    public String trackTitle;
    @SerializedName(value = "cover_url_small", alternate = {"cover_small_path", "coverSmall", "coverUrlSmall"})
    public String coverUrlSmall;
    @SerializedName(value = "cover_url_middle", alternate = {"cover_middle_path", "coverUrlMiddle"})
    public String coverUrlMiddle;
    @SerializedName(value = "cover_url_large", alternate = {"cover_large_path", "coverUrlLarge"})
    public String coverUrlLarge;
    /**
     * Fields without SerializedName, such as this one, duration, source and uid, match only a JSON
     * key spelled exactly like the field.
     */
    public Announcer announcer;
    public int duration;
    @SerializedName(value = "play_count", alternate = "playCount")
    public long playCount;
    @SerializedName(value = "play_url_32", alternate = {"play_path_32", "playPath32", "playUrl32"})
    public String playUrl32;
    @SerializedName(value = "play_url_64", alternate = {"play_path_64", "playPath64"})
    public String playUrl64;
    @SerializedName(value = "play_url_64_m4a", alternate = {"play_path_aac_v164", "playUrl64M4a"})
    public String playUrl64M4a;
    @SerializedName(value = "download_size", alternate = "downloadSize")
    public long downloadSize;
    public int source;
    @SerializedName(value = "updated_at", alternate = "updatedAt")
    public long updatedAt;
    @SerializedName(value = "subordinated_album", alternate = "album")
    public SubordinatedAlbum album;
    /**
     * Any of the three keys sets this flag, so {"is_bought": true} yields authorized true.
     */
    @SerializedName(value = "authorized", alternate = {"is_authorized", "is_bought"})
    public boolean authorized;
    public long uid;
    @SerializedName(value = "category_id", alternate = "categoryId")
    public int categoryId;
    /**
     * Only the key play_info fills this; JSON without it leaves playInfo null, and getPlayInfo
     * then returns null.
     */
    @SerializedName(value = "play_info")
    public PlayInfo playInfo;//多个清晰度的播放URL

    @SerializedName(value = "order_num")
    public int orderNum;

    @SerializedName(value = "is_free")
    public boolean isFree;
    @SerializedName(value = "has_sample")
    public boolean hasSample;
    @SerializedName(value = "sample_duration")
    public int sampleDuration;
    @SerializedName(value = "is_paid")
    public boolean isPaid;

    /**
     * Starts at 0, so isVipFirst is false until a source stores exactly 1; any other value, such
     * as 2, also reads as false.
     */
    @SerializedName(value = "vip_first_status")
    public int vipFirstStatus = 0;

    /**
     * Creates an empty Track and fills it with readFromParcel, so that method's order is the
     * parcel format.
     */
    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            Track track = new Track();
            track.readFromParcel(in);
            return track;
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    /**
     * When announcer is null this returns a new Announcer on each call without storing it, so
     * changes made to the returned object are lost.
     */
    public Announcer getAnnouncer() {
        return announcer == null ? new Announcer() : announcer;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public long getDataId() {
        return dataId;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public int getDuration() {
        return duration;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public long getPlayCount() {
        return playCount;
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public int getSampleDuration() {
        return sampleDuration;
    }

    public int getSource() {
        return source;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public long getUid() {
        return uid;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Picks large, then middle, then small; TextUtils.isEmpty treats null and "" alike. For
     * example, coverUrlLarge null and coverUrlMiddle "" returns coverUrlSmall, and all three empty
     * return "", never null.
     */
    public String getValidCover() {
        if (!TextUtils.isEmpty(coverUrlLarge)) {
            return coverUrlLarge;

        } else if (!TextUtils.isEmpty(coverUrlMiddle)) {
            return coverUrlMiddle;

        } else if (!TextUtils.isEmpty(coverUrlSmall)) {
            return coverUrlSmall;

        } else {
            return "";
        }
    }

    /**
     * Tries playUrl64, then playUrl32, then playUrl64M4a, and returns "" when all are empty; it
     * never consults playInfo, whose getValidPlayUrl has to be called separately.
     */
    public String getValidPlayUrl() {
        if (!TextUtils.isEmpty(playUrl64)) {
            return playUrl64;

        } else if (!TextUtils.isEmpty(playUrl32)) {
            return playUrl32;

        } else if (!TextUtils.isEmpty(playUrl64M4a)) {
            return playUrl64M4a;

        } else {
            return "";
        }
    }

    public boolean hasSample() {
        return hasSample;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isPaid() {
        return isPaid;
    }


    public boolean isVipFirst(){
        return vipFirstStatus == 1;
    }

    /**
     * Booleans go out as one byte each, 1 or 0, and nested objects go through writeParcelable,
     * which records a null marker for a null field. Adding a field means adding it at the same
     * position in readFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dataId);
        dest.writeString(trackTitle);
        dest.writeString(coverUrlSmall);
        dest.writeString(coverUrlMiddle);
        dest.writeString(coverUrlLarge);
        dest.writeParcelable(announcer, flags);
        dest.writeInt(duration);
        dest.writeLong(playCount);
        dest.writeString(playUrl32);
        dest.writeString(playUrl64);
        dest.writeString(playUrl64M4a);
        dest.writeLong(downloadSize);
        dest.writeInt(source);
        dest.writeLong(updatedAt);
        dest.writeParcelable(album, flags);
        dest.writeByte((byte) (authorized ? 1 : 0));
        dest.writeLong(uid);
        dest.writeInt(categoryId);
        dest.writeParcelable(playInfo, flags);
        dest.writeInt(orderNum);
        dest.writeByte((byte) (isFree ? 1 : 0));
        dest.writeByte((byte) (hasSample ? 1 : 0));
        dest.writeInt(sampleDuration);
        dest.writeByte((byte) (isPaid ? 1 : 0));
        dest.writeInt(vipFirstStatus);
    }

    /**
     * Mirrors writeToParcel step by step; any byte other than 0 reads back as true. Each nested
     * read uses its own class's loader so that class's creator can be found.
     */
    public void readFromParcel(Parcel src) {
        dataId = src.readLong();
        trackTitle = src.readString();
        coverUrlSmall = src.readString();
        coverUrlMiddle = src.readString();
        coverUrlLarge = src.readString();
        announcer = src.readParcelable(Announcer.class.getClassLoader());
        duration = src.readInt();
        playCount = src.readLong();
        playUrl32 = src.readString();
        playUrl64 = src.readString();
        playUrl64M4a = src.readString();
        downloadSize = src.readLong();
        source = src.readInt();
        updatedAt = src.readLong();
        album = src.readParcelable(SubordinatedAlbum.class.getClassLoader());
        authorized = src.readByte() != 0;
        uid = src.readLong();
        categoryId = src.readInt();
        playInfo = src.readParcelable(PlayInfo.class.getClassLoader());
        orderNum = src.readInt();
        isFree = src.readByte() != 0;
        hasSample = src.readByte() != 0;
        sampleDuration = src.readInt();
        isPaid = src.readByte() != 0;
        vipFirstStatus = src.readInt();
    }

    public void setAlbum(SubordinatedAlbum album) {
        this.album = album;
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }

    public void setAuthorized(boolean authorized) {
        this.authorized = authorized;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    /**
     * Skips zero so that a size already known is not wiped; after setDownloadSize(1024), a later
     * setDownloadSize(0) keeps 1024, while negative values are stored.
     */
    public void setDownloadSize(long downloadSize) {
        if (downloadSize != 0) {
            this.downloadSize = downloadSize;
        }
    }

    /**
     * 专门用于在下载流程使用的设置下载大小的方法。
     *
     * @param downloadSize 下载的大小
     */
    public void setDownloadSizeForDownload(long downloadSize) {
        // Unlike setDownloadSize, this stores zero as well, so it is the only setter here that can
        // reset the size to 0.
        this.downloadSize = downloadSize;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFree(boolean isFree) {
        this.isFree = isFree;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPlayInfo(PlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public void setPlayUrl32(String playUrl32) {
        this.playUrl32 = playUrl32;
    }

    public void setPlayUrl64(String playUrl64) {
        this.playUrl64 = playUrl64;
    }

    public void setPlayUrl64M4a(String playUrl64M4a) {
        this.playUrl64M4a = playUrl64M4a;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setVipFirstStatus(int vipFirstStatus) {
        this.vipFirstStatus = vipFirstStatus;
    }

    /**
     * Nested announcer, album and playInfo print through their own toString, and null fields print
     * as "null".
     */
    @Override
    public String toString() {
        return "Track{" +
                "dataId=" + dataId +
                ", trackTitle='" + trackTitle + '\'' +
                ", coverUrlSmall='" + coverUrlSmall + '\'' +
                ", coverUrlMiddle='" + coverUrlMiddle + '\'' +
                ", coverUrlLarge='" + coverUrlLarge + '\'' +
                ", announcer=" + announcer +
                ", duration=" + duration +
                ", playCount=" + playCount +
                ", playUrl32='" + playUrl32 + '\'' +
                ", playUrl64='" + playUrl64 + '\'' +
                ", playUrl64M4a='" + playUrl64M4a + '\'' +
                ", downloadSize=" + downloadSize +
                ", source=" + source +
                ", updatedAt=" + updatedAt +
                ", album=" + album +
                ", authorized=" + authorized +
                ", uid=" + uid +
                ", categoryId=" + categoryId +
                ", playInfo=" + playInfo +
                ", orderNum=" + orderNum +
                ", isFree=" + isFree +
                ", hasSample=" + hasSample +
                ", sampleDuration=" + sampleDuration +
                ", isPaid=" + isPaid +
                ", vipFirstStatus=" + vipFirstStatus +
                '}';
    }
}
