/*
 * Serializable category handed to SDK callers, holding an id, a display name and a cover image
 * URL; CategoryListImpl fills it from the server's category list.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.common.utils.NotProguard;

import java.io.Serializable;

/**
 * 功能：分类
 */
@NotProguard
public class Category implements Serializable {
    /**
     * Sent as a string category id by the album and metadata queries.
     */
    public int id;
    public String categoryName;
    public String coverUrl;

    public String getCategoryName() {
        return categoryName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getId() {
        return id;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setId(int id) {
        this.id = id;
    }
}
