/*
 * Receives the token response from EvtaRiaSDKManager.init and continues start-up. A token whose
 * code is not 1 ends in reportInitFailure. Otherwise the token data is converted into an SDK
 * config, the credential and the token text are saved through PrefsHelper, and startSdk is called.
 */
package evtaria.init

import com.jalrino.lib.superv.util.Logger
import com.jalrino.lib.superv.xiaoyaos.listener.OnInitCallback
import com.jalrino.lib.superv.xiaoyaos.loginbean.XiaoyaosToken
import com.google.gson.JsonSyntaxException
import io.reactivex.functions.Consumer
import evtaria.api.PrefsHelper

class InitConsumer<T>(private val manager: EvtaRiaSDKManager,
    private val callback: OnInitCallback?,
    private val appId: String?
) : Consumer<T> {

    override fun accept(t: T) {
        Logger.d(manager.tag, "initSDK() called $t")
        // as? yields null for any other type instead of throwing.
        val xiaoyaosToken: XiaoyaosToken? = t as? XiaoyaosToken

        try {
            Logger.i("osTag", "--response--$t")
        } catch (e: JsonSyntaxException) {
            Logger.i("osTag", "--" + e.message)
        }

        if (xiaoyaosToken != null && xiaoyaosToken.code != 1) {
            manager.reportInitFailure("fetch config fail $t", callback)
        } else {
            Logger.i(manager.tag, "fetch config success $t")
            val config = xiaoyaosToken!!.data.transformationOSConfig(manager.context, appId)
            val credential = xiaoyaosToken.data.v2.credential
            PrefsHelper.saveString(manager.context, "credential", credential)
            PrefsHelper.saveString(manager.context, "token",t.toString())
            // The credential becomes the key argument of startSdk and appId becomes the secret
            // argument.
            manager.startSdk(config, credential,appId!!, xiaoyaosToken, callback)
        }
    }
}
