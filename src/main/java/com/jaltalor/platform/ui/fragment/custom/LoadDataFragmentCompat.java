/*
 * Hosts a channel-driven content page. On activity creation it may show a loading state, builds a
 * ChannelViewModel with itself as navigator, renders any cached channel list, then requests the
 * channel list. The view model answers through showSuccessView, showErrorView or
 * showEqualCacheView. On success the channel whose id equals the showId argument gets a child
 * fragment in the root layout, built by the static listener or by MusicChannelFragmentCompat.
 * Instances should come from newInstance, because replaceMusicFragment reads the showId argument
 * and the listener that newInstance stores.
 */
package com.jaltalor.platform.ui.fragment.custom;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.common.utils.Param;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.JaltalorFragmentMusicBinding;
import com.jaltalor.platform.flavor.ExtraFlavorRouter;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.utils.PageStatistic;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment;
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment.PageConfig;
import com.jaltalor.platform.ui.base.BaseFragment;
import com.jaltalor.platform.ui.fragment.ContentMusicFragment;
import com.jaltalor.platform.utils.GsonHelper;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.PerfectClickListener;
import com.jaltalor.platform.viewmodel.dynpage.ChannelViewModel;
import com.jaltalor.platform.viewmodel.search.HotSearchWordViewModel;

import java.util.ArrayList;
import java.util.List;

public class LoadDataFragmentCompat extends BaseFragment<JaltalorFragmentMusicBinding> implements IContentFragmentCompat, ChannelViewModel.ChannelNavigator {
    public static final String TAG = "LoadDataFragmentCompat";
    /**
     * Static, so every instance shares one listener; each newInstance call overwrites it with the
     * listener passed last.
     */
    public static LoadDataListener mListener;
    public ChannelViewModel viewModel;
    /**
     * Set once loadCache has rendered cached channels; from then on showErrorView shows an error
     * only when forced.
     */
    public boolean hasCacheView = false;

