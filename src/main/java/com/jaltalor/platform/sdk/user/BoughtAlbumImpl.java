/*
 * Loads the albums the user has bought and passes them to the callback, converted to SDK albums.
 * Each query builds a new view model on the same subscription holder, which cancel() clears. A
 * failure exception from the view model is forwarded unchanged instead of being wrapped around a
 * message.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.impl.AlbumDetailPageImpl;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.viewmodel.album.pay.HasPayAlbumListNavigator;
import com.jaltalor.platform.viewmodel.album.pay.HasPayAlbumListViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class BoughtAlbumImpl implements BoughtAlbum,XmlyRequest {
    /**
     * Only the latest view model is kept here, but an earlier one still reports to the callback it
     * was built with.
     */
    public HasPayAlbumListViewModel listViewModel;
    public final SimpleSubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();

    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }

    /**
     * Each call builds a new view model whose navigator reports to that call's callback.
     */
    public XmlyRequest queryBoughtAlbum(final BoughtAlbumCallback callback) {
        listViewModel = new HasPayAlbumListViewModel(subscriptionEnable, new HasPayAlbumListNavigator() {
                @Override
                public void showAdapterView(List<Album> albumList) {
                    // The converted list is an untyped ArrayList, passed as is to the callback.
                    ArrayList xmlyAlbumList = ConverterManager.parseToList(new AlbumDetailPageImpl.AlbumToXmlyAlbum(), albumList);
                    callback.onBoughtAlbumSuccess(xmlyAlbumList);
                }

                @Override
                public void showLoadSuccessView() {

                }

                @Override
                public void showLoadFailedView(Exception exception) {
                    callback.onBoughtAlbumFailure(exception);
                }
            });
        // Loading starts only after the navigator is wired, so results reach this call's callback.
        listViewModel.loadData();
        return this;
    }
}
