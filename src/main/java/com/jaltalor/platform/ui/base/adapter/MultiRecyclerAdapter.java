package com.jaltalor.platform.ui.base.adapter;

import android.content.Context;

/**
 * Adapter of mixed rows: each entry's style type is its view type.
 */
public abstract class MultiRecyclerAdapter extends BaseRecyclerAdapter<BaseStyle> {

    public MultiRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getStyleType();
    }
}
