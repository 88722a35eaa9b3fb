/*
 * Inflates the given layout resource and keeps its DynPageRecyclerView, found by id. Each
 * constructor call inflates a new tree, so views are never shared between instances.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.DynPageRecyclerView;

public class JaltalorFragmentBaseChannelBinding implements ViewDataBinding{

    public final View mRootView;

    public final DynPageRecyclerView recyclerView;

    public JaltalorFragmentBaseChannelBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        recyclerView = mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
