/*
 * Holds one channel's settings: identity, colours, display flags, the album category it links to,
 * and the modules it shows. Two members add logic. getShowModelList turns a null or empty value
 * into an empty string, and isMainChannel turns the int isMain flag into a boolean.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 频道
 */

public class Channel implements Serializable {
    /** 应用表id */
    public String appId;
    /** 背景颜色 */
    public String backgroundColor;
    /** 字体颜色 */
    public String fontColor;
    /** 频道表id */
    public String id;
    /** 信息卡片排序 */
    public int informationCardSort;
    /** 是否显示 */
    public int isDisplay;
    /** 1-主频道 */
    public int isMain;
    /** 国际化信息 */
    public String language;
    /** 频道对应的分类维度 */
    public int linkAlbumCategoryCalcDimension;
    /** 频道对应的分类id */
    public String linkAlbumCategoryId;
    /** 频道对应的分类标签 */
    public String linkAlbumCategoryTag;
    /** 频道对应的分类名称 */
    public String linkAlbumCategoryTitle;
    /** 频道名称 */
    public String name;
    /** 导航样式 */
    public String navigationStyle;
    /** 频道展现Model */
    public String showModelList;
    /** 频道选中的字体颜色 */
    public String themeSelectedColor;

    public String getAppId() {
        return appId;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public String getId() {
        return id;
    }

    public int getInformationCardSort() {
        return informationCardSort;
    }

    /**
     * An int flag, not a boolean; this class offers no helper for it as it does for isMain, so
     * callers compare the number themselves.
     */
    public int getIsDisplay() {
        return isDisplay;
    }

    public String getLanguage() {
        return language;
    }

    public int getLinkAlbumCategoryCalcDimension() {
        return linkAlbumCategoryCalcDimension;
    }

    public String getLinkAlbumCategoryId() {
        return linkAlbumCategoryId;
    }

    public String getLinkAlbumCategoryTag() {
        return linkAlbumCategoryTag;
    }

    public String getLinkAlbumCategoryTitle() {
        return linkAlbumCategoryTitle;
    }

    public String getName() {
        return name;
    }

    public String getNavigationStyle() {
        return navigationStyle;
    }

    /**
     * Never returns null: TextUtils.isEmpty is true for both null and "", so both come back as "",
     * while any other text such as "a,b" is returned unchanged. The public field itself can still
     * be null, so reading it directly bypasses this guard.
     */
    public String getShowModelList() {
        if(!TextUtils.isEmpty(showModelList)) return showModelList;
        else return "";
    }

    public String getThemeSelectedColor() {
        return themeSelectedColor;
    }

    /**
     * True only when isMain is exactly 1; 0, the default when unset, and any other value such as 2
     * give false. isMain has no getter or setter, so this method is its only accessor here.
     */
    public boolean isMainChannel() {
        return isMain == 1;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInformationCardSort(int informationCardSort) {
        this.informationCardSort = informationCardSort;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNavigationStyle(String navigationStyle) {
        this.navigationStyle = navigationStyle;
    }

    /**
     * Stores the value as given, null included; the mapping of null to "" happens only on the way
     * out, in getShowModelList.
     */
    public void setShowModelList(String showModelList) {
        this.showModelList = showModelList;
    }

    public void setThemeSelectedColor(String themeSelectedColor) {
        this.themeSelectedColor = themeSelectedColor;
    }

}
