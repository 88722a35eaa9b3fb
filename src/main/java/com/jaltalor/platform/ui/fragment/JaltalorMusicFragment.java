/*
 * Hosts the channel home page. On activity creation it may show loading, builds a ChannelViewModel
 * with itself as navigator, shows any cached channel list at once, then asks the model for a fresh
 * list. The model calls back into showSuccessView, showEqualCacheView or showErrorView. A success
 * replaces the child content fragment in the root container with one built from the channels.
 * hasCacheView records that cached content was shown, so later errors that do not come from the
 * network leave it on screen.
 */
package com.jaltalor.platform.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentMusicBinding;
import com.jaltalor.platform.flavor.ExtraFlavorRouter;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment.PageConfig;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.fragment.custom.IContentFragmentCompat;
import com.jaltalor.platform.utils.GsonHelper;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.PerfectClickListener;
import com.jaltalor.platform.viewmodel.dynpage.ChannelViewModel;
import com.jaltalor.platform.viewmodel.search.HotSearchWordViewModel;

import java.util.ArrayList;
import java.util.List;

public class JaltalorMusicFragment extends BaseFragment<JaltalorFragmentMusicBinding> implements ChannelViewModel.ChannelNavigator, IContentFragmentCompat {
    public ChannelViewModel viewModel;
    public boolean hasCacheView = false;
    public PageConfig pageConfig = null;

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_music;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (needAutoLoading()) {
            showLoading();
        }
        // The model must exist before loadCache runs, because loadCache reads the cache through
        // it.
        viewModel = new ChannelViewModel(this, getContext(), this);
        loadCache();
        // Retry shows loading again and reloads with the argument true, while the first load below
        // uses the overload with no argument.
        setLoadingLayoutRetryListener(new PerfectClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showLoading();
                viewModel.loadChannelList(true);
            }
        });
        // Runs after loadCache, so cached channels, if any, are shown before this request is made.
        viewModel.loadChannelList();
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        return LoadingLayout.wrap(bindingView.layoutFragmentMusicRoot);
    }

    @Override
    public void onStart() {
        super.onStart();
        PageStatistic.get(PageStatistic.PAGE_HOME_PAGE).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_HOME_PAGE).onStop();
    }

    /**
     * When a cache exists, its channelList JSON is parsed into Channel objects and shown as a
     * normal success; a null parse result gives an empty list, which is still shown.
     */
    public void loadCache() {
        CacheChannels cache = viewModel.getCache();
        if (cache != null) {
            hasCacheView = true;
            ArrayList<Channel> cacheChannelList = new ArrayList<>();
            List<Channel> channels = GsonHelper.fromJsonArray(cache.channelList, Channel.class);
            if (channels != null) {
                cacheChannelList.addAll(channels);
            }
            Logger.v("JaltalorMusicFragment cache load success.");
            showSuccessView(cacheChannelList);
        }
    }

    @Override
    public void showErrorView(String errorInfo, boolean fromNet) {
        // Example: with cached content shown (hasCacheView true), a non-network error changes
        // nothing. An error with fromNet true replaces the content with the error view in either
        // case.
        if (!hasCacheView || fromNet) {
            showError(errorInfo);
        }
    }

    @Override
    public void showEqualCacheView(ArrayList<Channel> cacheChannelList) {
        //请求到的数据与缓存数据相同时：如果已显示内容页，不做刷新；
        //如果显示的是loading或者无网页面，需要把缓存的数据展示出来
        if (!getLoadingLayout().isShowingContent()) {
            loadCache();
        }
    }

    @Override
    public void showSuccessView(ArrayList<Channel> channelList) {
        // Every success builds a new child fragment from this list, then initializes the hot
        // search words.
        showContentView();
        replaceMusicFragment(channelList);
        HotSearchWordViewModel.init();
    }

    public void startFragment(Fragment oldFragment, Fragment toFragment) {
        int enter = R.anim.jaltalor_slide_in_from_right;
        int out = R.anim.jaltalor_slide_out_to_right;
        // Uses the outer fragment manager, not the child manager that replaceMusicFragment uses.
        // It adds toFragment over the root container and hides oldFragment in one back-stack entry
        // named jaltalorMusic, so pressing back removes toFragment and shows oldFragment again.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(enter, R.anim.jaltalor_open_fragment_cache, 0, out);
        fragmentTransaction.add(R.id.layout_fragment_music_root, toFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack("jaltalorMusic");
        fragmentTransaction.hide(oldFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Resolved once and then reused: an existing field wins, then the pageConfig argument, then a
     * default that shows the back button and the state bar.
     */
    private PageConfig getPageConfig() {
        if (pageConfig != null) {
            return pageConfig;
        }
        if (getArguments() != null) {
            pageConfig = (PageConfig) getArguments().getSerializable("pageConfig");
        }
        if (pageConfig == null) {
            pageConfig = new PageConfig().setShowBackBtn(true).setShowStateBar(true);
        }
        return pageConfig;
    }

    private void replaceMusicFragment(ArrayList<Channel> channelList) {
        Logger.v("JaltalorMusicFragment", "replaceMusicFragment()");
        // The raw ArrayList cast lets the Channel list pass to the ArrayList<Object> parameter.
        Fragment musicFragment = getChildrenFragment((ArrayList) channelList);
        // The new fragment is pushed onto the activity helper's stack only when the host is this
        // SDK activity type.
        if (getActivity() instanceof JaltalorActivity) {
            ((JaltalorActivity) getActivity()).getJaltalorActivityHelper().addFragmentToStack(musicFragment);
        }
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace removes whatever child the root container held, so repeated successes leave one
        // content child.
        fragmentTransaction.replace(R.id.layout_fragment_music_root, musicFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public Fragment getChildrenFragment(ArrayList<Object> channelList) {
        PageConfig pageConfig = getPageConfig();
        // A registered router supplies the content fragment when present; otherwise
        // ContentMusicFragment is built from the same list and config.
        ExtraFlavorRouter extraFlavorRouter = ExtraFlavorRouter.Instance.extraFlavorRouter;
        if (extraFlavorRouter != null) {
            return extraFlavorRouter.getContentMusicFragment((ArrayList) channelList, pageConfig);
        } else {
            return ContentMusicFragment.newInstance((ArrayList) channelList, pageConfig);
        }
    }

    @Override
    public Fragment getContentFragmentImpl(Object data, PageConfig pageConfig, boolean addToStack, boolean removeCache, int pos) {
        return null;
    }
}
