package com.jaltalor.platform.ui.base.swipe;

import com.jaltalor.platform.common.widget.SwipeBackLayout;

/**
 * What a swipe-back activity offers its screens.
 */
public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    /**
     * 滑动关闭Activity
     */
    void scrollToFinishActivity();
}
