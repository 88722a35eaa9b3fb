/*
 * Models an album record as Gson fills it from JSON and as it is passed between Android
 * components, either as a Parcelable or through Java serialization. Gson binds each field by its
 * @SerializedName key, and the alternates let one class accept payloads that use title or
 * album_title, and id or albumId. writeToParcel and readFromParcel share one fixed field order,
 * which the CREATOR relies on, and that order covers only some of the fields. The cover and intro
 * getters return the first non-empty value from a fixed fallback chain rather than a single field.
 */
package com.jaltalor.platform.http.bean.xmlyres.album;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltalor.platform.utils.type.ImageType;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implements ImageType through getImgUrl, so image-loading callers receive the middle-cover
 * fallback chain.
 */
public class Album implements Parcelable, Serializable, ImageType {

    /**
     * Gson reads this from album_title, or from title when a payload uses that key instead; when
     * serializing, it writes album_title.
     */
    @SerializedName(value = "album_title",alternate = "title")
    public String albumTitle;
    @SerializedName("album_intro")
    public String albumIntro;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("cover_url_middle")
    public String coverUrlMiddle;
    @SerializedName("cover_url_large")
    public String coverUrlLarge;
    @SerializedName("cover_url_small")
    public String coverUrlSmall;
    @SerializedName("announcer")
    public Announcer announcer;

    /**
     * Rebuilds an Album by creating an empty instance and letting readFromParcel consume the
     * values in the order they were written; newArray only allocates a typed array of nulls.
     */
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        public Album createFromParcel(Parcel source) {
            Album album = new Album();
            album.readFromParcel(source);
            return album;
        }

        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
    @SerializedName("play_count")
    public long playCount;
    @SerializedName("include_track_count")
    public long includeTrackCount;
    /**
     * Accepts either id or albumId in JSON; if both keys appear, Gson keeps the last one it reads.
     */
    @SerializedName(value="id",alternate = "albumId")
    public long id;
    @SerializedName("category_id")
    public int categoryId;
    /**
     * Gson fills updatedTracksCount, lastUptrack, updatedAt and shortRichIntro, but the Parcel
     * form does not carry them, so an Album rebuilt from a Parcel has them null or zero.
     */
    @SerializedName("updated_tracks_count")
    public long updatedTracksCount;
    @SerializedName("last_uptrack")
    public LastUpTrack lastUptrack;
    @SerializedName("recommend_reason")
    public String recommendReason;
    @SerializedName("updated_at")
    public long updatedAt;
    @SerializedName("is_paid")
    public boolean isPaid;
    @SerializedName("is_vipfree")
    public boolean isVipFree;
    @SerializedName("is_vip_exclusive")
    public boolean isVipExclusive;
    @SerializedName("short_rich_intro")
    public String shortRichIntro;
    @SerializedName("album_rich_intro")
    public String albumRichIntro;
    @SerializedName("free_track_ids")
    public String freeTrackIds;

