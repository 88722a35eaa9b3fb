/*
 * Shows subscribed albums full screen with pull-to-refresh and a title bar, or embedded in another
 * container without the title. getInstance stores the mode in the arguments, attachSwipe copies it
 * into isFullPage, and initTitleView depends on that field, so attachSwipe has to run first.
 * Selecting an album launches JumpProxyActivity with the album id.
 */
package com.jaltalor.platform.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.fragment.album.HasSubscribeAlbumListFragment;

/**
 * 已订阅页面。
 * <p>
 * 提供以下功能：
 * 1、全屏显示/非全屏显示，全屏显示则出现下拉刷新布局。
 * </p>
 */
public final class SubscribedFragment extends HasSubscribeAlbumListFragment {

    /**
     * Defaults to false, so the title bar stays hidden if initTitleView runs before attachSwipe.
     */
    public boolean isFullPage;

    /**
     * 全屏显示，出现下拉刷新控件。
     *
     * @param rootView 主要显示内容控件。
     * @return Fragment最总显示控件。
     */
    @Override
    public View attachSwipe(View rootView) {
        // A null arguments Bundle is treated as embedded mode rather than failing.
        isFullPage = getArguments() != null && getArguments().getBoolean("isFullPage");
        return isFullPage ? createSwipeLayout(rootView) : rootView;
    }

    /**
     * 获取实例化Fragment。
     * @param isFullPage true--全屏显示；false--Activity/其他容器显示。
     * @return Fragment实例。
     */
    public static SubscribedFragment getInstance(boolean isFullPage) {
        SubscribedFragment fragment = new SubscribedFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFullPage", isFullPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initTitleView() {
        if(isFullPage){
            super.initTitleView();
        }else {
            bindingView.commonTitleView.setVisibility(View.GONE);
        }
    }

    public void jumpProxyActivity(JumpProxy jumpProxy) {
        Intent intent = new Intent(getActivity(), JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        getActivity().startActivity(intent);
    }

    @Override
    public void startFragment(Album album) {
        // For album id 42 this sends a JumpProxy constructed with 1 and value "42", under the
        // extra key "jumpProxy".
        JumpProxy jumpProxy = new JumpProxy(1);
        jumpProxy.value = String.valueOf(album.getId());
        jumpProxyActivity(jumpProxy);
    }
}
