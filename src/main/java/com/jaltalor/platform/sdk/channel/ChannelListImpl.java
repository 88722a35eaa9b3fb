/*
 * Loads the home-page channel list and hands it to a ChannelListCallback, first from the local
 * cache when one exists and then from a ChannelViewModel load. queryChannelList builds the view
 * model with the shared subscriptionEnable, so cancel() drops whatever subscriptions that load
 * registered there. Every list, cached or loaded, goes through parseChannelPage, which splits it
 * into one main page and an array of the remaining pages. The pages are ChannelPageImpl wrappers
 * whose fragments come from PageEntrance.Instance.
 */
package com.jaltalor.platform.sdk.channel;

import android.util.Pair;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.GsonHelper;
import com.jaltalor.platform.viewmodel.dynpage.ChannelViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道列表实现
 */
public class ChannelListImpl implements IChannel, XmlyRequest {
    
    /**
     * Shared with the view model created in queryChannelList, so cancel() can remove the
     * subscriptions that view model adds.
     */
    public final SimpleSubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();
    
    /**
     * Returns this so the caller can cancel the load; the callback may fire twice, once from cache
     * and once from the view model.
     */
    public XmlyRequest queryChannelList(final ChannelListCallback callback) {
        ChannelViewModel viewModel = new ChannelViewModel(subscriptionEnable, AppInstance.sApplication, new ChannelViewModel.ChannelNavigator() {
            @Override
            public void showEqualCacheView(ArrayList<Channel> data) {
                // This path reports isCache false but isComplete true, unlike showSuccessView,
                // which reports both false.
                Pair<ChannelPage, ChannelPage[]> pages = parseChannelPage(data);
                callback.onSuccess(pages.first, pages.second, false, true);
            }
            
            @Override
            public void showErrorView(String message, boolean isNetworkError) {
                callback.onFailure(new JaltalorException(message));
            }
            
            @Override
            public void showSuccessView(ArrayList<Channel> data) {
                // A null or empty loaded list is reported as a ServerException instead of a
                // success with no pages.
                if (CommonUtils.isNullOrEmpty(data)) {
                    callback.onFailure(new ServerException("频道列表为空！"));
                } else {
                    Pair<ChannelPage, ChannelPage[]> pages = parseChannelPage(data);
                    callback.onSuccess(pages.first, pages.second, false, false);
                }
            }
        });
        // The cached list is parsed and delivered synchronously with isCache and isComplete both
        // true, before loadChannelList starts.
        CacheChannels cacheChannels = viewModel.getCache();
        if (cacheChannels != null) {
            Pair<ChannelPage, ChannelPage[]> pages = parseChannelPage(GsonHelper.fromJsonArray(cacheChannels.channelList, Channel.class));
            callback.onSuccess(pages.first, pages.second, true, true);
        }
        // Started after the cache delivery, so any view-model result reaches the callback after
        // the cached one.
        viewModel.loadChannelList();
        return this;
    }
    
    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }
    
    /**
     * Only the first channel flagged as main becomes the main page; later flagged channels stay in
     * the list and are built with isMainChannel false. Example: [A, B(main), C(main)] gives main B
     * and others [A, C]. With no flagged channel, [A, B] gives main A and others [B]. An empty
     * list gives a null main page and an empty array.
     */
    public Pair<ChannelPage, ChannelPage[]> parseChannelPage(List<Channel> data) {
        List<ChannelPage> pageList = new ArrayList<>();
        ChannelPage mainChannel = null;
        boolean canAddMainChannel = true;
        for (int i = 0; i < data.size(); i++) {
            Channel channel = data.get(i);
            // pageIndex is the position in the input list, not in the returned array. In the
            // example above, C keeps index 2 although it sits at array slot 1.
            ChannelPageImpl channelPage = new ChannelPageImpl(channel, channel.isMainChannel() && canAddMainChannel, i);
            if (canAddMainChannel && channel.isMainChannel()) {
                mainChannel = channelPage;
                canAddMainChannel = false;
            } else {
                pageList.add(channelPage);
            }
        }
        //如果没有主页频道，则以第一个分类频道为主页
        if (mainChannel == null && pageList.size() > 0) {
            // A promoted page keeps the isMainChannel false it was built with.
            mainChannel = pageList.remove(0);
        }
        ChannelPage[] array = new ChannelPage[pageList.size()];
        return new Pair<>(mainChannel, pageList.toArray(array));
    }
    
    /**
     * Immutable wrapper tying a Channel to its main flag and original list position, which are
     * passed on when the fragment is requested.
     */
    private class ChannelPageImpl implements ChannelPage {
        public final Channel channel;
        public final boolean isMainChannel;
        public final int pageIndex;
    
        public ChannelPageImpl(Channel channel, boolean isMainChannel, int pageIndex) {
            this.channel = channel;
            this.isMainChannel = isMainChannel;
            this.pageIndex = pageIndex;
        }
    
        @Override
        public Channel getChannel() {
            return channel;
        }
    
        @Override
        public Fragment getFragment() {
            // Delegates to whatever PageEntrance is currently stored in PageEntrance.Instance, so
            // replacing that static changes the fragments returned here.
            return PageEntrance.Instance.pageEntrance.getMusicChannelFragment(channel, isMainChannel, pageIndex);
        }
    
        @Override
        public String getTitle() {
            return channel.getName();
        }
    }
}
