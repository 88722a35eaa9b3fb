package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.ui.adapter.view.search.SearchHistoryItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * 搜索历史: one row per keyword.
 */
public class SearchHistoryAdapter extends BaseRecyclerAdapter<String> {

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewHolderCallback getViewHolderCallback() {
        return new ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                return new SearchHistoryItemView(context);
            }
        };
    }
}
