/*
 * Contract for screens that handle the system back key themselves.
 */
package com.miroria.app.phone.home.common

interface ISupportActivity {
    /**
     * 系统返回键监听事件（按需实现）
     */
    fun onBackPressedSupport()
}
