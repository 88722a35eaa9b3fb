package com.jaltalor.platform.sdk;

/**
 * 分页结果：当前页、总数、总页数，loadNextPage 加载下一页（结果回到原回调）。
 */
public interface XmlyPage {
    int getCurrentPage();

    int getTotalCount();

    int getTotalPage();

    void loadNextPage();
}
