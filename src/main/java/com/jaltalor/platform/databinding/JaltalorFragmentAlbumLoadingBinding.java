/*
 * Inflates the given layout resource once and keeps the title view and the frame container it
 * finds there by id. A caller reaches both through these fields and attaches the tree that getRoot
 * returns.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JaltalorFragmentAlbumLoadingBinding implements ViewDataBinding {

    public final View mRootView;

    public final CommonTitleView commonTitleView;
    public final FrameLayout layoutLoadingRoot;

    public JaltalorFragmentAlbumLoadingBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        commonTitleView = mRootView.findViewById(R.id.common_title_view);
        layoutLoadingRoot = mRootView.findViewById(R.id.layout_loading_root);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
