package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list under a detail page's header: an XRecyclerView whose first row is the header.
 */
public class HeaderRecyclerView extends XRecyclerView {

    public HeaderRecyclerView(Context context) {
        super(context);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
