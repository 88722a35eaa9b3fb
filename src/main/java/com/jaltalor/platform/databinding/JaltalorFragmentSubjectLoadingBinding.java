/*
 * Inflates the given layout and keeps its CommonTitleView and the FrameLayout with id
 * layout_loading_root. getRoot returns the inflated root.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JaltalorFragmentSubjectLoadingBinding implements ViewDataBinding {
    public final CommonTitleView commonTitleView;
    public final FrameLayout layoutLoadingRoot;
    public final View mRootView;

    public JaltalorFragmentSubjectLoadingBinding(LayoutInflater inflater, int res){
        // Inflated without a parent, so the caller must attach the returned root.
        mRootView = inflater.inflate(res, null);
        commonTitleView = mRootView.findViewById(R.id.common_title_view);
        layoutLoadingRoot = mRootView.findViewById(R.id.layout_loading_root);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
