/*
 * Holds a deviceId and a read-only map from command keys to values of any type.
 */
package com.miroria.app.phone.home.business.ai.bean

data class TestDeviceBean(
    val deviceId: String, val command: Map<String, Any>
)
