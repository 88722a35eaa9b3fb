/*
 * Inflates the given layout and keeps ten of its views: a title view, a circular image, a status
 * image, three text views for user and tip text, a buy control, a JaltalorTabLayout and two
 * RecyclerViews. Every lookup runs once in the constructor, and getRoot returns the inflated root.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.widget.design.JaltalorTabLayout;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.PlayerCircleImageView;

public class JaltalorFragmentVipBuyBinding implements ViewDataBinding {
    public final CommonTitleView commonTitleView;
    public final PlayerCircleImageView ivLogo;
    public final ImageView ivVipStatus;
    public final TextView tvUsername;
    public final TextView tvUserState;
    public final RecyclerView recyclerViewVIP;
    public final TextView tvTips;
    /**
     * Typed TextView, so whatever view sits under btn_buy is cast to TextView.
     */
    public final TextView btnBuy;
    public final JaltalorTabLayout tablayout;
    public final RecyclerView recyclerViewRecommend;

    public final View mRootView;

    public JaltalorFragmentVipBuyBinding(LayoutInflater inflater, int res){
        mRootView = inflater.inflate(res, null);
        commonTitleView=mRootView.findViewById(R.id.common_title_view);
        ivLogo= mRootView.findViewById(R.id.iv_logo);
        ivVipStatus=mRootView.findViewById(R.id.iv_vip_status);
        tvUsername=mRootView.findViewById(R.id.tv_username);
        tvUserState=mRootView.findViewById(R.id.tv_user_state);
        // The two lists use the camel-case ids recyclerViewVIP and recyclerViewRecommend, and each
        // must match the layout exactly, or the field is null.
        recyclerViewVIP=mRootView.findViewById(R.id.recyclerViewVIP);
        tvTips=mRootView.findViewById(R.id.tv_tips);
        btnBuy=mRootView.findViewById(R.id.btn_buy);
        // The view under tablayout must be a JaltalorTabLayout or a subclass, or this assignment
        // throws ClassCastException.
        tablayout=mRootView.findViewById(R.id.tablayout);
        recyclerViewRecommend=mRootView.findViewById(R.id.recyclerViewRecommend);

    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
