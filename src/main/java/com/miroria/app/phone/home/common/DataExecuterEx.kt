/*
 * Helpers that reset the call state in built voice data.
 */
package com.miroria.app.phone.home.common

import com.miroria.app.phone.home.modules.voice.adapter.VoiceAdapter
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean

/**
 * <pre>
 *     desc  : 数据构建的一些辅助方法
 *
 * </pre>
 */

/**
 * 恢复自定义应用列表的电话通讯状态
 */
fun List<VoiceMultiBean>.restorePhoneStatus(adapter: VoiceAdapter? = null) {
    // Clears isCalling on every phone of every bean, and skips beans whose phoneResult or
    // phoneList is null. Without an adapter, no view is refreshed.
    for (bean in this) {
        bean.phoneResult?.phoneList?.apply {
            for (phone in this) {
                phone.isCalling = false
            }
        }
    }
    adapter?.notifyDataSetChanged()
}
