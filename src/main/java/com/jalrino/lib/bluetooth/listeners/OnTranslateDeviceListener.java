package com.jalrino.lib.bluetooth.listeners;

/**
 * Replay clicks have their own callback; other keys report type and action as ints.
 */
public interface OnTranslateDeviceListener {
    void onDeviceBroadCastRePlayClick();

    /**
     * 设备上的按钮返回按钮类型
     *
     * @param keyType   按键类型
     * @param keyAction 按键动作
     */
    void onDeviceRecordKeyType(int keyType, int keyAction);
}
