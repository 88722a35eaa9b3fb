package com.ximalaya.ting.android.xmtrace.widget;

/**
 * RecyclerView 的 adapter 实现此接口，按位置提供元素数据
 */
public interface IRecyclerViewAdapter {
    Object getItem(int position);
}
