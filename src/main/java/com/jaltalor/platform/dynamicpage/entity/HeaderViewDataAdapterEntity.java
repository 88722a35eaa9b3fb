/*
 * Wraps any object as an adapter row so header data can share the list; getData returns it as
 * given, and the style is 0.
 */
package com.jaltalor.platform.dynamicpage.entity;

import com.jaltalor.platform.ui.base.adapter.BaseStyle;

public class HeaderViewDataAdapterEntity extends SimpleSourceSort implements BaseStyle {

    public Object mObject;

    public HeaderViewDataAdapterEntity(Object object) {
        mObject = object;
    }

    public Object getData() {
        return mObject;
    }

    @Override
    public int getStyleType() {
        return 0;
    }
}
