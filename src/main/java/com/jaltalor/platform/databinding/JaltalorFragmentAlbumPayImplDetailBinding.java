/*
 * Inflates the given layout resource and keeps one RichTextView, looked up by id, alongside the
 * inflated root that getRoot returns.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.RichTextView;

public class JaltalorFragmentAlbumPayImplDetailBinding implements ViewDataBinding{

    public final View mRootView;

    public final RichTextView tvH5;

    public JaltalorFragmentAlbumPayImplDetailBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        tvH5 = mRootView.findViewById(R.id.tv_h5);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
