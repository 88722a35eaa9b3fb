package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.viewpager.widget.ViewPager;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.design.JaltalorTabLayout;

import com.jaltalor.platform.R;

/**
 * Holds the views of the layout it is given, looked up once.
 */
public class JaltalorFragmentAlbumClassifyBinding implements ViewDataBinding {

    public final View mRootView;
    public final CommonTitleView commonTitleView;
    public final ImageView ivExpandClassify;
    public final View layoutSelect;
    public final ViewGroup layoutSelectDialogView;
    public final JaltalorTabLayout tabLayout;
    public final View viewLine;
    public final ViewPager viewPager;

    public JaltalorFragmentAlbumClassifyBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);
        commonTitleView = mRootView.findViewById(R.id.common_title_view);
        ivExpandClassify = mRootView.findViewById(R.id.iv_expand_classify);
        layoutSelect = mRootView.findViewById(R.id.layout_select);
        layoutSelectDialogView = mRootView.findViewById(R.id.layout_select_dialog_view);
        tabLayout = mRootView.findViewById(R.id.tab_layout);
        viewLine = mRootView.findViewById(R.id.view_line);
        viewPager = mRootView.findViewById(R.id.view_pager);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
