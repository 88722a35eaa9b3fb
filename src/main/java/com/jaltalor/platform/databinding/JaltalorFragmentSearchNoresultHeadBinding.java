/*
 * Inflates the given layout and keeps its empty_image and noresult_searchText views, giving the
 * caller an image view and a text view to fill inside the root that getRoot returns.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class JaltalorFragmentSearchNoresultHeadBinding implements ViewDataBinding {
    public final ImageView emptyImage;
    public final TextView noresultSearchText;
    public final View mRootView;

    public JaltalorFragmentSearchNoresultHeadBinding(LayoutInflater inflater, int res){
        // With a null parent the root comes back detached, and the caller must add it to a
        // container itself.
        mRootView = inflater.inflate(res, null);
        emptyImage=mRootView.findViewById(R.id.empty_image);
        noresultSearchText=mRootView.findViewById(R.id.noresult_searchText);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
