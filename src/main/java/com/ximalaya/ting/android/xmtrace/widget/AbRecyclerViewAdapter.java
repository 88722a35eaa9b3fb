/*
 * Base RecyclerView adapter that also implements IRecyclerViewAdapter, leaving each subclass to
 * supply getItem by position.
 */
package com.ximalaya.ting.android.xmtrace.widget;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements IRecyclerViewAdapter {

    @Override
    public abstract Object getItem(int position);
}
