/*
 * Describes one page of albums for a category and tag as Gson reads it. The outer V2AlbumsList has
 * no members and only encloses the Json type, which carries the page data that callers read
 * through getters.
 */
package com.jaltalor.platform.http.bean.net.res;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class V2AlbumsList {

    /**
     * An inner (non-static) class, so code creating one directly needs an enclosing V2AlbumsList
     * instance, as in outer.new Json().
     */
    public class Json{
        @SerializedName("category_id")
        public int categoryId;
        @SerializedName("tag_name")
        public String tagName;
        /**
         * currentPage and totalPage describe paging; for example, page 2 of 5 leaves pages 3 to 5
         * still to fetch.
         */
        @SerializedName("current_page")
        public int currentPage;
        @SerializedName("total_page")
        public int totalPage;
        /**
         * Albums of this page only, and null if the key is missing. totalCount counts across all
         * pages, so it can exceed albums.size().
         */
        public List<Album> albums;
        @SerializedName("total_count")
        public int totalCount;

        public List<Album> getAlbums() {
            return this.albums;
        }

        public int getCategoryId() {
            return this.categoryId;
        }

        public int getCurrentPage() {
            return this.currentPage;
        }

        public String getTagName() {
            return this.tagName;
        }

        public int getTotalCount() {
            return this.totalCount;
        }

        public int getTotalPage() {
            return this.totalPage;
        }

        public void setAlbums(List<Album> albums) {
            this.albums = albums;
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
    }
}
