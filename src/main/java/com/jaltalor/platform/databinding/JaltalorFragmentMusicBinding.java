/*
 * Inflates the given layout resource and keeps its frame container found by id. That view may be
 * the inflated root itself, since findViewById also matches the view it is called on.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.skin.widget.SkinFrameLayout;

public class JaltalorFragmentMusicBinding implements ViewDataBinding{

    public final View mRootView;

    public final SkinFrameLayout layoutFragmentMusicRoot;

    public JaltalorFragmentMusicBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        layoutFragmentMusicRoot = mRootView.findViewById(R.id.layout_fragment_music_root);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
