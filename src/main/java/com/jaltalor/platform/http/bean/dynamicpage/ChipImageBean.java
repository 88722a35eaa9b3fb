/*
 * Holds one card on a dynamic page: a title and icon, a jump target given by jumpType and
 * jumpValue, corner and attribute labels with their icons, and an optional list of MusicTitleBean
 * rows. Through the shared type interfaces it exposes iconPath as its image URL. It classifies
 * itself as an album from jumpType combined with isVip and isPaid. Those two are boxed Integers so
 * that an absent value stays null, and both classification methods check for null before unboxing.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import com.jaltalor.platform.utils.type.AlbumCardType;
import com.jaltalor.platform.utils.type.ImageType;
import com.jaltalor.platform.utils.type.LinkOriginIdType;
import com.jaltalor.platform.utils.type.SubjectType;

import java.io.Serializable;
import java.util.List;

public class ChipImageBean implements Serializable, ImageType, SubjectType, LinkOriginIdType, AlbumCardType {
    public String id;
    public String title;
    public String iconPath;
    /**
     * Plays the role that linkType plays in the ChannelTop entries; 23 and 2 are the only values
     * the album methods treat specially.
     */
    public int jumpType;
    public String jumpValue;
    public int subjectType;
    public String relatedDescribe;
    public String description;
    /**
     * Rows shown under the card; null until set rather than empty.
     */
    public List<MusicTitleBean> cardDataLists;
    public String moreIconPath;
    public String moreTitle;
    public String leftTopTitle;
    public String leftTopIconPath;
    public String rightTopTitle;
    public String rightTopIconPath;
    public String leftBottomTitle;
    public String leftBottomIconPath;
    public String rightBottomTitle;
    public String attributeOneTitle;
    public String attributeOneIconPath;
    public String attributeTwoTitle;
    public String attributeTwoIconPath;
    public String playIconPath;
    public String linkSupplierId;
    public String linkOriginId;
    /**
     * Read only through showIcon, which treats 1 as true and every other value, including the
     * default 0, as false.
     */
    public int isShowIcon;
    /**
     * Boxed so that null can mean absent; getAlbumType and isFreeOrPayAlbum test for null before
     * comparing, since unboxing null would throw a NullPointerException.
     */
    public Integer isVip;
    public Integer isPaid;

    public ChipImageBean() {
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public int getJumpType() {
        return this.jumpType;
    }

    public String getJumpValue() {
        return this.jumpValue;
    }

    public int getSubjectType() {
        return this.subjectType;
    }

    public String getRelatedDescribe() {
        return this.relatedDescribe;
    }

    public String getDescription() {
        return this.description;
    }

    public List<MusicTitleBean> getCardDataLists() {
        return this.cardDataLists;
    }

    public String getMoreIconPath() {
        return this.moreIconPath;
    }

    public String getMoreTitle() {
        return this.moreTitle;
    }

    public String getLeftTopTitle() {
        return this.leftTopTitle;
    }

    public String getLeftTopIconPath() {
        return this.leftTopIconPath;
    }

    public String getRightTopTitle() {
        return this.rightTopTitle;
    }

    public String getRightTopIconPath() {
        return this.rightTopIconPath;
    }

    public String getLeftBottomTitle() {
        return this.leftBottomTitle;
    }

    public String getLeftBottomIconPath() {
        return this.leftBottomIconPath;
    }

    public String getRightBottomTitle() {
        return this.rightBottomTitle;
    }

    public String getAttributeOneTitle() {
        return this.attributeOneTitle;
    }

    public String getAttributeOneIconPath() {
        return this.attributeOneIconPath;
    }

    public String getAttributeTwoTitle() {
        return this.attributeTwoTitle;
    }

    public String getAttributeTwoIconPath() {
        return this.attributeTwoIconPath;
    }

    public String getPlayIconPath() {
        return this.playIconPath;
    }

    public String getLinkSupplierId() {
        return this.linkSupplierId;
    }

    public String getLinkOriginId() {
        return this.linkOriginId;
    }

    public boolean showIcon() {
        return this.isShowIcon == 1;
    }

    @Override
    public int getAlbumType() {
        // The null check is part of the branch condition, so jumpType 23 with a null isVip skips
        // both branches and returns -1, as does jumpType 2 with a null isPaid. With isVip 0,
        // jumpType 23 returns 23; with isPaid 3, jumpType 2 returns 8961.
        if (jumpType == 23 && isVip != null) {
            if (isVip == 1)
                return 8961;
            return 23;
        } else if (jumpType == 2 && isPaid != null){
            if (isPaid == 2 || isPaid == 3) {
                return 8961;
            }
            if (isPaid == 1) {
                return 23;
            }
        }
        // Reached for every other jumpType and for isPaid values other than 1, 2 or 3; for
        // example, jumpType 2 with isPaid 0 gives -1.
        return -1;
    }

    @Override
    public String getImgUrl() {
        // The image URL is the card's iconPath, so ImageType callers get the same string as
        // getIconPath.
        return iconPath;
    }

    @Override
    public boolean isFreeOrPayAlbum() {
        boolean result = false;
        // jumpType 23 returns true even when isVip is null, a case where getAlbumType returns -1.
        if (jumpType == 23) {
            result = true;
        } else if (jumpType == 2){
            // Any non-null, non-zero isPaid counts, so isPaid 4 gives true here although
            // getAlbumType maps it to -1. The null test comes first, so the comparison with 0
            // never unboxes null.
            if (isPaid != null && isPaid != 0) {
                result = true;
            }
        }
        return result;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpValue(String jumpValue) {
        this.jumpValue = jumpValue;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public void setRelatedDescribe(String relatedDescribe) {
        this.relatedDescribe = relatedDescribe;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCardDataLists(List<MusicTitleBean> cardDataLists) {
        this.cardDataLists = cardDataLists;
    }

    public void setMoreIconPath(String moreIconPath) {
        this.moreIconPath = moreIconPath;
    }

    public void setMoreTitle(String moreTitle) {
        this.moreTitle = moreTitle;
    }

    public void setLeftTopTitle(String leftTopTitle) {
        this.leftTopTitle = leftTopTitle;
    }

    public void setLeftTopIconPath(String leftTopIconPath) {
        this.leftTopIconPath = leftTopIconPath;
    }

    public void setRightTopTitle(String rightTopTitle) {
        this.rightTopTitle = rightTopTitle;
    }

    public void setRightTopIconPath(String rightTopIconPath) {
        this.rightTopIconPath = rightTopIconPath;
    }

    public void setLeftBottomTitle(String leftBottomTitle) {
        this.leftBottomTitle = leftBottomTitle;
    }

    public void setLeftBottomIconPath(String leftBottomIconPath) {
        this.leftBottomIconPath = leftBottomIconPath;
    }

    public void setAttributeOneTitle(String attributeOneTitle) {
        this.attributeOneTitle = attributeOneTitle;
    }

    public void setAttributeOneIconPath(String attributeOneIconPath) {
        this.attributeOneIconPath = attributeOneIconPath;
    }

    public void setAttributeTwoTitle(String attributeTwoTitle) {
        this.attributeTwoTitle = attributeTwoTitle;
    }

    public void setAttributeTwoIconPath(String attributeTwoIconPath) {
        this.attributeTwoIconPath = attributeTwoIconPath;
    }

    public void setPlayIconPath(String playIconPath) {
        this.playIconPath = playIconPath;
    }

    public void setLinkSupplierId(String linkSupplierId) {
        this.linkSupplierId = linkSupplierId;
    }

    public void setLinkOriginId(String linkOriginId) {
        this.linkOriginId = linkOriginId;
    }
}
