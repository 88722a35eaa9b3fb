package com.jaltalor.platform.component.myfm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

/**
 * Vertical marquee: a ViewFlipper showing the adapter's items one at a time, flipping every few
 * seconds when there is more than one.
 */
public class XMarqueeView extends ViewFlipper {
    private static final int INTERVAL = 3000;
    private XMarqueeViewAdapter mAdapter;

    public XMarqueeView(Context context) {
        this(context, null);
    }

    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
    }

    public void setAdapter(XMarqueeViewAdapter adapter) {
        mAdapter = adapter;
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View itemView = adapter.onCreateView(this);
            adapter.onBindView(this, itemView, i);
            addView(itemView);
        }
        if (adapter.getItemCount() > 1) {
            startFlipping();
        }
    }

    /**
     * The position of the item on show.
     */
    public int getNowMarqueeData() {
        return getDisplayedChild();
    }
}
