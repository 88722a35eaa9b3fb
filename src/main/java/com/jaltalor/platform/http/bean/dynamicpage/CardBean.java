/*
 * Describes one card: its identity and owning channel, a list of chip items, a title with its
 * icon, a "more" button with its own icon, text and jump target, and style selectors. Two of its
 * getters implement the SubjectType and LinkOriginIdType interfaces. Code that works through those
 * interfaces can read the subject type and link origin id without knowing this class. All members
 * just hold values and do no checking.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import com.jaltalor.platform.utils.type.LinkOriginIdType;
import com.jaltalor.platform.utils.type.SubjectType;

import java.io.Serializable;
import java.util.List;

public class CardBean implements Serializable, SubjectType, LinkOriginIdType {
    /** 应用ID */
    public String appId;
    /** 卡片数据 */
    public List<ChipImageBean> cardDatas;
    /** 所属频道Id */
    public String channelId;
    /** 卡片ID */
    public String id;
    /**
     * Returned by getLinkOriginId for the LinkOriginIdType interface, while linkSupplierId beside
     * it has only a plain getter.
     */
    public String linkOriginId;
    public String linkSupplierId;
    /** 更多按钮iconid */
    public String moreIconId;
    /** 更多按钮跳转类型 */
    public int moreJumpType;
    /** 更多按钮跳转值 */
    public String moreJumpValue;
    /** 更多按钮文字 */
    public String moreTitle;
    /** 更多按钮标题icon */
    public String moreTitleIconPath;
    /**
     * Held as a String even though it names a size, so callers must parse it before using it as a
     * number.
     */
    public String rowSize;
    /** 样式类别Id */
    public String styleId;
    /** 样式标志 */
    public String styleSign;
    /**
     * Int code returned by getSubjectType for the SubjectType interface; left unset it reads 0.
     */
    public int subjectType;
    /** 卡片标题 */
    public String title;
    /** 标题按钮iconid */
    public String titleIconId;
    /** 标题icon */
    public String titleIconPath;

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the stored list reference, so changes made through the returned list show up in this
     * card.
     */
    public List<ChipImageBean> getCardDatas() {
        return cardDatas;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getLinkOriginId() {
        return linkOriginId;
    }

    public String getLinkSupplierId() {
        return linkSupplierId;
    }

    public String getMoreIconId() {
        return moreIconId;
    }

    public int getMoreJumpType() {
        return moreJumpType;
    }

    public String getMoreJumpValue() {
        return moreJumpValue;
    }

    public String getMoreTitle() {
        return moreTitle;
    }

    public String getMoreTitleIconPath() {
        return moreTitleIconPath;
    }

    public String getRowSize() {
        return rowSize;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getStyleSign() {
        return styleSign;
    }

    @Override
    public int getSubjectType() {
        return subjectType;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleIconId() {
        return titleIconId;
    }

    public String getTitleIconPath() {
        return titleIconPath;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCardDatas(List<ChipImageBean> cardDatas) {
        this.cardDatas = cardDatas;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinkOriginId(String linkOriginId) {
        this.linkOriginId = linkOriginId;
    }

    public void setLinkSupplierId(String linkSupplierId) {
        this.linkSupplierId = linkSupplierId;
    }

    public void setMoreIconId(String moreIconId) {
        this.moreIconId = moreIconId;
    }

    /**
     * moreJumpType and moreJumpValue describe the same jump but are set separately, so keep the
     * two in step when changing either.
     */
    public void setMoreJumpType(int moreJumpType) {
        this.moreJumpType = moreJumpType;
    }

    public void setMoreJumpValue(String moreJumpValue) {
        this.moreJumpValue = moreJumpValue;
    }

    public void setMoreTitle(String moreTitle) {
        this.moreTitle = moreTitle;
    }

    public void setMoreTitleIconPath(String moreTitleIconPath) {
        this.moreTitleIconPath = moreTitleIconPath;
    }

    public void setRowSize(String rowSize) {
        this.rowSize = rowSize;
    }

    public void setStyleId(String styleId) {
        this.styleId = styleId;
    }

    public void setStyleSign(String styleSign) {
        this.styleSign = styleSign;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleIconId(String titleIconId) {
        this.titleIconId = titleIconId;
    }

    public void setTitleIconPath(String titleIconPath) {
        this.titleIconPath = titleIconPath;
    }

}
