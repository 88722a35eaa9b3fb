/*
 * Models a paged reply about one album and its audio items, layered as XyAlbumAudioList, then
 * Result, then Content, which holds one Album and one Page whose list carries the Audio entries.
 * Reading an item means walking getResult().getContent().getPage().getList(), and any link can be
 * null when its part was never set, so each step needs a null check. Every type is a set of public
 * fields with plain accessors: no method derives, checks or converts a value, and fields that
 * share a name across Album and Audio do not always share a type.
 */
package com.jaltalor.platform.http.bean.net.album;

import com.jaltalor.platform.http.bean.BaseResult;

import java.util.List;

public class XyAlbumAudioList extends BaseResult {

    /**
     * Stays null until set, either through setResult or by writing the public field directly, so
     * callers must check it before descending into content.
     */
    public Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Non-static inner class: each instance keeps a hidden reference to its enclosing
     * XyAlbumAudioList, so code that builds one by hand must write outer.new Result(), and the
     * same holds for Content, Album, Page and Audio.
     */
    public class Result {

        public Content content;

        public Content getContent() {
            return content;
        }

        public void setContent(Content content) {
            this.content = content;
        }
    }

    /**
     * Groups the album header with the paged audio list so both arrive in one object; either may
     * be null on its own.
     */
    public class Content {

        public Album album;
        public Page page;

        public Album getAlbum() {
            return album;
        }

        public Page getPage() {
            return page;
        }

        public void setAlbum(Album album) {
            this.album = album;
        }

        public void setPage(Page page) {
            this.page = page;
        }
    }

    /**
     * Describes the album itself. Its getters return the stored values unchanged, so a field never
     * set reads as null for strings and 0 for numbers.
     */
    public class Album {

        /**
         * audioCount is kept as a String here, so any arithmetic needs an explicit parse such as
         * Integer.parseInt, which throws NumberFormatException on text that is not a number,
         * including null.
         */
        public String audioCount;
        public String code;
        public String description;
        public String descriptionEn;
        /**
         * favCount is an int while audioCount above is a String, so the two counts are read
         * differently.
         */
        public int favCount;
        public String id;
        public int identityId;
        public String imgUrl;
        /**
         * isPaid is a String in Album but an int in Audio, so code comparing the two must convert
         * one side first, for example Integer.parseInt on this value before comparing it with
         * Audio.isPaid.
         */
        public String isPaid;
        public String name;
        public String nameEn;
        public String originCategoryId;
        public String originId;
        public String originSupplierId;
        /**
         * playsCount is a long, unlike the int counts beside it, so values above Integer.MAX_VALUE
         * (2147483647) fit; narrowing it back to int would wrap them.
         */
        public long playsCount;
        public String tags;
        public String type;

