/*
 * Inflates the given layout resource and keeps the title view and recycler view it finds by id.
 * The caller configures both through these fields and attaches the tree from getRoot.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JaltalorFragmentAllSubjectCatagoryBinding implements ViewDataBinding {

    public final View mRootView;

    public final CommonTitleView commonTitleView;
    public final RecyclerView recyclerView;

    public JaltalorFragmentAllSubjectCatagoryBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        commonTitleView = mRootView.findViewById(R.id.common_title_view);
        recyclerView = mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
