package com.jalrino.lib.superv

import android.app.Application
import android.content.Context
import app.nlp.handler.DataPlantFormHandler
import app.nlp.handler.EvtariaFormHandler
import app.nlp.handler.QWPlantFormHandler
import com.jalrino.lib.superv.listeners.OnASRListener
import com.jalrino.lib.superv.listeners.OnNLPListener
import com.jalrino.lib.superv.listeners.OnPlayStatusListener
import com.jalrino.lib.superv.listeners.OnTTSListener
import com.jalrino.lib.superv.util.ConfigUtil
import com.jalrino.lib.superv.util.DataStorageFactory
import com.jalrino.lib.superv.util.Logger
import com.jalrino.lib.superv.util.PcmRecorderManager
import com.jalrino.lib.superv.util.SimplePipeUtils
import com.jalrino.lib.superv.util.TTSManager
import com.jalrino.lib.superv.xiaoyaos.listener.OnInitCallback
import com.ximalaya.xiaoya.EvtariaSDK
import com.ximalaya.xiaoya.observer.PlayBackStateObserver
import datapoint.handler.SuperVParams
import evtaria.init.EvtaRiaSDKManager
import java.io.OutputStream

/**
 * 语音助手入口：识别、语义理解平台分发、TTS
 *
 * 平台：小雅(1000) 负责识别与理解，识别完成后把文本交给子平台(2000)做第二路理解，
 * DataPlantFormHandler 收齐两路结果后选出一个交给外部。
 */
object SuperV {
    private const val TAG = "SuperV"

    val params = SuperVParams()

    val mAIListenerManager = AIListenerManager()

    var mContext: Context? = null

    /**
     * 录音数据来自耳机(外部写入)而不是手机麦克风
     */
    var isBleRecorder = false

    private var pcmRecorder: PcmRecorderManager? = null

    class AIListenerManager {
        val onASRListener: MutableList<OnASRListener> = mutableListOf()
        val onNLPListener: MutableList<OnNLPListener> = mutableListOf()
        val onTTSListener: MutableList<OnTTSListener> = mutableListOf()
        val onPlayBackListener: MutableList<OnPlayStatusListener> = mutableListOf()
    }

    /**
     * 本地与云端 TTS 的开始/结束转给 TTS 监听
     */
    private val ttsStateObserver = PlayBackStateObserver { state, _ ->
        when (state) {
            PlayBackStateObserver.State.PLAY_LOCAL_TTS_STARTED, PlayBackStateObserver.State.PLAY_TTS_STARTED ->
                mAIListenerManager.onTTSListener.toList().forEach { it.onTTSStateChanged(state, 1) }
            PlayBackStateObserver.State.PLAY_LOCAL_TTS_FINISHED, PlayBackStateObserver.State.PLAY_TTS_FINISHED ->
                mAIListenerManager.onTTSListener.toList().forEach {
                    // 4: 播报完成，0: 空闲
                    it.onTTSStateChanged(state, 4)
                    it.onTTSStateChanged(state, 0)
                    it.onTTSPlayCompleted(state, 0)
                }
        }
    }

    /**
     * 读取 assets/config/ccos_params.json，建立各平台处理器，再走小雅 SDK 的 token 与初始化流程
     */
    fun initSDK(application: Application, callback: OnInitCallback) {
        mContext = application
        if (params.getHandlerMap().isEmpty()) {
            DataPlantFormHandler()
            val evtaria = EvtariaFormHandler(1)
            evtaria.registerHandlers(QWPlantFormHandler(1))
            EvtariaSDK.instance.addPlayBackStateObserver(ttsStateObserver)
        }
        val ccosParams = ConfigUtil.getCCOSParams(application)
        params.ccosParams = ccosParams
        EvtaRiaSDKManager.instance.init(
            application,
            ccosParams?.login?.appKey,
            ccosParams?.login?.appSecret,
            ccosParams?.login?.sn,
            ccosParams?.global?.id,
            callback
        )
    }

    fun addOnASRListener(listener: OnASRListener) {
        mAIListenerManager.onASRListener.add(listener)
    }

    fun addOnNLPListener(listener: OnNLPListener) {
        mAIListenerManager.onNLPListener.add(listener)
    }

    fun addOnTTSListener(listener: OnTTSListener) {
        mAIListenerManager.onTTSListener.add(listener)
    }

    fun removeOnTTSListener(listener: OnTTSListener) {
        mAIListenerManager.onTTSListener.remove(listener)
    }

