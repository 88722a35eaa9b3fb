/*
 * Holds a page of tracks together with the category, tag and paging counts that frame it. Gson
 * fills the fields from snake_case keys, and callers use the getters and setters as plain
 * accessors. It has no outer result layer, so it maps a JSON object whose top level is the page
 * itself.
 */
package com.jaltalor.platform.http.bean.net.res.pay;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LastPlayTracks {
    @SerializedName("category_id")
    public int categoryId;
    @SerializedName("current_page")
    public int currentPage;
    @SerializedName("tag_name")
    public String tagName;
    /**
     * total_count covers all pages, while tracks holds just this one.
     */
    @SerializedName("total_count")
    public int totalCount;
    @SerializedName("total_page")
    public int totalPage;
    /**
     * The annotation spells the same name as the field, so it changes nothing in the mapping; the
     * list is null when the key is absent.
     */
    @SerializedName("tracks")
    public List<Track> tracks;

    public int getCategoryId() {
        return categoryId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }
}
