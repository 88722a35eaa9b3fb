/*
 * Persists voice chat entries as one JSON array under a single MMKV key. Each cache call reads the
 * whole list, appends one entry and writes the whole list back, so the cost grows with the list
 * length and there is no size limit.
 */
package com.miroria.app.phone.home.utils

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean

object CacheUtil {
    /**
     * 将语音数据缓存
     */
    fun <T> cacheVoiceData(data: T) {
        var result = getVoiceCacheData()
        // A read that failed and returned null also ends here, so the next write replaces any
        // stored data that could not be parsed with a list holding only the new entry.
        if (result == null || result.isEmpty()) {
            result = ArrayList()
        }
        // Data of any other type is ignored, and nothing is written.
        if (data is VoiceMultiBean) {
            result.add(data)
            //将新数据写到缓存
            val dataJson = GsonUtils.toJson(result)
            MMKVHelper.putData("voice_chat_data_key", dataJson)
        }
    }

    /**
     * 获取本地缓存的语音数据
     */
    fun getVoiceCacheData(): MutableList<VoiceMultiBean>? {
        return try {
            val dataJson = MMKVHelper.decodeString("voice_chat_data_key")
            GsonUtils.fromJson<MutableList<VoiceMultiBean>>(
                dataJson,
                object : TypeToken<List<VoiceMultiBean>>() {}.type
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Any parse or storage error is logged and turned into null, so callers must handle
            // null as well as an empty list.
            null
        }
    }

    fun clearVoiceCacheData() {
        try {
            MMKVHelper.removeKey("voice_chat_data_key")
        } catch (e: Exception) {
            Log.e(CacheUtil::class.java.simpleName, "ktTry: ${e.message} $e")
            Log.e(CacheUtil::class.java.simpleName, "exception--$e")
        }
    }
}
