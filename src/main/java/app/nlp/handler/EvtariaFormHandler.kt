/*
 * Adapts the EvtariaSDK to the AbsPlantFormHandler contract under the fixed platform code "1000".
 * Construction registers recognition, state and playback observers on the shared SDK. onEvent
 * starts a recognition run and arms a timer, and onData feeds recorded audio. AsrResultHandler
 * calls back into content, parseNluResult and processDomainAndIntent. The last decides, through
 * SuperV.params.playTts, whether a spoken reply or the timer handler takes the result.
 */
package app.nlp.handler

import android.text.TextUtils
import android.util.Log
import com.jalrino.lib.superv.SuperV
import com.jalrino.lib.superv.platform.bean.BaseBean
import com.jalrino.lib.superv.util.Logger
import com.jalrino.lib.superv.util.TTSManager
import com.google.gson.Gson
import com.ximalaya.xiaoya.EvtariaSDK
import com.ximalaya.xiaoya.bean.NluResult
import datapoint.handler.AbsPlantFormHandler

private const val TAG = "XYPlantFormHandlerImpl"

class EvtariaFormHandler constructor(type: Int) : AbsPlantFormHandler(type) {
    private val lazyList: List<Any> by lazy { ArrayList<Any>() }
    /**
     * Each construction adds another set of observers to the shared EvtariaSDK.instance.
     */
    init {
        val instance: EvtariaSDK = EvtariaSDK.instance
        val asrResultHandler = AsrResultHandler(this)
        val plantFormStateObserver = PlantFormStateObserver(this)
        instance.addASRResultObserver(asrResultHandler)
        instance.addStateObserver(plantFormStateObserver)
        instance.addPlayBackStateObserver(PlayBackStateDispatcher)
    }
    override fun getPlantId(): String = platformCode()

    /**
     * The id is fixed to the platform code, so the argument is dropped.
     */
    override fun setPlantId(plantId: String) {
    }

    override fun start() {
    }

    override fun stopRecognize() {
        Log.e("cpp", "stopRecorderBytes() called1")
        EvtariaSDK.instance.stopRecognizeWithoutRecorder()
    }

    /**
     * Only local flags are reset; no SDK call is made, so a running recognition is not stopped
     * here.
     */
    override fun release() {
        content = ""
        ready = false
        busy = false
        Logger.d(
            TAG,
            "release() called SuperV.isBleRecorder = " + SuperV.isBleRecorder
        )
    }

    override fun stopRecorderBytes() {
        Log.e("cpp", "stopRecorderBytes() called2")
        EvtariaSDK.instance.stopRecognizeWithoutRecorder();
    }

    override fun platformCode(): String {
        return 1000.toString()
    }

    override fun playLocalTTS(tts: String?) {
        Logger.d(
            TAG,
            "playLocalTTS() called with: tts = $tts 长度 " + tts?.length
        )
        // Nothing plays for null or empty text or while playTts is false. A playTTSMaxLength of
        // zero or less means no limit; with a limit of 50, an 80-character text is cut to its
        // first 50.
        if (!TextUtils.isEmpty(tts) && SuperV.params.playTts) {
            var size = tts?.length ?: 0
            if (TTSManager.playTTSMaxLength > 0) {
                if (size > TTSManager.playTTSMaxLength) {
                    size = TTSManager.playTTSMaxLength
                }
            }
            Log.i(TAG, "playLocalTTS: size $size")
            try {
                EvtariaSDK.instance.playLocalTTS(tts?.substring(0, size))
            } catch (e: Exception) {
                Log.e("exception--", EvtariaFormHandler::class.java.simpleName + " ktTry: $e ${e.message}")
            }
        }

    }

