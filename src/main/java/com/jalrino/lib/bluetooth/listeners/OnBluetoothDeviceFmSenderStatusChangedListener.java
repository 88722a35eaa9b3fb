package com.jalrino.lib.bluetooth.listeners;

/**
 * The band range comes as separate min and max ints, through a callback apart from status.
 */
public interface OnBluetoothDeviceFmSenderStatusChangedListener {

    /**
     * @param status FM 发射状态
     */
    void onBluetoothDeviceFmSenderStatusChanged(int status);

    /**
     * @param bandRangeMin 频率范围最小值
     * @param bandRangeMax 频率范围最大值
     */
    void onBluetoothDeviceFmSenderBandRange(int bandRangeMin, int bandRangeMax);
}
