package com.jaltalor.platform.ui.adapter.entity.search;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.ui.adapter.SearchResultAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

/**
 * A track row of the search results.
 */
public class SearchTrack implements BaseStyle {
    public Track track;

    public SearchTrack(Track track) {
        this.track = track;
    }

    @Override
    public int getStyleType() {
        return SearchResultAdapter.STYLE_ITEM_TRACK;
    }
}
