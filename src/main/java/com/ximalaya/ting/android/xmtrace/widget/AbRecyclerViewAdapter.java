package com.ximalaya.ting.android.xmtrace.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter base that makes subclasses expose their items by position.
 */
public abstract class AbRecyclerViewAdapter<VH extends RecyclerView.w> extends RecyclerView.a_2<VH>
        implements IRecyclerViewAdapter {

    @Override
    public abstract Object getItem(int position);
}
