/*
 * Inflates the given layout resource and keeps a title view, a tab layout and a view pager found
 * by id. A caller can configure the three together through these fields and attach the root from
 * getRoot.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.widget.design.JaltalorTabLayout;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JaltalorFragmentDownloadManagerBinding implements ViewDataBinding {

    public final View mRootView;

    public final CommonTitleView commonTitleView;
    public final JaltalorTabLayout tabLayout;
    public final ViewPager viewPager;

    public JaltalorFragmentDownloadManagerBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        commonTitleView = mRootView.findViewById(R.id.common_title_view);
        tabLayout = mRootView.findViewById(R.id.tabLayout);
        viewPager = mRootView.findViewById(R.id.viewPager);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
