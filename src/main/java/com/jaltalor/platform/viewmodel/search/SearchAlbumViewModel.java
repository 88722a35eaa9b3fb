/*
 * Runs paged album searches for a search key and passes the results to a SearchAlbumNavigator,
 * hiding some VIP albums from users without VIP authorisation. setSearchKey resets the page to 1,
 * loadData requests page mPage, and loadNextPage advances the page and requests again. Page 1
 * replaces the adapter contents, while later pages are passed to refreshAdapter. Total count and
 * total pages from the latest non-null response are kept for the getters. The paid and VIP flags
 * are read on each request, so a change in authorisation takes effect from the next page.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchAlbumViewModel {
    private final SubscriptionEnable subscriptionEnable;
    private SearchAlbumNavigator mNavigator;
    private int    mPage     = 1;
    private int    totalCount;
    private int    totalPage;
    private String searchKey;

    public SearchAlbumViewModel(SubscriptionEnable subscriptionEnable, SearchAlbumNavigator mNavigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.mNavigator = mNavigator;
    }

    /**
     * Returns a new empty list for null or empty input, and the input list itself when VIP is
     * authorised. Otherwise it copies every album except those flagged both vipFree and
     * vipExclusive; for example, three albums with one carrying both flags yield a two-element
     * list.
     */
    public static List<Album> cleanVipAlbum(List<Album> albumList, boolean isVipAuthed) {
        List<Album> freeList = new ArrayList<>();
        if (null == albumList || albumList.isEmpty())
            return freeList;
        if (isVipAuthed)
            return albumList;
        Iterator<Album> iterator = albumList.iterator();
        while (iterator.hasNext()) {
            Album album = iterator.next();
            if (album.isVipFree() && album.isVipExclusive()) {
                continue;
            }
            freeList.add(album);
        }
        return freeList;
    }

    public int getCurrentPage() {
        return mPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Uses the industry id as the category, so loadNextPage always pages with it, even when the
     * first page came from loadData(int) with another category.
     */
    public void loadData() {
        loadData(TemporaryProperty.getInstance(AppInstance.sApplication).getIndustryId());
    }

    public void loadData(int categoryId) {
        // Captured as final so the callback filters with the VIP state at request time.
        final boolean isVipAuthed = TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP();
        // Users with paid authorisation send a null pay filter; all others send "0".
        String pay = TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthPaid() ? null : "0";
        Subscription subscribe = HttpClient.Builder.getResSearchService().searchAlbumsV2(searchKey, pay, mPage, categoryId, true, "play_count", "")
                .subscribeOnMainUI(new CommonObserver<SearchAlbums.Json>() {
                    @Override
                    public void onError(String error) {
                        mNavigator.showLoadFailedView(null);
                    }

                    @Override
                    public void onNext(SearchAlbums.Json data) {
                        mNavigator.showLoadSuccessView();
                        //默认返回值为null
                        if (null == data) {
                            mNavigator.showAdapterView(null);
                            mNavigator.showListNoMoreLoading();
                            return;
                        }
                        // Skipped when data is null, so the getters then keep the previous values.
                        totalCount = data.getTotalCount();
                        totalPage = data.getTotalPage();
                        if (data.getCurrentPage() <= 1) {
                            mNavigator.showAdapterView(SearchAlbumViewModel.cleanVipAlbum(data.getAlbums(), isVipAuthed));
                        } else {
                            mNavigator.refreshAdapter(SearchAlbumViewModel.cleanVipAlbum(data.getAlbums(), isVipAuthed));
                        }

                        // Reaching or passing totalPage ends paging: with totalPage 3, the no-more
                        // state shows once currentPage is 3.
                        if (data.getCurrentPage() >= data.getTotalPage()) {
                            mNavigator.showListNoMoreLoading();
                        }
                    }

                });
        // subscriptionEnable is dereferenced without a check, so it must be non-null here.
        subscriptionEnable.addSubscription(subscribe);
    }

    public void loadNextPage() {
        mPage = mPage + 1;
        loadData();
    }

    public void setNavigator(SearchAlbumNavigator navigator) {
        this.mNavigator = navigator;
    }

    /**
     * No bounds check is made; the next loadData requests whatever page is set.
     */
    public void setPage(int page) {
        mPage = page;
    }

    /**
     * Returns this so a load can be chained, e.g. setSearchKey(key).loadData().
     */
    public SearchAlbumViewModel setSearchKey(String searchKey) {
        this.mPage = 1;
        this.searchKey = searchKey;
        return this;
    }
}
