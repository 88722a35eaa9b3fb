/*
 * Acts as the timer handler's listener and reports one NLP outcome per session. getTimeoutBaseBean
 * looks through the beans stored for each handlerMap key, and builds an error bean if none has
 * JSON. subscribe caches the bean, adjusts its speech text, plays it and notifies every NLP
 * listener of success or error. SuperV.params.initialized is the shared gate: subscribe checks it
 * first, then sets it and releases SuperV.
 */
package app.nlp.handler

import android.text.TextUtils
import net.beldelix.GsonHolder as JsonUtils
import com.jalrino.lib.superv.SuperV
import com.jalrino.lib.superv.platform.bean.BaseBean
import com.jalrino.lib.superv.util.DataStorageFactory
import com.jalrino.lib.superv.util.Logger
import com.jalrino.lib.superv.util.TTSManager
import datapoint.handler.DefaultPlantFormHandler
import datapoint.handler.PlantFormTimerHandler

/**
 * Registers itself as the timer handler's listener when constructed, so results reach subscribe
 * without a separate call.
 */
class DataPlantFormHandler : DefaultPlantFormHandler(-1), PlantFormTimerHandler.DataPlantFormListener {

    companion object {
        private const val TAG = "DataPlantFormHandlerImp"
    }

    /**
     * The safe calls mean nothing is registered if params or timerHandler is null at construction
     * time.
     */
    init {
        SuperV.params?.timerHandler?.listener = this
    }

    override fun getTimeoutBaseBean(code: Int): BaseBean {
        Logger.d(TAG, "getTimeOutBaseBean() called")
        val handlerMap = SuperV.params.handlerMap
        var tempData = ""
        // Keys are visited in handlerMap's order. The first stored bean with non-empty
        // originDataJson is returned, while tempData keeps the asrText of the last visited bean
        // that had one. Example: key A holds asrText "hi" with no JSON and key B has no bean, so
        // the fallback carries asrText "hi".
        val iterator = handlerMap.toList().iterator()
        while (iterator.hasNext()){
            val bean = DataStorageFactory.getBaseBeanOrNull(iterator.next().first)
            if (!TextUtils.isEmpty(bean?.asrText)){
                tempData = bean?.asrText.toString()
            }
            if ( bean != null && !TextUtils.isEmpty(bean.originDataJson)){
                return bean
            }
        }
        Logger.d(TAG, "emptyBaseBean() called with: asrText = $tempData")
        // A "-99" code is treated as an error by subscribe, so this fallback always takes the
        // error path.
        return BaseBean().also { base->
            base.ttsText = DataStorageFactory.nlpRandomArray.random()
            base.code = "-99"
            base.asrText = tempData
        }
    }

    override fun subscribe(baseBean: BaseBean?) {
        Logger.d(TAG, "subscribe() called with: baseBean = $baseBean")
        if (baseBean == null) return

        // After a result has been reported, later beans are only logged, and are neither cached
        // nor played.
        if (SuperV.params.initialized) {
            Logger.d(TAG, "subscribe() called with: plantFromCode = 结果已经向外部抛出, baseBean = ${baseBean.code}")
            return
        }
        // 缓存平台返回的 nlp 数据
        DataStorageFactory.cacheAllPlantFormNlpData.add(baseBean)
        SuperV.params.timerHandler.cancelWhat(40)

        if (!TextUtils.isEmpty(baseBean.ttsText)){
            // If "晓悟" occurs, every occurrence of it becomes "小雅"; only otherwise is "小悟"
            // replaced, so text holding both keeps its "小悟".
            baseBean.ttsText = baseBean.ttsText.replace(if (baseBean.ttsText.contains("晓悟"))"晓悟" else "小悟","小雅",false)
        }

        Logger.d(TAG, "subscribe() called with: plantFromCode = 结果向外部抛出中, baseBean = ${baseBean.code} && ${baseBean.code.toIntOrNull()}")

        val codeInt = baseBean.code.toIntOrNull()
        // A code that does not parse as an integer, or is -99 or -98, takes the error path, and
        // listeners get -1000 when it doesn't parse. Error results play speech before notifying
        // listeners; success results notify first.
        if (codeInt == null || codeInt == -99 || codeInt == -98) {
            Logger.d(TAG, "subscribe() onNLPResultError called with: baseBean = $baseBean")
            if (TextUtils.isEmpty(baseBean.ttsText)){
                baseBean.ttsText = DataStorageFactory.nlpRandomArray.random()
            }
            TTSManager.playLocalTTS(baseBean)

            SuperV.mAIListenerManager.onNLPListener.forEach {
                it.onNLPResultError(codeInt ?: -1000, JsonUtils.toJson(baseBean))
            }
        } else {
            Logger.d(TAG, "subscribe() onNLPResultSuccess called with: baseBean = $baseBean")
            SuperV.mAIListenerManager.onNLPListener.forEach {
                it.onNLPResultSuccess(codeInt, JsonUtils.toJson(baseBean))
            }
            TTSManager.playLocalTTS(baseBean)
        }
        // Setting this flag ends the session: any later subscribe call returns early until the
        // flag is cleared elsewhere.
        SuperV.params.initialized = true
        SuperV.release()
    }

    override fun onEvent(vararg objects: Any) {}
}
