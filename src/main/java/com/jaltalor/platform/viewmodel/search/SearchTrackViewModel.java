/*
 * Runs paged track searches for a search key and passes the results to a SearchTrackNavigator.
 * setSearchKey resets the page to 1, loadData requests page mPage with a fixed pay filter of "0",
 * and loadNextPage advances the page before loading. The first page replaces the adapter contents,
 * later pages go to refreshAdapter, and reaching the last page shows the no-more state.
 */
package com.jaltalor.platform.viewmodel.search;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.search.SearchTracks;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SearchTrackViewModel {
    private final SubscriptionEnable subscriptionEnable;
    private SearchTrackNavigator mNavigator;
    private int    mPage     = 1;
    private String searchKey;

    public SearchTrackViewModel(SubscriptionEnable subscriptionEnable, SearchTrackNavigator mNavigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.mNavigator = mNavigator;
    }

    public void loadData() {
        // Read on every load, so each page uses the industry id current at that moment.
        int categoryId = TemporaryProperty.getInstance(AppInstance.sApplication).getIndustryId();
        Subscription subscribe = HttpClient.Builder.getResSearchService().searchTracksV2(searchKey, "0", mPage, categoryId, true, "play_count", "")
                .subscribeOnMainUI(new CommonObserver<SearchTracks.Json>() {
                    @Override
                    public void onError(String error) {
                        // The page number is not rolled back after an error, so calling loadData
                        // again requests the same page.
                        mNavigator.showLoadFailedView(null);
                    }

                    @Override
                    public void onNext(SearchTracks.Json data) {
                        mNavigator.showLoadSuccessView();
                        //默认返回值为null
                        if (null == data) {
                            mNavigator.showAdapterView(null);
                            mNavigator.showListNoMoreLoading();
                            return;
                        }
                        if (data.getCurrentPage() <= 1) {
                            mNavigator.showAdapterView(data.getTracks());
                        } else {
                            mNavigator.refreshAdapter(data.getTracks());
                        }
                        // Reaching or passing totalPage ends paging, e.g. page 4 of 4.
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

    public SearchTrackViewModel setSearchKey(String searchKey) {
        this.mPage = 1;
        this.searchKey = searchKey;
        return this;
    }
}
