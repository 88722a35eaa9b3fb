/*
 * Loads the albums the current user has bought and hands them to a HasPayAlbumListNavigator.
 * loadData first obtains the user's CompoundToken and then, through flatMap, requests the
 * bought-album list with that token's access token and third-party uid. The observer runs on the
 * main UI. Its subscription is registered with the owner so that the request can be cancelled.
 */
package com.jaltalor.platform.viewmodel.album.pay;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.CompoundToken;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

public class HasPayAlbumListViewModel {

    private final SubscriptionEnable subscriptionEnable;
    private HasPayAlbumListNavigator navigator;

    public HasPayAlbumListViewModel(SubscriptionEnable subscriptionEnable, HasPayAlbumListNavigator navigator) {
        this.navigator = navigator;
        this.subscriptionEnable = subscriptionEnable;
    }

    public void loadData() {
        // The album request is only made once the token has been emitted; with flatMap, an error
        // in either step ends up in onError.
        final Subscription subscription = UserHandler.Instance.INSTANCE.callCompoundToken()
                .flatMap(new Func1<CompoundToken, Observable<List<Album>>>() {
                    @Override
                    public Observable<List<Album>> call(CompoundToken compoundToken) {
                        // Both token fields are needed by the service, so the request depends on a
                        // completed token lookup.
                        return HttpClient.Builder.getResPayAlbumService()
                                .openPayGetBoughtAlbums(compoundToken.accessToken, compoundToken.thirdUid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<List<Album>>() {
                    @Override
                    public void onError(String msg) {
                        // The plain error text is wrapped in an JaltalorException for the navigator.
                        navigator.showLoadFailedView(new JaltalorException(msg));
                    }

                    @Override
                    public void onNext(List<Album> data) {
                        // The list is passed on as received, with no null or empty check, unlike
                        // BatchGetPaidAlbumsViewModel.
                        navigator.showLoadSuccessView();
                        navigator.showAdapterView(data);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

}
