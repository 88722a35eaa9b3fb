/*
 * Wraps the SuperV voice SDK in a process-wide singleton and turns its callbacks into LiveData
 * values that the UI observes. initSDK starts the SDK once, and the ASR, NLP, TTS and playback
 * listeners are attached only after it reports success. A successful NLP answer goes from
 * onNLPListener to processNluResult, which parses it into a BaseBean and routes it by domain and
 * intent to calls, weather, navigation, volume, custom display or media playback. Those branches
 * report back through handleSkill, postNlpResult and postDoneResult, and they share flags and a
 * playable queue held in GlobalVoiceConstant. The start, stop, release and recorder methods pass
 * straight through to SuperV.
 */
package com.miroria.app.phone.home.business.ai

import android.Manifest
import android.app.Application
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.GsonUtils
import com.jalrino.lib.superv.SuperV
import com.jalrino.lib.superv.listeners.OnASRListener
import com.jalrino.lib.superv.listeners.OnNLPListener
import com.jalrino.lib.superv.listeners.OnPlayStatusListener
import com.jalrino.lib.superv.listeners.OnTTSListener
import com.jalrino.lib.superv.platform.bean.BaseBean
import com.jalrino.lib.superv.xiaoyaos.listener.OnInitCallback
import com.jaltalor.platform.JaltalorPlatform
import com.jaltalor.platform.player.audio.entity.Playable
import com.jaltalor.platform.sdk.XmlyAlbum
import com.jaltalor.platform.sdk.impl.RelativeAlbum
import com.miroria.app.phone.home.business.ai.bean.ASRState
import com.miroria.app.phone.home.business.ai.bean.PlayBackState
import com.miroria.app.phone.home.business.ai.bean.Skills
import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl
import com.miroria.app.phone.home.common.GlobalShareLiveData
import com.miroria.app.phone.home.common.GlobalVoiceConstant
import com.miroria.app.phone.home.common.ui.suspension.VoiceSuspensionManager
import com.miroria.app.phone.home.modules.navgation.AppInstanceCacheUtil
import com.miroria.app.phone.home.modules.navgation.NavigationActivity
import com.miroria.app.phone.home.modules.navgation.bean.NavigationBean
import com.miroria.app.phone.home.modules.navgation.bean.NavigationData
import com.miroria.app.phone.home.modules.voice.adapter.VoiceAdapter
import com.miroria.app.phone.home.modules.voice.bean.NlpStatus
import com.miroria.app.phone.home.modules.voice.bean.WeatherBean
import com.miroria.app.phone.home.modules.voice.bean.multi.DoneResult
import com.miroria.app.phone.home.modules.voice.bean.multi.PhoneContract
import com.miroria.app.phone.home.modules.voice.bean.multi.PhoneResult
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean
import com.miroria.app.phone.home.modules.voice.bean.multi.WeatherResult
import com.miroria.app.phone.home.modules.voice.bean.multi.XmlyMediaResult
import com.miroria.app.phone.home.permission.PermissionCallBack
import com.miroria.app.phone.home.permission.PermissionUtilEx
import com.miroria.app.phone.home.utils.ActivityHelper
import com.miroria.app.phone.home.utils.AsrNlpMutableLiveData
import com.miroria.app.phone.home.utils.CallPhoneNumberUtil
import com.miroria.app.phone.home.utils.LiveDataUtil
import com.miroria.app.phone.home.utils.LocalContactUtil
import com.miroria.app.phone.home.utils.Logger
import com.miroria.app.phone.home.utils.MusicHelper
import com.miroria.app.phone.home.utils.VolumeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import com.jalrino.lib.superv.util.Logger as SuperVLogger

/**
 * Because this is a Kotlin object, every field below is a single shared instance for the whole
 * process, and so is the state kept in GlobalVoiceConstant.
 */
object SuperVHelper {

    /**
     * These are the values stored in initSDKStatus. initSDK tests them with a greater-than
     * comparison, so the order of the numbers matters.
     */
    const val STATUS_NOT_INITIALIZED = 0
    const val STATUS_INITIALIZING = 1
    const val STATUS_INITIALIZED = 2

    /**
     * SDK 初始化状态
     * 0: 没初始化，1：初始化中，2：初始化成功
     */
    var initSDKStatus: Int = STATUS_NOT_INITIALIZED

    /**
     * This is the parent Job of scope. The scope has no dispatcher of its own, so each launch
     * names one, as the related-album lookup does with Dispatchers.IO.
     */
    private val coroutineJob = Job()
    private val scope = CoroutineScope(coroutineJob)


    // NLP 处理状态
    val mNlpStatusLiveData: MutableLiveData<NlpStatus> by lazy { MutableLiveData<NlpStatus>() }
    /**
     * Holds the recognised text, partial or final, that onASRReceived wraps in ASRState.Success.
     */
    val mASRResultLiveData: AsrNlpMutableLiveData<ASRState> by lazy { AsrNlpMutableLiveData<ASRState>() }
    /**
     * Receives every conversation card: skill cards from handleSkill and postNlpResult, and the
     * TTS_ITEM_TYPE done items built in postDoneResult and postNlpResult.
     */
    val mNLPResultLiveData: AsrNlpMutableLiveData<VoiceMultiBean> by lazy { AsrNlpMutableLiveData<VoiceMultiBean>() }
    /**
     * Starts with a default PlayBackState, so observers get a non-null value before the first
     * playback callback. releaseLiveData later sets it back to null.
     */
    val mPlayStatusLiveData: MutableLiveData<PlayBackState> by lazy {
        MutableLiveData<PlayBackState>().apply {
            value = PlayBackState()
        }
    }

