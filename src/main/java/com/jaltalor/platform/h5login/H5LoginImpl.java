/*
 * Runs a web-page login. login asks the user service for a login page URL, passing the callback
 * URL prefix and a comma-separated list of third-party logins to hide, and opens that page in
 * WebViewActivity with XimaH5LoginWebPageClient. When the page navigates to a URL starting with
 * XIMA_H5_LOGIN_TAG, the client reads the tokens from its query and has AccountLoginViewModel load
 * the user. On success it stores the token and profile in UserManager, posts a login-state change
 * on RxBus, and closes the page.
 */
package com.jaltalor.platform.h5login;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.user.login.H5LoginUrlResult;
import com.jaltalor.platform.login.viewmodel.AccountLoginViewModel;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * 电台登录
 */

public class H5LoginImpl {
    public static final String XIMA_H5_LOGIN_TAG = "miroria://com.jaltalor.platform/h5login";
    public static final String HIDE_THIRD_LOGIN = "weixin,qq,weibo";

    /**
     * Holder idiom: INSTANCE is created when Helper is first loaded, which happens on the first
     * getInstance call, and JVM class initialisation makes that creation happen once.
     */
    private static class Helper {
        private static H5LoginImpl INSTANCE = new H5LoginImpl() ;
    }

    public static H5LoginImpl getInstance() {
        return Helper.INSTANCE;
    }

    private H5LoginImpl() {

    }

    public void login(final Activity activity) {
        // A null activity ends the call silently, with no request made.
        if (activity == null) return;
        HttpClient.Builder.getUserService()
                .loginByH5(XIMA_H5_LOGIN_TAG, HIDE_THIRD_LOGIN)
                .subscribeOnMainUI(new CommonObserver<H5LoginUrlResult>() {
                    @Override
                    public void onError(String error) {
                        // A failed URL request only shows the error text, and no page is opened.
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onNext(H5LoginUrlResult response) {
                        WebViewActivity.loadUrl(activity, response.getLoginUrl(), "", null, XimaH5LoginWebPageClient.class);
                    }
                });
    }

    public static class XimaH5LoginWebPageClient extends WebViewActivity.GetWebPageClient implements AccountLoginViewModel.Navigator, SubscriptionEnable {
        public AccountLoginViewModel mAccountLoginViewModel;
        public WebViewActivity webViewActivity;

        @Override
        public void onCreated(WebViewActivity activity, WebView view) {
            super.onCreated(activity, view);
            this.webViewActivity = activity;
            // The view model must exist before shouldOverrideUrlLoading runs. This client serves
            // as both its navigator and its subscription holder.
            mAccountLoginViewModel = new AccountLoginViewModel(this, this);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the callback prefix is intercepted. Returning true keeps the WebView from
            // loading the callback URL as a page, and every other URL returns false and loads
            // normally.
            if (!TextUtils.isEmpty(url) && url.startsWith(XIMA_H5_LOGIN_TAG)) {
                Uri uri = Uri.parse(url);
                // getQueryParameter returns null for an absent parameter, so missing values reach
                // loadUserInfo as null.
                String accessToken = uri.getQueryParameter("ximalayaAccessToken");
                String uid = uri.getQueryParameter("ximalayaUid");
                String refreshToken = uri.getQueryParameter("ximalayaRefreshToken");
                String expiresIn = uri.getQueryParameter("ximalayaExpiresIn");
                mAccountLoginViewModel.loadUserInfo(uid, accessToken, refreshToken, CommonUtils.getSafeLong(expiresIn));
                return true;
            }
            return false;
        }

        @Override
        public void onRequestFailure(String message) {

        }

        @Override
        public void onLoginSuccess(AccessToken accessToken, Profile profile) {
            // Token and profile are stored before the login-success event is posted, so listeners
            // reacting to it can read them from UserManager.
            UserManager.getInstance().setAccessToken(accessToken);
            UserManager.getInstance().setProfile(profile);
            RxBus.getDefault().post(RxCode.LOGIN_STATE_CHANGE, new RxMessage(RxCode.LoginState.LOGIN_SUCCESS, null));
            ToastUtil.showToast("登录成功");
            // Closes the activity captured in onCreated, ending the login flow.
            webViewActivity.finish();
        }

        @Override
        public void onLoginError(String message) {
            // On failure the page stays open, so the user can try again in it.
            ToastUtil.showToast("登录失败");
        }

        @Override
        public void addSubscription(Subscription subscription) {

        }
    }

}
