/*
 * Parses a response listing paid albums page by page. BaseResult supplies the shared top-level
 * fields, result holds a Result, and Result.json holds a PaidAlbumPage. That page carries the
 * albums along with category and paging counts. Reaching the albums takes
 * getResult().getJson().getPaidAlbums(), and any link in that chain may be null when the response
 * omits it.
 */
package com.jaltalor.platform.http.bean.net.res.pay;

import com.jaltalor.platform.http.bean.BaseResult;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OpenPayAllPaidAlbums extends BaseResult {
    public Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Inner class tied to an enclosing OpenPayAllPaidAlbums; its empty constructor does nothing
     * beyond that.
     */
    public class Result {
        /**
         * Under the key json, this response holds a single page object, whereas V2TagsList's json
         * holds an array.
         */
        public PaidAlbumPage json;

        public Result() {
        }

        public PaidAlbumPage getJson() {
            return json;
        }

        public void setJson(PaidAlbumPage json) {
            this.json = json;
        }
    }

    /**
     * Static, so a page can be created or passed on without the enclosing response.
     */
    public static class PaidAlbumPage {
        @SerializedName("category_id")
        public int categoryId;
        @SerializedName("current_page")
        public int currentPage;
        /**
         * Albums on this page only; totalCount counts every page, for example 23 albums spread
         * over a total_page of 3.
         */
        @SerializedName("paid_albums")
        public List<Album> paidAlbums;
        @SerializedName("total_count")
        public int totalCount;
        @SerializedName("total_page")
        public int totalPage;

        public int getCategoryId() {
            return categoryId;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public List<Album> getPaidAlbums() {
            return paidAlbums;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public void setPaidAlbums(List<Album> paidAlbums) {
            this.paidAlbums = paidAlbums;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }
}
