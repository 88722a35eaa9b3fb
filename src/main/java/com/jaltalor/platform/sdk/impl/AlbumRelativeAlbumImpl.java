/*
 * Fetches albums related to a given album id and delivers them to a RelativeAlbumCallback as
 * XmlyAlbum lists, converted by AlbumDetailPageImpl.AlbumToXmlyAlbum. One view model is created on
 * the first call and reused afterwards, and cancel calls removeSubscription on the subscription
 * object that view model received.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.viewmodel.album.AlbumRelativeAlbumViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class AlbumRelativeAlbumImpl implements RelativeAlbum,XmlyRequest {
    public final SimpleSubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();
    public AlbumRelativeAlbumViewModel listViewModel;
    public final RelativeAlbumCallback callback;

    public AlbumRelativeAlbumImpl(RelativeAlbumCallback callback) {
        this.callback = callback;
    }


    /**
     * The navigator is attached only on the first call; later calls just set a new album id and
     * reload on the same view model. Returns this so the caller can cancel.
     */
    public XmlyRequest call(long albumId) {
        if (listViewModel == null) {
            listViewModel = new AlbumRelativeAlbumViewModel(subscriptionEnable, new AlbumRelativeAlbumViewModel.Navigator() {
                @Override
                public void onFailure(String errorMessage) {
                    callback.onRelativeAlbumFailure(new JaltalorException(errorMessage));
                }

                @Override
                public void onSuccess(List<Album> data) {
                    ArrayList<XmlyAlbum> relativeAlbums = ConverterManager.parseToList(new AlbumDetailPageImpl.AlbumToXmlyAlbum(), data);
                    callback.onRelativeAlbumSuccess(relativeAlbums);
                }
            });
        }
        listViewModel.setAlbumId(albumId);
        listViewModel.loadData();
        return this;
    }

    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }
}
