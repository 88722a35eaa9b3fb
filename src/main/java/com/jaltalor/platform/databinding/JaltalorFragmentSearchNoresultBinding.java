/*
 * Inflates the given layout resource and exposes its recyclerView id as an XRecyclerView, next to
 * the inflated root that getRoot returns for display.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;

public class JaltalorFragmentSearchNoresultBinding implements ViewDataBinding {
    public final XRecyclerView recyclerView;

    public final View mRootView;

    public JaltalorFragmentSearchNoresultBinding(LayoutInflater inflater, int res){
        mRootView = inflater.inflate(res, null);
        // Null if the inflated layout has no view with this id.
        recyclerView=mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
