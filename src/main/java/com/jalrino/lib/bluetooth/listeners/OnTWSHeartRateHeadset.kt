package com.jalrino.lib.bluetooth.listeners

/**
 * Receives the heart rate each time the headset's characteristic changes.
 */
interface OnTWSHeartRateHeadset {
    /**
     * 服务蓝牙反馈数据
     * @param heartRate 心率
     */
    fun onCharacteristicChanged(heartRate: Int)
}
