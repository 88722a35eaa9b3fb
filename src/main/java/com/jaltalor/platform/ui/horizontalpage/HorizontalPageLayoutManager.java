package com.jaltalor.platform.ui.horizontalpage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages of rows x columns, filled row by row, the pages side by side; scrolls
 * horizontally. Each item is a column wide (the width divided by columns) and as high as it
 * measures.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    private final int rows;
    private final int columns;
    private int offsetX;
    private int totalWidth;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    public int getPageSize() {
        return rows * columns;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int pageSize = getPageSize();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (pageSize <= 0 || getItemCount() == 0 || width <= 0) {
            totalWidth = 0;
            return;
        }
        int itemWidth = width / columns;
        int pages = (getItemCount() + pageSize - 1) / pageSize;
        totalWidth = pages * width;
        offsetX = Math.min(offsetX, Math.max(0, totalWidth - width));
        int[] rowTop = new int[rows + 1];
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, width - itemWidth, 0);
            int page = i / pageSize;
            int row = (i % pageSize) / columns;
            int column = i % columns;
            int left = getPaddingLeft() + page * width + column * itemWidth - offsetX;
            int height = getDecoratedMeasuredHeight(child);
            if (page == 0) {
                rowTop[row + 1] = Math.max(rowTop[row + 1], rowTop[row] + height);
            }
            int top = getPaddingTop() + rowTop[row];
            layoutDecoratedWithMargins(child, left, top, left + itemWidth, top + height);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int target = Math.max(0, Math.min(offsetX + dx, totalWidth - width));
        int consumed = target - offsetX;
        offsetX = target;
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return totalWidth;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public void scrollToPosition(int position) {
        int pageSize = getPageSize();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        offsetX = pageSize <= 0 ? 0 : position / pageSize * Math.max(width, 0);
        requestLayout();
    }
}