    public Album() {
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getAlbumRichIntro() {
        // Returns albumRichIntro unless it is null or empty, and otherwise shortRichIntro, which
        // may itself be null.
        return !TextUtils.isEmpty(albumRichIntro)? albumRichIntro : shortRichIntro;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getFreeTrackIds() {
        return freeTrackIds;
    }

    public long getId() {
        return id;
    }

    @Override
    public String getImgUrl() {
        // Delegates to getMiddleCover, so ImageType users get the middle-size image when present,
        // and an empty string rather than null when every cover field is empty.
        return getMiddleCover();
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public LastUpTrack getLastUptrack() {
        return lastUptrack;
    }

    public String getMiddleCover() {
        // Tries middle, then large, then the base coverUrl, then small; for example, with only
        // coverUrl and coverUrlSmall set, it returns coverUrl.
        if (!TextUtils.isEmpty(coverUrlMiddle)) {
            return coverUrlMiddle;
        } else if (!TextUtils.isEmpty(coverUrlLarge)) {
            return coverUrlLarge;
        } else if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        } else if (!TextUtils.isEmpty(coverUrlSmall)) {
            return coverUrlSmall;
        } else {
            return "";
        }
    }

    public long getPlayCount() {
        return playCount;
    }

    public List<AlbumPriceTypeDetail> getPriceTypeInfos() {
        return priceTypeInfos;
    }

    public String getRecommendReason() {
        // Falls back to albumIntro when no recommendation text is set, so the result may still be
        // null.
        return !TextUtils.isEmpty(recommendReason)? recommendReason : albumIntro;
    }

    public String getSellingPoint() {
        return sellingPoint;
    }

    public long getTimeline() {
        return timeline;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getUpdatedTracksCount() {
        return updatedTracksCount;
    }

    public String getValidCover() {
        // Uses the same fallback idea as getMiddleCover but starts with the largest image: large,
        // base, middle, small. With only coverUrlMiddle and coverUrl set, this returns coverUrl
        // while getMiddleCover returns coverUrlMiddle.
        if (!TextUtils.isEmpty(coverUrlLarge)) {
            return coverUrlLarge;
        } else if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        } else if (!TextUtils.isEmpty(coverUrlMiddle)) {
            return coverUrlMiddle;
        } else if (!TextUtils.isEmpty(coverUrlSmall)) {
            return coverUrlSmall;
        } else {
            return "";
        }
    }

    public boolean isPaid() {
        return isPaid;
    }

    public boolean isVipExclusive() {
        return isVipExclusive;
    }

    public boolean isVipFree() {
        return isVipFree;
    }

    /**
     * Must read values in exactly the order writeToParcel wrote them, because a Parcel holds no
     * field names. Adding a field to one method but not the other shifts every later read. It is
     * public, so it can refill an existing instance, as the CREATOR does.
     */
    public void readFromParcel(Parcel parcel) {
        this.id = parcel.readLong();
        this.albumTitle = parcel.readString();
        this.albumIntro = parcel.readString();
        this.recommendReason = parcel.readString();
        this.coverUrlSmall = parcel.readString();
        this.coverUrlMiddle = parcel.readString();
        this.coverUrlLarge = parcel.readString();
        this.coverUrl = parcel.readString();
        // Uses Announcer's class loader so the nested Parcelable can be instantiated; a null
        // announcer written by writeParcelable comes back as null.
        this.announcer = parcel.readParcelable(Announcer.class.getClassLoader());
        this.playCount = parcel.readLong();
        this.includeTrackCount = parcel.readLong();
        this.categoryId = parcel.readInt();
        // Booleans travel as single bytes, and any non-zero byte reads back as true.
        this.isPaid = parcel.readByte() != 0;
        this.isVipFree = parcel.readByte() != 0;
        this.isVipExclusive = parcel.readByte() != 0;
        this.albumRichIntro = parcel.readString();
        this.freeTrackIds = parcel.readString();
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public void setAlbumRichIntro(String albumRichIntro) {
        this.albumRichIntro = albumRichIntro;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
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

    public void setFreeTrackIds(String freeTrackIds) {
        this.freeTrackIds = freeTrackIds;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIncludeTrackCount(long includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public void setIsVipExclusive(boolean isVipExclusive) {
        this.isVipExclusive = isVipExclusive;
    }

    public void setIsVipFree(boolean isVipFree) {
        this.isVipFree = isVipFree;
    }

    public void setLastUptrack(LastUpTrack lastUptrack) {
        this.lastUptrack = lastUptrack;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setPriceTypeInfos(List<AlbumPriceTypeDetail> priceTypeInfos) {
        this.priceTypeInfos = priceTypeInfos;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }

    public void setUpdatedTracksCount(long updatedTracksCount) {
        this.updatedTracksCount = updatedTracksCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the parceled subset in the order readFromParcel expects. priceTypeInfos,
        // sellingPoint, timeline, lastUptrack, updatedTracksCount, updatedAt and shortRichIntro
        // are not written, so they are lost across a Parcel.
        dest.writeLong(this.id);
        dest.writeString(this.albumTitle);
        dest.writeString(this.albumIntro);
        dest.writeString(this.recommendReason);
        dest.writeString(this.coverUrlSmall);
        dest.writeString(this.coverUrlMiddle);
        dest.writeString(this.coverUrlLarge);
        dest.writeString(this.coverUrl);
        dest.writeParcelable(this.announcer, flags);
        dest.writeLong(this.playCount);
        dest.writeLong(this.includeTrackCount);
        dest.writeInt(this.categoryId);
        // Maps true to 1 and false to 0 to match the != 0 checks in readFromParcel.
        dest.writeByte((byte) (this.isPaid ? 1 : 0));
        dest.writeByte((byte) (this.isVipFree ? 1 : 0));
        dest.writeByte((byte) (this.isVipExclusive ? 1 : 0));
        dest.writeString(this.albumRichIntro);
        dest.writeString(this.freeTrackIds);
    }

    /**
     * Declared after the methods but still mapped by Gson, which binds fields by annotation rather
     * than by position.
     */
    @SerializedName("price_type_info")
    public List<AlbumPriceTypeDetail> priceTypeInfos;
    @SerializedName("selling_point")
    public String sellingPoint;
    @SerializedName("timeline")
    public long timeline;
}
