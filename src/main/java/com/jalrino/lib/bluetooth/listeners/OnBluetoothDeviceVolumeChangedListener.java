package com.jalrino.lib.bluetooth.listeners;

/**
 * Volume value changes and raw key and action messages arrive through separate callbacks.
 */
public interface OnBluetoothDeviceVolumeChangedListener {
    /**
     * 设备音量变化回调
     *
     * @param value 音量值
     */
    void onBluetoothDeviceVolumeChanged(int value);

    /**
     * 设备返回的音量操作消息
     *
     * @param key    消息地址
     * @param action 操作行为
     */
    void onBluetoothDeviceVolumeMessage(int key, int action);
}