    // 需要继续多轮对话的导航结果类型
    val navigationResultTypeList = mutableListOf(
        "10001",
        "10002"
    )

    /**
     * 备用的提示语
     */
    val nlpArray = arrayOf(
        "对不起，我没有听清，请再说一遍",
        "你的声音太好听了，可以再说一遍吗",
        "小雅没有听懂，主人请再说一遍"
    )

    /**
     * Bound lazily to MusicHelper's list on first access. processNluResult passes this same list
     * to appendPlayables and reads its last entry.
     */
    val playableList by lazy { MusicHelper.instance.playableList }

    /**
     * 初始化语音SDK
     * 初始化成功后状态为2，失败后状态回到0
     */
    fun initSDK(application: Application) {

        // Any status above zero, whether initialising or done, returns at once, so repeated calls
        // while the callback is pending do nothing. Only onInitFailure puts the status back to
        // zero, which allows another attempt.
        if (initSDKStatus > STATUS_NOT_INITIALIZED) return

        initSDKStatus = STATUS_INITIALIZING

        // The callbacks run whenever the SDK reports. The configuration calls below run right
        // after the request and do not wait for success.
        SuperV.initSDK(application, object : OnInitCallback {
            override fun onInitSuccess() {
                Logger.i("SuperVHelper", "onInitSuccess")

                initSDKStatus = STATUS_INITIALIZED

                // Listeners are attached only on success, so no ASR, NLP, TTS or playback callback
                // reaches this object while initialisation is pending or after it has failed.
                registerListeners()

            }

            override fun onInitFailure(message: String) {
                Logger.e("SuperVHelper", "onInitFailure$message")
                initSDKStatus = STATUS_NOT_INITIALIZED
            }
        })

        // Turns off the SDK's own music playback. Media answers are played through JaltaLorSDKImpl
        // in processNluResult instead.
        SuperV.setPlayMusicEnable(false)
        //禁止部分指令播放TTS
        SuperV.setDisAllowedPlayTTS(
            arrayOf("multimedia_command"),
            arrayOf("select", "set_play_mode")
        )
        // Call memory is also cleared after a single contact is dialled, after a denied phone
        // permission and after a navigation destination is stored.
        SuperV.clearCallMemory()
        SuperVLogger.DEBUG = true

        SuperV.setProcessDomainAndIntent(arrayOf("xima"),arrayOf("play"))
    }

    /**
     * Called from onInitSuccess. The four listener fields are set when the object is first
     * initialised, before any method can run, so none of them is null here.
     */
    fun registerListeners(){
        SuperV.addOnASRListener(onASRListener)
        SuperV.addOnNLPListener(onNLPListener)
        SuperV.addOnTTSListener(onTTSListener)
        SuperV.addOnPlayStatusListener(onPlayStatusListener)
    }

