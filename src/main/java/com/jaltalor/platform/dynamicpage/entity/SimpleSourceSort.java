/*
 * Base for list entities that hold a settable sort key, which is 0 until set and is reported
 * through SourceSort.
 */
package com.jaltalor.platform.dynamicpage.entity;

import com.jaltalor.platform.ui.base.adapter.BaseStyle;

public abstract class SimpleSourceSort implements SourceSort, BaseStyle {
    public int sourceSort;

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }
}
