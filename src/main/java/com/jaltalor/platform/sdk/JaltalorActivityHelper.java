package com.jaltalor.platform.sdk;

import androidx.fragment.app.Fragment;

/**
 * Activity 内的 Fragment 页面栈。
 */
public interface JaltalorActivityHelper {
    Fragment getFragment();

    void destroyAll();

    void showLastFragment();

    void addFragmentToStack(Fragment fragment);

    void startFragment(Fragment fragment);

    boolean isChildPageFullScreen();

    void setChildPageFullScreen(boolean fullScreen);

    boolean onBackPressed();

    void setShowPageBackKey(boolean show);

    boolean showPageBackKey();

    void putTempData(String key, Object value);

    <T> T getTempData(String key);

    <T> T removeTempData(String key);
}
