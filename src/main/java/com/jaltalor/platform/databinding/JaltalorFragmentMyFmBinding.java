/*
 * Inflates the given layout resource and keeps an image view, a title view, a text view, a tab
 * layout and a view pager found by id. All five are resolved once in the constructor. The caller
 * works with them through these fields, while getRoot supplies the tree to attach.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.widget.design.JaltalorTabLayout;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JaltalorFragmentMyFmBinding implements ViewDataBinding {

    public final View mRootView;

    public final ImageView ivBackground;
    public final CommonTitleView commonTitleView;
    public final TextView tvTime;
    public final JaltalorTabLayout tabLayout;
    public final ViewPager viewPager;

    public JaltalorFragmentMyFmBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        ivBackground = mRootView.findViewById(R.id.iv_background);
        commonTitleView = mRootView.findViewById(R.id.common_title_view);
        tvTime = mRootView.findViewById(R.id.tv_time);
        tabLayout = mRootView.findViewById(R.id.tabLayout);
        viewPager = mRootView.findViewById(R.id.viewPager);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
