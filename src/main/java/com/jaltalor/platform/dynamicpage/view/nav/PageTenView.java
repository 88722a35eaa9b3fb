/*
 * Lays out nav blocks as a horizontally paged grid of at most 5 columns and 2 rows. A circle
 * indicator tracks the page when there are more than 10 blocks. renderItem first records the list
 * size, then sizes the RecyclerView and the indicator, then builds a layout manager from that size
 * before passing the list to the base class. It also stores a sourceSort value for BaseSourceSort.
 */
package com.jaltalor.platform.dynamicpage.view.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.dynamicpage.entity.BaseSourceSort;
import com.jaltalor.platform.dynamicpage.entity.nav.NavPageTen;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.ui.horizontalpage.HorizontalPageLayoutManager;
import com.jaltalor.platform.ui.view.RecyclePageCircleIndicator;
import com.jaltalor.platform.utils.CommonUtils;

public class PageTenView extends BasePageView implements ItemRender<NavPageTen>, BaseSourceSort {

    public int sourceSort;
    /**
     * Set by renderItem before getLayoutManager reads it. During initData it is still 0.
     */
    public int mListSize;

    public PageTenView(Context context) {
        super(context);
    }

    public PageTenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageTenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }


    @Override
    public void onPageChange(int index) {
        super.onPageChange(index);
        // Keeps the indicator's dot in step with the page the helper reports.
        if (mIndexView != null) {
            mIndexView.setCurrentItem(index);
        }
    }

    @Override
    public void renderItem(int index, NavPageTen data) {
        int navItemHeight = CommonUtils.dpToPx(72f);
        mListSize = data.navBlockEntityList.size();
        // Up to 5 blocks fit in one 72dp row; any more use 144dp for two rows. For example, 7
        // blocks give 144dp.
        LinearLayout.LayoutParams params = mListSize <= 5 ? new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, navItemHeight) :
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2 *
                        navItemHeight);

        recyclerView.setLayoutParams(params);

        // The page count is ceil(size / 10): 23 gives 2 + 1 = 3, and 20 gives 2. With 10 or fewer
        // blocks the indicator is hidden.
        if (mListSize > 10 && mIndexView != null) {
            mIndexView.setVisibility(View.VISIBLE);
            mIndexView.setPageCount(mListSize / 10 + (mListSize % 10 == 0 ? 0 : 1));
            mIndexView.setCurrentItem(0);
        } else if (mIndexView != null) {
            mIndexView.setVisibility(View.GONE);
        }

        // Must come after mListSize is updated. The base renderItem then refreshes the helper and
        // returns to position 0.
        recyclerView.setLayoutManager(getLayoutManager());
        super.renderItem(index, data.navBlockEntityList);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // 3 blocks give 1 row of 3 columns; 8 blocks give 2 rows of 5. At 0 blocks, as during
        // initData, it gives 1 row and 0 columns.
        int maxRows = 1;
        int maxColumns = 5;

        if (mListSize > maxColumns) {
            maxRows = 2;
        } else {
            maxColumns = mListSize;
        }
        HorizontalPageLayoutManager pageLayoutManager = new
                HorizontalPageLayoutManager(maxRows, maxColumns);
        return pageLayoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration getDecoration() {
        // Returns null, so initData adds no decoration.
        return null;
    }

}
