/*
 * Same helper-driven swipe-to-close setup as SwipeBackActivity, built on the framework
 * PreferenceActivity. It needs the same onCreate-before-onPostCreate order. Unlike
 * SwipeBackActivity, it does not convert the activity before scrolling to finish.
 */
package com.jaltalor.platform.ui.base.swipe;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.jaltalor.platform.common.widget.SwipeBackLayout;

public class SwipeBackPreferenceActivity extends PreferenceActivity implements SwipeBackActivityBase {

    public SwipeBackActivityHelper mHelper;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }


    /**
     * 推出Activity
     */
    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        // PreferenceActivity has no AppCompat delegate, so the framework lookup runs first and the
        // helper is only the fallback.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    /**
     * 设置是否可以活动滑动关闭功能
     */
    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }
}
