/*
 * Checks whether a usable login token exists and reports the result through LoginCallback.
 * callLoginState requests the compound token, delivers it on the main UI, and treats a null or
 * empty token the same way as an error, calling onLoginFailure. The constructor only stores a
 * navigator and a subscription holder, and the static methods use neither.
 */
package com.jaltalor.platform.viewmodel.user;

import com.jaltalor.platform.user.CompoundToken;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * 提供刷新token的Model.
 */
public class RefreshTokenViewModel {
    public SubscriptionEnable subscriptionEnable;
    public RefreshTokenNavigator navigator;

    public RefreshTokenViewModel(RefreshTokenNavigator refreshTokenNavigator, SubscriptionEnable subscriptionEnable) {
        this.navigator = refreshTokenNavigator;
        this.subscriptionEnable = subscriptionEnable;
    }

    public static void callLoginState(final LoginCallback callback) {
        // With a null holder, the subscription is never registered, so no owner can cancel it
        // through a holder.
        callLoginState(callback, null);
    }

    public static void callLoginState(final LoginCallback callback, SubscriptionEnable subscriptionEnable) {
        Subscription subscription = UserHandler.Instance.INSTANCE.callCompoundToken()
                .subscribeOnMainUI(new CommonObserver<CompoundToken>() {
                    @Override
                    public void onError(String errorMsg) {
                        callback.onLoginFailure();
                    }

                    @Override
                    public void onNext(CompoundToken compoundToken) {
                        if (compoundToken == null || compoundToken.isEmpty()) {
                            // A missing token is sent through onError so that it reaches
                            // onLoginFailure by the same path as a request error.
                            onError("token is Null.");
                            return;
                        }
                        // The access token is preferred. The third-party token is used only when
                        // the access token is null.
                        callback.onLoginSuccess(compoundToken.accessToken != null ? compoundToken.accessToken : compoundToken.thirdToken);
                    }
                });
        if (subscriptionEnable != null) {
            subscriptionEnable.addSubscription(subscription);
        }
    }


    public interface LoginCallback {
        void onLoginSuccess(String token);

        void onLoginFailure();
    }
}
