/*
 * Adds or removes an album subscription for the current user and reports the outcome through
 * StateCallback. Each request first obtains a compound token, passes it into the subscribe service
 * call, delivers the result on the main UI, and registers the resulting Subscription with the
 * caller's SubscriptionEnable. After a successful add or delete, a change message carrying the
 * operation type and album id is posted on the RxBus. subscribeAlbum sends operation type 1. On
 * any failure other than the quota error, it asks the server whether the album is already
 * subscribed, so the caller still sees success when it is.
 */
package com.jaltalor.platform.viewmodel.user;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.OptResult;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.SubscribeOverException;
import com.jaltalor.platform.user.CompoundToken;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.HashMap;
import java.util.Map;

/**
 * 订阅练习View Model.
 */
public class AlbumSubscribeViewModel {


    /**
     * operationType goes unchanged to subscribeAddOrDelete. In this class, 1 subscribes and 0
     * unsubscribes. The callback methods run from the observer delivered on the main UI.
     */
    public static void addOrDelete(final String albumId, final SubscriptionEnable subscriptionEnable, final int operationType, final StateCallback callback) {
        final Subscription subscription = UserHandler.Instance.INSTANCE.callCompoundToken()
                .flatMap(new Func1<CompoundToken, Observable<OptResult>>() {
                    @Override
                    public Observable<OptResult> call(CompoundToken token) {
                        return HttpClient.Builder.getUserSubscribeService().subscribeAddOrDelete(operationType, albumId, token.accessToken, token.thirdUid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<OptResult>() {
                    @Override
                    public void onError(String errorMsg) {
                        callback.onFailure(new JaltalorException(errorMsg));
                    }

                    @Override
                    public void onNext(OptResult optResult) {
                        if (!optResult.hasSuccess()) {
                            // The quota error is recognised only by this text in the server
                            // message, so a change in the server wording makes it an ordinary
                            // JaltalorException. A null message also takes the generic branch.
                            if (optResult.getMessage() != null && optResult.getMessage().contains("subscribe too many albums")) {
                                callback.onFailure(new SubscribeOverException(optResult.getMessage()));
                            } else {
                                callback.onFailure(new JaltalorException(optResult.getMessage()));
                            }
                            // Returning here keeps a failed request from reaching onSuccess and
                            // from posting a change on the bus.
                            return;
                        }
                        // The caller's onSuccess runs before the bus post, so the caller sees the
                        // result before other listeners hear of the change.
                        callback.onSuccess();
                        // 通知订阅状态变化
                        RxBus.getDefault().post(RxCode.ALBUM_SUBSCRIBE_CHANGE, new RxMessage(operationType, albumId));
                    }
                });
        // subscriptionEnable is used without a null check, so callers must pass one. Registering
        // the subscription lets its owner cancel the pending request.
        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * 有可能没登录状态亦或网络不稳定
     */
    public static void hasSubscribeAlbum(final String albumId, final SubscriptionEnable subscriptionEnable, final StateCallback callback) {
        Subscription subscription = UserHandler.Instance.INSTANCE.callCompoundToken(false)
                .flatMap(new Func1<CompoundToken, Observable<Map<String, Boolean>>>() {
                    @Override
                    public Observable<Map<String, Boolean>> call(CompoundToken token) {
                        // Without a usable token, no request is sent. An empty map is emitted
                        // instead, so onNext finds no entry for albumId and reports a plain
                        // failure rather than an error.
                        if (token == null || token.isEmpty()) {
                            return Observable.create(new Func1<Void, Map<String, Boolean>>() {
                                @Override
                                public Map<String, Boolean> call(Void entrance) {
                                    return new HashMap<String, Boolean>();
                                }
                            });
                        }
                        return HttpClient.Builder.getUserSubscribeService().hasSubscribeAlbum(albumId, token.accessToken, token.thirdUid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<Map<String, Boolean>>() {
                    @Override
                    public void onError(String errorMsg) {
                        callback.onFailure(new JaltalorException(errorMsg));
                    }

                    @Override
                    public void onNext(Map<String, Boolean> stringBooleanMap) {
                        // The server answer is a map keyed by album id. For example, with albumId
                        // "42", {"42": true} gives onSuccess, while {} or {"42": false} gives
                        // onFailure(null), so callbacks must accept a null exception.
                        Boolean isSubscribe = stringBooleanMap.get(albumId);
                        if (isSubscribe == null || !isSubscribe) {
                            callback.onFailure(null);
                        } else {
                            callback.onSuccess();
                        }
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * 订阅专辑
     */
    public static void subscribeAlbum(final String albumId, final SubscriptionEnable subscriptionEnable, final StateCallback callback) {
        // The caller's callback is wrapped so that a failed add can be checked against the
        // server's current subscription state before it is reported.
        addOrDelete(albumId, subscriptionEnable, 1, new StateCallback() {
            @Override
            public void onFailure(Exception e) {
                // A quota error is passed through as is, because re-checking the subscription
                // state cannot turn it into success.
                if (e instanceof SubscribeOverException) {
                    callback.onFailure(e);
                } else {
                    // Any other failure, such as a network error or another server message, is
                    // replaced by a state query. The caller gets onSuccess if the album is already
                    // subscribed, and otherwise the query's own failure. The original exception is
                    // dropped.
                    hasSubscribeAlbum(albumId, subscriptionEnable, callback);
                }
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /**
     * 取消订阅
     */
    public static void unsubscribeAlbum(final String albumId, SubscriptionEnable subscriptionEnable, final StateCallback callback) {
        // Unsubscribing has no fallback query, so any failure reaches the caller directly.
        addOrDelete(albumId, subscriptionEnable, 0, callback);
    }


    public interface StateCallback {
        void onSuccess();

        void onFailure(Exception e);

    }
}
