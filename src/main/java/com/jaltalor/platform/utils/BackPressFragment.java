package com.jaltalor.platform.utils;

/**
 * Lets a fragment claim a back press; returning true ends the event there.
 */
public interface BackPressFragment {

    /**
     * 返回按钮被点击
     * @return 是否终止事件
     */
    boolean onBackPressed();
}
