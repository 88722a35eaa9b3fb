/*
 * Pages through an album's tracks in ascending or descending order and reports each page to
 * TrackListNavigator, while exposing the order and track count through OrderItem. Each response
 * overwrites totalCount, totalPage and mPage with the server's values, so mPage follows the last
 * page that loaded, not the last one requested. loadFirstPage starts over at page 1, and
 * loadNextPage asks for mPage + 1. Subscriptions are added to the shared SubscriptionEnable.
 */
package com.jaltalor.platform.viewmodel.album;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.xmlyres.TrackPage;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.playing.OrderItem;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * 专辑详情页，专辑内列表项的获取
 */
public class TrackListViewModel implements OrderItem {

    public final SubscriptionEnable subscriptionEnable;
    public TrackListNavigator navigator;

    /** 顺逆序 */
    public boolean isInvertedOrder = false;
    /** 专辑id */
    public String albumId;
    /** 总声音数 */
    public int totalCount;
    /** 总页数 */
    public int totalPage;
    /** 当前页的页码 */
    public int mPage = 1;

    public TrackListViewModel(SubscriptionEnable subscriptionEnable, TrackListNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public int getPageIndex() {
        return this.mPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int getMaxIndex() {
        return totalCount;
    }

    @Override
    public boolean isInvertedOrder() {
        return isInvertedOrder;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * The order string is "desc" when isInvertedOrder is set and "asc" otherwise, and the current
     * user's uid is sent too; mPage only moves when a response arrives.
     */
    public void loadData(final int page) {
        Subscription subscription = HttpClient.Builder.getResAlbumService()
                .albumsBrowse(albumId, isInvertedOrder ? "desc" : "asc", page, UserManager.getUid())
                .subscribeOnMainUI(new CommonObserver<TrackPage>() {
                    @Override
                    public void onError(String s) {
                        // Failures report a null message and leave totalCount, totalPage and mPage
                        // as they were.
                        navigator.showLoadFailedView(null);
                    }

                    @Override
                    public void onNext(TrackPage trackPage) {
                        totalCount = trackPage.getTotalCount();
                        totalPage = trackPage.getTotalPage();
                        // e.g. with mPage 2, loadNextPage asks for page 3 and a page-3 response
                        // sets mPage to 3; after a failure, the next loadNextPage asks for page 3
                        // again.
                        mPage = trackPage.getCurrentPage();

                        // Page 1 fills the list through showAdapterView, and later pages go to
                        // refreshAdapter.
                        if (trackPage.getCurrentPage() == 1) {
                            navigator.showAdapterView(trackPage);
                        } else {
                            navigator.refreshAdapter(trackPage);
                        }
                        // Reaching or passing totalPage ends paging.
                        if (trackPage.getCurrentPage() >= trackPage.getTotalPage()) {
                            navigator.showListNoMoreLoading();
                        }
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void loadFirstPage() {
        // Set at once, so getPageIndex reports 1 even before the response arrives.
        mPage = 1;
        loadData(1);
    }

    public void loadNextPage() {
        loadData(mPage + 1);
    }

    public TrackListViewModel setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    public void setNavigator(TrackListNavigator navigator) {
        this.navigator = navigator;
    }

    public void setInvertedOrder(boolean invertedOrder) {
        // Only the next request uses the new order; pages already loaded are not refetched.
        isInvertedOrder = invertedOrder;
    }


}
