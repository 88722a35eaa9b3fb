package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import com.jaltalor.platform.common.widget.XRecyclerView;

import com.jaltalor.platform.R;

/**
 * Holds the views of the layout it is given, looked up once.
 */
public class JaltalorFragmentAlbumClassifyListBinding implements ViewDataBinding {

    public final View mRootView;
    public final XRecyclerView recyclerView;

    public JaltalorFragmentAlbumClassifyListBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);
        recyclerView = mRootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
