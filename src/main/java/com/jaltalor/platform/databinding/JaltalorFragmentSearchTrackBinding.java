/*
 * Inflates the given layout and keeps a CommonTitleView and an XRecyclerView from it. Both are
 * resolved once in the constructor, and getRoot returns the root that holds them.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JaltalorFragmentSearchTrackBinding implements ViewDataBinding {
    public final CommonTitleView commonTitleView;
    public final XRecyclerView recyclerView;

    public final View mRootView;

    public JaltalorFragmentSearchTrackBinding(LayoutInflater inflater, int res){
        // The null parent leaves the root unattached, so the caller decides where it is placed.
        mRootView = inflater.inflate(res, null);
        commonTitleView=mRootView.findViewById(R.id.common_title_view);
        recyclerView=mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
