package app.nlp.handler

import com.jalrino.lib.superv.util.Logger
import com.ximalaya.xiaoya.observer.UXStateObserver

/**
 * 小雅交互状态：非空闲时平台处于忙碌
 */
class PlantFormStateObserver(private val formHandler: EvtariaFormHandler) : UXStateObserver {
    override fun onUXStateChanged(state: Int) {
        Logger.d("XYPlantFormHandlerImpl", "onUXStateChanged() called with: state = $state")
        formHandler.busy = state != 0
    }
}
