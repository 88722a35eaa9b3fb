package com.jalrino.lib.superv.util

import android.util.Log
import com.jalrino.lib.superv.SuperV
import com.jalrino.lib.superv.platform.bean.BaseBean

object TTSManager {

    const val TAG = "TTSManager"

    /**
     * 默认的tts 引擎id
     */
    var defaultTTSEngine = 1000.toString()

    /**
     * 播放tts 的最大长度
     */
    var playTTSMaxLength = -1;


    /**
     * 播放boot 附带的 tts 内容
     */
    fun playLocalTTS(baseBean: BaseBean) {
        Logger.d(TAG, "playLocalTTS() called with: disableDomainTTS = ${SuperV.params.disableDomainTTS.joinToString().trim()}");
        Logger.d(TAG, "playLocalTTS() called with: disableIntentTTS = ${SuperV.params.disableIntentTTS.joinToString().trim()}");
        Logger.d(TAG, "playLocalTTS() called with: baseBean = ${baseBean.domain}  ${baseBean.intent}");

        // Domain 是 CALL 或 intent 是 select 时不播放
        //1. 按domain 屏蔽
        //2. 按intent屏蔽

        if ("CALL" == baseBean.domain
                || "select".equals(baseBean.intent)
        ) {
            Log.d(TAG, "playLocalTTS() called with: not to play tts ")
            return
        }
        // Unlike the fixed CALL/select check above, these lists match ignoring case; any single
        // match suppresses the tts.
        if (SuperV.params.disableDomainTTS.mapNotNull {
                    if (it.equals(baseBean.domain, ignoreCase = true)) it else null
                }.isNotEmpty()) {
            Log.d(TAG, "playLocalTTS() called with: not to play tts ")
            return
        }
        if (SuperV.params.disableIntentTTS.mapNotNull {
                    if (it.equals(baseBean.intent, ignoreCase = true)) it else null
                }.isNotEmpty()) {
            Log.d(TAG, "playLocalTTS() called with: not to play tts ")
            return
        }
        // A null ttsText is ignored by the overload.
        playLocalTTS(baseBean.ttsText);
    }

    /**
     * 播放指定内容的tts
     */
    fun playLocalTTS(tts: String?) {
        Logger.d(TAG, "playLocalTTS() called with: ttsText = $tts");

        // Null text plays nothing and raises no error.
        if (tts == null) {
            return
        }

        // 将内容交给默认的 tts 引擎
        SuperV.params.getPlantForms().entries.map {
            // Every platform whose id equals defaultTTSEngine receives the text through
            // playLocalTTS; the list built by map is discarded.
            if (it.value?.getPlantId() == defaultTTSEngine) {
                it.value?.playLocalTTS(tts)
            }
        }
    }
}
