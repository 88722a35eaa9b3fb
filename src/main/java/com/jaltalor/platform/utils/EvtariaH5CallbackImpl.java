/*
 * Bridges a web page to the host app: init stores the Activity and subscription holder, page
 * requests to close, navigate or log in go to the Activity or PageEntrance, and a login or logout
 * reported by the page updates UserManager and is broadcast on RxBus. A login request registers,
 * once, an RxBus listener that passes LOGIN_SUCCESS to the most recent LoginCallback, so init must
 * run before callSDKLogin.
 */
package com.jaltalor.platform.utils;

import android.app.Activity;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.sdk.channel.PageEntrance;
import com.jaltalor.platform.ui.webview.config.EvtariaH5Callback;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;

public class EvtariaH5CallbackImpl implements EvtariaH5Callback {
    public boolean registeredLogin = false;
    public LoginCallback loginCallback;
    public Activity activity;
    public SubscriptionEnable subscriptionEnable;

    private void registerLoginListener() {
        if (registeredLogin) {
            return;
        }
        // The flag is set before subscribing, so repeated logins add only one subscription. That
        // subscription goes to subscriptionEnable, whose owner controls its lifetime. The handler
        // reads loginCallback when each event arrives, so the latest callback given to
        // callSDKLogin is the one notified.
        registeredLogin = true;
        //添加RxBus登录监听
        subscriptionEnable.addSubscription(RxBus.getDefault().toObservable(RxCode.LOGIN_STATE_CHANGE, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        // Only LOGIN_SUCCESS is acted on; LOGOUT and any other code on this
                        // channel are ignored.
                        switch (rxMessage.getCode()) {
                            case RxCode.LoginState.LOGIN_SUCCESS:
                                if (loginCallback != null) {
                                    loginCallback.onLoginSuccess();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }));
    }

    @Override
    public void init(Activity activity, SubscriptionEnable subscriptionEnable) {
        this.activity = activity;
        this.subscriptionEnable = subscriptionEnable;
    }

    @Override
    public void callSDKFinishPage() {
        activity.finish();
    }

    @Override
    public void callSDKJump(int pageTypeNo, String pageId, String title) {
        PageEntrance.Instance.pageEntrance.jumpPage(activity,pageTypeNo,pageId,title);
    }

    @Override
    public void onH5Login(AccessToken accessToken, Profile profile) {
        UserManager.getInstance().setAccessToken(accessToken);
        UserManager.getInstance().setProfile(profile);
        // This post also reaches this instance's own listener if it is registered, so a pending
        // LoginCallback fires after a login done inside the page.
        RxBus.getDefault().post(RxCode.LOGIN_STATE_CHANGE, new RxMessage(RxCode.LoginState.LOGIN_SUCCESS, null));
    }

    @Override
    public void onH5Logout() {
        UserManager.getInstance().logout();
        RxBus.getDefault().post(RxCode.LOGIN_STATE_CHANGE, new RxMessage(RxCode.LoginState.LOGOUT, null));
    }

    @Override
    public void callSDKLogin(LoginCallback callback) {
        PageEntrance.Instance.pageEntrance.startLoginActivity(activity);
        this.loginCallback = callback;
        registerLoginListener();
    }

    @Override
    public void callSDKBuy(int productType, String orderNo, int price, String productId, String productName, float activityRatio) {

    }
}
