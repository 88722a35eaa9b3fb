/*
 * Keeps the latest BaseBean for each platform tag in a concurrent map and signals the timer
 * handler whenever data is offered. Each putBaseBean call stores a non-null bean under its tag,
 * replacing any earlier one, then sends empty message 30 to SuperV's timer handler. Readers use
 * getBaseBeanOrNull and size, and clear empties the map. The object also holds fixed fallback
 * replies.
 */
package com.jalrino.lib.superv.util

import com.jalrino.lib.superv.SuperV
import com.jalrino.lib.superv.platform.bean.BaseBean
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * Description: 按平台标签保存数据
 */
object DataStorageFactory {

    val instance = DataStorageFactory
    /**
     * platformTag 为key
     * 一个用于接受,可以考虑加锁
     */
    val currentCacheData: ConcurrentHashMap<String, BaseBean> by lazy {
        ConcurrentHashMap()
    }

    /**
     * 人们随机反馈词
     */
    val nlpRandomArray = arrayOf("对不起，我没有听清，请再说一遍", "你的声音太好听了，可以再说一遍吗", "小雅没有听懂，主人请再说一遍")

    /**
     * 所有的平台性分的数据
     */
    val cacheAllPlantFormNlpData: MutableList<BaseBean> by lazy {
        ArrayList()
    }

    fun putBaseBean(plantFormTag: String, baseBean: BaseBean?) {
        // A null bean leaves any earlier entry for this tag untouched, but the notice below is
        // still sent.
        if (baseBean != null) currentCacheData[plantFormTag] = baseBean
        //发送数据到达的通知
        SuperV.params.timerHandler.apply {
            Logger.i(tag, "receivedData() called with: plantFormTag = $plantFormTag")
            this.sendEmptyMessage(30)
        }
    }
    fun clear(){
        currentCacheData.clear()
    }
    fun getBaseBeanOrNull(plantFormTag: String): BaseBean? {
        return currentCacheData[plantFormTag]
    }

    fun size(): Int {
        return currentCacheData.size
    }
}
