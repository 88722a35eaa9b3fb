/*
 * Inflates the given layout resource and resolves a title view and an XRecyclerView by id into
 * final fields. The lookups happen once, and getRoot returns the same detached tree for the caller
 * to attach.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JaltalorFragmentSearchAlbumBinding implements ViewDataBinding{

    public final View mRootView;

    public final CommonTitleView commonTitleView;
    public final XRecyclerView recyclerView;

    public JaltalorFragmentSearchAlbumBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        commonTitleView = mRootView.findViewById(R.id.common_title_view);
        recyclerView = mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
