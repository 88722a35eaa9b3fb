package com.jaltalor.platform.sdk;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Holds the display and purchase data of one album as a plain serializable bean with public fields
 * and matching getters and setters. It also has nested PayInfo and PriceType beans and a link to
 * the AlbumCore that identifies the album. None of the setters check their input, so null or any
 * value is stored as given.
 */
@Keep
public final class XmlyAlbum implements Serializable {

    //专辑Id
    public String albumId;
    //专辑封面
    public String albumImgUrl;
    //专辑名
    public String albumName;
    //主播名字
    public String announcerName;
    //专辑介绍
    public String albumIntro;
    //专辑播放总数
    public long playCount;
    //包含节目数
    public int totalTracks;
    //付费相关信息
    public PayInfo payInfo;
    /**
     * AlbumCore is also Serializable, so serializing an album writes this core along with it.
     */
    public AlbumCore albumCore;
    public boolean shouldSubscribe;
    public boolean shouldPaid;

    /**
     * 喜马拉雅付费信息
     */
    @Keep
    public static class PayInfo implements Serializable {
        public String albumRichIntro;
        /**
         * Stored as one string; no splitting or parsing of the ids happens in this class.
         */
        public String freeTrackIds;
        /**
         * Holds a PriceType object, while PriceType itself has an int field also named priceType,
         * so payInfo.priceType.priceType reaches the number.
         */
        public PriceType priceType;

        public String getAlbumRichIntro() {
            return albumRichIntro;
        }

        public void setAlbumRichIntro(String albumRichIntro) {
            this.albumRichIntro = albumRichIntro;
        }

        public String getFreeTrackIds() {
            return freeTrackIds;
        }

        public void setFreeTrackIds(String freeTrackIds) {
            this.freeTrackIds = freeTrackIds;
        }

        public PriceType getPriceType() {
            return priceType;
        }

        public void setPriceType(PriceType priceType) {
            this.priceType = priceType;
        }
    }

    /**
     * Every nested type is Serializable as well, which the whole album graph needs in order to
     * serialize. No class here declares a serialVersionUID, so adding, removing or retyping fields
     * changes the computed id, and previously serialized copies then fail to deserialize.
     */
    @Keep
    public static class PriceType implements Serializable {
        /**
         * Both amounts are doubles, so exact comparisons or sums can show binary rounding.
         */
        public double discountedPrice;
        public double price;
        public int priceType;
        /**
         * Kept apart from the amounts; no unit conversion happens here.
         */
        public String priceUnit;

        public double getDiscountedPrice() {
            return discountedPrice;
        }

        public void setDiscountedPrice(double discountedPrice) {
            this.discountedPrice = discountedPrice;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getPriceType() {
            return priceType;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }
    }

    /**
     * Each getter and setter reads or writes the public field of the same name, so direct field
     * access and the accessors are interchangeable.
     */
    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAnnouncerName() {
        return announcerName;
    }

    public void setAnnouncerName(String announcerName) {
        this.announcerName = announcerName;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public int getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(int totalTracks) {
        this.totalTracks = totalTracks;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public boolean isShouldSubscribe() {
        return shouldSubscribe;
    }

    public void setShouldSubscribe(boolean shouldSubscribe) {
        this.shouldSubscribe = shouldSubscribe;
    }

    public boolean isShouldPaid() {
        return shouldPaid;
    }

    public void setShouldPaid(boolean shouldPaid) {
        this.shouldPaid = shouldPaid;
    }

    public AlbumCore getAlbumCore() {
        return albumCore;
    }

    public void setAlbumCore(AlbumCore albumCore) {
        this.albumCore = albumCore;
    }
}