        public String getAudioCount() {
            return audioCount;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getDescriptionEn() {
            return descriptionEn;
        }

        public int getFavCount() {
            return favCount;
        }

        public String getId() {
            return id;
        }

        public int getIdentityId() {
            return identityId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getIsPaid() {
            return isPaid;
        }

        public String getName() {
            return name;
        }

        public String getNameEn() {
            return nameEn;
        }

        public String getOriginCategoryId() {
            return originCategoryId;
        }

        public String getOriginId() {
            return originId;
        }

        public String getOriginSupplierId() {
            return originSupplierId;
        }

        public long getPlaysCount() {
            return playsCount;
        }

        public String getTags() {
            return tags;
        }

        public String getType() {
            return type;
        }

        public void setAudioCount(String audioCount) {
            this.audioCount = audioCount;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDescriptionEn(String descriptionEn) {
            this.descriptionEn = descriptionEn;
        }

        public void setFavCount(int favCount) {
            this.favCount = favCount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdentityId(int identityId) {
            this.identityId = identityId;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setIsPaid(String isPaid) {
            this.isPaid = isPaid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public void setOriginCategoryId(String originCategoryId) {
            this.originCategoryId = originCategoryId;
        }

        public void setOriginId(String originId) {
            this.originId = originId;
        }

        public void setOriginSupplierId(String originSupplierId) {
            this.originSupplierId = originSupplierId;
        }

        public void setPlaysCount(long playsCount) {
            this.playsCount = playsCount;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * One page of audio items plus the paging numbers that came with it. The four numbers are
     * stored as given: nothing here checks them against each other or against the size of list.
     */
    public class Page {

        public int count;
        public int pageNo;
        public int pageSize;
        public int totalPage;
        /**
         * Holds Audio entries in the order they were set; null when never set, and possibly empty.
         */
        public List<Audio> list;

        public int getCount() {
            return count;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing items through it
         * changes this Page.
         */
        public List<Audio> getList() {
            return list;
        }

        public int getPageNo() {
            return pageNo;
        }

        public int getPageSize() {
            return pageSize;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public void setCount(int count) {
            this.count = count;
        }

        /**
         * Keeps the passed list by reference, so later changes the caller makes to that list show
         * through getList.
         */
        public void setList(List<Audio> list) {
            this.list = list;
        }

        public void setPageNo(int pageNo) {
            this.pageNo = pageNo;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }

    /**
     * One audio entry of the page. Like the other beans it only stores what it is given; unset
     * strings read as null and unset numbers as 0.
     */
    public class Audio {

        public String artist;
        public String audioUrl;
        public String code;
        public int commentsCount;
        public String description;
        public String descriptionEn;
        /**
         * duration is an int whose unit is not fixed anywhere in this class; it is stored and
         * returned unchanged.
         */
        public int duration;
        public int favoritesCount;
        public String id;
        public int identityId;
        public String imgUrl;
        /**
         * Unlike Album.isPaid, this is an int, so an unset value reads as 0 rather than null.
         */
        public int isPaid;
        public String name;
        public String nameEn;
        /**
         * orderNumber is stored as given; the position of an Audio in Page.list is not derived
         * from it, and no method here sorts by it.
         */
        public int orderNumber;
        public String originAlbumId;
        public String originAlbumOriginId;
        public String originCategoryId;
        public String originId;
        public String originSupplierId;
        public long playsCount;
        /**
         * publishtime is kept as raw text; nothing here parses it into a date type, so any format
         * check falls to the caller.
         */
        public String publishtime;
        public String sku;

        public String getArtist() {
            return artist;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getCode() {
            return code;
        }

        public int getCommentsCount() {
            return commentsCount;
        }

        public String getDescription() {
            return description;
        }

        public String getDescriptionEn() {
            return descriptionEn;
        }

        public int getDuration() {
            return duration;
        }

        public int getFavoritesCount() {
            return favoritesCount;
        }

        public String getId() {
            return id;
        }

        public int getIdentityId() {
            return identityId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getIsPaid() {
            return isPaid;
        }

        public String getName() {
            return name;
        }

        public String getNameEn() {
            return nameEn;
        }

        public int getOrderNumber() {
            return orderNumber;
        }

        public String getOriginAlbumId() {
            return originAlbumId;
        }

        public String getOriginAlbumOriginId() {
            return originAlbumOriginId;
        }

        public String getOriginCategoryId() {
            return originCategoryId;
        }

        public String getOriginId() {
            return originId;
        }

        public String getOriginSupplierId() {
            return originSupplierId;
        }

        public long getPlaysCount() {
            return playsCount;
        }

        public String getPublishtime() {
            return publishtime;
        }

        public String getSku() {
            return sku;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCommentsCount(int commentsCount) {
            this.commentsCount = commentsCount;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDescriptionEn(String descriptionEn) {
            this.descriptionEn = descriptionEn;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setFavoritesCount(int favoritesCount) {
            this.favoritesCount = favoritesCount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdentityId(int identityId) {
            this.identityId = identityId;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * Takes an int, matching the field, so a caller holding Album's String isPaid must parse
         * it before passing it in.
         */
        public void setIsPaid(int isPaid) {
            this.isPaid = isPaid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNameEn(String nameEn) {
            this.nameEn = nameEn;
        }

        public void setOrderNumber(int orderNumber) {
            this.orderNumber = orderNumber;
        }

        public void setOriginAlbumId(String originAlbumId) {
            this.originAlbumId = originAlbumId;
        }

        public void setOriginAlbumOriginId(String originAlbumOriginId) {
            this.originAlbumOriginId = originAlbumOriginId;
        }

        public void setOriginCategoryId(String originCategoryId) {
            this.originCategoryId = originCategoryId;
        }

        public void setOriginId(String originId) {
            this.originId = originId;
        }

        public void setOriginSupplierId(String originSupplierId) {
            this.originSupplierId = originSupplierId;
        }

        /**
         * Takes a long, so counts beyond the int range pass through without wrapping.
         */
        public void setPlaysCount(long playsCount) {
            this.playsCount = playsCount;
        }

        public void setPublishtime(String publishtime) {
            this.publishtime = publishtime;
        }

        /**
         * sku is stored as an opaque String, with no check on its content.
         */
        public void setSku(String sku) {
            this.sku = sku;
        }
    }
}