    /**
     * Each event clears busy and opens a new listening turn. AsrResultHandler calls
     * cancelAsrTimeout on every recognition result.
     */
    override fun onEvent(vararg params: Any?) {
        busy = false
        Logger.v(TAG, "runTask - startRecognizeWithoutRecorder")
        EvtariaSDK.instance.startRecognizeWithoutRecorder()
        SuperV.params.timerHandler.scheduleWhat(10, 5000)

    }

    override fun onData(vararg params: Array<ByteArray>?) {
        // Needs at least two arguments, and the first must be non-null with at least one buffer.
        // The length passed is the size of that first buffer only.
        EvtariaSDK.instance.writeRecordData(params[0], params[1], params[0]!![0].size)

    }

    /**
     * Only an exception yields null. When Gson returns null, as for an empty string, a BaseBean
     * with no fields set comes back.
     */
    fun parseNluResult(json: String): BaseBean? {
        var nluBean: BaseBean?
        try {
            nluBean = BaseBean()
            val nluResult = Gson().fromJson(json, NluResult::class.java)
            if (nluResult != null) {
                nluBean.asrText = content ?: ""
                nluBean.domain = nluResult.domain
                nluBean.intent = nluResult.intent
                nluBean.ttsText = nluResult.ttsText
                nluBean.code = platformCode()
                nluBean.originDataJson = json
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            nluBean = null
        }
        return nluBean;
    }

    /**
     * Returns true when the result may go on. With the filter off it returns true and leaves
     * playTts untouched. A domain or intent in ttsDomains or ttsIntents, matched
     * case-insensitively, gives false, also without touching playTts. Otherwise the exclusions
     * below decide, and only then is playTts set.
     */
    fun processDomainAndIntent(bean: BaseBean?, nluResult: String): Boolean {
        var result = true;

        if (SuperV.params.domainFilterEnabled) {
            val domain = bean?.domain.toString()
            val domainResult =
                SuperV.params.ttsDomains.filter { it -> it.equals(domain, ignoreCase = true) }
            // 域名、意图都不在列表中时才继续判断
            if (domainResult.isEmpty()) {
                val intent = bean?.intent.toString()
                val intentResult = SuperV.params.ttsIntents.filter { it -> it.equals(intent, ignoreCase = true) }
                if (intentResult.isEmpty()){
                    // Any failure, including a null parse whose property access throws, falls back
                    // to an empty string.
                    val directiveType: String = try {
                        val resp = Gson().fromJson(nluResult, NluResult::class.java)
                        resp.directiveType
                    } catch (e: Exception) {
                        ""
                    }
                    result = result && directiveType != "AudioPlay.Play"

                    result =
                        result && !(bean?.domain.equals("children_song") && bean?.intent.equals("play_children_song_random"));
                    result =
                        result && !(bean?.domain.equals("music") && bean?.intent.equals("search_music_without_slot"));


                    // 放 域名=xima, 意图=play
                    result = result && !(!TextUtils.isEmpty(directiveType)
                        && bean?.domain.equals("xima") && bean?.intent.equals("play"))


                    // 新闻 放新闻
                    result =
                        result && !(bean?.domain.equals("news") && bean?.intent.equals("play_news_without_slot"));

                    // 电台
                    result =
                        result && !(bean?.domain.equals("xima") && bean?.intent.equals("play_radio_random"));

                    // general_command is excluded unless the intent is select. Any
                    // multimedia_command is excluded, as are the intents next, pause,
                    // continue_play, previous and stop in any domain.
                    result =
                        result && !((bean?.domain.equals("general_command") && !bean?.intent.equals("select")) ||
                                bean?.domain.equals("multimedia_command") || bean?.intent.equals("next")
                                || bean?.intent.equals("pause") || bean?.intent.equals("continue_play")
                                || bean?.intent.equals("previous") || bean?.intent.equals("stop"))

                    SuperV.params.playTts = result;
                    Logger.d(TAG, "processDomainAndIntent() called with: result $result")
                } else {
                    result = false;
                }
            } else {
                result = false;
            }

        }
        return result;
    }
}
