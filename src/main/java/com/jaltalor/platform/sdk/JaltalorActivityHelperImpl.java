package com.jaltalor.platform.sdk;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.ui.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.utils.BackPressFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Tracks the pages shown inside the host music fragment on its own stack, mirrors navigation
 * through the fragment manager, and recolors the status bar for whichever page is on top. It also
 * offers a string-keyed scratch map for passing objects between pages. Pages are registered with
 * addFragmentToStack or pushed with startFragment. onBackPressed lets the top page handle back
 * first, then pops both stacks together.
 */
public final class JaltalorActivityHelperImpl implements JaltalorActivityHelper {
    public final FragmentActivity mActivity;
    public JaltalorMusicFragment mJaltalorMusicFragment;
    public Map<String, Object> tempDataMap;//临时存储
    public Stack<Fragment> fragmentStack = new Stack<>();
    public boolean showPageBackKey = false;
    public boolean isChildPageFullScreen = true;

    public JaltalorActivityHelperImpl(FragmentActivity activity, com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment fragment) {
        mActivity = activity;
        tempDataMap = new HashMap<>();
        FxPlayerManager.getInstance(activity);
        mJaltalorMusicFragment = fragment;
    }

    @Override
    public Fragment getFragment() {
        // Creates a new fragment on every call and replaces the stored one, so later transactions
        // and back handling go through the most recently returned fragment.
        mJaltalorMusicFragment = new JaltalorMusicFragment();
        return mJaltalorMusicFragment;
    }

    @Override
    public void destroyAll() {

    }

    @Override
    public void showLastFragment() {
        // Needs at least two entries on the stack; it shows the entry just below the top and does
        // nothing if that fragment is already visible.
        Fragment lastFragment = fragmentStack.get(fragmentStack.size() - 2);
        if (lastFragment.isHidden()) {
            FragmentTransaction transaction = mJaltalorMusicFragment.getFragmentManager().beginTransaction();
            transaction.show(lastFragment);
            transaction.commit();
        }
    }

    @Override
    public void addFragmentToStack(Fragment fragment) {
        int stackSize = fragmentStack.size();
        String fragmentClassName = fragment.getClass().getName();
        // Entries are matched by class name, so at most one fragment per class is kept. For
        // example, with [A, B], adding a new A replaces index 0 in place and the size stays 2.
        for (int i = 0; i < stackSize; i++) {
            String stackedClassName = fragmentStack.get(i).getClass().getName();
            if (stackedClassName.equals(fragmentClassName)) {
                //如果要添加的fragment已存在，则替换掉原来的
                fragmentStack.set(i, fragment);
                return;
            }
        }
        fragmentStack.add(fragment);
    }

    @Override
    public void startFragment(Fragment fragment) {
        // With an empty stack nothing happens, so a root page must first be registered through
        // addFragmentToStack; unlike that method, this push does not replace entries of the same
        // class.
        if (fragmentStack.isEmpty()) {
            return;
        }
        mJaltalorMusicFragment.startFragment(fragmentStack.peek(), fragment);
        fragmentStack.add(fragment);
        renderStatusBar(fragment);
    }

    private void renderStatusBar(Fragment fragment) {
        // Falls back to a dark status bar theme for pages that do not implement StatusFontIcon.
        boolean isDarkTheme = true;
        if (fragment instanceof StatusBarCompat.StatusFontIcon) {
            isDarkTheme = ((StatusBarCompat.StatusFontIcon) fragment).isDarkTheme();
        }
        StatusBarCompat.renderStatusBarTheme(mActivity, isDarkTheme);
    }

    @Override
    public boolean isChildPageFullScreen() {
        return isChildPageFullScreen;
    }

    @Override
    public void setChildPageFullScreen(boolean childPageFullScreen) {
        isChildPageFullScreen = childPageFullScreen;
    }

    @Override
    public boolean onBackPressed() {
        int fragmentNum = mJaltalorMusicFragment.getFragmentManager().getBackStackEntryCount();
        if (fragmentStack.empty()) {
            return false;
        }
        // The top page gets the first chance at the press; if it returns true, neither stack
        // changes.
        Fragment topFragment = fragmentStack.peek();
        if (topFragment instanceof BackPressFragment) {
            BackPressFragment backPressFragment = (BackPressFragment) topFragment;
            if (backPressFragment.onBackPressed()) {
                return true;
            }
        }
        // Both stacks are popped together, so they stay aligned only while every entry above the
        // root is also on the manager's back stack. The root entry must remain afterwards so that
        // peek finds a page to recolor for.
        if (fragmentNum > 0) {
            mJaltalorMusicFragment.getFragmentManager().popBackStack();
            fragmentStack.pop();
            renderStatusBar(fragmentStack.peek());
            return true;
        }
        return false;
    }

    @Override
    public void setShowPageBackKey(boolean showPageBackKey) {
        this.showPageBackKey = showPageBackKey;
    }

    @Override
    public boolean showPageBackKey() {
        return showPageBackKey;
    }

    @Override
    public void putTempData(String tag, Object obj) {
        tempDataMap.put(tag, obj);
    }

    @Override
    public <T> T getTempData(String tag) {
        // The cast is unchecked, so a stored value of another type fails with ClassCastException
        // where the caller assigns it; a missing tag yields null.
        return (T) tempDataMap.get(tag);
    }

    @Override
    public <T> T removeTempData(String tag) {
        return (T) tempDataMap.remove(tag);
    }
}
