/*
 * Singleton object exposing a publish call that takes a test device bean.
 */
package com.miroria.app.phone.home.iot

import com.miroria.app.phone.home.business.ai.bean.TestDeviceBean

object DeviceCommandManager {

    fun publishDps(testDeviceBean: TestDeviceBean){
    }
}
