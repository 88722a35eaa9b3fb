package app.nlp.handler

import com.jalrino.lib.superv.util.Logger
import io.reactivex.functions.Consumer

/**
 * 第二路语义理解请求失败只记日志，本轮由超时结束
 */
object PlantFormErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger.e("QWPlantFormHandlerImpl", "runTask() called 请求网络失败 ${t.message}")
    }
}
