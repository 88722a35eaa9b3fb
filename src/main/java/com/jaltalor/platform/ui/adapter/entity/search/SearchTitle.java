package com.jaltalor.platform.ui.adapter.entity.search;

import com.jaltalor.platform.ui.adapter.SearchResultAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

/**
 * A section title of the search results (1 tracks, 2 albums).
 */
public class SearchTitle implements BaseStyle {
    public String title;
    public int titleType;

    public SearchTitle(String title, int titleType) {
        this.title = title;
        this.titleType = titleType;
    }

    @Override
    public int getStyleType() {
        return SearchResultAdapter.STYLE_ITEM_TITLE;
    }
}
