/*
 * Merges the separate Android visibility signals (the pager's user-visible hint, hidden state,
 * pause and resume) into one currentVisibleState. Subclass hooks run only when that state actually
 * changes. The first change to visible calls onFragmentFirstVisible once per created view, and
 * onDestroyView resets this. A change to visible is refused while a lazy-loading parent is
 * invisible. Visible is passed down to visible lazy-loading children through a main-thread post,
 * while invisible is passed down at once.
 */
package com.jaltalor.platform.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.databinding.ViewDataBinding;
import com.jaltalor.platform.ui.base.BaseFragment;

import java.util.List;

/**
 * @desc: ViewPager中fragment懒加载处理
 */

public abstract class LazyLoadBaseFragment<SV extends ViewDataBinding> extends BaseFragment<SV> {

    /**
     * True until the first visible dispatch; it is reset whenever the view is destroyed, so a
     * recreated view loads again.
     */
    public boolean mIsFirstVisible = true;
    public boolean isViewCreated; // 界面是否已创建完成
    public boolean currentVisibleState; // 是否对用户可见
    public Handler mHandler;

    private boolean isParentInvisible() {
        Fragment parent = getParentFragment();
        if (parent instanceof LazyLoadBaseFragment) {
            return !((LazyLoadBaseFragment<?>) parent).isSupportVisible();
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        isViewCreated = true;
        // setUserVisibleHint ignores hints that arrive before the view exists; this catches up
        // once the view is ready.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchUserVisibleHint(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        mIsFirstVisible = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isViewCreated) { // 界面创建了才进行判断
            if (isVisibleToUser && !currentVisibleState) { // 是否对用户可见
                dispatchUserVisibleHint(true);
            } else if (!isVisibleToUser && currentVisibleState) {
                dispatchUserVisibleHint(false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Unlike setUserVisibleHint, this does not check isViewCreated or the user hint;
        // dispatchUserVisibleHint drops repeated states.
        dispatchUserVisibleHint(!hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // On pause, only a fragment that is both visible and hinted visible turns invisible.
        if (currentVisibleState && getUserVisibleHint()) {
            dispatchUserVisibleHint(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume, because onActivityCreated handles the first visible; later
        // resumes restore the visibility that onPause removed.
        if (!mIsFirstVisible) {
            if (!isHidden() && !currentVisibleState && getUserVisibleHint()) {
                dispatchUserVisibleHint(true);
            }
        }
    }

    private void dispatchChildVisibleState(boolean visible) {
        if (!isAdded()) {
            return;
        }
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments == null || fragments.isEmpty()) {
            return;
        }
        for (Fragment child : fragments) {
            if (child instanceof LazyLoadBaseFragment) {
                // Children that are hidden or hinted invisible keep their own state.
                if (child.isAdded() && !child.isHidden() && child.getUserVisibleHint()) {
                    ((LazyLoadBaseFragment<?>) child).dispatchUserVisibleHint(visible);
                }
            }
        }
    }

    /**
     * The parent check comes before the state check, so a refused visible leaves
     * currentVisibleState false and a later attempt can succeed. Example: the first visible calls
     * onFragmentFirstVisible, onFragmentResume(true), then onFragmentResume(); later ones call
     * onFragmentResume(false), then onFragmentResume().
     */
    private void dispatchUserVisibleHint(boolean visible) {
        if (visible && isParentInvisible()) {
            return;
        }
        if (currentVisibleState == visible) {
            return;
        }
        currentVisibleState = visible;
        if (visible) {
            // The state is already true at this point, so a fragment that is not added records
            // visible without running any hooks.
            if (!isAdded()) {
                return;
            }
            if (mIsFirstVisible) {
                onFragmentFirstVisible();
                onFragmentResume(true);
                mIsFirstVisible = false;
            } else {
                onFragmentResume(false);
            }
            onFragmentResume();
            enqueueDispatchVisible();
        } else {
            dispatchChildVisibleState(false);
            onFragmentPause();
        }
    }

    private void enqueueDispatchVisible() {
        //延后将可见状态分发给子Fragment
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                dispatchChildVisibleState(true);
            }
        });
    }

    /**
     * Created lazily on the main looper and reused for every later post.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    private boolean isSupportVisible() {
        return currentVisibleState;
    }

    /**
     * True once the fragment has been visible at least once since its view was created.
     */
    public boolean hasFirstVisible() {
        return !mIsFirstVisible;
    }

    /**
     * 实现Fragment数据的缓加载
     *
     * @param isFirstResume 第一次可见，且resume
     */
    public void onFragmentResume(boolean isFirstResume) {
    }

    public void onFragmentFirstVisible() {
    }

    public void onFragmentResume() {
    }

    public void onFragmentPause() {
    }
}
