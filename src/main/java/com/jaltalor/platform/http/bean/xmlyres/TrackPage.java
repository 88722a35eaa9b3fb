/*
 * Maps one page of an album's track listing from JSON: album details, cover links at several
 * sizes, play and download info, paging counters (current page, total pages, total count) and the
 * tracks on this page. Gson fills the fields, using @SerializedName keys where present and the
 * field name otherwise, as for tracks and artist. Two getters do more than return a field:
 * getTracks runs ApiFilterUtil.filterTrack on the list each time it is read, and getValidCover
 * picks one cover link from four candidates.
 */
package com.jaltalor.platform.http.bean.xmlyres;

import android.text.TextUtils;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.http.utils.ApiFilterUtil;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackPage {

    @SerializedName("album_id")
    public long albumId;
    @SerializedName("album_title")
    public String albumTitle;
    @SerializedName("album_intro")
    public String albumIntro;
    @SerializedName("category_id")
    public int categoryId;
    @SerializedName("cover_url_large")
    public String coverUrlLarge;
    @SerializedName("cover_url_middle")
    public String coverUrlMiddle;
    @SerializedName("cover_url_small")
    public String coverUrlSmall;
    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("total_count")
    public int totalCount;
    @SerializedName("total_page")
    public int totalPage;
    @SerializedName("play_count")
    public long playCount;
    @SerializedName("can_download")
    public boolean canDownload;
    public List<Track> tracks;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public long getPlayCount() {
        return playCount;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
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

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Passes the stored list to ApiFilterUtil.filterTrack on every call and then returns the field
     * itself, not a new list. The filtering therefore runs again each time this getter is used.
     */
    public List<Track> getTracks() {
        ApiFilterUtil.filterTrack(tracks);
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public String getArtist() {
        return artist;
    }

    public String artist;

    public String getCoverUrl() {
        return coverUrl;
    }

    @SerializedName("cover_url")
    public String coverUrl;

    //返回第一个非空的cover地址，都为空时返回空串
    public String getValidCover(){
        // Checks in this order: large, then the plain cover_url, then middle, then small.
        // TextUtils.isEmpty treats null and "" alike. For example, with large null, cover_url ""
        // and middle "m", the result is "m".
        if(!TextUtils.isEmpty(coverUrlLarge)){
            return coverUrlLarge;
        }else if(!TextUtils.isEmpty(coverUrl)){
            return coverUrl;
        }else if(!TextUtils.isEmpty(coverUrlMiddle)){
            return coverUrlMiddle;
        }else if(!TextUtils.isEmpty(coverUrlSmall)){
            return coverUrlSmall;
        }
        return "";
    }
}
