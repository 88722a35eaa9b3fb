/*
 * Unbinds a third-party user id from the signed-in account. It first obtains an access token,
 * builds the unbind request from it, and reports the outcome to the callback. The chain's
 * subscription is kept in this object's holder, so cancel() on the returned object removes it.
 * Repeated calls add their subscriptions to the same holder.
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

public class UnbindThirdUserImpl implements BindThirdUser, XmlyRequest {

    public final SimpleSubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();

    public XmlyRequest unbindThirdUid(final String thirdUid, final BindThirdUserCallback callback) {
        // The token is obtained first, and the unbind request inside flatMap is built from the
        // token that is emitted.
        Subscription subscription = UserHandler.Instance.INSTANCE.callToken(true)
                .flatMap(new Func1<String, Observable<ThirdUidBind>>() {
                    @Override
                    public Observable<ThirdUidBind> call(String accessToken) {
                        return HttpClient.Builder.getThirdUserService().thirdUidUnbind(accessToken, thirdUid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<ThirdUidBind>() {
                    @Override
                    public void onError(String reason) {
                        callback.onFailure(new JaltalorException(reason));
                    }

                    @Override
                    public void onNext(ThirdUidBind thirdUidBind) {
                        // An answered request can still fail. That case becomes a ServerException
                        // carrying the server message, distinct from the JaltalorException used for
                        // transport errors.
                        if (thirdUidBind.hasSuccess()) {
                            callback.onSuccess(thirdUidBind.getMessage());
                        } else {
                            callback.onFailure(new ServerException(thirdUidBind.getMessage()));
                        }
                    }
                });
        // The subscription is kept so that cancel() can remove it, and without this step the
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
