/*
 * Inflates the given layout and keeps a CommonTitleView and an XRecyclerView from it. getRoot
 * returns the inflated root, and both lookups run once in the constructor.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JaltalorFragmentTrackListBinding implements ViewDataBinding {
    public final CommonTitleView commonTitleView;
    public final XRecyclerView recyclerView;
    public final View mRootView;

    public JaltalorFragmentTrackListBinding(LayoutInflater inflater, int res){
        // The root comes back detached because no parent is passed, so the caller must add it to a
        // container.
        mRootView = inflater.inflate(res, null);
        commonTitleView = mRootView.findViewById(R.id.common_title_view);
        recyclerView=mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
