/*
 * Image view that darkens its image while selected and restores it when deselected.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * desc : 选中时图片变暗，取消选中时还原
 */

public class SelectEffectImageView extends AppCompatImageView {
    public SelectEffectImageView(Context context) {
        super(context, null, 0);
    }

    public SelectEffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SelectEffectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs each time the selected state changes, whether set on this view or passed down by a
     * parent; the filter tints the image with translucent black while selected and is removed
     * otherwise.
     */
    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        if (selected) {
            setColorFilter(0x66000000);
        } else {
            clearColorFilter();
        }
    }
}
