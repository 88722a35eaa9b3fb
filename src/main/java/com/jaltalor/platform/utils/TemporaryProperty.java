/*
 * Holds server-provided display and payment settings as a lazily created singleton. ShowMode turns
 * a pipe-separated list of numbers into a set that its isShowX methods test, one number per
 * feature; two such sets are kept, showMode and mMainShowMode. Callers read values through the
 * getters, and setProperty replaces all of them in one call.
 */
package com.jaltalor.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Config cache backed by the "JaltalorTemporaryProperty" preferences. The constructor loads every
 * field from disk and setProperty overwrites both memory and disk, so the two must use the same
 * keys and defaults.
 */
public class TemporaryProperty {
    public final SharedPreferences sharedPreferences;
    public boolean showXmlyCategory = false;
    public int industryId = 0;
    public int hotWordCategoryId = 0;
    public int isGeneralizeApp;
    public String payType;
    public int authPaid;
    public int authVipFree;
    public static TemporaryProperty Instance;
    public ShowMode showMode;
    public String mOsWelcomeWord;

    /**
     * Set of enabled feature numbers; a null or empty string gives an empty set, so every isShowX
     * then returns false.
     */
    public static class ShowMode {
        public final Set<Integer> showModeSet = new HashSet<>();

        public ShowMode(String showMode) {
            //showMode str:"1|2|3|4|5|6|7|8|9"
            if (!TextUtils.isEmpty(showMode)) {
                // The pipe is escaped because split takes a regex; each piece is trimmed before
                // conversion, so "1| 3|3|0" gives {1, 3}, with the duplicate collapsing in the set
                // and the 0 entry skipped.
                String[] showMods = showMode.split("\\|");
                for (String modeStr : showMods) {
                    int showModeIndex = CommonUtils.getSafeInteger(modeStr.trim());
                    if (showModeIndex != 0) {
                        showModeSet.add(showModeIndex);
                    }
                }
            }
        }

        /**
         * Each isShowX tests one fixed number, 1 through 14 in method order, against the parsed
         * set.
         */
        public boolean isShowLogin() {
            return showModeSet.contains(1);
        }

        public boolean isShowSearch() {
            return showModeSet.contains(2);
        }

        public boolean isShowNavigator() {
            return showModeSet.contains(3);
        }

        public boolean isShowKnowledgeCard() {
            return showModeSet.contains(4);
        }

        public boolean isShowRecommend() {
            return showModeSet.contains(5);
        }

        public boolean isShowBanner() {
            return showModeSet.contains(6);
        }

        public boolean isShowCard() {
            return showModeSet.contains(7);
        }

        public boolean isShowGuessLike() {
            return showModeSet.contains(8);
        }

        public boolean isShowBabyInfoCard() {
            return showModeSet.contains(9);
        }

        public boolean isShowAllCategory() {
            return showModeSet.contains(10);
        }

        public boolean isShowMore() {
            return showModeSet.contains(11);
        }

        public boolean isShowVip() {
            return showModeSet.contains(12);
        }

        public boolean isShowMyFm() {
            return showModeSet.contains(13);
        }
        
        public boolean isShowVoiceOS() {
            return showModeSet.contains(14);
        }
    }

    public TemporaryProperty(Context context) {
        // Private mode limits the file to this app; these defaults apply until setProperty has
        // written a key, e.g. payType falls back to "1,2,3" and both mode lists to an empty
        // string.
        sharedPreferences = context.getSharedPreferences("JaltalorTemporaryProperty", Context.MODE_PRIVATE);
        showXmlyCategory = sharedPreferences.getBoolean("showXmlyCategory", false);
        industryId = sharedPreferences.getInt("industryId", 0);
        hotWordCategoryId = sharedPreferences.getInt("hotWordCategoryId", 0);
        String showMode = sharedPreferences.getString("showModelList", "");
        String mainShowMode = sharedPreferences.getString("mainShowModeList", "");
        this.showMode = new ShowMode(showMode);
        isGeneralizeApp = sharedPreferences.getInt("isGeneralizeApp", 0);
        payType = sharedPreferences.getString("payType", "1,2,3");
        authPaid = sharedPreferences.getInt("authPaid", 0);
        authVipFree = sharedPreferences.getInt("authVipFree", 0);
        mOsWelcomeWord = sharedPreferences.getString("osWelcomeWord", "");
        // mMainShowMode is declared further down but assigned here with showMode, so both sets
        // exist once construction finishes.
        mMainShowMode = new ShowMode(mainShowMode);
    }

    /**
     * The first call builds the instance from the application context, so the cached object does
     * not hold an Activity; later calls return it and ignore their argument.
     */
    public static TemporaryProperty getInstance(Context context) {
        if (Instance == null) {
            Instance = new TemporaryProperty(context.getApplicationContext());
        }
        return Instance;
    }

    public ShowMode mMainShowMode;

    public ShowMode getMainShowMode() {
        return mMainShowMode;
    }

    /**
     * True only when industryId equals 16; with the default 0 it is false.
     */
    public boolean isChildrenCategory() {
        return getIndustryId() == 16;
    }

    public int getIndustryId() {
        return industryId;
    }

    public int getHotWordCategoryId() {
        return hotWordCategoryId;
    }

    /**
     * The int flags isGeneralizeApp, authPaid and authVipFree count as set only when exactly 1;
     * the default 0 or any other value reads as false.
     */
    public boolean isGeneralizeApp() {
        return isGeneralizeApp == 1;
    }

    public String getPayType() {
        return payType;
    }

    public boolean hasAuthPaid() {
        return authPaid == 1;
    }

    public boolean hasAuthVIP() {
        return authVipFree == 1;
    }

    public String getOsWelcomeWord() {
        return mOsWelcomeWord;
    }

    @Deprecated
    public ShowMode getShowMode() {
        return showMode;
    }

    /**
     * Memory fields change immediately while apply() writes to disk asynchronously. The orderBy
     * argument becomes the welcome word, stored under osWelcomeWord. A null mode list gives an
     * empty ShowMode now, and putString with null removes the key, so the next load falls back to
     * the empty default.
     */
    public void setProperty(boolean showXmlyCategory, int industryId, int hotWordCategoryId,
            String showMode, int isGeneralizeApp,
            String payType, int authPaid, int authVipFree, String orderBy, String mainShowMode) {
        this.showXmlyCategory = showXmlyCategory;
        this.industryId = industryId;
        this.hotWordCategoryId = hotWordCategoryId;
        this.showMode = new ShowMode(showMode);
        this.isGeneralizeApp = isGeneralizeApp;
        this.payType = payType;
        this.authPaid = authPaid;
        this.authVipFree = authVipFree;
        this.mMainShowMode = new ShowMode(mainShowMode);
        this.mOsWelcomeWord = orderBy;
        sharedPreferences.edit()
                .putBoolean("showXmlyCategory", showXmlyCategory)
                .putInt("industryId", industryId)
                .putInt("hotWordCategoryId", hotWordCategoryId)
                .putString("showModelList", showMode)
                .putString("mainShowModeList", mainShowMode)
                .putInt("isGeneralizeApp", isGeneralizeApp)
                .putString("payType", payType)
                .putInt("authPaid", authPaid)
                .putInt("authVipFree", authVipFree)
                .putString("osWelcomeWord", orderBy)
                .apply();
    }
}
