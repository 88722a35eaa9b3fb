/*
 * Inflates the given layout resource and resolves five containers by id: a root frame, a
 * HeaderRecyclerView, a relative title container and two more frames. Callers fill these
 * containers through the fields and attach the root returned by getRoot.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;

public class JaltalorFragmentBaseRecyclerHeaderBinding implements ViewDataBinding {

    public final View mRootView;

    public final FrameLayout rlRoot;
    public final HeaderRecyclerView baseHeaderRecyclerView;
    public final RelativeLayout titleContainer;
    public final FrameLayout layoutFooterOpt;
    public final FrameLayout layoutLoadingSpace;

    public JaltalorFragmentBaseRecyclerHeaderBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        // The generic lookup casts to the field type. If the view under this id is of another
        // class, a ClassCastException is thrown at construction.
        rlRoot = mRootView.findViewById(R.id.rl_root);
        baseHeaderRecyclerView = mRootView.findViewById(R.id.base_header_recycler_view);
        titleContainer = mRootView.findViewById(R.id.title_container);
        layoutFooterOpt = mRootView.findViewById(R.id.layout_footer_opt);
        layoutLoadingSpace = mRootView.findViewById(R.id.layout_loading_space);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
