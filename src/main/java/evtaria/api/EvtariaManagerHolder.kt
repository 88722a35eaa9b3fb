package evtaria.api

import app.speaker.net.ServiceLocator

object EvtariaManagerHolder {
    /**
     * Created once, when the holder is first accessed, and shared by every caller.
     */
    val manager: TokenApi = ServiceLocator.getService(
        TokenApi::class.java,
        ApiConfig.BASE_URL
    )
}
