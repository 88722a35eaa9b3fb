/*
 * Shows the recently played page full screen with pull-to-refresh and title, or embedded without
 * the title. The mode comes from the arguments via attachSwipe into isFullPage, which
 * initTitleView reads afterwards.
 */
package com.jaltalor.platform.sdk.fragment;

import android.os.Bundle;
import android.view.View;

/**
 * 最近收听页面。
 */
public final class RecentPlayFragment extends com.jaltalor.platform.ui.fragment.dynpage.RecentPlayFragment {
    public boolean isFullPage;

    /**
     * 全屏显示，出现下拉刷新控件。
     *
     * @param rootView 主要显示内容控件。
     * @return Fragment最总显示控件。
     */
    @Override
    public View attachSwipe(View rootView) {
        // Without arguments this yields false, so the title bar is hidden and no swipe layout
        // wraps the content.
        isFullPage = getArguments() != null && getArguments().getBoolean("isFullPage");
        return isFullPage ? createSwipeLayout(rootView) : rootView;
    }

    /**
     * 获取实例化Fragment。
     * @param isFullPage true--全屏显示；false--Activity/其他容器显示。
     * @return Fragment实例。
     */
    public static RecentPlayFragment getInstance(boolean isFullPage) {
        RecentPlayFragment fragment = new RecentPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFullPage", isFullPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initTitleView() {
        if(isFullPage){
            super.initTitleView();
        }else {
            bindingView.commonTitleView.setVisibility(View.GONE);
        }
    }
}