    /**
     * Filled lazily by getPageConfig and reused by every later call.
     */
    public JaltalorMusicFragment.PageConfig pageConfig = null;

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
        // Must be built before loadCache, which reads the cache through this view model.
        viewModel = new ChannelViewModel(this, getContext(), this);
        loadCache();
        // A retry from the error layout shows loading again and calls loadChannelList(true),
        // unlike the first request, which uses the no-argument form.
        setLoadingLayoutRetryListener(new PerfectClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showLoading();
                viewModel.loadChannelList(true);
            }
        });
        // Requested after the cache is rendered, so cached channels stay on screen while the fresh
        // list loads.
        viewModel.loadChannelList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop so the home-page statistic covers only the time this fragment is
        // started.
        PageStatistic.get(PageStatistic.PAGE_HOME_PAGE).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageStatistic.get(PageStatistic.PAGE_HOME_PAGE).onStop();
    }

    /**
     * Adds the target over the root layout and hides the current fragment instead of replacing it,
     * so the current one keeps its state. The "jaltalorMusic" back-stack entry lets Back remove
     * the target and show the current fragment again.
     */
    public void startFragment(Fragment currentFragment, Fragment targetFragment) {
        int resIdIn = R.anim.jaltalor_slide_in_from_right;
        int resIdOut = R.anim.jaltalor_slide_out_to_right;

        FragmentTransaction o = getFragmentManager().beginTransaction();
        // The arguments are enter, exit, pop-enter and pop-exit animations; 0 gives the pop-enter
        // step no animation.
        o.setCustomAnimations(resIdIn, R.anim.jaltalor_open_fragment_cache, 0, resIdOut);
        o.add(R.id.layout_fragment_music_root, targetFragment);
        // fragment open transition
        o.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        o.addToBackStack("jaltalorMusic");
        o.hide(currentFragment);
        // Commits even after the host state is saved; such a transaction is lost if that state is
        // later restored.
        o.commitAllowingStateLoss();
    }

    /**
     * Resolves the config once: the "pageConfig" argument if present, otherwise a default with the
     * back button and state bar shown.
     */
    private PageConfig getPageConfig() {
        if (pageConfig != null) return pageConfig;
        if (getArguments() != null) {
            pageConfig = (PageConfig) getArguments().getSerializable(PAGE_CONFIG);
        }
        if (pageConfig == null) {
            pageConfig = new PageConfig().setShowBackBtn(true).setShowStateBar(true);
        }
        return pageConfig;
    }

    private static final String PAGE_CONFIG = "pageConfig";
    private static final String SHOW_ID = "showId";

    /**
     * The showId is written with putSerializable and read back with getString; that works because
     * a String is stored under the key.
     */
    public static LoadDataFragmentCompat newInstance(@Param(value = "Config") PageConfig config, String showId, LoadDataListener listener) {
        mListener = listener;
        LoadDataFragmentCompat fragment = new LoadDataFragmentCompat();
        Bundle args = new Bundle();
        args.putSerializable(PAGE_CONFIG, config);
        args.putSerializable(SHOW_ID, showId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public LoadingLayout createLoadingLayout() {
        // Wraps the root layout, so loading, error and content states are swapped inside that
        // container.
        return LoadingLayout.wrap(bindingView.layoutFragmentMusicRoot);
    }


    /**
     * Does nothing when there is no cache. A cached JSON array that parses to null yields an empty
     * list: the content view shows, but replaceMusicFragment returns without adding a child.
     */
    public void loadCache() {
        //初始化缓存
        CacheChannels cacheChannels = viewModel.getCache();
        if (cacheChannels != null) {
            hasCacheView = true;
            ArrayList<Channel> channelList = new ArrayList<>();
            List<Channel> cacheList = GsonHelper.fromJsonArray(cacheChannels.channelList, Channel.class);
            if (cacheList != null) {
                channelList.addAll(cacheList);
            }
            Logger.v("JaltalorMusicFragment cache load success.");
            showSuccessView(channelList);
        }
    }

    @Override
    public void showErrorView(String tips, boolean forceShow) {
        // Without cached content any error shows; with cached content only a forced error replaces
        // it.
        if (!hasCacheView || forceShow) {
            showError(tips);
        }
    }

    @Override
    public void showEqualCacheView(ArrayList<Channel> cacheLists) {
        // The passed list is ignored; the cache is re-read and rendered only when content is not
        // already showing.
        if (!getLoadingLayout().isShowingContent())
            loadCache();
    }

    @Override
    public void showSuccessView(ArrayList<Channel> channelList) {
        showContentView();
        replaceMusicFragment(channelList);
        // Runs after every success, including the cached render, so it can run twice in one load.
        HotSearchWordViewModel.init();
    }

    private void replaceMusicFragment(ArrayList<Channel> channelList) {
        Logger.v("JaltalorMusicFragment", "replaceMusicFragment()");
        // An empty list leaves whatever child fragment is already in the root layout.
        if (channelList.isEmpty()) {
            return;
        }

        PageConfig pageConfig = getPageConfig();
        for (int i = 0; i < channelList.size(); i++) {
            final Channel channel = channelList.get(i);
            // The first channel whose id matches wins and the method returns; if no id matches,
            // nothing is replaced.
            if (getArguments().getString(SHOW_ID).equals(channel.getId())) {
                if (mListener == null || pageConfig == null) {
                    return;
                }
                try {
                    // A non-null loadFinish result means the listener is called again and that
                    // second result is used. For example, with channel index 2 matching,
                    // loadFinish(channel, config, main, false, 2) runs twice.
                    Fragment fragment = mListener.loadFinish(channel, pageConfig, channel.isMainChannel(), false, i) != null ?
                            mListener.loadFinish(channel, pageConfig, channel.isMainChannel(), false, i) :
                            MusicChannelFragmentCompat.newInstance(channel, pageConfig, channel.isMainChannel(), false, i);
                    // Uses the child manager, so the channel fragment is nested inside this
                    // fragment, unlike startFragment.
                    FragmentTransaction o = getChildFragmentManager().beginTransaction();
                    o.replace(R.id.layout_fragment_music_root, fragment);
                    o.commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Exception -- replaceMusicFragment() called with: channelList = [" + channelList + "]");
                }
                return;
            }
        }
    }

    @Override
    public Fragment getContentFragmentImpl(Object data, PageConfig pageConfig, boolean main, boolean singeChannel, int position) {
        return null;
    }

    /**
     * Prefers the flavor router's fragment when one is registered, otherwise falls back to
     * ContentMusicFragment; both receive the raw list and the resolved page config.
     */
    public Fragment getChildrenFragment(ArrayList<Object> dataList) {
        PageConfig pageConfig = getPageConfig();
        Fragment childrenFragment;
        ExtraFlavorRouter extraFlavorRouter = ExtraFlavorRouter.Instance.extraFlavorRouter;
        if (extraFlavorRouter != null) {
            childrenFragment = extraFlavorRouter.getContentMusicFragment((ArrayList) dataList, pageConfig);
        } else {
            childrenFragment = ContentMusicFragment.newInstance((ArrayList) dataList, pageConfig);
        }
        return childrenFragment;
    }

    /**
     * Lets the creator supply the channel fragment; returning null falls back to
     * MusicChannelFragmentCompat.
     */
    public interface LoadDataListener {
        Fragment loadFinish(Object data, PageConfig pageConfig, Boolean main, boolean singeChannel, int position);
    }
}
