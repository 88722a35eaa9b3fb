/*
 * Runs on the main looper and turns four message codes into one result for its listener. Codes 10
 * and 40 are timeouts that produce error beans with codes -99 and -98. Code 20 carries a bean
 * posted through sendBaseBean. Code 30 chooses between two platforms' stored results once the
 * stored count matches the platform list. Every message first passes through preHandlerIntercept
 * for its SuperV side effects, then handleMessage builds a bean and hands it to
 * listener.subscribe. Callers arm timeouts with scheduleWhat and disarm them with cancelWhat, and
 * the listener must be set beforehand, or results are dropped.
 */
package datapoint.handler

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.nlp.handler.DataPlantFormHandler
import com.jalrino.lib.superv.SuperV
import com.jalrino.lib.superv.platform.bean.BaseBean
import com.jalrino.lib.superv.util.DataStorageFactory
import com.jalrino.lib.superv.util.Logger

class PlantFormTimerHandler : Handler(Looper.getMainLooper()) {
    val tag: String = "PlantFormHandler-计时器"

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        Logger.d(tag, "handleMessage() 触发 called with: msg = ${msg.what}")
        // The side effects run before the listener check, so a timeout still releases SuperV and
        // notifies ASR listeners even when no listener is set.
        preHandlerIntercept(msg)

