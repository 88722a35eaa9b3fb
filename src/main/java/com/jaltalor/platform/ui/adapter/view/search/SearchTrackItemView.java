/*
 * Reuses the track row from TrackItemView for search results, changing only the layout resource
 * and turning the play-state hook into a no-op.
 */
package com.jaltalor.platform.ui.adapter.view.search;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.adapter.view.album.TrackItemView;

/**
 * @see TrackItemView 继承并更换布局，不更新播放状态
 */
public class SearchTrackItemView extends TrackItemView {

    public SearchTrackItemView(Context context) {
        super(context);
    }

    public SearchTrackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTrackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_track_search;
    }

    @Override
    public void updateState(int playPosition, String albumUuid) {
    }
}
