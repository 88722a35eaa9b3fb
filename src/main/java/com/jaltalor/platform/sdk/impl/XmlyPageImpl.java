/*
 * Holds page figures fixed at construction and forwards loadNextPage to an optional runnable.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.sdk.XmlyPage;

public final class XmlyPageImpl implements XmlyPage {
    /**
     * The getters read these public fields directly, so assigning them later changes what the
     * getters return.
     */
    public int totalCount, totalPage, currentPage;
    /**
     * This may be null, and loadNextPage then does nothing.
     */
    public Runnable loadNextPageRunnable;

    public XmlyPageImpl(int total, int totalPage, int currentPage, Runnable loadNextPageRunnable) {
        this.totalCount = total;
        this.totalPage = totalPage;
        this.currentPage = currentPage;
        this.loadNextPageRunnable = loadNextPageRunnable;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int getTotalPage() {
        return totalPage;
    }

    @Override
    public void loadNextPage() {
        if (loadNextPageRunnable != null)
            loadNextPageRunnable.run();
    }

}
