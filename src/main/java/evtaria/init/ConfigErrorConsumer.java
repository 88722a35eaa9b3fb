/*
 * RxJava error handler for the config fetch during initialization; it turns the error into a
 * failure message for reportInitFailure.
 */
package evtaria.init;

import com.jalrino.lib.superv.xiaoyaos.listener.OnInitCallback;

import io.reactivex.functions.Consumer;

/**
 * 初始化时获取配置异常处理
 */
public final class ConfigErrorConsumer<T> implements Consumer<Throwable> {
    public final EvtaRiaSDKManager sdk;
    public final OnInitCallback callback;

    @Override
    public void accept(Throwable throwable) {
        // The throwable is joined through its toString, so its class and message appear but no
        // stack trace.
        this.sdk.reportInitFailure("fetch config error:" + throwable, this.callback);
    }

    public ConfigErrorConsumer(EvtaRiaSDKManager sdk, OnInitCallback callback) {
        this.sdk = sdk;
        this.callback = callback;
    }
}
