/*
 * Binds a third-party user id to the signed-in account. It first obtains an access token, builds
 * the bind request from that token, and reports the outcome to the callback. The subscription for
 * this chain is stored in a holder that belongs to the object, so the returned object's cancel()
 * removes it. Repeated calls add their subscriptions to the same holder.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.thirduser.ThirdUidBind;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

public class BindThirdUserImpl implements BindThirdUser, XmlyRequest {

    public final SimpleSubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();

    public XmlyRequest bindThirdUid(final String thirdUid, final BindThirdUserCallback callback) {
        // A token is obtained first, and the bind request inside flatMap is built from the token
        // that is emitted, so the request always carries a freshly obtained token.
        Subscription subscription = UserHandler.Instance.INSTANCE.callToken(true)
                .flatMap(new Func1<String, Observable<ThirdUidBind>>() {
                    @Override
                    public Observable<ThirdUidBind> call(String accessToken) {
                        return HttpClient.Builder.getThirdUserService().thirdUidBind(accessToken, thirdUid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<ThirdUidBind>() {
                    @Override
                    public void onError(String reason) {
                        callback.onFailure(new JaltalorException(reason));
                    }

                    @Override
                    public void onNext(ThirdUidBind thirdUidBind) {
                        // A reply that arrives but reports no success becomes a ServerException
                        // with the server message. Transport errors instead arrive as
                        // JaltalorException.
                        if (thirdUidBind.hasSuccess()) {
                            callback.onSuccess(thirdUidBind.getMessage());
                        } else {
                            callback.onFailure(new ServerException(thirdUidBind.getMessage()));
                        }
                    }
                });
        // The subscription is stored so that cancel() can remove it, and without this step the
        // request could not be cancelled.
        subscriptionEnable.addSubscription(subscription);
        // The object returns itself as the handle the caller cancels.
        return this;
    }

    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }
}
