package com.jaltalor.platform.ui.fragment.custom;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;

/**
 * A channel loader that builds the content fragment for the loaded channel data.
 */
public interface IContentFragmentCompat {
    Fragment getContentFragmentImpl(Object data, JaltalorMusicFragment.PageConfig pageConfig, boolean main, boolean singleChannel, int position);
}
