/*
 * Forwards each playback state change from the SDK, with its JSON, to every registered playback
 * listener.
 */
package app.nlp.handler

import com.jalrino.lib.superv.SuperV
import com.ximalaya.xiaoya.observer.PlayBackStateObserver

object PlayBackStateDispatcher : PlayBackStateObserver {
    override fun onPlayBackStateChanged(state: Int, json: String?) {
        for (listener in SuperV.mAIListenerManager.onPlayBackListener) {
            listener.onPlayBackStateChanged(state, json!!)
        }
    }
}
