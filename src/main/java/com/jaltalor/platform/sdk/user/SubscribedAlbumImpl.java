/*
 * Lists the user's subscribed albums page by page and hands each delivered page to the callback,
 * converted, together with a page object. querySubscribedAlbum resets the page counter, builds a
 * new list view model and loads the first page. Every later delivery, including refreshes and
 * pages requested through loadNextPage, increments the counter. The page object reads the counter
 * live but takes a snapshot of the total count at delivery time.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.impl.AlbumDetailPageImpl;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.viewmodel.user.SubscribeListViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public final class SubscribedAlbumImpl implements SubscribedAlbum, XmlyRequest {
    /**
     * This counts the deliveries since the last query. Page objects read it live, so an older page
     * object reports the latest count.
     */
    public int currentPage = 0;
    public SubscribeListViewModel subscribeViewModel;
    public final SimpleSubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();

    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }

    /**
     * Each call replaces the view model with a new one. currentPage is reset, so the count
     * starts again from the first page on each call.
     */
    public XmlyRequest querySubscribedAlbum(final SubscribedAlbumCallback callback) {
        currentPage = 0;
        subscribeViewModel = new SubscribeListViewModel(subscriptionEnable, new SubscribeListViewModel.Navigator() {
            @Override
            public void showAdapterView(List<Album> albumList) {
                ArrayList xmlyAlbumList = ConverterManager.parseToList(new AlbumDetailPageImpl.AlbumToXmlyAlbum(), albumList);
                // The total is captured once per delivery, and this page's getTotalCount and
                // getTotalPage both use that snapshot.
                final int totalCount = subscribeViewModel.getTotalCount();

                XmlyPage page = new XmlyPage() {
                    @Override
                    public int getCurrentPage() {
                        return currentPage;
                    }

                    @Override
                    public void loadNextPage() {
                        subscribeViewModel.loadNextPage();
                    }

                    @Override
                    public int getTotalCount() {
                        return totalCount;
                    }

                    @Override
                    public int getTotalPage() {
                        // 20 albums per page
                        return totalCount / 20 + (totalCount % 20 > 0 ? 1 : 0);
                    }
                };
                // The counter is incremented before the callback runs, so during the callback
                // getCurrentPage returns 1 for the first page and 2 for the second.
                currentPage++;
                callback.onSubscribedAlbumSuccess(xmlyAlbumList, page);
            }

            @Override
            public void showListNoMoreLoading() {

            }

            @Override
            public void showLoadFailedView(String hint) {
                callback.onSubscribedAlbumFailure(new JaltalorException(hint));
            }

            @Override
            public void refreshAdapter(List<Album> albumList) {
                // A refresh goes through showAdapterView, so it also increments the page counter.
                showAdapterView(albumList);
            }
        });
        // The first page is requested only after the navigator is in place, so its delivery
        // reaches this call's callback.
        subscribeViewModel.loadFirstPage();
        return this;
    }
}
