/*
 * Requests the albums related to trackId and forwards either the list or the error text unchanged
 * to Navigator through main-UI callbacks. The subscription is added to the shared
 * SubscriptionEnable. Call setTrackId before loadData, because the field is read when the request
 * is built.
 */
package com.jaltalor.platform.viewmodel.album;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * Description : 查询声音的相关专辑
 */

public class TrackRelativeAlbumViewModel {

    public final SubscriptionEnable subscriptionEnable;
    public Navigator navigator;
    /**
     * Defaults to 0 until setTrackId is called; the value is read each time loadData runs.
     */
    public long trackId;

    public TrackRelativeAlbumViewModel(SubscriptionEnable subscriptionEnable, Navigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public void loadData() {
        Subscription subscription = HttpClient.Builder.getResAlbumService()
                .v2TracksRelativeAlbum(trackId)
                .subscribeOnMainUI(new CommonObserver<List<Album>>() {
                    @Override
                    public void onError(String s) {
                        navigator.onFailure(s);
                    }

                    @Override
                    public void onNext(List<Album> albums) {
                        // No null or empty check is made, so onSuccess gets the list exactly as
                        // delivered.
                        navigator.onSuccess(albums);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public interface Navigator {
        void onSuccess(List<Album> list);

        void onFailure(String error);
    }
}
