package com.jaltalor.platform.ui.adapter.entity.search;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter.SearchResultAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

/**
 * An album row of the search results.
 */
public class SearchAlbum implements BaseStyle {
    public Album album;

    public SearchAlbum(Album album) {
        this.album = album;
    }

    @Override
    public int getStyleType() {
        return SearchResultAdapter.STYLE_ITEM_ALBUM;
    }
}
