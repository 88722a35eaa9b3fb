/*
 * OnInitCallback that only logs both outcomes at info level under the manager's tag and does
 * nothing else.
 */
package evtaria.init;

import com.jalrino.lib.superv.util.Logger;
import com.jalrino.lib.superv.xiaoyaos.listener.OnInitCallback;

/**
 * 默认初始化日志回调
 */
public final class SdkInitLogger implements OnInitCallback {
    public final EvtaRiaSDKManager sdk;

    @Override
    public void onInitSuccess() {
        Logger.i(this.sdk.getTag(), "onInitSuccess()");
    }

    @Override
    public void onInitFailure(String msg) {
        // The failure message is appended directly after the method name.
        Logger.i(this.sdk.getTag(), "onInitFailure() " + msg);
    }

    public SdkInitLogger(EvtaRiaSDKManager sdk) {
        this.sdk = sdk;
    }
}
