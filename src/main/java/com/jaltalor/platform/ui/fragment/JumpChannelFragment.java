/*
 * getInstance packs a channel id and title into the arguments. onActivityCreated reads them back,
 * renders a gray title bar and embeds a MusicChannelFragment for a Channel built from the id
 * alone. The arguments must be set, as getInstance does, because onActivityCreated reads them
 * without a null check.
 */
package com.jaltalor.platform.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentJumpChannelBinding;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * 根据频道id和标题展示单个音乐频道页面
 */

public class JumpChannelFragment extends BaseFragment<JaltalorFragmentJumpChannelBinding> {
    @Override
    public LoadingLayout createLoadingLayout() {
        return null;
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_jump_channel;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        Bundle bundle = getArguments();
        String channelId = bundle.getString("channelId");
        String channelTitle = bundle.getString("channelTitle");
        initTitleView(channelTitle);

        Channel channel = new Channel();
        channel.setId(channelId);
        // The channel carries only the id and an information card sort of 1; every other field
        // keeps its Channel default.
        channel.setInformationCardSort(1);
        Fragment musicChannelFragment = MusicChannelFragment.newInstance(channel, null, true, true, 0);
        FragmentTransaction o = getChildFragmentManager().beginTransaction();
        // The replace goes through the child manager, so if onActivityCreated runs again, a fresh
        // channel fragment takes the container's place instead of stacking on top.
        o.replace(R.id.layout_fragment_content, musicChannelFragment);
        o.commitAllowingStateLoss();
    }

    public static JumpChannelFragment getInstance(String channelId, String channelTitle) {
        JumpChannelFragment fragment = new JumpChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putString("channelTitle", channelTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initTitleView(String channelTitle) {
        CommonTitleView.TitleEntity grayTitleEntity = CommonTitleView.getGrayTitleEntity(channelTitle);
        // Zeroes the more-button resource and the divider colour that come with the gray preset,
        // before the entity is rendered.
        grayTitleEntity.moreBtnResId = 0;
        grayTitleEntity.dividerLineColor = 0;
        bindingView.commonTitleView.render(grayTitleEntity);
        bindingView.commonTitleView.setActivity(getActivity());
    }
}
