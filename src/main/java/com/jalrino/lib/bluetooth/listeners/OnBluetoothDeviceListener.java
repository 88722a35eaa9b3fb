/*
 * Declares the calls an app makes on the device manager: discovery, connecting and disconnecting
 * over plain, HFP and SPP links, registering and removing listeners, requesting version, battery
 * and volume, and sending record and voice notifications. Setup methods return
 * CCBluetoothDeviceManager.
 */
package com.jalrino.lib.bluetooth.listeners;

import android.bluetooth.BluetoothDevice;

import com.jalrino.lib.bluetooth.managers.BluetoothDeviceTranslateManager;
import com.jalrino.lib.bluetooth.managers.CCBluetoothDeviceManager;
import com.jalrino.lib.bluetooth.managers.devices.BluetoothDeviceFmSenderManager;

/**
 * Desc 用户使用的设备方法接口
 */
public interface OnBluetoothDeviceListener {

    /**
     * 设置 MAC 地址过滤条件
     *
     * @param macAddress 过滤 Mac 地址的前缀
     */
    CCBluetoothDeviceManager setMacAddressFilterPrefix(String... macAddress);

    /**
     * Overload without a timeout; the one below takes its timeout as a long whose unit is not
     * fixed here.
     */
    void startDiscovery();

    void startDiscovery(long timeout);

    boolean cancelDiscovery();

    boolean isDiscovering();

    void connect(BluetoothDevice bluetoothDevice);

    void connectHfp(BluetoothDevice bluetoothDevice);

    void disconnect(BluetoothDevice bluetoothDevice);

    void disconnectHfp(BluetoothDevice bluetoothDevice);

    /**
     * Unlike disconnect and disconnectHfp, this takes no device argument.
     */
    void disconnectSpp();

    void setOnBluetoothDeviceVolumeChangedListener(OnBluetoothDeviceVolumeChangedListener volumeChangedListener);

    void setOnBluetoothDeviceBatteryChangedListener(OnBluetoothDeviceBatteryChangedListener batteryChangedListener);

    void removeOnBluetoothDeviceVolumeChangedListener(OnBluetoothDeviceVolumeChangedListener volumeChangedListener);

    void removeOnBluetoothDeviceBatteryChangedListener(OnBluetoothDeviceBatteryChangedListener batteryChangedListener);

    /**
     * Version listeners use add rather than set, unlike the volume, battery and record listeners.
     */
    void addOnBluetoothDeviceVersionListener(OnBluetoothDeviceVersionListener versionListener);

    void removeOnBluetoothDeviceVersionListener(OnBluetoothDeviceVersionListener versionListener);

    void setVoiceRecordListener(CCVoiceRecordListener onBluetoothRecordListener);

    void removeVoiceRecordListener(CCVoiceRecordListener onBluetoothRecordListener);

    /**
     * These three requests return void, so none hands its reading back to the caller directly.
     */
    void getDeviceVersion();

    void getDeviceBattery();

    void getDeviceVolume();

    CCBluetoothDeviceManager build();

    BluetoothDeviceFmSenderManager getBluetoothDeviceFmSenderManager();

    BluetoothDeviceTranslateManager getBluetoothDeviceTranslateManager();

    /**
     * The five notification methods take no arguments and return nothing.
     */
    void notificationDeviceVoicePushStart();

    void notificationDeviceVoiceSessionFinish();

    void notificationDeviceRecordReady();

    void notificationDeviceRecordStart();

    void notificationDeviceRecordFinish();

    boolean isHfpConnect();

    boolean isConnected();

    /**
     * Returns CCBluetoothDeviceManager, like setMacAddressFilterPrefix and build.
     */
    CCBluetoothDeviceManager saveOpusToPCMFile(boolean save);
}
