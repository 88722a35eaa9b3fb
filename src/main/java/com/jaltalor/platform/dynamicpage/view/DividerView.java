/*
 * A divider row for the item list: a plain view whose only content is a background color and a
 * height taken from a DividerEntity, plus a stored sort value that is read back through
 * BaseSourceSort.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.dynamicpage.entity.BaseSourceSort;
import com.jaltalor.platform.dynamicpage.entity.DividerEntity;
import com.jaltalor.platform.ui.base.adapter.ItemRender;

public class DividerView extends View implements ItemRender<DividerEntity> , BaseSourceSort {
    public int sourceSort;
    public DividerView(Context context) {
        super(context);
    }

    public DividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void renderItem(int position, DividerEntity entity) {
        setBackgroundColor(entity.color);
        // Layout params are replaced on every render. A hidden entity gets height 0, so with
        // visible false and height 20 the row collapses to 0 px while still spanning the parent's
        // width.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, entity.visible ? entity.height : 0));
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }
}
