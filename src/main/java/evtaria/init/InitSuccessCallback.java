/*
 * Init stage of the SDK start-up. On success it starts credential login with the app key, secret
 * and token captured at construction, and passes the same OnInitCallback on. On failure it reports
 * the code and message through reportInitFailure.
 */
package evtaria.init;

import com.jalrino.lib.superv.util.Logger;
import com.jalrino.lib.superv.xiaoyaos.listener.OnInitCallback;
import com.jalrino.lib.superv.xiaoyaos.loginbean.XiaoyaosToken;
import com.ximalaya.xiaoya.callback.XYCallback;

/**
 * XiaoyaosSDK初始化回调
 */
public final class InitSuccessCallback extends XYCallback<Void> {
    public final EvtaRiaSDKManager sdk;
    public final XiaoyaosToken token;
    public final OnInitCallback callback;
    public final String appKey;
    public final String appSecret;

    @Override
    public void onSuccess(Void result) {
        // A successful init alone does not finish start-up, so the caller is not notified here.
        Logger.i(this.sdk.getTag(), "init sdk success");
        this.sdk.loginByCredential(this.appKey, this.appSecret, this.token, this.callback);
    }

    public InitSuccessCallback(EvtaRiaSDKManager sdk, String appKey, String appSecret, XiaoyaosToken token, OnInitCallback callback) {
        this.sdk = sdk;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void onFail(int code, String msg) {
        this.sdk.reportInitFailure("init sdk onFail   " + code + "      " + msg, this.callback);
    }
}
