/*
 * Inflates the given layout and keeps its CommonTitleView and an XRecyclerView found under the
 * recyclerView id. getRoot returns the inflated root holding both.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JaltalorFragmentSubscribedAlbumListBinding implements ViewDataBinding {
    public final CommonTitleView commonTitleView;
    public final XRecyclerView recyclerView;

    public final View mRootView;

    public JaltalorFragmentSubscribedAlbumListBinding(LayoutInflater inflater, int res){
        // A null parent means no layout parameters from a container apply to the root at this
        // point.
        mRootView = inflater.inflate(res, null);
        commonTitleView=mRootView.findViewById(R.id.common_title_view);
        recyclerView=mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
