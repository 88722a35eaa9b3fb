/*
 * Runs quick login through an external app. login fetches app parameters from the user service,
 * builds an AuthInfo and launches the external login activity for result via the Navigator. The
 * host must forward activity results to onActivityResult, which builds an AccessToken from the
 * returned extras and calls queryProfile. The profile response completes the login. Each network
 * subscription is registered with the SubscriptionEnable, and every outcome is reported to the
 * Navigator.
 */
package com.jaltalor.platform.login.fast;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.user.login.AppLoginParam;
import com.jaltalor.platform.login.viewmodel.PhoneLoginViewModel;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Description：完成登录所需的数据流
 */

public class FastLoginModel {

    /**
     * Used both when launching the external activity and to recognise its result in
     * onActivityResult; results with any other code are ignored.
     */
    public static final int REQUEST_CODE = 0x1000;//4096
    public Context context;
    public Navigator navigator;
    public SubscriptionEnable subscriptionEnable;

    public FastLoginModel(Context context, Navigator navigator, SubscriptionEnable subscriptionEnable) {
        this.context = context;
        this.navigator = navigator;
        this.subscriptionEnable = subscriptionEnable;
    }

    /**
     * Success is reported only once the profile arrives, and only then is baby info loaded for the
     * token's uid; a failed fetch reports failure and the token is not passed on.
     */
    private void queryProfile(final AccessToken token) {
        subscriptionEnable.addSubscription(HttpClient.Builder.getUserService().queryProfile(token.getAccessToken())
                .subscribeOnMainUI(new CommonObserver<Profile>() {
                    @Override
                    public void onError(String e) {
                        navigator.onLoginFailure("用户信息拉取失败！");
                    }

                    @Override
                    public void onNext(Profile profile) {
                        navigator.onLoginSuccess(token, profile);
                        PhoneLoginViewModel.loadBabyInfo(token.getUid());
                    }
                }));
    }


    //使用授权信息找到第三方来进行单点登录 appToken
    private boolean startSingleSignOn(AuthInfo authInfo, String token, boolean isQuickLogin) {
        Intent intent = new Intent();
        intent.setClassName("com.ximalaya.ting.android", "com.ximalaya.ting.android.activity.account.LoginActivity");
        intent.putExtra("login_from_oauth_sdk", true);
        intent.putExtra("is_quick_login", isQuickLogin);
        // A null or empty token argument falls back to "token" as the auth type; login always
        // passes "token".
        authInfo.setObtainAuthType(TextUtils.isEmpty(token) ? "token" : token);
        authInfo.setClientOsType("2");
        intent.putExtras(authInfo.getAuthBundle());
        // The launch happens only when CheckUtils.isActivityAvailable is true and getVersionCode
        // for the package returns at least 118. Otherwise, or if ActivityNotFoundException is
        // thrown, false is returned.
        if (CheckUtils.isActivityAvailable(context, intent) && CheckUtils.getVersionCode(context, "com.ximalaya.ting.android") >= 118) {
            try {
                navigator.startActivityForResult(intent, REQUEST_CODE);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    //快速登录请求参数
    public void login() {
        subscriptionEnable.addSubscription(HttpClient.Builder.getUserService().quickLoginParams()
                .subscribeOnMainUI(new CommonObserver<AppLoginParam>() {
                    @Override
                    public void onError(String e) {
                        navigator.onLoginFailure("获取状态失败，请稍后再试！");
                    }

                    @Override
                    public void onNext(AppLoginParam appLoginParam) {
                        //开发者申请的appKey
                        String appKey = appLoginParam.getApp_key();
                        //授权类型
                        String authType = "token";
                        //开发者应用包名
                        String packageName = appLoginParam.getPackage_name();
                        //开发者应用重定向url
                        String redirectUrl = appLoginParam.getOauth2_redirect_url();
                        //状态参数
                        String state = appLoginParam.getState();
                        // 构建出AuthInfo对象
                        final AuthInfo authInfo = new AuthInfo(context, appKey, packageName, redirectUrl, state);
                        //先尝试使用单点授权，失败则提示未安装喜马拉雅App
                        if (!startSingleSignOn(authInfo, authType, false)) {
                            // Reached whenever startSingleSignOn returns false, which also covers
                            // a too-low version code or a failed launch.
                            navigator.onLoginWithoutApp("未检测到喜马拉雅App，请先安装！");
                        }
                    }
                }));
    }

    //授权拉起喜马拉雅后返回结果
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                final AccessToken token = new AccessToken();
                // The Intent is read without a null check, so a RESULT_OK result must carry one.
                token.setAccessToken(data.getStringExtra("access_token"));
                token.setRefreshToken(data.getStringExtra("refresh_token"));
                token.setUid(data.getStringExtra("uid"));
                token.setDeviceId(data.getStringExtra("device_id"));
                token.setScope(data.getStringExtra("scope"));
                // A default of 7200 is handed to getSafeInteger for the expires_in extra, and the
                // result is also passed to addExpiresIn.
                token.setExpiresIn(CommonUtils.getSafeInteger(data.getStringExtra("expires_in"), 7200));
                token.addExpiresIn(token.getExpiresIn());
                token.setLoginTime(System.currentTimeMillis());//记录登录时间
                queryProfile(token);
            } else {
                // Any result code other than RESULT_OK is reported as a cancelled login.
                navigator.onLoginFailure("登录已取消");
            }
        }
    }

    //Activity跳转的接口
    public interface Navigator {

        void startActivityForResult(Intent intent, int requestCode);

        void onLoginWithoutApp(String msg);

        void onLoginSuccess(AccessToken token, Profile profile);

        void onLoginFailure(String msg);
    }

}
