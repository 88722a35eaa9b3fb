/*
 * Inflates the given layout resource and keeps the one recycler view found by id. Each new
 * instance inflates a fresh, detached tree.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;

public class JaltalorFragmentDownloadedBinding implements ViewDataBinding {

    public final View mRootView;

    public final RecyclerView recyclerView;

    public JaltalorFragmentDownloadedBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        recyclerView = mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
