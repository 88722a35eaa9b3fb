package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

import com.jaltalor.platform.R;

/**
 * Holds the views of the layout it is given, looked up once.
 */
public class JaltalorFragmentAlbumListBinding implements ViewDataBinding {

    public final View mRootView;
    public final CommonTitleView commonTitleView;
    public final XRecyclerView recyclerView;

    public JaltalorFragmentAlbumListBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);
        commonTitleView = mRootView.findViewById(R.id.common_title_view);
        recyclerView = mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
