/*
 * Loads a ranking album list ten per page and passes it to a SearchBaseNavigator. loadData picks
 * the ranking by whether the current category is the children's one and requests page mPage. Page
 * 1 is shown as fresh adapter content, while later pages go through refreshAdapter. loadNextPage
 * advances the page before loading, and both setSearchKey overloads reset it to 1. Albums are
 * passed on without VIP filtering.
 */
package com.jaltalor.platform.viewmodel.search;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.search.SearchAlbums;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class SearchRecommendAlbumViewModel {
    private int    mPage      = 1;
    private String mSearchKey;
    private final SubscriptionEnable subscriptionEnable;
    private SearchBaseNavigator<List<Album>> mNavigator;

    public SearchRecommendAlbumViewModel(SubscriptionEnable subscriptionEnable, SearchBaseNavigator<List<Album>> mNavigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.mNavigator = mNavigator;
    }

    public void loadData() {
        // rank id: children's category or the general one
        int rankId = TemporaryProperty.getInstance(AppInstance.sApplication).isChildrenCategory() ? 72 : 163;
        // The children's-category flag is read on every load, so if it changes between pages,
        // later pages come from the other ranking.
        Subscription subscribe = HttpClient.Builder.getResAlbumService().getRanksAlbums(rankId, mPage, 10)
                .subscribeOnMainUI(new CommonObserver<SearchAlbums.Json>() {
                    @Override
                    public void onError(String error) {
                        // The page number is not rolled back after an error, so calling loadData
                        // again requests the same page.
                        mNavigator.showLoadFailedView(null);
                    }

                    @Override
                    public void onNext(SearchAlbums.Json data) {
                        mNavigator.showLoadSuccessView();
                        //默认返回值为null
                        if (null == data) {
                            // A null body is treated as an empty, finished list.
                            mNavigator.showAdapterView(null);
                            mNavigator.showListNoMoreLoading();
                            return;
                        }
                        if (data.getCurrentPage() <= 1) {
                            mNavigator.showAdapterView(data.getAlbums());
                        } else {
                            mNavigator.refreshAdapter(data.getAlbums());
                        }

                        // Reaching or passing totalPage ends paging, e.g. page 5 of 5.
                        if (data.getCurrentPage() >= data.getTotalPage()) {
                            mNavigator.showListNoMoreLoading();
                        }
                    }

                });
        // subscriptionEnable is dereferenced without a check, so it must be non-null.
        subscriptionEnable.addSubscription(subscribe);
    }

    public void loadNextPage() {
        mPage = mPage + 1;
        loadData();
    }

    public void setPage(int page) {
        mPage = page;
    }

    /**
     * Resets paging to the first page and leaves the stored key unchanged.
     */
    public SearchRecommendAlbumViewModel setSearchKey() {
        this.mPage = 1;
        return this;
    }

    public SearchRecommendAlbumViewModel setSearchKey(String searchKey) {
        this.mPage = 1;
        this.mSearchKey = searchKey;
        return this;
    }
}
