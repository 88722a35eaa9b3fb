/*
 * Inflates the given layout resource and keeps its list view, looked up by id, next to the root.
 * If the id is missing, the field is left null rather than failing here.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;

public class JaltalorFragmentAlbumPayImplListBinding implements ViewDataBinding {

    public final View mRootView;

    public final XRecyclerView recyclerViewList;

    public JaltalorFragmentAlbumPayImplListBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        recyclerViewList = mRootView.findViewById(R.id.recycler_view_list);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
