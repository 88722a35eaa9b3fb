/*
 * Shows floating speech-recognition (ASR) and reply (NLP) overlays over the current activity,
 * except when it is a VoiceActivity. setAsrText swaps the reply overlay for the ASR overlay.
 * setNlpText hides ASR and, after a 500 ms delay, shows the reply overlay on the main thread. Each
 * overlay is tied to one activity and rebuilt when the activity changes. hide() and
 * removeAllView() cancel any pending delayed show and drop both views.
 */
package com.miroria.app.phone.home.common.ui.suspension

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.miroria.app.phone.home.modules.voice.activity.VoiceActivity
import com.miroria.app.phone.home.utils.ActivityHelper
import com.miroria.app.phone.home.utils.Logger
import com.blankj.utilcode.util.ThreadUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class VoiceSuspensionManager : VoiceAsrSuspensionView.HideListener, VoiceNlpSuspensionView.HideListener {

    /**
     * Parent of the delayed setNlpText coroutines, so cancelChildren() aborts a pending show
     * without cancelling this job itself.
     */
    private val job = Job()
    private var asrView: VoiceAsrSuspensionView? = null
    private var nlpView: VoiceNlpSuspensionView? = null
    /**
     * Weak, so keeping the overlay does not keep a finished activity alive; compared by identity
     * to detect an activity change.
     */
    private var asrActivityRef: WeakReference<Activity>? = null
    private var nlpActivityRef: WeakReference<Activity>? = null

    init {
        instance = this
        CoroutineScope(job + Dispatchers.IO)
        asrView?.hideListener = this
        nlpView?.hideListener = this
    }

    companion object {
        /**
         * Overwritten by each construction, so it holds the most recently created manager.
         */
        var instance: VoiceSuspensionManager? = null;

        fun get(): VoiceSuspensionManager? {
            return instance;
        }
    }

    /**
     * Called by either overlay through its HideListener; dismissing one overlay clears both.
     */
    override fun hide() {
        Logger.d("VoiceSuspensionManager", "hide() called")
        job.cancelChildren()
        asrView?.hideView()
        nlpView?.hideView()
        asrView = null
        nlpView = null
    }

    /**
     * Keeps the reference, so a later showAsrView on the same activity reuses this view.
     */
    fun hideAsrView() {
        Logger.d("VoiceSuspensionManager", "hideAsrView() called")
        asrView?.hideView()
    }

    fun removeAllView() {
        Logger.d("VoiceSuspensionManager", "removeAllView() called")
        job.cancelChildren()
        asrView?.hideView()
        nlpView?.hideView()
        asrView = null
        nlpView = null
    }

    fun setAsrText(asrText: String) {
        if (ActivityHelper.currentActivity() is VoiceActivity) {
            return
        }
        Logger.d("VoiceSuspensionManager", "setAsrText() called with: asrText = $asrText")
        if (TextUtils.isEmpty(asrText)) {
            return
        }
        nlpView?.hideView()
        // Updates only an ASR view already built by showAsrView; with none, the text is dropped.
        asrView?.let {
            if (!it.isShow) {
                it.showView()
            }
            it.setTtsText(asrText)
        }
    }

    fun setNlpText(ttsText: String) {
        if (ActivityHelper.currentActivity() is VoiceActivity) {
            return
        }
        if (TextUtils.isEmpty(ttsText)) {
            return
        }
        Logger.d("VoiceSuspensionManager", "setNlpText() called with: ttsText = $ttsText")
        // Cancels an earlier pending reply so only the newest text is shown, e.g. two calls within
        // 500 ms show only the second.
        job.cancelChildren()
        Logger.d(
            "VoiceSuspensionManager",
            "setNlpText() called with: ttsText1 = $ttsText, isMainThread = ${ThreadUtils.isMainThread()}"
        )
        asrView?.hideView()
        // Launched as a child of job, so hide(), removeAllView() or the next setNlpText can cancel
        // it during the delay.
        GlobalScope.launch(job) {
            Log.d(
                "VoiceSuspensionManager",
                "setNlpText() called coroutineScope launcher "
            );
            withContext(Dispatchers.IO){
                delay(500)
            }
            withContext(Dispatchers.Main){
                Log.i(
                    "VoiceSuspensionManager", "setNlpText:  withContext main"
                );
                // Hides ASR again in case setAsrText showed it while the delay ran.
                asrView?.hideView()
                if(ttsText.isNotEmpty()){
                    // The activity is read after the delay, so the reply appears on whatever
                    // activity is current then.
                    showNlpView(ActivityHelper.currentActivity())
                    nlpView?.setTtsText(ttsText)
                }
            }
        }
    }

    fun showAsrView(currentActivity: Activity) {
        Logger.d("VoiceSuspensionManager", "showAsrView() called")
        if (currentActivity is VoiceActivity) {
            return
        }

        // Built with the activity it is shown on and reused while that activity stays the same.
        if (asrView == null || asrActivityRef?.get() !== currentActivity) {
            // The old activity's overlay is hidden before it is replaced, so it does not stay on
            // screen.
            asrView?.hideView()
            asrView = VoiceAsrSuspensionView(currentActivity)
            asrView?.hideListener = this
            asrActivityRef = WeakReference(currentActivity)
        }
        asrView?.showView()
    }

    fun showNlpView(currentActivity: Activity?) {
        Logger.d(
            "VoiceSuspensionManager", "showNlpView() called with: currentActivity = $currentActivity"
        )
        if (currentActivity is VoiceActivity) {
            return
        }
        // A null activity fails this check, so nothing is built or shown.
        if (currentActivity is Activity) {
            Logger.d("VoiceSuspensionManager", "showNlpView() called")
            if (nlpView == null || nlpActivityRef?.get() !== currentActivity) {
                nlpView?.hideView()
                nlpView = VoiceNlpSuspensionView(currentActivity)
                nlpView?.hideListener = this
                nlpActivityRef = WeakReference(currentActivity)
            }
            nlpView?.showView()
        }
    }
}
