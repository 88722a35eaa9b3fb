/*
 * Process-wide LiveData holders that voice, navigation and TTS code share to post and observe
 * events. Each holder is created lazily on first access and keeps its value until it is set again.
 */
package com.miroria.app.phone.home.common

import android.util.Log
import androidx.lifecycle.MutableLiveData

import com.miroria.app.phone.home.common.bean.TTSStatus
import com.miroria.app.phone.home.common.bean.VoiceType
import com.miroria.app.phone.home.modules.navgation.bean.NavigationBean

object GlobalShareLiveData {

    //需要导航语音指令的liveData
    val wantNavigationLiveData: MutableLiveData<NavigationBean?> by lazy {
        MutableLiveData<NavigationBean?>().apply { value = null }
    }

    //需要重新对话语音指令的liveData
    val wantReConversationLiveData: MutableLiveData<Boolean?> by lazy {
        // Starts at false, but releaseLiveData sets it to null, so observers must handle both
        // values.
        MutableLiveData<Boolean?>().apply { value = false }
    }

    //当前使用的TTS（语音合成）服务流程状态监听
    val ttsStatusLiveData: MutableLiveData<TTSStatus> by lazy {
        MutableLiveData<TTSStatus>(TTSStatus.NONE)
    }

    //语音指令结果(含类型和结果文本)监听
    val asrAndNlpVoiceChatLiveData: MutableLiveData<Pair<VoiceType, String>> by lazy {
        // Starts as NONE with empty text, so observers get a non-null pair at once.
        MutableLiveData<Pair<VoiceType, String>>(Pair(VoiceType.NONE, ""))
    }


    fun releaseLiveData() {
        // setValue must run on the main thread. Any exception is logged rather than thrown.
        // ttsStatusLiveData and asrAndNlpVoiceChatLiveData keep their values.
        try {
            wantNavigationLiveData.value = null
            wantReConversationLiveData.value = null
        } catch (e: Exception) {
            Log.e(GlobalShareLiveData::class.java.simpleName, "ktTry: ${e.message} $e exception--")
        }
    }
}
