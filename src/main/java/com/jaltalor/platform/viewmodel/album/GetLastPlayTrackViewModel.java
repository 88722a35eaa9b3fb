/*
 * Requests the last-played tracks around an album and track from the user play-history service,
 * with a count of 20, and passes the response or a failure to Navigator through main-UI callbacks.
 * Setters return this, so calls can be chained as setAlbumId(...).setTrackId(...).loadData(). Each
 * subscription is added to the shared SubscriptionEnable.
 */
package com.jaltalor.platform.viewmodel.album;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.pay.LastPlayTracks;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class GetLastPlayTrackViewModel {

    public final SubscriptionEnable subscriptionEnable;

    public String albumId;
    public String trackId;

    public Navigator navigator;

    public GetLastPlayTrackViewModel(SubscriptionEnable subscriptionEnable, Navigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public void loadData() {
        // albumId and trackId are sent as last set, still null if never set, and the count is
        // fixed at 20.
        Subscription subscription = HttpClient.Builder.getUserPlayHistoryService().tracksGetLastPlayTracks(albumId, trackId,20)
                .subscribeOnMainUI(new CommonObserver<LastPlayTracks>() {
                    @Override
                    public void onError(String s) {
                        // The error text is dropped, because showLoadFailedView takes no message.
                        navigator.showLoadFailedView();
                    }

                    @Override
                    public void onNext(LastPlayTracks lastPlayTracks) {
                        // The response is forwarded without checks, so showAdapterView receives
                        // whatever the observer delivers.
                        navigator.showAdapterView(lastPlayTracks);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public GetLastPlayTrackViewModel setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    public GetLastPlayTrackViewModel setTrackId(String trackId) {
        this.trackId = trackId;
        return this;
    }

    public interface Navigator {
        void showAdapterView(LastPlayTracks lastPlayTracks);
        void showLoadFailedView();
    }
}
