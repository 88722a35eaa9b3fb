/*
 * Loads one category's albums page by page from the album service and passes them to a Navigator
 * as list items. loadData requests mPage; a successful response sets mNextPage and mMaxPage, which
 * loadNextPage checks before requesting more. Page 1 replaces the list and starts with a divider
 * and an optional title, while later pages are appended. moreBaseIndex carries the running source
 * sort offset across pages. categoryId must be set before loading, and each request's subscription
 * is registered with subscriptionEnable.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import android.text.TextUtils;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.DividerEntity;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.dynamicpage.entity.SourceSort;
import com.jaltalor.platform.dynamicpage.entity.card.L_Big_1;
import com.jaltalor.platform.dynamicpage.entity.title.TitleEntity;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.bean.net.res.V2AlbumsList;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreViewModel {
    public final SubscriptionEnable subscriptionEnable;
    public Navigator navigator;
    /**
     * 1-based page requested by loadData; mNextPage and mMaxPage come from the last successful
     * response.
     */
    public int mPage = 1;
    public int mNextPage = 1;
    public int mMaxPage = 1;
    public String tagName;
    public String categoryId;
    public int calcDimension = 1;
    /**
     * Albums requested per page.
     */
    public int count = 15;
    /**
     * Running source sort offset, reset on page 1 and advanced by each page's item count.
     */
    public int moreBaseIndex = 0;
    public final Channel channel;

    public MoreViewModel(SubscriptionEnable subscriptionEnable, Channel channel, Navigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.channel = channel;
        this.navigator = navigator;
    }

    public interface Navigator {
        /**
         * 显示列表
         */
        void showMoreViewList(List<SimpleSourceSort> results, boolean append);

        /**
         * 显示错误布局
         */
        void showMoreErrorView(String msg, boolean append);

        /**
         * 列表无更多数据
         */
        void showListNoMoreLoading();
    }

    /**
     * Null or empty input gives an immutable empty list, which callers only read.
     */
    private List<SimpleSourceSort> parseAlbums(List<Album> albums) {
        if (CommonUtils.isNullOrEmpty(albums)) return Collections.emptyList();
        List<SimpleSourceSort> results = new ArrayList<>();

        for (Album album : albums) {
            results.add(L_Big_1.parseAlbumForMoreModule(album));
        }
        return results;
    }

    public void loadData() {
        if (TextUtils.isEmpty(categoryId)) {
            // No request is made without a category id; the error replaces the list.
            navigator.showMoreErrorView("categoryId is NULL.", false);
            return;
        }
        Subscription subscription = HttpClient.Builder.getResAlbumService().v2AlbumsList(categoryId, tagName, calcDimension, mPage, count)
                .subscribeOnMainUI(new CommonObserver<V2AlbumsList.Json>() {
                    @Override
                    public void onError(String errorMessage) {
                        // An error on a later page is appended rather than replacing the items
                        // already shown.
                        navigator.showMoreErrorView(errorMessage, mPage != 1);
                    }

                    @Override
                    public void onNext(V2AlbumsList.Json albumsList) {
                        mNextPage = albumsList.getCurrentPage() + 1;
                        mMaxPage = albumsList.getTotalPage();
                        boolean append = true;
                        List<SimpleSourceSort> results;
                        // Example: page 1 with a title and 15 albums gives 17 items numbered from
                        // offset 0, and moreBaseIndex becomes 17 for page 2.
                        if (albumsList.getCurrentPage() == 1) {
                            append = false;
                            moreBaseIndex = 0;
                            results=new ArrayList<>();
                            results.add(new DividerEntity(20));
                            if (!TextUtils.isEmpty(channel.getLinkAlbumCategoryTitle())) {
                                results.add(new TitleEntity(channel.getLinkAlbumCategoryTitle()));
                            }
                            results.addAll(parseAlbums(albumsList.getAlbums()));
                            ChannelAdapter.setSourceSort(results,
                                    SourceSort.SORT_MORE, moreBaseIndex);
                            moreBaseIndex += results.size();
                        } else {
                            results = new ArrayList<>();
                            results.addAll(parseAlbums(albumsList.getAlbums()));
                            ChannelAdapter.setSourceSort(results,
                                    SourceSort.SORT_MORE, moreBaseIndex);
                            moreBaseIndex += results.size();
                        }
                        navigator.showMoreViewList(results, append);
                        // Sent only on an exact page match; with a total of 0 it is not sent here,
                        // but loadNextPage then sees mNextPage 2 above mMaxPage 0 and sends it.
                        if (albumsList.getCurrentPage() == albumsList.getTotalPage()) {
                            navigator.showListNoMoreLoading();
                        }
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void loadNextPage() {
        if (mNextPage > mMaxPage) {
            navigator.showListNoMoreLoading();
            return;
        }
        // mNextPage changes only on success, so after a failed request this call asks for the same
        // page again.
        mPage = mNextPage;
        loadData();
    }

    /**
     * 设置热词 {@link HttpClient.Builder#getResAlbumService()}
     */
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    /**
     * 设置分类id {@link HttpClient.Builder#getResAlbumService()}
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 设置呈现方式 {@link HttpClient.Builder#getResAlbumService()}
     */
    public void setCalcDimension(int calcDimension) {
        // Values other than 1, 2 or 3 are ignored and the previous value, 1 by default, stays.
        if (calcDimension != 1
                && calcDimension != 2
                && calcDimension != 3) return;
        this.calcDimension = calcDimension;
    }
}
