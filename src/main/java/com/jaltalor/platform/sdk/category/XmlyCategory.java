/*
 * Callback contracts for the category queries and the sort dimension codes used when listing
 * albums. CategoryAlbumListImpl sends a dimension's value and falls back to 1 (Hottest) when none
 * is given.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;

import java.util.List;

/**
 * 功能：分类接口
 */
public interface XmlyCategory {


    /**
     * 获取分类列表
     */
    @NotProguard
    interface CategoryListCallback {
        void onSuccess(List<Category> categoryList);

        void onFailure(Exception e);
    }

    @NotProguard
    interface MetadataListCallback {
        void onSuccess(List<Metadata> metadata);

        void onFailure(Exception e);
    }

    /**
     * 排序维度
     */
    @NotProguard
    enum SortDimension {
        Hottest(1),
        Newest(2),
        Maximum(3);
        /**
         * The number sent as the sort parameter, read through getValue.
         */
        public int mValue;

        SortDimension(int value) {
            this.mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    @NotProguard
    interface MetadataAlbumCallback {
        /**
         * xmlyPage can load the following page, whose albums arrive through onSuccess again.
         */
        void onSuccess(List<XmlyAlbum> albums, XmlyPage xmlyPage);

        void onFailure(Exception e);
    }
}
