/*
 * Asks the pay album service for the albums tied to one album id and reports the outcome to a
 * Navigator. loadFreeAlbums sends the request and registers the subscription with the owner so
 * that it can be cancelled. The response list is reduced to its first album on success.
 */
package com.jaltalor.platform.viewmodel.album.pay;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.utils.Tips;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class BatchGetPaidAlbumsViewModel {

    private final SubscriptionEnable subscriptionEnable;
    private Navigator mNavigator;

    public BatchGetPaidAlbumsViewModel(SubscriptionEnable subscriptionEnable, Navigator mNavigator) {
        this.mNavigator = mNavigator;
        this.subscriptionEnable = subscriptionEnable;
    }

    public void loadFreeAlbums(String albumId) {
        Subscription subscription = HttpClient.Builder.getResPayAlbumService()
                .openPayBatchGetPaidAlbums(albumId)
                .subscribeOnMainUI(new CommonObserver<List<Album>>() {
                    @Override
                    public void onError(String msg) {
                        // Transport errors pass a null message, while an empty result passes a
                        // localized invalid-album tip.
                        mNavigator.showLoadingFailedView(null);
                    }

                    @Override
                    public void onNext(List<Album> o) {
                        // A null or empty list is treated as an invalid album, not as a success
                        // with nothing in it.
                        if (o == null || o.isEmpty()) {
                            mNavigator.showLoadingFailedView(Tips.getResString(R.string.jaltalor_tip_invalid_album));
                            return;
                        }
                        // Only the first album is reported, even if the service returns several.
                        mNavigator.showPaySuccessView(o.get(0));//领取专辑成功
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public interface Navigator {
        void showLoadingFailedView(String msg);

        void showPaySuccessView(Album album);
    }
}
