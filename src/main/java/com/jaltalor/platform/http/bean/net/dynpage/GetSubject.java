/*
 * Models the reply describing one subject: GetSubject holds a Result, which holds one Entity
 * carrying the subject's text, images, author and flags together with lists of Tag, Albums, Audio
 * and PayAlbum entries. Entity, PayAlbum and Albums implement ImageType, each answering getImgUrl
 * from its own field, so code that accepts an ImageType can show a picture for any of the three;
 * PayAlbum answers with imgPath. The only logic lies in PayAlbum.isVip and in Albums.isPaid and
 * isVipFree, which turn int codes into booleans; everything else is a public field with a plain
 * getter and setter. Every nested class is a non-static inner class, so each instance is bound to
 * its enclosing GetSubject.
 */
package com.jaltalor.platform.http.bean.net.dynpage;

import com.jaltalor.platform.http.bean.BaseResult;
import com.jaltalor.platform.utils.type.ImageType;

import java.io.Serializable;
import java.util.List;

public class GetSubject extends BaseResult {
    /**
     * Null until set; reaching the entity means getResult().getEntity(), with a null check at each
     * step.
     */
    public Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Holds only the entity; a reply whose entity was never set leaves it null.
     */
    public class Result {
        public Entity entity;

        public Entity getEntity() {
            return entity;
        }

        public void setEntity(Entity entity) {
            this.entity = entity;
        }
    }

    /**
     * The subject itself. As a Serializable inner class it keeps a hidden reference to its
     * enclosing GetSubject, and Java serialization writes that reference out along with the
     * Entity's own fields.
     */
    public class Entity implements Serializable, ImageType {
        public String id;
        public String categoryId;
        public String name;
        public String subheading;
        /**
         * styleId, isShare, isReward and type are ints, so an unset value reads as 0; what each
         * code means is decided by the code that reads them, not here.
         */
        public int styleId;
        public String description;
        public String imgId;
        public String imgUrl;
        public String detailImgId;
        public String detailImgPath;
        public String language;
        public String authorName;
        public String authorImgId;
        public String authorImgPath;
        /**
         * sort and playCount are Strings; if they hold digits, comparing them with
         * String.compareTo orders them as text, so 10 comes before 9, and they must be parsed
         * first for numeric order.
         */
        public String sort;
        public String status;
        public String playCount;
        public String originSupplierId;
        public int isShare;
        public int isReward;
        public int type;
        public String backgroundId;
        public String backgroundPath;
        /**
         * tags here is a list of Tag objects, while Albums.tags below is a single String, so the
         * two are filled and read differently.
         */
        public List<Tag> tags;
        /**
         * Each list stays null until set and is returned by its getter as the same object, so
         * callers must null-check, and any change made through a getter alters this Entity.
         */
        public List<Albums> albums;
        public List<Audio> audios;
        public List<PayAlbum> payAlbums;

        public List<Albums> getAlbums() {
            return albums;
        }

