/*
 * Filters repeated clicks: a click reaches onNoDoubleClick unless it hits the same view id as the
 * previous click within the minimum interval. The state is only the last view id and time on this
 * listener, so sharing one instance across views resets the filter whenever the clicked id
 * changes.
 */
package com.jaltalor.platform.utils;

import android.view.View;

/**
 * 防重复点击, 点击事件监听器
 */
public abstract class PerfectClickListener implements View.OnClickListener {
    /**
     * 最小点击时间间隔
     */
    public final int MIN_CLICK_DELAY_TIME;
    /**
     * 最后的点击时间
     */
    public long lastClickTime = 0;
    /**
     * 最后点击的View id
     */
    public int lastClickViewId = -1;

    /**
     * 默认"最小点击时间"为1秒
     */
    public PerfectClickListener() {
        MIN_CLICK_DELAY_TIME = 1000;
    }

    /**
     * @param minClickDelayTime 自定义"最小点击时间"
     */
    public PerfectClickListener(int minClickDelayTime) {
        this.MIN_CLICK_DELAY_TIME = minClickDelayTime;
    }

    /**
     * 已防重复点击
     */
    public abstract void onNoDoubleClick(View view);

    @Override
    public final void onClick(View v) {
        // For example, with the default 1000 ms, clicks on one view at 0, 800 and 1200 ms fire at
        // 0 and 1200. The blocked click at 800 does not move lastClickTime, so 1200 − 0 > 1000
        // passes.
        long currentTime = System.currentTimeMillis();
        int currentViewId = v.getId();
        // A different view id always passes and restarts the timer, including the first click,
        // because lastClickViewId starts at -1.
        if (lastClickViewId != currentViewId) {
            //不是同一个view 不算重复点击
            lastClickViewId = currentViewId;
            lastClickTime = currentTime;
            onNoDoubleClick(v);
            return;
        }
        // 判断两次点击的间隔是否大于 最小点击间隔
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            // 如果间隔大于最小点击间隔，更新点击时间
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }
}
