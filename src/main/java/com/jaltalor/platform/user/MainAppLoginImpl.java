/*
 * Logs in with a uid and token received from outside by storing them into the shared AccessToken
 * held by UserManager, asking UserHandler for a usable access token, and then fetching the user
 * profile with it. Results reach the caller only through the two Runnables, run on the main UI,
 * and each call returns this so it can be chained.
 */
package com.jaltalor.platform.user;

import android.text.TextUtils;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.login.viewmodel.PhoneLoginViewModel;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import common.util.text.builder.LogBuilder;

public class MainAppLoginImpl implements XmlyRequest {

    public final SimpleSubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();

    public XmlyRequest loginSyncUser(String uid, String token, final Runnable successRun, final Runnable failedRun) {
        // Both callbacks are required; a missing token or callback ends at once, running failedRun
        // only when it exists.
        if (TextUtils.isEmpty(token) || successRun == null || failedRun == null) {
            if (failedRun != null) {
                failedRun.run();
            }
            return this;
        }
        final AccessToken accessToken = UserManager.getInstance().getAccessToken();
        // Reuses the stored AccessToken when there is one, so fields not set below keep their
        // earlier values.
        AccessToken newAccessToken = accessToken;
        if (newAccessToken == null) {
            newAccessToken = new AccessToken();
        }
        newAccessToken.setUid(uid);
        // A token lacking the "______" marker gets it joined in through LogBuilder.concat; one
        // already containing it anywhere is kept, so logging in again with a stored value does not
        // add it twice.
        newAccessToken.setRefreshToken(!token.contains("______") ? LogBuilder.concat("______", token) : token);
        newAccessToken.setLoginTime(System.currentTimeMillis());
        UserManager.getInstance().setAccessToken(newAccessToken);
        // false asks for no forced refresh; on success the token string is handed to loadUser.
        UserHandler.Instance.get().callToken(false)
                .subscribeOnMainUI(new CommonObserver<String>() {
                    @Override
                    public void onError(String error) {
                        failedRun.run();
                    }

                    @Override
                    public void onNext(String accessToken) {
                        loadUser(accessToken, successRun, failedRun);
                    }
                });
        return this;
    }

    private void loadUser(String accessToken, final Runnable successRun, final Runnable failedRun) {
        HttpClient.Builder.getUserService().queryProfile(accessToken).subscribeOnMainUI(new CommonObserver<Profile>() {
            @Override
            public void onError(String error) {
                ToastUtil.showToast(error);
                if(null != failedRun){
                    failedRun.run();
                }
            }

            @Override
            public void onNext(Profile profile) {
                // The profile is stored before the login broadcast, so listeners reacting to
                // LOGIN_SUCCESS can read it from UserManager.
                UserManager.getInstance().setProfile(profile);
                RxBus.getDefault().post(RxCode.LOGIN_STATE_CHANGE, new RxMessage(RxCode.LoginState.LOGIN_SUCCESS, null));
                //获取宝贝信息
                PhoneLoginViewModel.loadBabyInfo(String.valueOf(profile.getId()));
                if(null != successRun){
                    successRun.run();;
                }
            }
        });
    }

    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }
}