        // 超时生成错误结果；收齐所有平台数据后按 domain 选择结果
        val dataHandler = (listener ?: return) as DataPlantFormHandler
        val impTag = "DataPlantFormHandlerImp"
        Logger.d(impTag, "handleMessage() called with: msg = $msg")
        val baseBean: BaseBean?
        when (msg.what) {
            10 -> {
                Logger.e(impTag, "handleMessage() called with: asr 已超时 ")
                // The listener builds the bean for the code, and the code is then also written
                // onto the bean as the string "-99", so subscribers see it whatever the listener
                // set.
                val errorBean = dataHandler.getTimeoutBaseBean(-99)
                errorBean.code = (-99).toString()
                baseBean = errorBean
            }
            20 -> {
                // A missing or null payload ends handling without calling subscribe.
                baseBean = (msg.data.getSerializable("baseBeanData") as BaseBean?) ?: return
            }
            30 -> {
                Logger.d(
                    impTag,
                    "handleMessage() called with: 接受到数据 ${SuperV.params.getPlatformList().size}    ${DataStorageFactory.size()}"
                )
                // Counts are compared, not platform identities. With two platforms listed and one
                // result stored, this returns silently, and a later 30 message is needed to finish
                // the selection.
                if (SuperV.params.getPlatformList().size != DataStorageFactory.size()) {
                    return
                }
                Logger.d(impTag, "handleMessage() called with: 接受所有平台的数据 ")
                Logger.d(impTag, "getConflictBaseBean() called ------------")
                // Results are looked up under the string keys "1000" and "2000", and either may be
                // null when that platform stored nothing.
                val evtariaBean = DataStorageFactory.getBaseBeanOrNull(1000.toString())
                val qiwuBean = DataStorageFactory.getBaseBeanOrNull(2000.toString())
                Logger.d(
                    impTag,
                    "handleMessage() called with: 接受平台的数据 by XY \n ${DataStorageFactory.getBaseBeanOrNull(1000.toString())} \n"
                )
                Logger.d(
                    impTag,
                    "handleMessage() called with: 接受平台的数据 by QW \n ${DataStorageFactory.getBaseBeanOrNull(2000.toString())} \n"
                )
                // When both results are missing, the error code is -97, which is distinct from the
                // two timeout codes.
                if (qiwuBean == null && evtariaBean == null) {
                    val errorBean = dataHandler.getTimeoutBaseBean(-97)
                    errorBean.code = (-97).toString()
                    baseBean = errorBean
                } else {
                    // Missing beans map to empty strings, so the domain tests simply fail. For
                    // example, a qiwu domain "CALL" with no evtaria bean still returns qiwuBean.
                    val qiwuDomain = qiwuBean?.domain ?: ""
                    val evtariaDomain = evtariaBean?.domain ?: ""
                    val evtariaIntent = evtariaBean?.intent ?: ""
                    Logger.e(
                        impTag,
                        "getConflictBaseBean() called 存在冲突的 domain qiwuService = $qiwuDomain evtariaDomain = $evtariaDomain "
                    )
                    // Here && binds tighter than ||, so each paired condition needs both domains
                    // to match. For example, FREE_CHAT wins only alongside the weather or
                    // special_other domain. Any other combination falls back to the evtaria result.
                    // When the chosen platform has no result, the other platform's result is used.
                    baseBean = if (qiwuDomain == "NAVICAR" || evtariaDomain == "navigation"
                        || qiwuDomain == "NAVIGATION" || qiwuDomain == "FOOD"
                        || evtariaDomain == "cook_book" || qiwuDomain == "CALL"
                        || evtariaDomain == "call" || qiwuDomain == "TOPIC_CHAT"
                        || qiwuDomain == "TAXI" || qiwuDomain == "ERRAND"
                        || evtariaIntent == "get_weather" || qiwuDomain == "RECHARGE"
                        || qiwuDomain == "FLIGHT" || qiwuDomain == "TRAIN"
                        || qiwuDomain == "WEATHER" && evtariaDomain == "weather"
                        || qiwuDomain == "FREE_CHAT" && evtariaDomain == "weather"
                        || qiwuDomain == "FREE_CHAT" && evtariaDomain == "special_other"
                        || qiwuDomain == "CALL" && evtariaDomain == "general_command"
                    ) qiwuBean ?: evtariaBean else evtariaBean ?: qiwuBean
                }
            }
            40 -> {
                Logger.e(impTag, "handleMessage() called with: nlu 已超时 ")
                val errorBean = dataHandler.getTimeoutBaseBean(-98)
                errorBean.code = (-98).toString()
                baseBean = errorBean
            }
            else -> return
        }
        // Every branch that reaches here has a non-null bean. In case 30 the else branch is taken
        // only when at least one platform bean exists.
        dataHandler.subscribe(baseBean)
    }

    /**
     * Code 10 releases SuperV and reports error -99 with -1 to every registered ASR listener. Code
     * 20 clears the shared params bundle, and code 40 only releases SuperV. Code 30 and any other
     * code pass through untouched.
     */
    private fun preHandlerIntercept(msg: Message){
        Logger.d(tag, "preHandlerIntercept() called")
        when (msg.what) {
            10 -> {
                SuperV.release()
                for (onASRListener in SuperV.mAIListenerManager.onASRListener) {
                    onASRListener.onASRError(-99, -1)
                }
            }
            20 -> {
                SuperV.params.getBundle().clear()
            }
            40 -> {
                SuperV.release()
            }
        }
    }

    /**
     * These are the listener's duties: build an error bean for a numeric code and receive the
     * final result.
     */
    interface DataPlantFormListener {
        fun getTimeoutBaseBean(code: Int): BaseBean

        fun subscribe(baseBean: BaseBean?)
    }

    var listener: DataPlantFormListener? = null

    /**
     * Removing a pending code 10 keeps a result that arrives in time from also taking the -99
     * error path.
     */
    fun cancelAsrTimeout(){
        cancelWhat(10)
    }
    fun cancelWhat(what:Int){
        if (hasMessages(what)) {
            Logger.e(tag, "removeWhat() called with: what = 清除 $what")
            removeMessages(what)
        }
    }
    /**
     * An already pending message of the same code is kept, so repeated calls do not push the
     * deadline back. Cancel first to restart the timer.
     */
    fun scheduleWhat(what:Int,delay:Long){
        if (!hasMessages(what)) {
            Logger.e(tag, "sendEmptyMessageDelayed called with: 开始 what = $what")
            sendEmptyMessageDelayed(what, delay)
        }
    }
    /**
     * The bean goes through the queue, so it is handled on the main thread in order with timeout
     * messages. The bundle key must match the one read for code 20.
     */
    fun sendBaseBean(bean:BaseBean){
        val message = Message.obtain()
        message.what = 20
        val bundle = Bundle()
        bundle.putSerializable("baseBeanData", bean)
        message.data = bundle
        sendMessage(message)
    }
}
