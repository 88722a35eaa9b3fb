package com.jaltalor.platform.ui.horizontalpage;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Makes a horizontally scrolling RecyclerView stop on whole pages (a page is the view's width)
 * and reports the page shown.
 */
public class PagingScrollHelper {
    private RecyclerView mRecyclerView;
    private onPageChangeListener mListener;
    private int mPageIndex;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                return;
            }
            int width = recyclerView.getWidth();
            if (width <= 0) {
                return;
            }
            int offset = recyclerView.computeHorizontalScrollOffset();
            int page = (offset + width / 2) / width;
            int delta = page * width - offset;
            if (delta != 0) {
                recyclerView.smoothScrollBy(delta, 0);
            }
            setPageIndex(page);
        }
    };

    public void setUpRecycleView(RecyclerView recyclerView) {
        removeAnimatorListener();
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(mScrollListener);
    }

    public void setOnPageChangeListener(onPageChangeListener listener) {
        mListener = listener;
    }

    /**
     * Called after the layout manager or the data changed: back to the first page.
     */
    public void updateLayoutManger() {
        mPageIndex = 0;
    }

    public void scrollToPosition(int position) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(position);
            setPageIndex(0);
        }
    }

    public void removeAnimatorListener() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView.stopScroll();
        }
    }

    private void setPageIndex(int page) {
        if (page != mPageIndex) {
            mPageIndex = page;
            if (mListener != null) {
                mListener.onPageChange(page);
            }
        }
    }

    public interface onPageChangeListener {
        void onPageChange(int index);
    }
}
