/*
 * Loads paid albums for a tag, twenty per page, and reports each page to an AlbumListNavigator.
 * Call setTag before loadData. loadNextPage increments mPage and reloads, and the server's
 * current_page decides whether the list is replaced or extended. Subscriptions are registered with
 * the owner so that they can be cancelled.
 */
package com.jaltalor.platform.viewmodel.album.pay;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.pay.PaidAlbumsInfo;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class PayAlbumCategoryViewModel {

    private final SubscriptionEnable subscriptionEnable;
    private int mPage = 1;
    private String mTag;
    private AlbumListNavigator navigator;

    public PayAlbumCategoryViewModel(SubscriptionEnable subscriptionEnable, AlbumListNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public void loadData() {
        // The page size is fixed at 20 and the tag comes from the last setTag call.
        final Subscription subscription = HttpClient.Builder.getResPayAlbumService()
                .openPayPaidAlbumsByTag(mTag, mPage, 20)
                .subscribeOnMainUI(new CommonObserver<PaidAlbumsInfo>() {
                    @Override
                    public void onError(String msg) {
                        // Unlike the track list, the error text is passed on as is.
                        navigator.showLoadFailedView(msg);
                    }

                    @Override
                    public void onNext(PaidAlbumsInfo data) {
                        navigator.showLoadSuccessView();
                        // The branch follows the page number echoed by the server rather than
                        // mPage, so a response to a reset request still replaces the list.
                        if (data.getCurrent_page() == 1) {
                            navigator.showAdapterView(data.getPaid_albums());
                        } else {
                            navigator.refreshAdapter(data.getPaid_albums());
                        }

                        // No has-more flag is kept here. The end of the list is signalled only
                        // when current_page reaches or passes total_page.
                        if (data.getCurrent_page() >= data.getTotal_page()) {
                            navigator.showListNoMoreLoading();
                        }
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void loadNextPage() {
        // mPage stays advanced if the request fails, so a later loadData asks for the same page
        // again.
        ++mPage;
        loadData();
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        // Setting the page to 1 before loadData restarts the list from its first page.
        this.mPage = page;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public interface AlbumListNavigator {

        void showAdapterView(List<Album> data);

        void refreshAdapter(List<Album> data);

        void showLoadFailedView(String msg);

        void showLoadSuccessView();

        void showListNoMoreLoading();
    }
}
