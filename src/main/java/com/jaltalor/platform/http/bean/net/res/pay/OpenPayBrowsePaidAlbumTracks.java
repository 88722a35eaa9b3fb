/*
 * Parses one page of a paid album's tracks. BaseResult brings the shared top-level fields, result
 * leads to Result, and Result.json leads to Json. Json carries the album id, the tracks of this
 * page and the paging counts. Both nested types are inner classes, so building them by hand needs
 * an enclosing OpenPayBrowsePaidAlbumTracks instance.
 */
package com.jaltalor.platform.http.bean.net.res.pay;

import com.jaltalor.platform.http.bean.BaseResult;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpenPayBrowsePaidAlbumTracks extends BaseResult {
    public Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public class Result {
        public Json json;

        public Json getJson() {
            return json;
        }

        public void setJson(Json json) {
            this.json = json;
        }
    }

    public class Json {
        /**
         * Kept as a String, while AlbumsIdTracks reads album_id into an int, so compare it as text
         * or parse it before mixing the two.
         */
        @SerializedName("album_id")
        public String albumId;
        @SerializedName("current_page")
        public int currentPage;
        /**
         * Tracks of the current page only; the list is null when paid_tracks is absent, so check
         * it before iterating.
         */
        @SerializedName("paid_tracks")
        public List<Track> paidTracks;
        @SerializedName("total_count")
        public int totalCount;
        /**
         * When currentPage equals totalPage, say 4 of 4, no later page exists.
         */
        @SerializedName("total_page")
        public int totalPage;

        public String getAlbumId() {
            return albumId;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public List<Track> getPaidTracks() {
            return paidTracks;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setPaidTracks(List<Track> paidTracks) {
            this.paidTracks = paidTracks;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }
}
