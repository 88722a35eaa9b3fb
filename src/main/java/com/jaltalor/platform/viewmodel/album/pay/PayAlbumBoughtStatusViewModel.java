/*
 * Checks with the pay service whether the current user has bought an album or a set of tracks.
 * Each query first obtains the user's CompoundToken and then, through flatMap, calls the pay
 * service with the token's access token and third-party uid. The two static methods return
 * Observables for callers to subscribe to and transform the status array into a Boolean or a
 * per-track map. queryState instead subscribes itself on the main UI, reports to a Navigator, and
 * registers its subscription with the owner.
 */
package com.jaltalor.platform.viewmodel.album.pay;

import android.util.LongSparseArray;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.pay.OpenPayAlbumBoughtStatus;
import com.jaltalor.platform.user.CompoundToken;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

public class PayAlbumBoughtStatusViewModel {

    private final SubscriptionEnable subscriptionEnable;
    private Navigator navigator;

    public PayAlbumBoughtStatusViewModel(SubscriptionEnable subscriptionEnable, Navigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    /**
     * Emits a single Boolean taken from the first element of the returned status array; any other
     * elements are ignored.
     */
    public static Observable<Boolean> queryAlbumState(final String albumId) {
        return UserHandler.Instance.INSTANCE.callCompoundToken()
                .flatMap(new Func1<CompoundToken, Observable<OpenPayAlbumBoughtStatus[]>>() {
                    @Override
                    public Observable<OpenPayAlbumBoughtStatus[]> call(CompoundToken token) {
                        return HttpClient.Builder.getResPayAlbumPayService()
                                .openPayAlbumBoughtStatus(albumId, token.accessToken, token.thirdUid);
                    }
                })
                .flatMap(new Func1<OpenPayAlbumBoughtStatus[], Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final OpenPayAlbumBoughtStatus[] boughtStatus) {
                        // The value is already known here and is only wrapped in an Observable so
                        // that it can be returned from flatMap.
                        return Observable.create(new Func1<Void, Boolean>() {
                            @Override
                            public Boolean call(Void unused) {
                                return boughtStatus[0].isHasBought();
                            }
                        });
                    }
                });
    }

    /**
     * trackIds is passed to the service unchanged as one string, and the response comes back as
     * one status per track.
     */
    public static Observable<LongSparseArray<Boolean>> queryTracksState(final String trackIds) {
        return UserHandler.Instance.INSTANCE.callCompoundToken()
                .flatMap(new Func1<CompoundToken, Observable<OpenPayAlbumBoughtStatus[]>>() {
                    @Override
                    public Observable<OpenPayAlbumBoughtStatus[]> call(CompoundToken token) {
                        return HttpClient.Builder.getResPayAlbumPayService()
                                .openPayTracksBoughtStatus(trackIds, token.accessToken, token.thirdUid);
                    }
                })
                .flatMap(new Func1<OpenPayAlbumBoughtStatus[], Observable<LongSparseArray<Boolean>>>() {
                    @Override
                    public Observable<LongSparseArray<Boolean>> call(OpenPayAlbumBoughtStatus[] boughtStatus) {
                        // Keys are track ids and values are bought flags. For example, statuses
                        // (101, true) and (102, false) give {101: true, 102: false}. An empty
                        // array gives an empty map, and a repeated id keeps the last flag, because
                        // put replaces the earlier entry.
                        final LongSparseArray<Boolean> status = new LongSparseArray<>();
                        for (OpenPayAlbumBoughtStatus s : boughtStatus) {
                            status.put(s.getId(), s.isHasBought());
                        }
                        return Observable.create(new Func1<Void, LongSparseArray<Boolean>>() {
                            @Override
                            public LongSparseArray<Boolean> call(Void unused) {
                                return status;
                            }
                        });
                    }
                });
    }

    /**
     * Sends the same request as queryAlbumState but delivers the answer to the navigator together
     * with the albumId, so that overlapping queries for different albums can be told apart.
     */
    public void queryState(final String albumId) {
        final Subscription subscription = UserHandler.Instance.INSTANCE.callCompoundToken()
                .flatMap(new Func1<CompoundToken, Observable<OpenPayAlbumBoughtStatus[]>>() {
                    @Override
                    public Observable<OpenPayAlbumBoughtStatus[]> call(CompoundToken token) {
                        return HttpClient.Builder.getResPayAlbumPayService()
                                .openPayAlbumBoughtStatus(albumId, token.accessToken, token.thirdUid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<OpenPayAlbumBoughtStatus[]>() {
                    @Override
                    public void onError(String msg) {
                        navigator.onGetFailure(msg);
                    }

                    @Override
                    public void onNext(OpenPayAlbumBoughtStatus[] data) {
                        // As in queryAlbumState, only the first status entry decides the result.
                        navigator.onGetBoughtStatus(data[0].isHasBought(), albumId);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public interface Navigator {

        void onGetFailure(String msg);

        void onGetBoughtStatus(boolean hasBought, String albumId);
    }
}
