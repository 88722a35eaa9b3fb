/*
 * Signs in with a phone number and a verification code. queryCode asks the service to send a code.
 * login sends the number and code, exchanges the returned login token for an access token, queries
 * the profile and reports to the Navigator. The static loadBabyInfo, also called by
 * AccountLoginViewModel, fetches baby details after either sign-in and announces the result on the
 * RxBus. Subscriptions from login and queryCode go to the SubscriptionEnable.
 */
package com.jaltalor.platform.login.viewmodel;

import android.text.TextUtils;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.BabyInfoResponse;
import com.jaltalor.platform.http.bean.net.user.login.AccessTokenInfo;
import com.jaltalor.platform.http.bean.net.user.login.FastLoginResult;
import com.jaltalor.platform.http.bean.net.user.login.VerifyCodeInfo;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

public class PhoneLoginViewModel {

    public SubscriptionEnable subscriptionEnable;
    public Navigator navigator;

    public PhoneLoginViewModel(SubscriptionEnable subscriptionEnable, Navigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    /**
     * Does nothing unless TemporaryProperty reports the children category. Being static, it
     * registers its subscription with no SubscriptionEnable, and a failed request posts no event.
     */
    public static void loadBabyInfo(String uid) {
        if (!TemporaryProperty.getInstance(AppInstance.sApplication).isChildrenCategory()) {
            return;
        }
        HttpClient.Builder.getUserBabyService().getBabyInfo(uid)
                .subscribeOnMainUI(new CommonObserver<BabyInfoResponse>() {
                    @Override
                    public void onError(String msg) {
                    }

                    @Override
                    public void onNext(BabyInfoResponse response) {
                        BabyInfo babyInfo = response.getResult().getEntity();
                        // 4：已有宝宝信息，6：无宝宝信息
                        if (babyInfo != null && !TextUtils.isEmpty(babyInfo.getIdentityId())) {
                            UserManager.getInstance().setBabyInfo(babyInfo);
                            RxBus.getDefault().post(RxCode.BABY_PROFILE_CHANGE, new RxMessage(0, null));
                        } else {
                            RxBus.getDefault().post(RxCode.BABY_CHECK_INFO, new RxMessage(0, null));
                        }
                    }
                });
    }

    /**
     * Built the same way as in the account flow: exchange fields plus the prefixed login token as
     * refresh token.
     */
    private AccessToken parseAccessToken(AccessTokenInfo accessTokenInfo, FastLoginResult fastLoginResult) {
        AccessToken accessToken = new AccessToken();
        accessToken.setAccessToken(accessTokenInfo.getAccess_token());
        //使用loginToken作为refreshToken进行数据储存
        accessToken.setRefreshToken("______" + fastLoginResult.getToken());
        accessToken.setExpiresIn(accessTokenInfo.getExpires_in());
        accessToken.addExpiresIn(accessToken.getExpiresIn());
        accessToken.setScope(accessTokenInfo.getScope());
        accessToken.setUid(accessTokenInfo.getUid());
        accessToken.setLoginTime(System.currentTimeMillis());
        return accessToken;
    }

    /**
     * passWord is the verification code and goes to the service unhashed, unlike the account flow.
     * navigator and subscriptionEnable must be non-null.
     */
    public void login(String userName, String passWord) {
        final FastLoginResult[] fastLoginResults = new FastLoginResult[1];
        final AccessTokenInfo[] accessTokenInfos = new AccessTokenInfo[1];
        Subscription subscription = HttpClient.Builder.getUserService().loginByVerifyCode(userName, passWord)
                .flatMap(new Func1<FastLoginResult, Observable<AccessTokenInfo>>() {
                    @Override
                    public Observable<AccessTokenInfo> call(FastLoginResult fastLoginResult) {
                        // Success is judged by the success flag, not a ret code; a false flag
                        // aborts the chain with the server's message.
                        if (!fastLoginResult.getSuccess()) {
                            throw new ServerException(fastLoginResult.getMsg());
                        }
                        // Stored only after the check, so onNext always finds both array slots
                        // filled.
                        fastLoginResults[0] = fastLoginResult;
                        return HttpClient.Builder.getUserService().translateAccessToken(fastLoginResult.getRealUid(),
                                fastLoginResult.getToken());
                    }
                })
                .flatMap(new Func1<AccessTokenInfo, Observable<Profile>>() {
                    @Override
                    public Observable<Profile> call(AccessTokenInfo accessTokenInfo) {
                        accessTokenInfos[0] = accessTokenInfo;
                        return HttpClient.Builder.getUserService().queryProfile(accessTokenInfo.getAccess_token());
                    }
                })
                .subscribeOnMainUI(new Observer<Profile>() {
                    @Override
                    public void onError(Throwable e) {
                        // Every error, server rejection or otherwise, goes to onLoginFailure; only
                        // the message source differs.
                        if (e instanceof ServerException) {
                            navigator.onLoginFailure(((ServerException) e).getErrorMsg());
                        } else {
                            navigator.onLoginFailure(e.getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(final Profile profie) {
                        AccessToken accessToken = parseAccessToken(accessTokenInfos[0], fastLoginResults[0]);
                        navigator.onLoginSuccess(accessToken, profie);
                        //查询宝宝信息
                        loadBabyInfo(String.valueOf(profie.getId()));
                    }

                });
        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * Transport errors report a fixed failure text whatever the cause. A response without the
     * success flag reports the server's message, and only a successful response reports the fixed
     * success text.
     */
    public void queryCode(String phone) {
        Subscription subscription = HttpClient.Builder.getUserService().getVerifyCode(phone)
                .subscribeOnMainUI(new CommonObserver<VerifyCodeInfo>() {
                    @Override
                    public void onError(String msg) {
                        navigator.onSendCodeFailure("验证码发送失败");
                    }

                    @Override
                    public void onNext(VerifyCodeInfo verifyCodeInfo) {
                        if (!verifyCodeInfo.isSuccess()) {
                            navigator.onSendCodeFailure(verifyCodeInfo.getMsg());
                            return;
                        }
                        navigator.onSendCodeSuccess("验证码发送成功");
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public interface Navigator {
        void onSendCodeFailure(String msg);

        void onSendCodeSuccess(String msg);

        void onLoginSuccess(AccessToken accessToken, Profile profie);

        void onLoginFailure(String msg);
    }
}
