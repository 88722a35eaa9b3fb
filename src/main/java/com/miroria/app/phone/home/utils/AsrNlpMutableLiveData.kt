/*
 * Acts as a LiveData that also appends each VoiceMultiBean set on it to the persistent voice cache
 * through CacheUtil. Null values and other types are only delivered.
 */
package com.miroria.app.phone.home.utils

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean

open class AsrNlpMutableLiveData<T> : MutableLiveData<T>(){
    private val logTag: String = "CacheMutableLiveData"

    open override fun setValue(value: T?) {
        super.setValue(value)
        // Caching happens after observers are notified. Each set appends, so setting the same bean
        // twice stores it twice.
        cacheVoiceChatData(value)
    }

    /**
     * Caching runs when the posted value reaches setValue on the main thread.
     */
    open override fun postValue(value: T?) {
        super.postValue(value)
    }

    private fun cacheVoiceChatData(value: T?) {
        if (value == null) {
            return
        }
        if (value is VoiceMultiBean) {
            Log.i(logTag, "cacheVoiceChatData()  called with: value = $value")
            CacheUtil.cacheVoiceData(value)
        }
    }

}
