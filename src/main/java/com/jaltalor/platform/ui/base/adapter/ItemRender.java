package com.jaltalor.platform.ui.base.adapter;

/**
 * An item view that shows one entry of an adapter.
 */
public interface ItemRender<T> {
    void renderItem(int position, T item);
}
