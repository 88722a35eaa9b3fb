package com.jaltalor.platform.ui.base.adapter;

import android.view.View;

/**
 * An item view with clickable parts inside it; the adapter hands it the listener and its
 * position.
 */
public interface ItemClick {
    void setItemClick(ItemInnerClickListener listener, int position);

    interface ItemInnerClickListener {
        void onItemInnerClick(View view, int position);
    }
}
