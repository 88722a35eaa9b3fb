/*
 * Drives SDK start-up in steps. init checks the inputs, keeps the application context and requests
 * a token. InitConsumer turns the token into an EvtariaSDK config, and startSdk hands that config
 * to EvtariaSDK.initSdk with an InitSuccessCallback. doingInit turns away overlapping calls,
 * sdkInited short-circuits later ones, and reportInitFailure is the shared exit that clears
 * doingInit and notifies the caller. One lazily created instance holds this state, and init must
 * run before startSdk because startSdk reads the context set there.
 */
package evtaria.init

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import app.network.signing.SchedulerTransformer
import com.jalrino.lib.superv.util.Logger
import com.jalrino.lib.superv.xiaoyaos.listener.OnInitCallback
import com.jalrino.lib.superv.xiaoyaos.loginbean.XiaoyaosToken
import com.ximalaya.xiaoya.EvtariaSDK
import kotlin.LazyThreadSafetyMode
import evtaria.api.EvtariaManagerHolder

/**
 * 小雅SDK初始化流程
 */
class EvtaRiaSDKManager private constructor() {
    fun startSdk(
        config: EvtariaSDK.Config?,
        key: String?,
        secret:String?,
        t: XiaoyaosToken?,
        callback: OnInitCallback?
    ) {
        if (config == null) {
            reportInitFailure("config is null.", callback)
            return
        }
        EvtariaSDK.instance.initSdk(
            context, config, InitSuccessCallback(
                this,
                key,
                secret,
                t, callback
            )
        )
    }

    fun loginByCredential(
        key: String?,
        secret:String?,
        t: XiaoyaosToken?,
        callback: OnInitCallback?
    ) {
        EvtariaSDK.instance.loginByCredential(key, LoginCallback(this, callback));
    }

    @SuppressLint("CheckResult")
    fun init(
        context: Context?,
        appKey: String?,
        appSecret: String?,
        unionId: String?,
        appId:String?,
        callback: OnInitCallback?
    ): Boolean {
        var initCallback = callback
        if (initCallback == null) {
            initCallback = object : OnInitCallback {
                override fun onInitSuccess() {
                    Logger.i(tag, "initCallback onSdkInit: success")
                }

                override fun onInitFailure(errorMsg: String) {
                    Logger.i(tag, "initCallback onSdkInit: onFailed $errorMsg")
                }

            }
        }
        // A call made while init is already in flight gets an empty failure message yet returns
        // true, so the return value alone does not show that this call succeeded.
        if (doingInit) {
            Logger.i(tag, "init isDoingInitSDK...")
            initCallback.onInitFailure("")
            return true
        }

        doingInit = true
        // appId is not checked here. A null context or an empty key, secret or unionId ends with
        // false, which is the only path that returns false.
        if (context == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(
                unionId
            )

        ) {
            reportInitFailure("init sdk error ,constants is null", initCallback)
            return false
        } else {
            this.context = context.applicationContext
            if (sdkInited) {
                doingInit = false
                initCallback.onInitSuccess()
                return true
            }
            // A successful token response goes to InitConsumer and an error goes to
            // ConfigErrorConsumer, both after SchedulerTransformer is applied.
            EvtariaManagerHolder.manager.requestToken(appId,"2",appKey, appSecret, unionId)
                .compose(SchedulerTransformer<XiaoyaosToken>()) .subscribe(
                    InitConsumer<XiaoyaosToken>(this,initCallback,appId),
                    ConfigErrorConsumer<Any>(this,initCallback)
                )
            return true
        }
    }

    fun reportInitFailure(msg: String, callback: OnInitCallback?) {
        Logger.i("AIVoiceTAG", msg)
        doingInit = false
        // The callback must be non-null. init always passes one, substituting a logging callback
        // when none is given.
        callback!!.onInitFailure(msg)
    }

    val tag = "EvtaRiaSDKManager"
    lateinit var context: Context

    //是否已经初始化成功，只需要初始化一次即可
    var sdkInited = false

    //标识是否正在初始化
    var doingInit = false

    companion object {
        /**
         * Lazy synchronized creation yields one shared instance, so every caller shares the init
         * flags and the context.
         */
        val instance: EvtaRiaSDKManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EvtaRiaSDKManager() }
    }
}
