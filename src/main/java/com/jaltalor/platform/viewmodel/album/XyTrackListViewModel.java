/*
 * Loads an album's audio list one page at a time from the album resource service and reports each
 * response to one of two navigator interfaces. Call setAlbumId, and setSimpleNavigator if it is
 * wanted, before loadData. Each loadData call picks its observer at that moment: the
 * SimpleNavigator observer if one is set, otherwise the TrackListNavigator observer. Both
 * observers write the shared paging state (totalCount, hasMoreLoad) that the getters expose.
 * loadNextPage advances mPage and reloads, and every request's subscription is registered with the
 * owning SubscriptionEnable.
 */
package com.jaltalor.platform.viewmodel.album;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.album.XyAlbumAudioList;
import com.jaltalor.platform.utils.playing.OrderItem;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class XyTrackListViewModel implements OrderItem {
    private final SubscriptionEnable subscriptionEnable;
    private TrackListNavigator navigator;//页面操作
    private SimpleNavigator simpleNavigator;

    private String albumId;

    /**
     * One-based page number sent with each request; loadNextPage increments it, and
     * setInvertedOrder and setPage reset it.
     */
    private int mPage = 1;
    /**
     * Cleared at the start of every loadData and set again only by a successful response, so it
     * reads false while a request is pending and after any failure.
     */
    private boolean hasMoreLoad = false;
    /**
     * Item count of the whole list from the last successful response, returned by getMaxIndex.
     */
    private int totalCount;
    private int pageCount;

    private boolean isInvertedOrder = false;//查询是否逆序

    public XyTrackListViewModel(SubscriptionEnable subscriptionEnable, TrackListNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public XyTrackListViewModel setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    public void setSimpleNavigator(SimpleNavigator simpleNavigator) {
        this.simpleNavigator = simpleNavigator;
    }

    public void loadData() {
        hasMoreLoad = false;
        // The observer choice is made per call, so a SimpleNavigator set after construction takes
        // over from the next load onward.
        final Subscription subscription = HttpClient.Builder.getResAlbumService()
                .getAlbumAudioList(albumId, mPage)
                .subscribeOnMainUI(simpleNavigator != null ?
                        createSimpleObserver() :
                        createCommonObserver());
        // Registering the subscription lets the owner cancel a request that is still pending.
        subscriptionEnable.addSubscription(subscription);
    }

    public CommonObserver<XyAlbumAudioList> createSimpleObserver() {
        return new CommonObserver<XyAlbumAudioList>() {
            @Override
            public void onNext(XyAlbumAudioList xyAlbumAudioList) {

                if (!xyAlbumAudioList.hasSuccess()) {
                    // A response that arrives but reports failure passes the server's message on,
                    // so no paging state is updated.
                    simpleNavigator.showLoadingFailedView(xyAlbumAudioList.getMsg());
                    return;
                }
                XyAlbumAudioList.Content result = xyAlbumAudioList.getResult().getContent();
                XyAlbumAudioList.Album album = result.getAlbum();
                XyAlbumAudioList.Page page = result.getPage();
                totalCount = page.getCount();
                // More pages exist only while the current page is below the last one: page 2 of 5
                // gives true, page 5 of 5 gives false.
                hasMoreLoad = page.getPageNo() < page.getTotalPage();
                // Unlike the full observer, this path does not branch on the first page and hands
                // over the album and the whole page object.
                simpleNavigator.showSuccessView(album, page);
            }

            @Override
            public void onError(String s) {
                simpleNavigator.showLoadingFailedView(s);
            }
        };
    }

    public CommonObserver<XyAlbumAudioList> createCommonObserver() {
        return new CommonObserver<XyAlbumAudioList>() {
            @Override
            public void onError(String msg) {
                // Transport errors reach the navigator with a null message, while a failed
                // response carries the server's text (see below).
                navigator.showLoadFailedView(null);
            }

            @Override
            public void onNext(XyAlbumAudioList resources) {

                if (!resources.hasSuccess()) {
                    navigator.showLoadFailedView(resources.getMsg());
                    return;
                }

                // Success is reported before the content is read, so the loading state ends even
                // if the page has no list.
                navigator.showLoadSuccessView();
                XyAlbumAudioList.Content result = resources.getResult().getContent();
                XyAlbumAudioList.Album album = result.getAlbum();
                XyAlbumAudioList.Page page = result.getPage();
                totalCount = page.getCount();

                // The first page shows the album header with the total count and fills the list,
                // and later pages go to refreshAdapter; a null list skips only the adapter call.
                if (page.getPageNo() == 1) {
                    navigator.showAlbumView(album, totalCount);
                    if (page.getList() != null)
                        navigator.showAdapterView(page.getList());
                } else {
                    if (page.getList() != null)
                        navigator.refreshAdapter(page.getList());
                }

                // Reaching or passing totalPage ends paging; for example, page 3 of 3 reports
                // no more items.
                if (page.getPageNo() >= page.getTotalPage()) {
                    navigator.showListNoMoreLoading();
                    hasMoreLoad = false;
                } else {
                    hasMoreLoad = true;
                }
            }
        };
    }

    public void loadNextPage() {
        // The page is advanced before the request and is not rolled back on failure, so calling
        // loadData again requests the same advanced page.
        ++mPage;
        loadData();
    }

    public int getMaxIndex() {
        return totalCount;
    }

    public void setInvertedOrder(boolean isInvertedOrder) {
        this.isInvertedOrder = isInvertedOrder;
        // Resetting to page 1 does not start a load; the caller must call loadData afterwards.
        mPage = 1;
    }

    public boolean isInvertedOrder() {
        return isInvertedOrder;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public boolean isHasMoreLoad() {
        return hasMoreLoad;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Receiver for the full observer, which separates first-page display from later-page refreshes
     * and signals the end of the list.
     */
    public interface TrackListNavigator {
        void showLoadFailedView(String msg);

        void showLoadSuccessView();

        void showAlbumView(XyAlbumAudioList.Album result, int totalCount);

        void showAdapterView(List<XyAlbumAudioList.Audio> result);

        void showListNoMoreLoading();

        void refreshAdapter(List<XyAlbumAudioList.Audio> result);
    }

    /**
     * Receiver for the simple observer, which gets only a failure message or the album and page as
     * received.
     */
    public interface SimpleNavigator {
        void showLoadingFailedView(String msg);

        void showSuccessView(XyAlbumAudioList.Album album, XyAlbumAudioList.Page page);
    }
}
