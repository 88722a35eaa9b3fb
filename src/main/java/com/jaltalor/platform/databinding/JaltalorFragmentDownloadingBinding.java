/*
 * Inflates the given layout resource and keeps its recycler view, looked up by id, next to the
 * root. If the id is absent, the field is null.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;

public class JaltalorFragmentDownloadingBinding implements ViewDataBinding{

    public final View mRootView;

    public final RecyclerView recyclerView;

    public JaltalorFragmentDownloadingBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        recyclerView = mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
