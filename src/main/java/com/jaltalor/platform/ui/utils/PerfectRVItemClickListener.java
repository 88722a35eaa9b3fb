package com.jaltalor.platform.ui.utils;

import android.view.View;

import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * Item click listener that drops a second click within a second.
 */
public abstract class PerfectRVItemClickListener<T> implements BaseRecyclerAdapter.OnRecyclerViewItemClickListener<T> {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    public long lastClickTime = 0;

    @Override
    public void onRecyclerViewItemClick(int position, View view, T item) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoDoubleItemClick(position, view, item);
        }
    }

    public abstract void onNoDoubleItemClick(int position, View view, T item);
}
