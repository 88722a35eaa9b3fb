/*
 * Routes the shared EvtariaSDK's recognition and understanding callbacks through the owning
 * EvtariaFormHandler. Each parsed recognition payload cancels the recognition timeout and reaches
 * ASR listeners only while this platform holds or can claim SuperV.params.asrPlatformCode. A final
 * chunk becomes the handler's content for its sub-handlers. Understanding results are parsed,
 * stored per platform code, then filtered.
 */
package app.nlp.handler

import android.text.TextUtils
import com.jalrino.lib.superv.SuperV
import com.jalrino.lib.superv.util.CallNumberConverterUtil
import com.jalrino.lib.superv.util.DataStorageFactory
import com.jalrino.lib.superv.util.Logger
import com.ximalaya.xiaoya.observer.ASRResultObserver
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "XYPlantFormHandlerImpl"

class AsrResultHandler(private val formHandler : EvtariaFormHandler) : ASRResultObserver() {

    override fun onASRResultReceive(p0: String?) {
        Logger.d(TAG, "onASRResultReceive() called with: p0 = $p0")
        val json = try {
            // A null payload becomes an empty string, which JSONObject rejects, so it leaves by
            // the same early return as malformed JSON.
            JSONObject(p0 ?: "")
        } catch (e: JSONException) {
            Logger.d(TAG, "onASRResultReceive() skipped unparsable payload")
            return
        }

        val isEnd = json.optBoolean("isEnd")
        val asr = json.optString("asr")
        Logger.d(TAG, "onASRResultReceive() called with: isEnd $isEnd  ")
        SuperV.params.timerHandler.cancelAsrTimeout()
        // The first platform to deliver text claims the code. Once another platform holds it,
        // listeners hear nothing from this one, though the final-chunk handling below still runs.
        if (TextUtils.isEmpty(SuperV.params.asrPlatformCode) || SuperV.params.asrPlatformCode == formHandler.platformCode()) {
            SuperV.params.asrPlatformCode = formHandler.platformCode()
            for (listener in SuperV.mAIListenerManager.onASRListener) {
                listener.onASRReceived(1000, isEnd, asr)
            }
        }


        if (isEnd) {
            SuperV.params.timerHandler.scheduleWhat(40, 6000)

            Logger.d(TAG, "onASRResultReceive() called with: XY 说完话了 = $asr")
            formHandler.content = asr
            formHandler.subHandlers?.forEach { it ->
                it.onEvent(CallNumberConverterUtil.changeSimpleNumber(formHandler.content))
            }
        }
    }

    override fun onNluResultReceiveOrIntercept(p0: String?): Boolean {
        Logger.d(TAG, "onNluResultReceiveOrIntercept() called with: p0 = $p0")
        // A null payload is reported as handled without parsing.
        if (p0 == null) {
            return true
        }
        val nluResultBean = formHandler.parseNluResult(p0)
        // A null bean (parsing failed) stores nothing but still counts as this platform's arrival.
        DataStorageFactory.putBaseBean(formHandler.platformCode(), nluResultBean)

        val result = formHandler.processDomainAndIntent(nluResultBean, p0)
        // playTts is read after processDomainAndIntent, which may have just rewritten it.
        if (!SuperV.params.playTts && nluResultBean != null) {
            SuperV.params.timerHandler.sendBaseBean(nluResultBean)
        }
        return result
    }
}
