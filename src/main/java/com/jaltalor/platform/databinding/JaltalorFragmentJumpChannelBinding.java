/*
 * Inflates the given layout resource and keeps a title view and a frame container found by id. A
 * caller can add child views to the frame and attach the root from getRoot.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JaltalorFragmentJumpChannelBinding implements ViewDataBinding{

    public final View mRootView;

    public final CommonTitleView commonTitleView;
    public final FrameLayout layoutFragmentContent;

    public JaltalorFragmentJumpChannelBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        commonTitleView = mRootView.findViewById(R.id.common_title_view);
        layoutFragmentContent = mRootView.findViewById(R.id.layout_fragment_content);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
