/*
 * Runs an album search through a search view model and hands each delivered result list to a
 * callback as converted albums together with a page object. searchAlbum creates a cancellable
 * request and gives it to the view model as its subscription holder. It then wires a navigator
 * that converts results or wraps failures, sets the search key, and only then starts loading. The
 * same request is returned, so the caller's cancel() reaches removeSubscription on that holder.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.viewmodel.search.SearchAlbumNavigator;
import com.jaltalor.platform.viewmodel.search.SearchAlbumViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumImpl {

    public static XmlyRequest searchAlbum(String search, SearchAlbumCallback callback) {
        SubscribeRequest request = new SubscribeRequest();
        SearchAlbumViewModel viewModel = new SearchAlbumViewModel(request, null);
        viewModel.setNavigator(new SearchAlbumNavigator() {
            @Override
            public void showAdapterView(List<Album> albumList) {
                // Each Album is converted to the SDK album type, and the untyped ArrayList goes
                // straight to the callback.
                ArrayList list = ConverterManager.parseToList(new AlbumDetailPageImpl.AlbumToXmlyAlbum(), albumList);
                // The page object reads every figure live from the view model rather than copying
                // it, so values read after loadNextPage reflect the latest load.
                XmlyPage page = new XmlyPage() {
                    @Override
                    public int getCurrentPage() {
                        return viewModel.getCurrentPage();
                    }

                    @Override
                    public int getTotalCount() {
                        return viewModel.getTotalCount();
                    }

                    @Override
                    public int getTotalPage() {
                        return viewModel.getTotalPage();
                    }

                    @Override
                    public void loadNextPage() {
                        viewModel.loadNextPage();
                    }
                };
                callback.onSearchAlbumSuccess(list, page);
            }

            @Override
            public void refreshAdapter(List<Album> albumList) {
                // A refresh is reported through the same path as a first load, so the callback
                // cannot tell the two apart.
                showAdapterView(albumList);
            }

            @Override
            public void showListNoMoreLoading() {

            }

            @Override
            public void showLoadFailedView(String message) {
                callback.onSearchAlbumFailure(new JaltalorException(message));
            }

            @Override
            public void showLoadSuccessView() {

            }
        });
        // The key is set before loadData so that the load started next is for this search string.
        viewModel.setSearchKey(search);
        viewModel.loadData();
        return request;
    }

    /**
     * The request object doubles as the view model's subscription holder, and cancelling it
     * removes what is held there.
     */
    public static class SubscribeRequest extends SimpleSubscriptionEnable implements XmlyRequest {

        @Override
        public void cancel() {
            removeSubscription();
        }
    }
}
