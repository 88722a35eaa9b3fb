/*
 * Bridges an Rx response to QWPlantFormHandler by serializing it to JSON, logging it and passing
 * it to handleResult, and it logs and swallows any exception from either step.
 */
package app.nlp.handler

import net.beldelix.GsonHolder as JsonUtils
import network.client.HttpLogFormatter as LogFormatter
import com.jalrino.lib.superv.util.Logger
import io.reactivex.functions.Consumer

class NetResultConsumer<T>(val handler: QWPlantFormHandler) : Consumer<Any?> {

    override fun accept(t: Any?) {
        Logger.e("QWPlantFormHandlerImpl", "runTask() called 请求网络结束 ")
        try {
            val json = JsonUtils.toJson(t)
            Logger.d("QWPlantFormHandlerImpl", "runTask() called getDataSuccess - ${LogFormatter.format(json)}")
            handler.handleResult(json)
        } catch (e: Exception) {
            Logger.e("QWPlantFormHandlerImpl", "runTask() called ${e.message}")
        }
    }
}
