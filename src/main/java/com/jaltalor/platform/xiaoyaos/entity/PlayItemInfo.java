/*
 * Holds the fields of one audio item as a plain mutable record with no logic of its own. Every
 * field is public and also has a getter and a setter that read or write it directly, so code may
 * use either path on the same state. Nothing is validated or derived, and unset fields keep Java
 * defaults of null, 0 or false. @Keep tells the Android shrinker to keep the class and its
 * members, so their names stay as written for any code that matches them by name.
 */
package com.jaltalor.platform.xiaoyaos.entity;

import androidx.annotation.Keep;

/**
 * 描述: 音频信息
 */
@Keep
public class PlayItemInfo {
    /**
     * Three picture strings kept independent of each other; no member here picks one from another
     * or falls back between them.
     */
    public String picSmall;
    public String picLarge;
    public String picMiddle;
    public String title;
    public String cleanTitle;
    /**
     * id and albumId are long, while artistId, albumUid and doubanId are int, so an identifier
     * above 2147483647 fits only in the first two.
     */
    public long id;
    public long albumId;
    public int type;
    public int doubanId;
    /**
     * url, audioVoice, sqUrl and sqAudioVoice are four separate strings; setting one never changes
     * another.
     */
    public String url;
    public String audioVoice;
    public String sqUrl;
    public String sqAudioVoice;
    public String artist;
    public int artistId;
    public String album;
    public int albumUid;
    public int albumIncludeTracksCount;
    /**
     * duration and breakSecond are bare ints with no unit recorded in this class, and 0 cannot be
     * told apart from "never set".
     */
    public int duration;
    public String artistPic;
    public int category;
    public int source;
    /**
     * The accessors for these two keep the leading underscore: is_urlHook/set_urlHook and
     * is_urlHookPlayed/set_urlHookPlayed.
     */
    public boolean _urlHook;
    public boolean _urlHookPlayed;
    public int triggerType;
    public int vipFirstStatus;
    public String hitType;
    public String contentReturnType;
    public int breakSecond;
    public int categoryId;
    /**
     * This boolean is exposed as isPaid() and setPaid(), so bean-style tools see a property named
     * paid while field-based access sees isPaid; renaming either side changes which name such code
     * matches.
     */
    public boolean isPaid;
    public int resType;
    /**
     * Under JavaBeans naming, getABtest/setABtest give a property still spelled ABtest, because a
     * name whose first two letters are capitals is not lowercased.
     */
    public int ABtest;
    /**
     * Held as an int with getIsCouldPlay/setIsCouldPlay rather than as a boolean, so any int value
     * is stored as given, not just 0 and 1.
     */
    public int isCouldPlay;
    public String playUrlType;
    public int subSource;

    /**
     * Getters return the field as it stands; String getters return null for a field that was never
     * set.
     */
    public int getABtest() {
        return ABtest;
    }

    public String getAlbum() {
        return album;
    }

    public long getAlbumId() {
        return albumId;
    }

    public int getAlbumIncludeTracksCount() {
        return albumIncludeTracksCount;
    }

    public int getAlbumUid() {
        return albumUid;
    }

    public String getArtist() {
        return artist;
    }

    public int getArtistId() {
        return artistId;
    }

    public String getArtistPic() {
        return artistPic;
    }

    public String getAudioVoice() {
        return audioVoice;
    }

    public int getBreakSecond() {
        return breakSecond;
    }

    public int getCategory() {
        return category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCleanTitle() {
        return cleanTitle;
    }

    public String getContentReturnType() {
        return contentReturnType;
    }

    public int getDoubanId() {
        return doubanId;
    }

    public int getDuration() {
        return duration;
    }

    public String getHitType() {
        return hitType;
    }

    public long getId() {
        return id;
    }

    public int getIsCouldPlay() {
        return isCouldPlay;
    }

    public String getPicLarge() {
        return picLarge;
    }

    public String getPicMiddle() {
        return picMiddle;
    }

    public String getPicSmall() {
        return picSmall;
    }

    public String getPlayUrlType() {
        return playUrlType;
    }

    public int getResType() {
        return resType;
    }

    public int getSource() {
        return source;
    }

    public String getSqAudioVoice() {
        return sqAudioVoice;
    }

    public String getSqUrl() {
        return sqUrl;
    }

    public int getSubSource() {
        return subSource;
    }

    public String getTitle() {
        return title;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getVipFirstStatus() {
        return vipFirstStatus;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public boolean is_urlHook() {
        return _urlHook;
    }

    public boolean is_urlHookPlayed() {
        return _urlHookPlayed;
    }

    /**
     * Setters assign their argument unchanged, with no range or null check.
     */
    public void setABtest(int ABtest) {
        this.ABtest = ABtest;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumIncludeTracksCount(int albumIncludeTracksCount) {
        this.albumIncludeTracksCount = albumIncludeTracksCount;
    }

    public void setAlbumUid(int albumUid) {
        this.albumUid = albumUid;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public void setArtistPic(String artistPic) {
        this.artistPic = artistPic;
    }

    public void setAudioVoice(String audioVoice) {
        this.audioVoice = audioVoice;
    }

    public void setBreakSecond(int breakSecond) {
        this.breakSecond = breakSecond;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCleanTitle(String cleanTitle) {
        this.cleanTitle = cleanTitle;
    }

    public void setContentReturnType(String contentReturnType) {
        this.contentReturnType = contentReturnType;
    }

    public void setDoubanId(int doubanId) {
        this.doubanId = doubanId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHitType(String hitType) {
        this.hitType = hitType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsCouldPlay(int isCouldPlay) {
        this.isCouldPlay = isCouldPlay;
    }

    public void setPaid(boolean paid) {
        isPaid = paid;
    }

    public void setPicLarge(String picLarge) {
        this.picLarge = picLarge;
    }

    public void setPicMiddle(String picMiddle) {
        this.picMiddle = picMiddle;
    }

    public void setPicSmall(String picSmall) {
        this.picSmall = picSmall;
    }

    public void setPlayUrlType(String playUrlType) {
        this.playUrlType = playUrlType;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSqAudioVoice(String sqAudioVoice) {
        this.sqAudioVoice = sqAudioVoice;
    }

    public void setSqUrl(String sqUrl) {
        this.sqUrl = sqUrl;
    }

    public void setSubSource(int subSource) {
        this.subSource = subSource;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVipFirstStatus(int vipFirstStatus) {
        this.vipFirstStatus = vipFirstStatus;
    }

    public void set_urlHook(boolean _urlHook) {
        this._urlHook = _urlHook;
    }

    public void set_urlHookPlayed(boolean _urlHookPlayed) {
        this._urlHookPlayed = _urlHookPlayed;
    }

}
