/*
 * Loads an album's tracks page by page, 20 at a time, ascending or descending by isInvertedOrder,
 * after fetching a user token. Results go either to the optional inner Navigator, chosen when
 * loadData is called, or to the PayTrackListNavigator. In the second case that navigator is told
 * to show, refresh or end the list while the page counters are updated. Set albumId before
 * loading.
 */
package com.jaltalor.platform.viewmodel.album.pay;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.pay.AlbumsIdTracks;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.utils.playing.OrderItem;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

public class PayTrackListViewModel implements OrderItem {

    /**
     * Drives the list views in the default path; it is used only when interNavigator is null.
     */
    public PayTrackListNavigator navigator;
    public final SubscriptionEnable subscriptionEnable;
    public Navigator interNavigator;
    public String albumId;

    /**
     * Both totals, like mPage, change only from responses handled by the default observer.
     */
    public int totalCount;
    public int totalPage;

    // 顺序 （正序>false 倒序>true）
    public boolean isInvertedOrder = false;
    /**
     * Last page the server confirmed, one-based; loadNextPage requests mPage + 1.
     */
    public int mPage = 1;

    public interface Navigator {
        void onAlbumFailure(Exception e);
        void onAlbumSuccess(AlbumsIdTracks.Json data);
    }

    public PayTrackListViewModel(SubscriptionEnable subscriptionEnable, PayTrackListNavigator navigator) {
        this.navigator = navigator;
        this.subscriptionEnable = subscriptionEnable;
    }

    /**
     * 顺序 （正序>false 倒序>true）
     */
    public void setInvertedOrder(boolean invertedOrder) {
        isInvertedOrder = invertedOrder;
    }

    @Override
    public boolean isInvertedOrder() {
        return isInvertedOrder;
    }

    /**
     * Resets mPage first so the page-1 reply replaces the shown list.
     */
    public void loadFirstPage() {
        mPage = 1;
        loadData(mPage);
    }

    public void loadNextPage() {
        loadData(mPage + 1);
    }

    public void loadData(final int pageIndex) {
        Subscription subscription = UserHandler.Instance.INSTANCE.callTokenAll(false)
                .flatMap(new Func1<String, Observable<AlbumsIdTracks.Json>>() {
                    @Override
                    public Observable<AlbumsIdTracks.Json> call(String userToken) {
                        // Ordering is read when the request is built, so toggling isInvertedOrder
                        // takes effect only on the next load.
                        return HttpClient.Builder.getResPayAlbumService().albumsIdTracks(albumId, isInvertedOrder ? "desc" : "asc", false,
                                pageIndex, 20, userToken);
                    }
                }).subscribeOnMainUI(interNavigator != null ? createInnerObserver() : new CommonObserver<AlbumsIdTracks.Json>() {
                    @Override
                    public void onError(String errorMessage) {
                        navigator.showLoadFailedView(null);
                    }

                    @Override
                    public void onNext(AlbumsIdTracks.Json data) {
                        navigator.showLoadSuccessView();

                        totalCount = data.getTotalCount();
                        totalPage = data.getTotalPage();
                        // mPage follows the server's currentPage rather than the requested index,
                        // so repeated loadNextPage calls before a reply all ask for the same page.
                        mPage = data.getCurrentPage();

                        // Page 1 goes to showAdapterView; later pages go to refreshAdapter.
                        if (data.getCurrentPage() == 1) {
                            navigator.showAdapterView(data.getPaidTracks());
                        } else {
                            navigator.refreshAdapter(data.getPaidTracks());
                        }

                        // For example, currentPage 3 of totalPage 3 turns off further loading; so
                        // does any page when totalPage is 0.
                        if (data.getCurrentPage() >= data.getTotalPage())
                            navigator.showListNoMoreLoading();
                    }
                });
        // subscriptionEnable must be non-null; it owns the request so it can be cancelled with its
        // owner.
        subscriptionEnable.addSubscription(subscription);
    }

    public PayTrackListViewModel setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    public void setInterNavigator(Navigator navigator) {
        interNavigator = navigator;
    }

    /**
     * Errors are wrapped in JaltalorException carrying the observer's message.
     */
    public Observer<AlbumsIdTracks.Json> createInnerObserver() {
        return new CommonObserver<AlbumsIdTracks.Json>() {
            @Override public void onNext(AlbumsIdTracks.Json data) {
                interNavigator.onAlbumSuccess(data);
            }

            @Override
            public void onError(String errorMessage) {
                interNavigator.onAlbumFailure(new JaltalorException(errorMessage));
            }
        };
    }

    @Override
    public int getMaxIndex() {
        return totalCount;
    }

    public int getPageIndex() {
        return mPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
