/*
 * Holds one page of album search results as a Gson-mapped data object. All of the data lives in
 * the nested Json type, and the outer class has no fields of its own. @SerializedName maps
 * snake_case response keys onto camelCase fields. The getters and setters only read and write
 * those public fields.
 */
package com.jaltalor.platform.http.bean.net.res.search;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 作用：专辑搜索结果
 */
public class SearchAlbums {
    /**
     * Non-static inner class, so creating one with new needs an enclosing SearchAlbums instance. A
     * fresh object has null albums and tagName and zero in every int field.
     */
    public class Json {
        /**
         * Has no annotation, so it is matched by its own name, albums. It stays null when the
         * response has no such key.
         */
        public List<Album> albums;
        @SerializedName("category_id")
        public int categoryId;
        @SerializedName("current_page")
        public int currentPage;
        @SerializedName("tag_name")
        public String tagName;
        @SerializedName("total_count")
        public int totalCount;
        @SerializedName("total_page")
        public int totalPage;

        public List<Album> getAlbums() {
            return albums;
        }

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
