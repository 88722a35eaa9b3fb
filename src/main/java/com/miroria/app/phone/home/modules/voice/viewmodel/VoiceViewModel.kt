/*
 * Hands voice screens the recognition, language-processing and playback LiveData that SuperVHelper
 * holds, and forwards recognition start and stop calls to that helper. The four LiveData fields
 * are read from SuperVHelper when the view model is built, so every VoiceViewModel observes the
 * same streams.
 */
package com.miroria.app.phone.home.modules.voice.viewmodel

import androidx.lifecycle.LifecycleOwner

import androidx.lifecycle.MutableLiveData

import com.miroria.app.phone.home.business.ai.SuperVHelper
import com.miroria.app.phone.home.business.ai.bean.ASRState
import com.miroria.app.phone.home.business.ai.bean.PlayBackState
import com.miroria.app.phone.home.common.vm.BaseViewModel
import com.miroria.app.phone.home.modules.voice.bean.NlpStatus
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean
import com.miroria.app.phone.home.utils.AsrNlpMutableLiveData

class VoiceViewModel : BaseViewModel() {

    val mNlpStatusLiveData: MutableLiveData<NlpStatus> = SuperVHelper.mNlpStatusLiveData

    val mASRResultLiveData: AsrNlpMutableLiveData<ASRState> = SuperVHelper.mASRResultLiveData

    val mNLPResultLiveData: AsrNlpMutableLiveData<VoiceMultiBean> = SuperVHelper.mNLPResultLiveData

    val mPlayStatusLiveData: MutableLiveData<PlayBackState> = SuperVHelper.mPlayStatusLiveData

    fun reset() {
    }

    /**
     * Detaches only the observers that this owner registered on the four shared streams, leaving
     * any other owners' observers in place.
     */
    fun releaseLiveData(owner: LifecycleOwner) {
        mASRResultLiveData.removeObservers(owner)
        mNLPResultLiveData.removeObservers(owner)
        mNlpStatusLiveData.removeObservers(owner)
        mPlayStatusLiveData.removeObservers(owner)
    }

    /**
     * Runs the helper call inside launchUI, while the two WithoutRecorder calls below run directly
     * and synchronously on the caller's thread.
     */
    fun startRecognize() = launchUI {
            SuperVHelper.startRecognize()
        }

    fun startRecognizeWithoutRecorder() {
        SuperVHelper.startRecognizeWithoutRecorder()
    }

    fun stopRecognizeWithoutRecorder() {
        SuperVHelper.stopRecognizeWithoutRecorder()
    }
}
