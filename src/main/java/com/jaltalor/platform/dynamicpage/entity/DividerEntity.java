/*
 * Adapter row describing a divider: a pixel height computed once from dp, plus a color and a
 * visibility flag set by chainable setters.
 */
package com.jaltalor.platform.dynamicpage.entity;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;
import com.jaltalor.platform.utils.CommonUtils;

public class DividerEntity extends SimpleSourceSort implements BaseStyle {
    public int height;
    public int color = 0;
    public boolean visible = true;

    /**
     * The argument is treated as dp and converted, despite its name.
     */
    public DividerEntity(int px) {
        height = CommonUtils.dpToPx(px);
    }

    public DividerEntity() {
        // Default height is 5 dp.
        height = CommonUtils.dpToPx(5);
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.OTHER_DIVIDER;
    }

    public DividerEntity setColor(int color) {
        this.color = color;
        return this;
    }

    public DividerEntity setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
