/*
 * Base for child pages of a ViewPager parent. After the activity is created, it builds a
 * SatisfyTrigger over the subclass's actions plus a page-selected and a selected-delay action,
 * with triggerAction as its callback. ParentChangeListener.onPageSelected deselects the previous
 * page and selects the new one. A selection finishes the page action at once and the delay action
 * after getSelectedDelay milliseconds.
 */
package com.jaltalor.platform.component.myfm.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaltalor.platform.component.myfm.utils.SatisfyTrigger;
import com.jaltalor.platform.databinding.ViewDataBinding;
import com.jaltalor.platform.ui.base.BaseFragment;

/**
 * 子Fragment基类，当parent 是 viewPager 时：
 * 1、当子Fragment序列下标的selectedIndex改变了（位于首位时），调用triggerAction()
 * 2、数据初始化发生在Fragment状态构建好了之后
 */
public abstract class BaseItemFragment<SV extends ViewDataBinding> extends BaseFragment<SV> {

    /**
     * These ids are appended after the subclass actions, so getTriggerActions overrides should use
     * other values.
     */
    public static final int TRIGGER_PAGE_SELECTED = 20000, TRIGGER_SELECTED_DELAY = 20001;
    public SatisfyTrigger satisfyTrigger;
    /**
     * Kept so that a new selection can remove a delay task that an earlier selection posted.
     */
    private Runnable selectedDelayTask;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        // 子类的触发动作之后追加页面选中与选中延时两个动作
        int[] needTriggerActions = getTriggerActions();
        // For example, subclass actions {1, 2} become {1, 2, 20000, 20001}.
        int[] actions = new int[needTriggerActions.length + 2];
        System.arraycopy(needTriggerActions, 0, actions, 0, needTriggerActions.length);
        actions[actions.length - 2] = TRIGGER_PAGE_SELECTED;
        actions[actions.length - 1] = TRIGGER_SELECTED_DELAY;
        satisfyTrigger = new SatisfyTrigger(new Runnable() {
            @Override
            public void run() {
                triggerAction();
            }
        }, actions);
        // satisfyTrigger is already set when initData runs, and the initial selection state is
        // applied only after it.
        initData();
        // A page created after its selection happened never sees onPageSelected, so its current
        // state is pushed here from the parent's selected index.
        if (isSelectedPage()) {
            onItemSelectChange(true);
        } else {
            onItemSelectChange(false);
        }
    }

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 子类需要添加的触发动作
     */
    public int[] getTriggerActions() {
        return new int[0];
    }

    /**
     * 是否位于选定的子Fragment位置
     */
    public boolean isSelectedPage() {
        // getArguments must be non-null or this throws; a missing pageIndex gives -1, which does
        // not match any position the listener records.
        int index = getArguments().getInt("pageIndex", -1);
        return getParentFragment() instanceof ParentViewPager && ((ParentViewPager) getParentFragment()).getSelectedIndex() == index;
    }

    /**
     * 选中后延迟完成 TRIGGER_SELECTED_DELAY 的时间（毫秒）
     */
    public int getSelectedDelay() {
        return 500;
    }

    /**
     * item选中状态改变时调用该方法（基于 viewpager）
     *
     * @param selected 是否选中
     */
    public void onItemSelectChange(boolean selected) {
        // The delay action is cleared before the page action finishes, and any pending timer is
        // removed. Rapid re-selection therefore restarts the full delay instead of finishing
        // early.
        if (selected) {
            satisfyTrigger.clearAction(TRIGGER_SELECTED_DELAY);
            satisfyTrigger.finishAction(TRIGGER_PAGE_SELECTED);
            bindingView.getRoot().removeCallbacks(selectedDelayTask);
            selectedDelayTask = new Runnable() {
                @Override
                public void run() {
                    satisfyTrigger.finishAction(TRIGGER_SELECTED_DELAY);
                }
            };
            bindingView.getRoot().postDelayed(selectedDelayTask, getSelectedDelay());
        } else {
            // Only the page action is cleared; a delay task already posted stays queued.
            satisfyTrigger.clearAction(TRIGGER_PAGE_SELECTED);
        }
    }

    /**
     * 所有触发动作都已完成时调用
     */
    public abstract void triggerAction();

    /**
     * 标识是否是viewpager的父
     */
    public interface ParentViewPager {

        /**
         * 获取已选择的位置
         */
        int getSelectedIndex();
    }

    /**
     * ViewPager的onPageChangeListener，有通知子类当前是否是选中的逻辑
     */
    public static abstract class ParentChangeListener implements ViewPager.OnPageChangeListener, ParentViewPager {
        public int currentPageSelectedIndex = 0;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // getFragment returns null for pages not instantiated, and the instanceof check then
            // skips the call.
            Fragment preFragment = getFragment(currentPageSelectedIndex);
            if (preFragment instanceof BaseItemFragment) {
                ((BaseItemFragment) preFragment).onItemSelectChange(false);
            }
            Fragment currentFragment = getFragment(position);
            if (currentFragment instanceof BaseItemFragment) {
                ((BaseItemFragment) currentFragment).onItemSelectChange(true);
            }
            // Updated after both notifications, so during them getSelectedIndex still reports the
            // old position.
            currentPageSelectedIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public int getSelectedIndex() {
            return currentPageSelectedIndex;
        }

        /**
         * 获取指定位置的子Fragment
         */
        public abstract Fragment getFragment(int position);
    }
}