    /**
     * Each state change is published together with its media JSON as a PlayBackState.
     * LiveData.setValue may only be called on the main thread, so a callback on any other thread
     * hands the value to LiveDataUtil.postSetValue. Every publish in this object follows the same
     * pattern.
     */
    private val onPlayStatusListener = object : OnPlayStatusListener {
        override fun onPlayBackStateChanged(state: Int, mediaInfoJson: String) {
            Logger.d("SuperVHelper", "onPlayBackStateChanged() called with: state = $state, mediaInfoJson = $mediaInfoJson")
            val playBackState = PlayBackState(state, mediaInfoJson)
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                mPlayStatusLiveData.value = playBackState
            } else {
                LiveDataUtil.postSetValue(mPlayStatusLiveData, playBackState)
            }
        }
    }

    private val onTTSListener = object : OnTTSListener {
        override fun onTTSStateChanged(code: Int, state: Int) {
            // The floating voice window is hidden only when the SDK reports state 0. The code
            // ignores the other states.
            if (state == 0) {
                VoiceSuspensionManager.get()?.hide()
            }
        }

        override fun onTTSPlayCompleted(code: Int, state: Int) {
            // appendPlayables fills this queue. When it holds items, playback jumps to index 0
            // once the spoken answer ends. The queue is then cleared, so the next completed TTS
            // does not jump again.
            val playableListTemParameter = GlobalVoiceConstant.playableListTemParameter
            if (playableListTemParameter.isNullOrEmpty()) return

            JaltaLorSDKImpl.skipTo(0)
            playableListTemParameter.clear()
        }
    }


    private val onASRListener = object : OnASRListener {
        // ASR errors and state changes are only logged. Only recognised text reaches the LiveData.
        override fun onASRError(code: Int, workStatus: Int) {
            Logger.d(
                "SuperVHelper",
                "onASRError() called with: code = $code, workStatus = $workStatus"
            )

        }

        override fun onASRReceived(code: Int, isEnd: Boolean, message: String?) {
            Logger.d(
                "SuperVHelper",
                "onASRReceived() called with: code = $code, isEnd = $isEnd, message = $message"
            )
            // If message is null, toString() gives the text "null" instead of failing, so
            // observers always receive a string.
            val success = ASRState.Success(isEnd, message.toString())
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                mASRResultLiveData.value = success
            } else {
                LiveDataUtil.postSetValue(mASRResultLiveData, success)
            }
        }

        override fun onASRStateChanged(plantFromCode: Int, workStatus: Int) {
            Logger.d("SuperVHelper", "onASRStateChanged() called with: code = $plantFromCode, workStatus = $workStatus")
        }
    }

    /**
     * Both callbacks first stop the recognizer that does not use the recorder and tell the
     * Bluetooth device that recording has finished. Only then do they handle the answer.
     */
    private val onNLPListener = object : OnNLPListener {
        //处理nlp失败的结果
        override fun onNLPResultError(code: Int, msg: String) {
            Logger.d("SuperVHelper", "onNLPResultError() called with: code = $code,answer = $msg")
            stopRecognizeWithoutRecorder()
            BluetoothProxy.notificationDeviceRecordFinish()

            // If the error message cannot be parsed, the result is null and nothing is published,
            // so no status and no done item appear for that error.
            val baseBean = try {
                GsonUtils.fromJson(msg, BaseBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }

            baseBean?.let {
                val failStatus = NlpStatus.NlpFailStatus(baseBean.ttsText)
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    mNlpStatusLiveData.value = failStatus
                } else {
                    LiveDataUtil.postSetValue(mNlpStatusLiveData, failStatus)
                }
                // The done item shows the error text with "!" appended. It is not spoken here
                // because isPlayTTS keeps its default of false.
                postDoneResult(ttsText = baseBean.ttsText + "!")
            }
        }

        override fun onNLPResultSuccess(code: Int, answer: String) {
            Logger.d(
                "SuperVHelper",
                "onNLPResultSuccess() called with: code = $code,answer = $answer"
            )
            stopRecognizeWithoutRecorder()
            BluetoothProxy.notificationDeviceRecordFinish()

            // Any exception from processNluResult is caught here and replaced by a random fallback
            // prompt that is both shown and spoken. Examples are a missing JSON key,
            // originDataJson that is not JSON, or a volume value that is not a number.
            try {
                processNluResult(answer)
            } catch (e: Exception) {
                e.printStackTrace()
                val ttsStr = nlpArray.random()
                postDoneResult(ttsText = ttsStr + "!", isPlayTTS = true)
                Logger.e("SuperVHelper", "${e.message}-processNluResult-发生异常$e")
            }
        }

    }

    /**
     * 获取专辑的相关专辑（去掉第一个）
     */
    suspend fun getRecommendData(albumId: Long): List<XmlyAlbum>? = suspendCoroutine { continuation ->
        JaltalorPlatform.queryAlbumRelativeAlbum(albumId, object : RelativeAlbum.RelativeAlbumCallback {
            // Turns the callback API into a suspend function, and each callback resumes it exactly
            // once. A null list resumes with null and an empty list comes back as it is. Otherwise
            // the first album is dropped, so albums A, B and C give [B, C].
            override fun onRelativeAlbumSuccess(albumList: List<XmlyAlbum>?) {
                Logger.d("SuperVHelper", "onRelativeAlbumSuccess() called with: p0 = $albumList")
                if (albumList != null) {
                    if (albumList.size == 0) {
                        continuation.resume(albumList)
                        return
                    }
                    continuation.resume(albumList.subList(1, albumList.size))
                } else {
                    continuation.resume(null)
                }
            }

            override fun onRelativeAlbumFailure(exception: Exception) {
                // The failure is rethrown from the suspended call. processNluResult catches it and
                // carries on with no related albums.
                continuation.resumeWithException(exception)
            }
        })
    }

    /**
     * Turns a recognised skill into a result card. The args are positional and untyped. CALL
     * expects a JSONObject and then a BaseBean, WEATHER expects a WeatherBean, and XMLY and AUDIO
     * expect a Playable and then a list of XmlyAlbum. The last three read their args through
     * getArgOrNull, so a missing argument becomes null. CALL casts directly, so a missing or
     * wrongly typed argument throws. Skills without a branch are ignored.
     */
    fun handleSkill(skills: Skills, vararg args: Any?) {
        when (skills) {
            Skills.CALL -> {
                val jsonObject = args[0] as JSONObject
                val baseBean = args[1] as BaseBean
                val contracts = ArrayList<PhoneContract>()
                val call = jsonObject.optJSONObject("data")?.optJSONObject("call")
                val targetCondition = call?.optJSONObject("targetCondition")
                // phoneNum is null when there is no call object or no targetCondition, and it is
                // empty when the key is absent. TextUtils.isEmpty below treats both cases the same
                // way.
                var phoneNum = targetCondition?.let {
                    if (it.has("phoneNum")) it.optString("phoneNum") else ""
                }
                // optDouble returns NaN when numIndex is absent or not a number. The whole value
                // is null when there is no targetCondition.
                val numIndex = targetCondition?.optDouble("numIndex")
                var operator = if (targetCondition != null && targetCondition.has("operator")) {
                    targetCondition.optString("operator")
                } else {
                    ""
                }
                // Falls back to alternativeTargetNum, which can still leave phoneNum null or
                // empty.
                if (TextUtils.isEmpty(phoneNum)) {
                    phoneNum = call?.let {
                        if (it.has("alternativeTargetNum")) it.optString("alternativeTargetNum") else ""
                    }
                }
                val contacts = call?.optJSONArray("contacts")
                val contactName = call?.let {
                    if (it.has("contactName")) it.optString("contactName") else ""
                }
                // A contact sent by the server is kept only when both its name and its number are
                // non-empty.
                contacts?.let {
                    for (i in 0 until it.length()) {
                        val contact = it.optJSONObject(i)
                        val name = if (contact != null && contact.has("name")) contact.optString("name") else ""
                        val number = if (contact != null && contact.has("number")) contact.optString("number") else ""
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)) {
                            contracts.add(PhoneContract(name, number))
                        }
                    }
                }
                //本地通讯录匹配
                val matchContactList = LocalContactUtil.getMatchContactList(contactName)
                // Local address-book matches for contactName are appended after the server
                // contacts. No duplicates are removed, so a person found in both sources is listed
                // twice.
                if (!matchContactList.isNullOrEmpty()) {
                    matchContactList.forEachIndexed { _, addPhoneBean ->
                        contracts.add(PhoneContract(addPhoneBean.name.toString(), addPhoneBean.number.toString()))
                    }
                }
                // A bare number is used only when no contact matched at all. If operator is empty
                // and the number is one of the four listed, it gets that fixed label. Any other
                // number keeps an empty name, which is later replaced by the number itself when
                // spoken. For example, 10086 gets its mapped label and 12345 gets "".
                if (!TextUtils.isEmpty(phoneNum) && contracts.isEmpty()) {
                    if (operator.isEmpty() && phoneNum != null) {
                        when (phoneNum) {
                            "10000" -> operator = "中国电信（客服）"
                            "10001" -> operator = "中国电信（短信营业厅）"
                            "10010" -> operator = "中国联通"
                            "10086" -> operator = "中国移动"
                        }
                    }
                    contracts.add(PhoneContract(operator, phoneNum.toString()))
                }
                if (contracts.isNotEmpty()) {
                    //指定第几个联系人
                    numIndex?.let {
                        // numIndex comes from optDouble, so NaN means no index was spoken. Values
                        // above zero are 1-based and shifted down by one, values below -1 become
                        // 0, and -1 or an index past the end picks the last contact. For example,
                        // "call the third one" with two contacts gives 3.0, then index 2, then the
                        // contact at position 1.
                        if (!it.isNaN()) {
                            var index = it.toInt()
                            if (index > 0) {
                                index--
                            } else if (index < -1) {
                                index = 0
                            }
                            val contract = contracts[if (index >= contracts.size || index == -1) contracts.size - 1 else index]
                            contracts.clear()
                            contracts.add(contract)
                        }
                    }
                    // After an index has been chosen only one contact remains, so a spoken index
                    // always leads to a direct call. Without an index, two or more contacts open
                    // the picker.
                    val type = if (contracts.size > 1) VoiceAdapter.PHONE_MULTI_ITEM_TYPE else VoiceAdapter.PHONE_ITEM_TYPE
                    // With a single result, the contact is marked as calling, its number is stored
                    // in CallPhoneNumberUtil, and the call is announced aloud. The spoken name
                    // falls back to the number when the name is empty or is 未知.
                    if (type == VoiceAdapter.PHONE_ITEM_TYPE) {
                        contracts.forEachIndexed { _, contract ->
                            contract.isCalling = true
                        }
                        val phoneResult = PhoneResult(contracts)
                        val name = contracts[0].name
                        val callName = if (TextUtils.isEmpty(name) || "未知" == name) contracts[0].phoneCodeStr else name
                        CallPhoneNumberUtil.currentCallPhoneNumber = contracts[0].phoneCodeStr
                        postNlpResult("正在为您拨打" + callName + "的电话", true,
                            VoiceMultiBean(type, phoneResult = phoneResult))
                        SuperV.clearCallMemory()
                    }
                    // With several results, the whole list is shown with a spoken prompt and three
                    // GlobalVoiceConstant flags are set to true. Unlike the single case, no number
                    // is stored and call memory is not cleared.
                    if (type == VoiceAdapter.PHONE_MULTI_ITEM_TYPE) {
                        postNlpResult("找到多个联系人, 请选择第几个", true,
                            VoiceMultiBean(type, phoneResult = PhoneResult(contracts)))
                        GlobalVoiceConstant.willMultipleRoundsDialogue = true
                        GlobalVoiceConstant.willCall = true
                        GlobalVoiceConstant.isCallPhoneNumber = true
                    }
                    return
                }
                // Reached when neither a contact nor a usable number was found.
                postNlpResult("未找到相关联系人", true, null)
            }

            Skills.WEATHER -> {
                // A missing WeatherBean argument gives a WeatherResult that holds null rather than
                // an exception.
                val voiceMultiBean = VoiceMultiBean(VoiceAdapter.WEATHER_ITEM_TYPE, weatherResult = WeatherResult(getArgOrNull(args, 0) as WeatherBean?))
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    mNLPResultLiveData.value = voiceMultiBean
                } else {
                    LiveDataUtil.postSetValue(mNLPResultLiveData, voiceMultiBean)
                }
            }

            Skills.XMLY -> {
                // XMLY and AUDIO build the same XmlyMediaResult. They differ only in the item type
                // handed to VoiceAdapter.
                val voiceMultiBean = VoiceMultiBean(
                    VoiceAdapter.XMLY_MEDIA_ITEM_TYPE,
                    xmlyMediaResult = XmlyMediaResult(
                        getArgOrNull(args, 0) as Playable?,
                        getArgOrNull(args, 1) as MutableList<XmlyAlbum>?
                    )
                )
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    mNLPResultLiveData.value = voiceMultiBean
                } else {
                    LiveDataUtil.postSetValue(mNLPResultLiveData, voiceMultiBean)
                }
            }

            Skills.AUDIO -> {
                val voiceMultiBean = VoiceMultiBean(
                    VoiceAdapter.OTHER_AUDIO_ITEM_TYPE,
                    xmlyMediaResult = XmlyMediaResult(
                        getArgOrNull(args, 0) as Playable?,
                        getArgOrNull(args, 1) as MutableList<XmlyAlbum>?
                    )
                )
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    mNLPResultLiveData.value = voiceMultiBean
                } else {
                    LiveDataUtil.postSetValue(mNLPResultLiveData, voiceMultiBean)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Returns null instead of throwing when index is past the end of args, so trailing skill
     * arguments can be left out.
     */
    fun getArgOrNull(args: Array<out Any?>, index: Int): Any? {
        return try {
            args[index]
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Sets the player's list and also adds the same items to playableListTemParameter.
     * onTTSPlayCompleted later jumps to index 0 and clears that queue.
     */
    fun appendPlayables(playableList: List<Playable>) {
        JaltaLorSDKImpl.setPlayList(playableList)
        GlobalVoiceConstant.playableListTemParameter.addAll(playableList)
    }

    /**
     * 处理nlp结果
     */
    fun processNluResult(answer: String) {
        // A parse failure gives null, which leads to the fallback-prompt branch at the end of this
        // method.
        val baseBean = try {
            GsonUtils.fromJson(answer, BaseBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }


        if (baseBean != null) {
            Log.i("SuperVHelper", "processNluResult: $answer")
            // For any domain other than weather, custom, call and navigation, the comparison
            // ignores case, shared voice state is reset and success is published at once. Those
            // four domains publish status, or do not, in their own branches below. This line sets
            // the LiveData value directly, so this method must run on the main thread.
            if (!baseBean.domain.equals("WEATHER", true)
                && !baseBean.domain.equals("custom", true)
                && !baseBean.domain.equals("CALL", true)
                && !baseBean.domain.equals("NAVIGATION", true)
            ) {
                GlobalVoiceConstant.release()
                mNlpStatusLiveData.value = NlpStatus.NlpSuccessStatus(baseBean.ttsText)
            }

            val ttsText = baseBean.ttsText
            // isRecording false suppresses the generic text card for call, custom and
            // multimedia_command answers. The custom check here is case-sensitive, unlike the one
            // above.
            postDoneResult(
                ttsText = ttsText,
                isPlayTTS = false,
                isRecording = !baseBean.domain.equals("CALL", true)  && baseBean.domain != "custom"  && !baseBean.domain.equals("multimedia_command", true)
            )
            // originDataJson must be valid JSON. A JSONException propagates to the catch in
            // onNLPResultSuccess.
            val jsonObject = JSONObject(baseBean.originDataJson)

            // Weather needs fine location permission. Once it is granted, the raw payload is
            // parsed again as a WeatherBean and shown as a card, and if that parse fails nothing
            // is shown. A denial produces no message from this code.
            if (baseBean.domain.equals("WEATHER", true)) {
                PermissionUtilEx.requestGlobalPermissionGranted(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    "抱歉，该技能需要位置权限，请先授权!", object : PermissionCallBack {
                        override fun onGranted(granted: List<String>) {

                            mNlpStatusLiveData.value = NlpStatus.NlpSuccessStatus(baseBean.ttsText)

                            val weatherBean = try {
                                GsonUtils.fromJson(baseBean.originDataJson, WeatherBean::class.java)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                null
                            }
                            weatherBean?.let {
                                handleSkill(Skills.WEATHER, weatherBean)
                            }
                        }

                        override fun onDenied(deniedForever: List<String>, denied: List<String>) {}

                        override fun onDenied() {

                        }
                    })
            }

            if (baseBean.domain.equals("CALL", true)) {
                PermissionUtilEx.requestPhonePermissionGranted(object : PermissionCallBack {
                    override fun onGranted(granted: List<String>) {
                        // The call goes ahead only when exactly four permissions are reported
                        // granted. A grant list of any other size drops the request silently,
                        // while an explicit denial with lists clears the SDK's call memory.
                        if (granted != null && granted.size == 4) {
                            handleSkill(Skills.CALL, jsonObject, baseBean)
                        }
                    }

                    override fun onDenied(deniedForever: List<String>, denied: List<String>) {
                        SuperV.clearCallMemory()
                    }

                    override fun onDenied() {

                    }
                })
            }



            if (baseBean.domain.equals("custom", true)) {
                // Only the evtaria.show_smartHome intent is handled. It passes the whole origin
                // JSON to ContentShow.show.
                when (baseBean.intent) {
                    "evtaria.show_smartHome" -> {
                        jsonObject.let {
                            ContentShow.show(it)
                        }
                    }
                }
            }

            //音量控制
            if ("general_command" == baseBean.domain && "set_command" == baseBean.intent) {

                // For example, mSlots of {"command_value":[{"value":"50"}]} sets the volume to 50,
                // while a value of 150 is capped through setMaxVolume. A missing value key gives
                // "", and "".toInt() throws, which ends in the fallback prompt. A missing mSlots
                // makes JSONObject("") throw in the same way.
                val mSlotsJson = jsonObject.optString("mSlots")
                val json = JSONObject(mSlotsJson)
                val jsonArray = json.optJSONArray("command_value")
                if (jsonArray != null && jsonArray.length() > 0) {
                    // This jsonObject shadows the outer payload only inside this block.
                    val jsonObject = jsonArray.optJSONObject(0)
                    jsonObject?.let {
                        val volumeValue = if (it.has("value")) it.optString("value") else ""
                        //设置音量
                        val parseInt = volumeValue.toInt()
                        //音量过大时设为最大音量
                        if (parseInt > 100) {
                            VolumeUtil.setMaxVolume()
                        } else {
                            VolumeUtil.setVolume(parseInt)
                        }
                        postDoneResult(ttsText = "好的,已为您设置", isPlayTTS = true)
                    }
                }
            }

            // The max and min commands need no slots, and both confirm with the same spoken reply.
            if ("general_command" == baseBean.domain && "max_command" == baseBean.intent) {
                VolumeUtil.setMaxVolume()
                postDoneResult(ttsText = "好的,已为您设置", isPlayTTS = true)
            }

            if ("general_command" == baseBean.domain && "min_command" == baseBean.intent) {
                VolumeUtil.setMinVolume()
                postDoneResult(ttsText = "好的,已为您设置", isPlayTTS = true)
            }


            //播放模式不处理
            if ("multimedia_command" == baseBean.domain) {
                // set_play_mode is also in the list passed to setDisAllowedPlayTTS in initSDK, so
                // the only spoken reply is this local one.
                if ("set_play_mode" == baseBean.intent) {
                    postDoneResult(ttsText = "暂不支持该功能！", isPlayTTS = true)
                }

                //继续播放
                if ("resume" == baseBean.intent) {
                    // resume confirms with a done item that is not spoken, then starts the player
                    // and sets willPlay.
                    postDoneResult(ttsText = "设置成功")
                    JaltaLorSDKImpl.play()
                    MusicHelper.instance.willPlay = true
                }
            }

            //云端域名为NAVIGATION
            if (baseBean.domain.equals("NAVIGATION", true)) {
                // Uses the same location permission as weather. Once it is granted, success is
                // published and the navigation data is parsed. A denial does nothing.
                PermissionUtilEx.requestGlobalPermissionGranted(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    "抱歉，该技能需要位置权限，请先授权!", object : PermissionCallBack {
                        override fun onGranted(granted: List<String>) {
                            Log.i("SuperVHelper", "onGranted: 授权成功")
                            mNlpStatusLiveData.value = NlpStatus.NlpSuccessStatus(baseBean.ttsText)
                            processNavigationHandle(baseBean)
                        }

                        override fun onDenied(deniedForever: List<String>, denied: List<String>) {}

                        override fun onDenied() {}
                    })
            }

            if (baseBean.domain.equals("special_other", true)) {
                postDoneResult(ttsText = ttsText, isPlayTTS = true, isRecording = false)
            }


            // Only AudioPlay.Play builds a media card. The playback-control intents further down
            // run for any payload that carries mDirectiveType.
            if (jsonObject.has("mDirectiveType")) {
                if ("AudioPlay.Play".equals(jsonObject.getString("mDirectiveType"), true)) {

                    var parseJsonToPlayable =
                        MusicHelper.instance.parseJsonToPlayable(jsonObject)

                    var processed = false

                    if (jsonObject.has("mDomain")) {
                        val mDomain = jsonObject.getString("mDomain")
                        // getString throws when mIntent is missing even though mDomain is present,
                        // and onNLPResultSuccess then catches the exception.
                        val mIntent = jsonObject.getString("mIntent")

                        // News, music and play_radio answers go to the AUDIO card, as do playables
                        // with an empty album id. Everything else falls through to the XMLY path,
                        // which adds related albums.
                        if ("news" == mDomain || "music" == mDomain || "play_radio" == mIntent) {
                            val tempPlayable =
                                MusicHelper.instance.parseJsonToPlayable(jsonObject)
                            val playables = ArrayList<Playable>()
                            handleSkill(Skills.AUDIO, tempPlayable, playables)
                            appendPlayables(playableList)
                            processed = true
                        } else if (parseJsonToPlayable?.getAlbumId().isNullOrEmpty()) {
                            val tempPlayable =
                                MusicHelper.instance.parseJsonToPlayable(jsonObject)
                            val playables = ArrayList<Playable>()
                            handleSkill(Skills.AUDIO, tempPlayable, playables)
                            appendPlayables(playableList)
                            processed = true
                        }
                    }

                    // The XMLY path runs only when parsing gave a playable. It looks up related
                    // albums on the IO dispatcher, then switches to Main to publish the card and
                    // queue the playable, because handleSkill and appendPlayables touch LiveData
                    // and the player.
                    if (!processed) {
                        parseJsonToPlayable?.let { playable ->
                            val size =
                                if (playableList.size == 0) 0 else playableList.size - 1
                            val oldPlayable = playableList[size]
                            oldPlayable.getId() == playable.getId()

                            scope.launch(Dispatchers.IO) {
                                var xmlyMediaList: List<XmlyAlbum>? = null
                                // A non-numeric album id gives null, which skips the lookup and
                                // posts XMLY with no related albums; so does a failed lookup.
                                val albumId = playable.getAlbumId().toLongOrNull()
                                if (albumId != null) {
                                    // Any lookup failure becomes null here, so the card is still
                                    // shown, just without related albums.
                                    xmlyMediaList = try { getRecommendData(albumId) } catch (e: Exception) { null }
                                    Logger.d("SuperVHelper", "processMusicInfoHandle() called with: albumId = ${xmlyMediaList?.size}")
                                }
                                withContext(Dispatchers.Main) {
                                    //有了相关专辑再返回
                                    handleSkill(Skills.XMLY, parseJsonToPlayable, xmlyMediaList)
                                    val playables = ArrayList<Playable>()
                                    playables.add(parseJsonToPlayable)
                                    appendPlayables(playables)
                                }
                            }
                        }
                    }
                }

                //播放控制
                val intent = baseBean.intent

                Logger.i("SuperVHelper", "播放控制-processMusicControl-$intent")
                // continue_play starts the player and sets willPlay.
                // play_children_song_without_slot only sets willPlay. stop and pause both clear
                // willPlay and pause the player. Any other intent does nothing here.
                if (intent.isNotEmpty()) {
                    when (intent) {
                        "continue_play" //继续
                        -> {
                            JaltaLorSDKImpl.play()
                            MusicHelper.instance.willPlay = true
                        }

                        "play_children_song_without_slot" //播放儿歌
                        -> {
                            MusicHelper.instance.willPlay = true
                        }

                        "stop" //停止播放
                        -> {
                            MusicHelper.instance.willPlay = false
                            JaltaLorSDKImpl.pause()
                        }

                        "pause"//暂停
                        -> {
                            MusicHelper.instance.willPlay = false
                            JaltaLorSDKImpl.pause()
                        }
                    }
                }
            }
        } else {
            // A null bean means the answer could not be parsed. A random fallback prompt is
            // published as a failure status but is not spoken.
            Logger.e("SuperVHelper", "processNluResult() called baseBean is null ")

            val tempNlpStr = nlpArray.random()
            val failStatus = NlpStatus.NlpFailStatus(tempNlpStr)
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                mNlpStatusLiveData.value = failStatus
            } else {
                LiveDataUtil.postSetValue(mNlpStatusLiveData, failStatus)
            }
        }

    }

    /**
     * 发送结束结果，isRecording 为 false 时不处理
     */
    fun postDoneResult(
        asrText: String = "",
        ttsText: String = "",
        isPlayTTS: Boolean = false,
        code: Int = -1,
        status: Int = -1,
        isRecording: Boolean = true,
        isFinish: Boolean = false
    ) {
        // When isRecording is false nothing is posted or spoken, which is how callers suppress the
        // generic answer card.
        if (!isRecording) return
        val voiceMultiBean = VoiceMultiBean(
            VoiceAdapter.TTS_ITEM_TYPE,
            DoneResult(asrText, ttsText, isPlayTTS, code, status, isRecording, isFinish)
        )
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            mNLPResultLiveData.value = voiceMultiBean
        } else {
            LiveDataUtil.postSetValue(mNLPResultLiveData, voiceMultiBean)
        }
        Log.i("SuperVHelper", "postNlpResultToBaseItem: isContains " + nlpArray.contains(ttsText))
        // Speech goes through playLocalTTS, which replaces empty text with a random fallback
        // prompt.
        if (isPlayTTS) {
            playLocalTTS(ttsText)
        }
    }

    /**
     * 发送技能结果及结束结果
     */
    fun postNlpResult(ttsText: String, isPlayTTS: Boolean, voiceMultiBean: VoiceMultiBean?) {
        // The skill card is published before the done item. With a null card, only the status and
        // the done item are sent.
        if (voiceMultiBean != null) {
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                mNLPResultLiveData.value = voiceMultiBean
            } else {
                LiveDataUtil.postSetValue(mNLPResultLiveData, voiceMultiBean)
            }
        }
        // This sets the value directly, so callers must be on the main thread.
        mNlpStatusLiveData.value = NlpStatus.NlpSuccessStatus(ttsText)
        val doneBean = VoiceMultiBean(VoiceAdapter.TTS_ITEM_TYPE, DoneResult(answerText = ttsText, isPlayTTS = isPlayTTS))
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            mNLPResultLiveData.value = doneBean
        } else {
            LiveDataUtil.postSetValue(mNLPResultLiveData, doneBean)
        }
        if (isPlayTTS) {
            playLocalTTS(ttsText)
        }
    }

    /**
     * 处理导航结果
     */
    fun processNavigationHandle(baseBean: BaseBean) {
        Logger.d("SuperVHelper", "processNavigationHandle() called with: baseBean = $baseBean ")
        Logger.d("SuperVHelper", "processNavigationHandle() called  = ${baseBean.originDataJson}")

        // Without a data object nothing happens. A Gson failure on the data propagates to the
        // caller.
        val data = JSONObject(baseBean.originDataJson).optJSONObject("data")

        if (data != null) {
            val navigationData =
                GsonUtils.fromJson(data.toString(), NavigationData::class.java)

            // When search_result_type is empty, nothing is spoken and no state changes.
            if (TextUtils.isEmpty(navigationData.search_result_type)) {
                Logger.v("SuperVHelper", "navigationData search_result_type isEmpty")
                return
            }
            // The reply is spoken before the type checks, so every typed result gets its reply
            // whichever branch follows.
            playLocalTTS(baseBean.ttsText)

            val searchResultType = navigationData.search_result_type

            // contains matches 10004 anywhere in the type string, while the list check below needs
            // an exact match.
            if (searchResultType.contains("10004")) {
                //取消路线
                AppInstanceCacheUtil.navDataCache = false
                ActivityHelper.finish(NavigationActivity::class.java)
            } else if (navigationResultTypeList.contains(navigationData.search_result_type)) { //语音持续型
                GlobalVoiceConstant.willMultipleRoundsDialogue = true
            } else {
                val direction = navigationData.direction
                val gps = direction.destination_gps
                //拆分目的地坐标
                val endLatitude = gps.substring(gps.lastIndexOf(",") + 1, gps.length)
                val endLongitude = gps.substring(0, gps.lastIndexOf(","))
                val app2VoiceBean = NavigationBean(
                    endlat = endLatitude,
                    endLng = endLongitude,
                    willNav = true
                )

                // The destination and flag are stored in GlobalVoiceConstant. No screen is opened
                // here.
                GlobalVoiceConstant.willNav = true
                GlobalVoiceConstant.navigationBeanTemp = app2VoiceBean
                SuperV.clearCallMemory()
            }
        }
    }


    /**
     * 开始语音识别
     */
    fun startRecognize() {
        // Both start methods record where the dialogue came from and reset shared state through
        // restoreMasker before they start the SDK.
        GlobalVoiceConstant.lastDialogueMode = GlobalVoiceConstant.DIALOGUE_FROM_DEFAULT
        restoreMasker()
        SuperV.startRecognize()
    }

    /**
     * 开始语音识别, 不使用录音器
     */
    fun startRecognizeWithoutRecorder() {
        GlobalVoiceConstant.lastDialogueMode = GlobalVoiceConstant.DIALOGUE_FROM_DEVICE
        restoreMasker()
        SuperV.startRecognizeWithoutRecorder()
    }

    fun restoreMasker() {
        // Sets wantReConversationLiveData back to false using the usual thread check, then calls
        // GlobalVoiceConstant.release, which processNluResult also calls for ordinary domains.
        val wantReConversationLiveData = GlobalShareLiveData.wantReConversationLiveData
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            wantReConversationLiveData.value = false
        } else {
            LiveDataUtil.postSetValue(wantReConversationLiveData, false)
        }
        GlobalVoiceConstant.release()
    }

    fun startReader() {
        SuperV.startReader()
    }

    /**
     * 重新录音
     */
    fun reRecorder() {
        // Unlike restoreMasker, this sets the value directly, so it must be called on the main
        // thread.
        GlobalShareLiveData.wantReConversationLiveData.value = false
        SuperV.reRecorder(null)
    }

    /**
     * 停止语音识别
     */
    fun stopRecognize() {
        SuperV.stopRecognize()
    }

    /**
     * 停止语音识别, 不使用录音器
     */
    fun stopRecognizeWithoutRecorder() {
        SuperV.stopRecognizeWithoutRecorder()
    }

    /**
     * 手动释放语音
     */
    fun release() {
        SuperV.release()
    }

    /**
     * 手动释放语音，带上回调
     */
    fun release(operation: () -> Unit) {
        SuperV.release(operation)
    }

    /**
     * 清空所有LiveData数据，避免业务之间数据复用
     */
    fun releaseLiveData() {
        // Every observer receives null afterwards and must handle it, and the playback LiveData
        // loses its default PlayBackState. The direct assignments need the main thread.
        mPlayStatusLiveData.value = null
        mNLPResultLiveData.value = null
        mASRResultLiveData.value = null
        mNlpStatusLiveData.value = null
    }

    /**
     * 写入录音数据
     */
    fun writeRecordData(byteArray: ByteArray) {
        SuperV.writeRecordData(byteArray)
    }

    /**
     * 播放tts文本字符串，为空时播放备用提示语
     */
    fun playLocalTTS(tts: String) {
        var ttsStr = tts
        // Empty text falls back to a random nlpArray prompt, so the SDK is never asked to speak an
        // empty string.
        ttsStr = if (!TextUtils.isEmpty(ttsStr)) {
            tts
        } else {
            nlpArray.random()
        }
        Logger.d(
            "SuperVHelper",
            "playLocalTTS() called with: tts = $tts and ttsStr $ttsStr"
        )
        SuperV.playTextLocalTts(ttsStr)
    }

    fun isRecorderIng() = SuperV.isRecording()


    /**
     * Lets other classes observe TTS events alongside onTTSListener. Each add should be paired
     * with removeTTSListener using the same instance.
     */
    fun addTTSListener(listener: OnTTSListener) {
        SuperV.addOnTTSListener(listener)
    }

    fun removeTTSListener(listener: OnTTSListener) {
        SuperV.removeOnTTSListener(listener)
    }


}
