/*
 * Carries one skin as 25 public int fields: ARGB colors for home-screen parts, plus one drawable
 * resource id for the title image. An instance comes either from the no-argument constructor,
 * where every field starts at 0, or from createSkinPackage, which delegates to SkinManager's
 * default builder. Each setter assigns one field and returns the same object. A caller can
 * therefore chain changes and hand the result to SkinManager.setSkinPackage, which stores the
 * reference itself.
 */
package com.jaltalor.platform.ui.skin;

import androidx.annotation.Keep;

/**
 * The androidx Keep annotation marks this class as one that must not be removed when the code is
 * minified at build time.
 */
@Keep
public class SkinPackage {

    /**
     * Each field is read by SkinManager.getColorByStyle under one style id. Because 0 is both
     * Java's default int and a fully transparent ARGB color, a field that is never set reads as
     * transparent.
     */
    public int homePageBg;
    public int homeNavBg;
    public int homeNavTitle;
    public int homeSearchHint;
    public int homeSearchBg;
    public int homeTitleText;
    public int homeTitleImage;
    public int homeTitleMore;
    public int homeCardTitle;
    public int homeCardDesc;
    public int homeCardShadow;
    public int homeTabNormal;
    public int homeTabSelected;
    public int homeCategoryTagText;
    public int homeCategoryTagBg;
    public int homeCategoryTagExpand;

    public int homeBabyNameText;
    public int homeBabyAgeText;
    public int homeBabyFuncTitle;
    public int homeBabyBg;
    public int homeBabyBgShadow;

    public int homeKnowCardText;
    public int homeKnowCardSelectedText;
    public int homeKnowCardBg;
    public int homeKnowCardBgShadow;

    /**
     * Leaves every field at 0, including homeTitleImage, so start from createSkinPackage when only
     * a few values should differ from the defaults.
     */
    public SkinPackage() {
    }

    public static SkinPackage createSkinPackage() {
        // Returns a new object on each call, so editing it does not touch the package SkinManager
        // already holds until this one is installed.
        return SkinManager.createDefaultSkinPackage();
    }


    /**
     * Setters do no checking and store any int; for example, setHomeBabyAgeText(0x80FF0000) stores
     * red at alpha 0x80, which is 128 of 255, about 50% opaque.
     */
    public SkinPackage setHomeBabyAgeText(int homeBabyAgeText) {
        this.homeBabyAgeText = homeBabyAgeText;
        return this;
    }

    public SkinPackage setHomeBabyBg(int homeBabyBg) {
        this.homeBabyBg = homeBabyBg;
        return this;
    }

    public SkinPackage setHomeBabyBgShadow(int homeBabyBgShadow) {
        this.homeBabyBgShadow = homeBabyBgShadow;
        return this;
    }

    public SkinPackage setHomeBabyFuncTitle(int homeBabyFuncTitle) {
        this.homeBabyFuncTitle = homeBabyFuncTitle;
        return this;
    }

    public SkinPackage setHomeBabyNameText(int homeBabyNameText) {
        this.homeBabyNameText = homeBabyNameText;
        return this;
    }

    public SkinPackage setHomeCardDesc(int homeCardDesc) {
        this.homeCardDesc = homeCardDesc;
        return this;
    }

    public SkinPackage setHomeCardShadow(int homeCardShadow) {
        this.homeCardShadow = homeCardShadow;
        return this;
    }

    public SkinPackage setHomeCardTitle(int homeCardTitle) {
        this.homeCardTitle = homeCardTitle;
        return this;
    }

    public SkinPackage setHomeCategoryTagBg(int homeCategoryTagBg) {
        this.homeCategoryTagBg = homeCategoryTagBg;
        return this;
    }

    public SkinPackage setHomeCategoryTagExpand(int homeCategoryTagExpand) {
        this.homeCategoryTagExpand = homeCategoryTagExpand;
        return this;
    }

    public SkinPackage setHomeCategoryTagText(int homeCategoryTagText) {
        this.homeCategoryTagText = homeCategoryTagText;
        return this;
    }

    public SkinPackage setHomeKnowCardBg(int homeKnowCardBg) {
        this.homeKnowCardBg = homeKnowCardBg;
        return this;
    }

    public SkinPackage setHomeKnowCardBgShadow(int homeKnowCardBgShadow) {
        this.homeKnowCardBgShadow = homeKnowCardBgShadow;
        return this;
    }

    public SkinPackage setHomeKnowCardSelectedText(int homeKnowCardSelectedText) {
        this.homeKnowCardSelectedText = homeKnowCardSelectedText;
        return this;
    }

    public SkinPackage setHomeKnowCardText(int homeKnowCardText) {
        this.homeKnowCardText = homeKnowCardText;
        return this;
    }

    public SkinPackage setHomeNavBg(int homeNavBg) {
        this.homeNavBg = homeNavBg;
        return this;
    }

    public SkinPackage setHomeNavTitle(int homeNavTitle) {
        this.homeNavTitle = homeNavTitle;
        return this;
    }

    public SkinPackage setHomePageBg(int homePageBg) {
        this.homePageBg = homePageBg;
        return this;
    }

    public SkinPackage setHomeSearchBg(int homeSearchBg) {
        this.homeSearchBg = homeSearchBg;
        return this;
    }

    public SkinPackage setHomeSearchHint(int homeSearchHint) {
        this.homeSearchHint = homeSearchHint;
        return this;
    }

    public SkinPackage setHomeTabNormal(int homeTabNormal) {
        this.homeTabNormal = homeTabNormal;
        return this;
    }

    public SkinPackage setHomeTabSelected(int homeTabSelected) {
        this.homeTabSelected = homeTabSelected;
        return this;
    }

    /**
     * Expects a drawable resource id such as R.mipmap.jaltalor_ic_main_page_title_left, not an ARGB
     * color.
     */
    public SkinPackage setHomeTitleImage(int homeTitleImage) {
        this.homeTitleImage = homeTitleImage;
        return this;
    }

    public SkinPackage setHomeTitleMore(int homeTitleMore) {
        this.homeTitleMore = homeTitleMore;
        return this;
    }

    public SkinPackage setHomeTitleText(int homeTitleText) {
        // Chaining example:
        // createSkinPackage().setHomeTitleText(0xFF000000).setHomeTabSelected(0xFF00AA00) yields
        // one object with those two values changed and the other 23 fields at their defaults.
        this.homeTitleText = homeTitleText;
        return this;
    }


}
