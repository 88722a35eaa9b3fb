/*
 * Inflates the given layout resource and looks up its recyclerView id as a plain RecyclerView.
 * getRoot returns the inflated root that contains it.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;

public class JaltalorFragmentSearchResultBinding implements ViewDataBinding {
    public final RecyclerView recyclerView;

    public final View mRootView;

    public JaltalorFragmentSearchResultBinding(LayoutInflater inflater, int res){
        mRootView = inflater.inflate(res, null);
        // Null if the layout lacks this id.
        recyclerView=mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