    fun addOnPlayStatusListener(listener: OnPlayStatusListener) {
        mAIListenerManager.onPlayBackListener.add(listener)
    }

    /**
     * 新一轮交互：清空上轮的结果与状态，通知小雅平台开始识别
     */
    private fun startSession() {
        params.initialized = false
        params.asrPlatformCode = ""
        params.playTts = true
        DataStorageFactory.clear()
        params.getHandlerMap().values.forEach { it.reset() }
        params.getHandlerMap()["1000"]?.onEvent()
    }

    /**
     * 用手机麦克风录音并识别
     */
    fun startRecognize() {
        isBleRecorder = false
        startSession()
        val recorder = pcmRecorder ?: PcmRecorderManager().also { pcmRecorder = it }
        recorder.setPcmRecorder(object : PcmRecorderManager.RecordListener {
            override fun onRecord(buffer: Array<ByteArray>, bufferSize: Int) {
                writeRecordDataToPlantFrom(buffer, EvtariaSDK.instance.inputBuffer)
            }
        })
        recorder.startRecord()
    }

    /**
     * 录音由外部通过 writeRecordData 写入(耳机录音)
     */
    fun startRecognizeWithoutRecorder() {
        isBleRecorder = true
        SimplePipeUtils.instance.reset()
        SimplePipeUtils.instance.startWriter()
        startSession()
    }

    /**
     * 开始把管道中的录音交给平台
     */
    fun startReader() {
        SimplePipeUtils.instance.startReader()
    }

    fun reRecorder(operation: (() -> Unit)?) {
        release(operation ?: {})
        if (isBleRecorder) startRecognizeWithoutRecorder() else startRecognize()
    }

    fun stopRecognize() {
        pcmRecorder?.stopRecord()
        params.getHandlerMap().values.forEach { it.stopRecognize() }
    }

    fun stopRecognizeWithoutRecorder() {
        params.getHandlerMap().values.forEach { it.stopRecorderBytes() }
    }

    fun isRecording(): Boolean = pcmRecorder?.isRunning == true

    /**
     * 外部写入的录音数据先进管道，由 startReader 读出
     */
    fun writeRecordData(byteArray: ByteArray) {
        SimplePipeUtils.instance.addWriterTask(object : SimplePipeUtils.IWriteTask {
            override fun writeTo(outputStream: OutputStream?): Int {
                outputStream?.write(byteArray)
                return byteArray.size
            }
        })
    }

    fun writeRecordDataToPlantFrom(outputBuffer: Array<ByteArray>?, inputBuffer: Array<ByteArray>?) {
        params.getHandlerMap()["1000"]?.onData(outputBuffer, inputBuffer)
    }

    /**
     * 结束本轮交互：停止录音与超时计时，各平台回到初始状态
     */
    fun release() {
        Logger.d(TAG, "release() called")
        pcmRecorder?.stopRecord()
        SimplePipeUtils.instance.closeAll()
        params.getTimerHandler().cancelWhat(10)
        params.getTimerHandler().cancelWhat(40)
        params.getHandlerMap().values.forEach {
            it.stopRecorderBytes()
            it.release()
        }
    }

    fun release(operation: () -> Unit) {
        release()
        operation()
    }

    fun playTextLocalTts(text: String) {
        TTSManager.playLocalTTS(text)
    }

    /**
     * 清除上一轮打电话的结果(用于“第几个”的选择)
     */
    fun clearCallMemory() {
        DataStorageFactory.cacheAllPlantFormNlpData.clear()
    }

    fun setDisAllowedPlayTTS(domains: Array<String>, intents: Array<String>) {
        params.disableDomainTTS = domains
        params.disableIntentTTS = intents
    }

    fun setPlayMusicEnable(enable: Boolean) {
        EvtariaSDK.instance.setPlayerEnabled(enable)
    }

    /**
     * 这些 domain/intent 的结果按内容决定是否播放 TTS
     */
    fun setProcessDomainAndIntent(domains: Array<String>, intents: Array<String>) {
        params.ttsDomains = domains
        params.ttsIntents = intents
        params.domainFilterEnabled = true
    }

    /**
     * 位置交给第二路理解平台(geo 参数)与小雅 SDK
     */
    fun uploadAndUpdateLocationInfo(longitude: String, latitude: String) {
        params.longitude = longitude
        params.latitude = latitude
        val lat = latitude.toDoubleOrNull()
        val lng = longitude.toDoubleOrNull()
        if (lat != null && lng != null) {
            EvtariaSDK.instance.setLocation(lat, lng)
        }
    }
}
