/*
 * Model item that returns the constant STYLE_TYPE as its style type and inherits its sort handling
 * from SimpleSourceSort.
 */
package com.jaltalor.platform.ui.fragment;

import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

public class CustomViewBean extends SimpleSourceSort implements BaseStyle {
    static final int STYLE_TYPE = 999999;

    @Override
    public int getStyleType() {
        return STYLE_TYPE;
    }
}
