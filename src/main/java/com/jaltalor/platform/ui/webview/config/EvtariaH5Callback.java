package com.jaltalor.platform.ui.webview.config;

import android.app.Activity;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * What the H5 page's JS bridge asks of the SDK: close, jump, login, buy, and the login state
 * the page reports.
 */
public interface EvtariaH5Callback {
    void init(Activity activity, SubscriptionEnable subscriptionEnable);

    void callSDKFinishPage();

    void callSDKJump(int pageTypeNo, String pageId, String title);

    void callSDKLogin(LoginCallback callback);

    void callSDKBuy(int productType, String orderNo, int price, String productId, String productName, float activityRatio);

    void onH5Login(AccessToken accessToken, Profile profile);

    void onH5Logout();

    interface LoginCallback {
        void onLoginSuccess();
    }
}
