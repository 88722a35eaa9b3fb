/*
 * Base AppCompat activity that hands swipe-to-close behaviour to a SwipeBackActivityHelper. The
 * helper is created in onCreate and finished in onPostCreate, and every later call depends on that
 * order. View lookups fall back to the helper when the normal lookup finds nothing.
 */
package com.jaltalor.platform.ui.base.swipe;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;

import com.jaltalor.platform.common.widget.SwipeBackLayout;
import com.jaltalor.platform.ui.base.swipe.weight.Utils;

/**
 * 供用户继承，这个是个最基础的activity，就是把Activity内的一些零散代码封装在内部的SwipeBackActivityHelper类里面了。
 */
@Keep
public class SwipeBackActivity extends AppCompatActivity implements SwipeBackActivityBase {

    public SwipeBackActivityHelper mHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mHelper stays null until this runs, so getSwipeBackLayout and setSwipeBackEnable must
        // not be called before onCreate.
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();
    }


    /**
     * 推出Activity
     */
    @Override
    public void scrollToFinishActivity() {
        // The activity goes through Utils.convertActivityToTranslucentAfterL first, then the
        // layout scrolls it off screen to finish.
        Utils.convertActivityToTranslucentAfterL(this);
        getSwipeBackLayout().scrollToFinishActivity();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        T v = getDelegate().findViewById(id);
        // The null check covers lookups made before onCreate has assigned mHelper; in that case
        // the delegate's result is returned as is.
        if (v == null && mHelper != null)
            return (T) mHelper.findViewById(id);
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
