/*
 * Inflates the given layout resource and keeps a title view and an XRecyclerView found by id. The
 * caller configures the list and title through these fields and attaches the root from getRoot.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JaltalorFragmentRecentPlayBinding implements ViewDataBinding {

    public final View mRootView;

    public final CommonTitleView commonTitleView;
    public final XRecyclerView recyclerView;

    public JaltalorFragmentRecentPlayBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        commonTitleView = mRootView.findViewById(R.id.common_title_view);
        recyclerView = mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
