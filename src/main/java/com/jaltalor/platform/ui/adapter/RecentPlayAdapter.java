package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.ui.adapter.view.album.RecentPlayDividerItemView;
import com.jaltalor.platform.ui.adapter.view.album.RecentPlayItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

/**
 * 最近播放: play histories with a divider row before each time bucket.
 */
public class RecentPlayAdapter extends BaseRecyclerAdapter<Object> {
    public static final int TYPE_HISTORY = 1;

    public RecentPlayAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        return item instanceof BaseStyle ? ((BaseStyle) item).getStyleType() : TYPE_HISTORY;
    }

    @Override
    public IViewHolderCallback getViewHolderCallback() {
        return new ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                return viewType == TYPE_HISTORY ? new RecentPlayItemView(context) : new RecentPlayDividerItemView(context);
            }
        };
    }
}
