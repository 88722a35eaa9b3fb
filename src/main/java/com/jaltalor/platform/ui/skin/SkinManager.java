/*
 * Holds one skin for the whole process in a singleton and answers color lookups by numeric style
 * id. A caller either installs a package with setSkinPackage, or lets the first getSkinPackage
 * call build the default one. getColorByStyle then fetches the current package and maps the id to
 * one of its fields. The package object is shared, not copied, so changes made through its setters
 * after it is installed show up in every later lookup.
 */
package com.jaltalor.platform.ui.skin;

import com.jaltalor.platform.R;

public class SkinManager {
    public static final SkinManager INSTANCE = new SkinManager();
    /**
     * Null until it is installed or filled lazily; because the field is public, direct writes skip
     * setSkinPackage, but a null written here is still replaced by defaults on the next lookup.
     */
    public SkinPackage skinPackage;

    /**
     * Builds a fresh package on each call and assigns all 25 fields. The values are Android ARGB
     * color ints, except homeTitleImage, which is a mipmap resource id. Hex literals above
     * 0x7FFFFFFF keep their bit pattern, so 0xFFFFFFFF is stored as -1.
     */
    public static SkinPackage createDefaultSkinPackage() {
        SkinPackage skinPackage = new SkinPackage();

        skinPackage.homePageBg = 0xFFFFFFFF;
        skinPackage.homeNavBg = 0xFFFFFFFF;
        skinPackage.homeNavTitle = 0xFF666666;
        // An alpha byte of 0x00 makes both search values fully transparent; the shadows below use
        // alpha 0x57 (87 of 255, about 34%) and 0xB3 (179 of 255, about 70%).
        skinPackage.homeSearchHint = 0x00000000;
        skinPackage.homeSearchBg = 0x00000000;
        skinPackage.homeBabyNameText = 0xFF333333;
        skinPackage.homeBabyAgeText = 0xFFAAAAAA;
        skinPackage.homeBabyFuncTitle = 0xFF666666;
        skinPackage.homeBabyBg = 0xFFFFFFFF;
        skinPackage.homeBabyBgShadow = 0x57FFC7AA;
        skinPackage.homeKnowCardText = 0xFF666666;
        skinPackage.homeKnowCardSelectedText = 0xFFFD703F;
        skinPackage.homeKnowCardBg = 0xFFFFFFFF;
        skinPackage.homeKnowCardBgShadow = 0x57FFC7AA;
        skinPackage.homeTitleImage = R.mipmap.jaltalor_ic_main_page_title_left;
        skinPackage.homeTitleText = 0xFF333333;
        skinPackage.homeTitleMore = 0xFF999999;
        skinPackage.homeCardTitle = 0xFF333333;
        skinPackage.homeCardDesc = 0xFF999999;
        skinPackage.homeCardShadow = 0xB3FFC7AA;
        skinPackage.homeTabNormal = 0xFF8A8A8A;
        skinPackage.homeTabSelected = 0xFFFD703F;

        skinPackage.homeCategoryTagText = 0xFF666666;
        skinPackage.homeCategoryTagBg = 0xFFD7D7D7;
        skinPackage.homeCategoryTagExpand = 0xFF666666;
        return skinPackage;
    }

    /**
     * Returns the value of the current skin for the given style id, or 0 for an unknown id.
     *
     * @param position style id
     * @return the skin value
     */
    public static final int getColorByStyle(int position) {
        // Each of the 25 fields has exactly one id here, grouped by thousands per screen area.
        // Case order has no effect, so listing 10002 before 10001 changes nothing. For 7001 the
        // result is a resource id, not a color.
        SkinPackage skinPackage = getSkinPackage();
        switch (position) {
            case 1001:
                return skinPackage.homePageBg;
            case 2001:
                return skinPackage.homeNavBg;
            case 3001:
                return skinPackage.homeNavTitle;
            case 4001:
                return skinPackage.homeSearchHint;
            case 4002:
                return skinPackage.homeSearchBg;
            case 5001:
                return skinPackage.homeBabyNameText;
            case 5002:
                return skinPackage.homeBabyAgeText;
            case 5003:
                return skinPackage.homeBabyFuncTitle;
            case 5004:
                return skinPackage.homeBabyBg;
            case 5005:
                return skinPackage.homeBabyBgShadow;
            case 6001:
                return skinPackage.homeKnowCardText;
            case 6002:
                return skinPackage.homeKnowCardSelectedText;
            case 6003:
                return skinPackage.homeKnowCardBg;
            case 6004:
                return skinPackage.homeKnowCardBgShadow;
            case 7001:
                return skinPackage.homeTitleImage;
            case 7002:
                return skinPackage.homeTitleText;
            case 7003:
                return skinPackage.homeTitleMore;
            case 8001:
                return skinPackage.homeCardTitle;
            case 8002:
                return skinPackage.homeCardDesc;
            case 8003:
                return skinPackage.homeCardShadow;
            case 10002:
                return skinPackage.homeCategoryTagBg;
            case 10001:
                return skinPackage.homeCategoryTagText;
            case 10003:
                return skinPackage.homeCategoryTagExpand;
            case 9002:
                return skinPackage.homeTabNormal;
            case 9001:
                return skinPackage.homeTabSelected;
            default:
                return 0;
        }
    }

    public static SkinPackage getSkinPackage() {
        // The first lookup with nothing installed stores the default package, so later calls
        // return that same instance rather than a new one.
        if (INSTANCE.skinPackage == null) {
            INSTANCE.skinPackage = createDefaultSkinPackage();
        }

        return INSTANCE.skinPackage;
    }

    public static void setSkinPackage(SkinPackage skinPackage) {
        // Replaces the shared package for all later lookups; passing null makes the next
        // getSkinPackage rebuild the defaults.
        INSTANCE.skinPackage = skinPackage;
    }
}
