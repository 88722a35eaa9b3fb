/*
 * Loads the albums related to a track and passes them, converted, to the callback supplied at
 * construction. The view model is created on the first call and reused afterwards, so later calls
 * only change the track id and reload. Every load shares one subscription holder, which cancel()
 * clears.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.viewmodel.album.TrackRelativeAlbumViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class TrackRelativeAlbumImpl implements RelativeAlbum, XmlyRequest {

    /**
     * This holder is given to the view model, and cancel() clears it for every load made through
     * this object.
     */
    public final SimpleSubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();
    public final RelativeAlbumCallback callback;
    public TrackRelativeAlbumViewModel listViewModel;

    public TrackRelativeAlbumImpl(RelativeAlbumCallback callback) {
        this.callback = callback;
    }

    public XmlyRequest call(long trackId) {
        // The navigator is built only once, and because the callback field is final, a reused view
        // model still reports to the same callback.
        if (listViewModel==null)
            listViewModel = new TrackRelativeAlbumViewModel(subscriptionEnable, new TrackRelativeAlbumViewModel.Navigator() {
                @Override
                public void onFailure(String reason) {
                    callback.onRelativeAlbumFailure(new JaltalorException(reason));
                }

                @Override
                public void onSuccess(List<Album> albumList) {
                    ArrayList list = ConverterManager.parseToList(new AlbumDetailPageImpl.AlbumToXmlyAlbum(), albumList);
                    callback.onRelativeAlbumSuccess(list);
                }
            });
        // Setting the id before loadData means each call reloads for the id it was just given.
        listViewModel.setTrackId(trackId);
        listViewModel.loadData();
        // The object returns itself, so the caller cancels through cancel() on this instance.
        return this;
    }

    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }
}
