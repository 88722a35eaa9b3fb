/*
 * Holds a parsed category-listing response: a result wraps a list of categories, and each category
 * carries display-style codes plus a list of subject entries. The data is three levels deep below
 * the outer object, Result to Categorys to ApiSubjects, and readers reach the entries by calling
 * getResult, getCategorys and getApiSubjects in turn. Every class here only stores and returns
 * values; none checks, converts or defaults anything. So any step of that walk may yield null when
 * the data left that part out.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import com.jaltalor.platform.http.bean.BaseResult;

import java.util.List;

/**
 * 全部主题分类
 */

public class AllSubjectCategory extends BaseResult {

    /**
     * Null until it is set or filled, so code walking down to the categories must check it before
     * calling getCategorys.
     */
    public Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Declared as a non-static inner class, so creating one in code takes an enclosing instance,
     * as in outer.new Result(); the same holds for Categorys and ApiSubjects.
     */
    public class Result {
        public List<Categorys> categorys;

        /**
         * Returns the stored list itself, not a copy, so adding to or removing from the returned
         * list changes this bean.
         */
        public List<Categorys> getCategorys() {
            return categorys;
        }

        public void setCategorys(List<Categorys> categorys) {
            this.categorys = categorys;
        }
    }

    /**
     * One category; its int style and flag fields are plain codes whose meaning is decided by
     * whatever reads them, and any left unset read as 0.
     */
    public class Categorys {
        public int albumInfoStyle;
        /**
         * Subjects grouped under this category; null if absent, and shared by reference through
         * both the getter and the setter.
         */
        public List<ApiSubjects> apiSubjects;
        public int audioInfoStyle;
        public String id;
        public String imgId;
        public String imgPath;
        public int infoStyle;
        /**
         * Kept as an int rather than a boolean, so checks must compare the number themselves;
         * nothing here maps it to true or false.
         */
        public int isShowTop;
        public int listStyle;
        public String name;
        public int playInfoStyle;
        public int showStyle;
        public int sign;

        public int getAlbumInfoStyle() {
            return albumInfoStyle;
        }

        public List<ApiSubjects> getApiSubjects() {
            return apiSubjects;
        }

        public int getAudioInfoStyle() {
            return audioInfoStyle;
        }

        public String getId() {
            return id;
        }

        public String getImgId() {
            return imgId;
        }

        public String getImgPath() {
            return imgPath;
        }

        public int getInfoStyle() {
            return infoStyle;
        }

        public int getIsShowTop() {
            return isShowTop;
        }

        public int getListStyle() {
            return listStyle;
        }

        public String getName() {
            return name;
        }

        public int getPlayInfoStyle() {
            return playInfoStyle;
        }

        public int getShowStyle() {
            return showStyle;
        }

        public int getSign() {
            return sign;
        }

        public void setAlbumInfoStyle(int albumInfoStyle) {
            this.albumInfoStyle = albumInfoStyle;
        }

        public void setApiSubjects(List<ApiSubjects> apiSubjects) {
            this.apiSubjects = apiSubjects;
        }

        public void setAudioInfoStyle(int audioInfoStyle) {
            this.audioInfoStyle = audioInfoStyle;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgId(String imgId) {
            this.imgId = imgId;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public void setInfoStyle(int infoStyle) {
            this.infoStyle = infoStyle;
        }

        public void setIsShowTop(int isShowTop) {
            this.isShowTop = isShowTop;
        }

        public void setListStyle(int listStyle) {
            this.listStyle = listStyle;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPlayInfoStyle(int playInfoStyle) {
            this.playInfoStyle = playInfoStyle;
        }

        public void setShowStyle(int showStyle) {
            this.showStyle = showStyle;
        }

        public void setSign(int sign) {
            this.sign = sign;
        }
    }

    /**
     * One subject entry; nearly every field is a String, including playCount and the albums,
     * audios and payAlbums fields, so numbers or lists in them arrive as raw text and this class
     * parses none of it.
     */
    public class ApiSubjects {
        public String albums;
        public String audios;
        public String authorImgId;
        public String authorImgPath;
        public String authorName;
        public String backgroundId;
        public String backgroundPath;
        public String categoryId;
        public String description;
        public String detailImgId;
        public String detailImgPath;
        public String id;
        public String imgId;
        public String imgUrl;
        public int isReward;
        public int isShare;
        public String language;
        public String name;
        public String originSupplierId;
        public String payAlbums;
        /**
         * Held as text, so sorting or adding play counts needs an explicit conversion such as
         * Long.parseLong, which throws NumberFormatException on non-numeric or null text.
         */
        public String playCount;
        /**
         * The only long field in the entry; left unset it reads 0, so an entry without it cannot
         * be told apart from one that really has 0.
         */
        public long sort;
        public int styleId;
        public String tags;
        /**
         * Like styleId, an int code with no range check; whatever integer the data supplies is
         * kept as is.
         */
        public int type;

        public String getAlbums() {
            return albums;
        }

        public String getAudios() {
            return audios;
        }

        public String getAuthorImgId() {
            return authorImgId;
        }

        public String getAuthorImgPath() {
            return authorImgPath;
        }

        public String getAuthorName() {
            return authorName;
        }

        public String getBackgroundId() {
            return backgroundId;
        }

        public String getBackgroundPath() {
            return backgroundPath;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getDescription() {
            return description;
        }

        public String getDetailImgId() {
            return detailImgId;
        }

        public String getDetailImgPath() {
            return detailImgPath;
        }

        public String getId() {
            return id;
        }

        public String getImgId() {
            return imgId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getIsReward() {
            return isReward;
        }

        public int getIsShare() {
            return isShare;
        }

        public String getLanguage() {
            return language;
        }

        public String getName() {
            return name;
        }

        public String getOriginSupplierId() {
            return originSupplierId;
        }

        public String getPayAlbums() {
            return payAlbums;
        }

        public String getPlayCount() {
            return playCount;
        }

        public long getSort() {
            return sort;
        }

        public int getStyleId() {
            return styleId;
        }

        public String getTags() {
            return tags;
        }

        public int getType() {
            return type;
        }

        /**
         * Setters overwrite the field with no validation, so null or empty text is stored exactly
         * as given.
         */
        public void setAlbums(String albums) {
            this.albums = albums;
        }

        public void setAudios(String audios) {
            this.audios = audios;
        }

        public void setAuthorImgId(String authorImgId) {
            this.authorImgId = authorImgId;
        }

        public void setAuthorImgPath(String authorImgPath) {
            this.authorImgPath = authorImgPath;
        }

        public void setAuthorName(String authorName) {
            this.authorName = authorName;
        }

        public void setBackgroundId(String backgroundId) {
            this.backgroundId = backgroundId;
        }

        public void setBackgroundPath(String backgroundPath) {
            this.backgroundPath = backgroundPath;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDetailImgId(String detailImgId) {
            this.detailImgId = detailImgId;
        }

        public void setDetailImgPath(String detailImgPath) {
            this.detailImgPath = detailImgPath;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImgId(String imgId) {
            this.imgId = imgId;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setIsReward(int isReward) {
            this.isReward = isReward;
        }

        public void setIsShare(int isShare) {
            this.isShare = isShare;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOriginSupplierId(String originSupplierId) {
            this.originSupplierId = originSupplierId;
        }

        public void setPayAlbums(String payAlbums) {
            this.payAlbums = payAlbums;
        }

        public void setPlayCount(String playCount) {
            this.playCount = playCount;
        }

        public void setSort(long sort) {
            this.sort = sort;
        }

        public void setStyleId(int styleId) {
            this.styleId = styleId;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
