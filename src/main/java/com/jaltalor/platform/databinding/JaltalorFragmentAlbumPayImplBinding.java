/*
 * Inflates the given layout resource and resolves sixteen child views by id into public final
 * fields. Among them are a coordinator layout, an app bar, several text and image views, a tab
 * layout with a view pager, a title view and a view stub. All lookups run in the constructor, so
 * the fields stay fixed for the life of the object. Callers read the fields directly, and getRoot
 * hands back the same inflated tree.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.widget.design.JaltalorTabLayout;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.google.android.material.appbar.AppBarLayout;

public class JaltalorFragmentAlbumPayImplBinding implements ViewDataBinding{

    public final View mRootView;

    public final CoordinatorLayout coordinatorLayout;
    public final AppBarLayout appBarLayout;
    public final View tagImgLeft;
    public final ImageView ivImg;
    public final TextView tvTitle;
    public final TextView tvAnnouncer;
    public final TextView tvResSource;
    public final TextView tvPlayCount;
    public final LinearLayout layoutIntro;
    public final TextView tvBriefIntro;
    public final View lineIntro;
    public final LinearLayout llOrder;
    public final JaltalorTabLayout tabLayout;
    public final ViewPager viewPager;
    public final CommonTitleView titleView;
    public final ViewStub stubBottomBar;

    public JaltalorFragmentAlbumPayImplBinding(LayoutInflater inflater, int resource) {
        // The parent is null, so the tree is not attached anywhere and no parent layout params are
        // generated for its root until a caller adds it to a container.
        mRootView = inflater.inflate(resource, null);

        coordinatorLayout = mRootView.findViewById(R.id.coordinator_layout);
        appBarLayout = mRootView.findViewById(R.id.app_bar_layout);
        tagImgLeft = mRootView.findViewById(R.id.tag_img_left);
        ivImg = mRootView.findViewById(R.id.iv_img);
        tvTitle = mRootView.findViewById(R.id.tv_title);
        tvAnnouncer = mRootView.findViewById(R.id.tv_announcer);
        tvResSource = mRootView.findViewById(R.id.tv_res_source);
        tvPlayCount = mRootView.findViewById(R.id.tv_play_count);
        layoutIntro = mRootView.findViewById(R.id.layout_intro);
        tvBriefIntro = mRootView.findViewById(R.id.tv_brief_intro);
        lineIntro = mRootView.findViewById(R.id.line_intro);
        llOrder = mRootView.findViewById(R.id.ll_order);
        tabLayout = mRootView.findViewById(R.id.tab_layout);
        viewPager = mRootView.findViewById(R.id.view_pager);
        titleView = mRootView.findViewById(R.id.title_view);
        // The stub is only located here, not inflated. Its content appears only after a caller
        // inflates the stub, which then replaces the stub in the hierarchy.
        stubBottomBar = mRootView.findViewById(R.id.stub_bottom_bar);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
