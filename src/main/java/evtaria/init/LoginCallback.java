/*
 * Last stage of start-up. When credential login succeeds, the manager is marked initialized and no
 * longer initializing, and then the caller is notified; a failure goes to reportInitFailure.
 */
package evtaria.init;

import com.jalrino.lib.superv.util.Logger;
import com.jalrino.lib.superv.xiaoyaos.listener.OnInitCallback;
import com.ximalaya.xiaoya.callback.XYCallback;

/**
 * XiaoyaosSDK登录回调
 */
public final class LoginCallback extends XYCallback<Void> {
    public final EvtaRiaSDKManager sdk;
    public final OnInitCallback callback;

    @Override
    public void onSuccess(Void result) {
        Logger.i(this.sdk.getTag(), "login credential success - ");
        // Both flags are set before onInitSuccess, so code run from that callback already sees the
        // SDK as initialized.
        this.sdk.setSdkInited(true);
        this.sdk.setDoingInit(false);
        // A null callback is skipped here; on failure it is passed on as is.
        if (this.callback != null) {
            this.callback.onInitSuccess();
        }

    }

    public LoginCallback(EvtaRiaSDKManager sdk, OnInitCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }

    @Override
    public void onFail(int code, String msg) {
        this.sdk.reportInitFailure("login credential onFail   " + code + "      " + msg, this.callback);
    }
}