        public List<Audio> getAudios() {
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

        /**
         * Answers ImageType from imgUrl; imgId, detailImgPath and backgroundPath are separate
         * fields that this method never returns.
         */
        @Override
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

        public List<PayAlbum> getPayAlbums() {
            return payAlbums;
        }

        public String getPlayCount() {
            return playCount;
        }

        public String getSort() {
            return sort;
        }

        public String getStatus() {
            return status;
        }

        public int getStyleId() {
            return styleId;
        }

        public String getSubheading() {
            return subheading;
        }

        public List<Tag> getTags() {
            return tags;
        }

        public int getType() {
            return type;
        }

        public void setAlbums(List<Albums> albums) {
            this.albums = albums;
        }

        public void setAudios(List<Audio> audios) {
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

        public void setPayAlbums(List<PayAlbum> payAlbums) {
            this.payAlbums = payAlbums;
        }

        public void setPlayCount(String playCount) {
            this.playCount = playCount;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setStyleId(int styleId) {
            this.styleId = styleId;
        }

        public void setSubheading(String subheading) {
            this.subheading = subheading;
        }

        public void setTags(List<Tag> tags) {
            this.tags = tags;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * A paid album entry. It answers ImageType with imgPath, as it has no imgUrl field of its own.
     */
    public class PayAlbum implements Serializable, ImageType {
        public String id;
        public int identityId;
        public String title;
        public String imgId;
        public String imgPath;
        public String description;
        public String albumId;
        public String url;
        /**
         * Read through isVip(), which turns the int into a boolean; 0, the default when unset,
         * reads as false.
         */
        public int isVip;

        public String getAlbumId() {
            return albumId;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public int getIdentityId() {
            return identityId;
        }

        public String getImgId() {
            return imgId;
        }

        public String getImgPath() {
            return imgPath;
        }

        /**
         * Returns imgPath, the same value as getImgPath, so setImgPath changes what both methods
         * return.
         */
        @Override
        public String getImgUrl() {
            return imgPath;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        /**
         * True only for the exact value 1: isVip = 1 gives true, while 0, 2 or -1 give false.
         */
        public boolean isVip() {
            return isVip == 1;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdentityId(int identityId) {
            this.identityId = identityId;
        }

        public void setImgId(String imgId) {
            this.imgId = imgId;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * A single tag as an id and name pair; Entity holds a list of these.
     */
    public class Tag implements Serializable {
        public String id;
        public String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * An album entry in the subject. Its isPaid int is read through two derived checks, isPaid()
     * and isVipFree().
     */
    public class Albums implements Serializable, ImageType {

        public String id;
        public int identityId;
        public String originSupplierId;
        public String originCategoryId;
        public String originId;
        public String type;
        public String code;
        public String name;
        public String description;
        public String nameEn;
        public String descriptionEn;
        /**
         * Defaults to 0 when unset, which both isPaid() and isVipFree() read as false.
         */
        public int isPaid;
        public String imgUrl;
        public long playsCount;
        /**
         * favCount is a String while audioCount and playsCount are numeric types, so any sum over
         * them needs a parse.
         */
        public String favCount;
        public int audioCount;
        public String tags;

        public int getAudioCount() {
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

        public String getFavCount() {
            return favCount;
        }

        public String getId() {
            return id;
        }

        public int getIdentityId() {
            return identityId;
        }

        /**
         * Answers ImageType from imgUrl, so Albums and Entity behave alike through that interface.
         */
        @Override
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

        /**
         * True for codes 1, 2 and 3 and false for any other value. Every code that makes
         * isVipFree() true also makes this true, so isVipFree() implies isPaid(); for example
         * isPaid = 2 gives true from both methods, while isPaid = 1 gives true here and false
         * there.
         */
        public boolean isPaid() {
            return isPaid == 1 || isPaid == 2 || isPaid == 3;
        }

        /**
         * True for codes 2 and 3 only; with isPaid = 1 or 0 it returns false.
         */
        public boolean isVipFree() {
            return isPaid == 2 || isPaid == 3;
        }

        public void setAudioCount(int audioCount) {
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

        public void setFavCount(String favCount) {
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

        /**
         * Changing this code changes both isPaid() and isVipFree() at once, since neither caches
         * its answer.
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
     * An audio entry in the subject. It does not implement ImageType, so although it has getImgUrl
     * it cannot be passed where an ImageType is expected.
     */
    public class Audio implements Serializable {

        public String id;
        public String originId;
        public String originSupplierId;
        public String originCategoryId;
        public String code;
        public String name;
        public String audioUrl;
        public String imgUrl;
        public String description;
        public String artist;
        /**
         * commentsCount, favoritesCount and identityId are Strings here, unlike playsCount (long)
         * and duration (int), so numeric use needs an explicit parse.
         */
        public String commentsCount;
        public String favoritesCount;
        public long playsCount;
        public int duration;
        public String sku;
        public String identityId;
        public String originAlbumId;
        public String originAlbumOriginId;

        public String getArtist() {
            return artist;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public String getCode() {
            return code;
        }

        public String getCommentsCount() {
            return commentsCount;
        }

        public String getDescription() {
            return description;
        }

        public int getDuration() {
            return duration;
        }

        public String getFavoritesCount() {
            return favoritesCount;
        }

        public String getId() {
            return id;
        }

        public String getIdentityId() {
            return identityId;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getName() {
            return name;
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

        public void setCommentsCount(String commentsCount) {
            this.commentsCount = commentsCount;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setFavoritesCount(String favoritesCount) {
            this.favoritesCount = favoritesCount;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIdentityId(String identityId) {
            this.identityId = identityId;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOriginAlbumId(String originAlbumId) {
            this.originAlbumId = originAlbumId;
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
         * Takes a long, so counts past the int range are kept whole.
         */
        public void setPlaysCount(long playsCount) {
            this.playsCount = playsCount;
        }

        /**
         * sku is kept as an opaque String with no check on its content.
         */
        public void setSku(String sku) {
            this.sku = sku;
        }
    }
}
