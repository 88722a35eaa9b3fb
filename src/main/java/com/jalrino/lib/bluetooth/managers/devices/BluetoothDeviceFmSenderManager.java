/*
 * Drives an FM sender over Bluetooth by sending commands through NetworkCodec.sendCommand. It also
 * parses incoming frames in setCommand and fans the decoded values out to three listener lists.
 * The query methods return nothing, so results reach callers only through the listeners that
 * setCommand notifies. The listener lists are static but are re-created by the constructor.
 * Callers should therefore use getInstance and register listeners afterwards, because constructing
 * another instance discards every registration.
 */
package com.jalrino.lib.bluetooth.managers.devices;

import android.content.Context;

import common.util.NetworkCodec;

import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceFmSenderStatusChangedListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceFmSenderVoltageChangeListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceFmSenderWakeUpListener;

import app.bluetooth.BluetoothCommandHandler;
import app.prefs.BluetoothLog;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceFmSenderManager {
    /**
     * All three lists are plain ArrayLists shared through static fields, and each one is replaced
     * whenever the constructor runs.
     */
    public static List<OnBluetoothDeviceFmSenderStatusChangedListener> statusChangedListeners;
    
    public static List<OnBluetoothDeviceFmSenderWakeUpListener> wakeUpListeners;
    
    public static List<OnBluetoothDeviceFmSenderVoltageChangeListener> voltageChangeListeners;
    
    public static volatile BluetoothDeviceFmSenderManager fmSenderInstance;
    
    public BluetoothDeviceFmSenderManager() {
        statusChangedListeners = new ArrayList<>();
        wakeUpListeners = new ArrayList<>();
        voltageChangeListeners = new ArrayList<>();
    }
    
    /**
     * This uses double-checked locking on the class object. The volatile field ensures that a
     * thread skipping the lock still sees a constructed instance.
     */
    public static BluetoothDeviceFmSenderManager getInstance() {
        if (fmSenderInstance == null) {
            synchronized (BluetoothDeviceFmSenderManager.class) {
                if (fmSenderInstance == null) {
                    fmSenderInstance = new BluetoothDeviceFmSenderManager();
                }
            }
        }
        return fmSenderInstance;
    }
    
    /**
     * The context is only null-checked and is not otherwise used. The result is the command
     * handler's codecFallback flag, and it is false whenever the context or the handler is null.
     */
    public boolean isSupperFMFunction(Context context) {
        if (context == null) BluetoothLog.error("context is null");
        else {
            BluetoothCommandHandler mBluetoothDeviceCommandHandler = BluetoothCommandHandler.getInstance();
            if (mBluetoothDeviceCommandHandler != null) return mBluetoothDeviceCommandHandler.codecFallback;
            else BluetoothLog.error("mBluetoothDeviceCommandResolver is null");
        }
        return false;
    }
    
    /**
     * Only the low 16 bits are sent, big-endian. For example, 1000 = 0x03E8 becomes 0x03 and 0xE8.
     * Because Java bytes are signed, 0xE8 reaches the int array as -24, and values above 65535
     * lose their upper bits.
     */
    public void setDeviceFrequency(int frequency) {
        byte[] bytes = new byte[] {
                (byte) ((frequency >> 8) & 0xFF), (byte) (frequency & 0xFF)
        };
        NetworkCodec.sendCommand(0x01,
                      0x20,
                      2,
                      new int[] {bytes[0], bytes[1]});
    }
    
    public void setOnBluetoothDeviceFmSenderAIListener(OnBluetoothDeviceFmSenderWakeUpListener listener) {
        if (listener != null && !wakeUpListeners.contains(listener)) wakeUpListeners.add(listener);
    }
    
    public void removeOnBluetoothDeviceFmSenderAIListener(OnBluetoothDeviceFmSenderWakeUpListener listener) {
        if (listener != null && wakeUpListeners.contains(listener)) wakeUpListeners.remove(listener);
    }
    
    /**
     * The voltage reading is not returned here. Values arrive only through
     * OnBluetoothDeviceFmSenderVoltageChange calls made by setCommand.
     */
    public void getVoltage() {
        NetworkCodec.sendCommand(0x01,
                      16,
                      4,
                      new int[0]);
    }
    
    public void setOnBluetoothDeviceFmSenderVoltageChangeListener(OnBluetoothDeviceFmSenderVoltageChangeListener listener) {
        if (listener != null && !voltageChangeListeners.contains(listener)) voltageChangeListeners.add(listener);
    }
    
    public void removeOnBluetoothDeviceFmSenderVoltageChangeListener(OnBluetoothDeviceFmSenderVoltageChangeListener listener) {
        if (listener != null && voltageChangeListeners.contains(listener)) voltageChangeListeners.remove(listener);
    }
    
    /**
     * Frequency values reach callers only through onBluetoothDeviceFmSenderStatusChanged, called
     * from setCommand.
     */
    public void getDeviceFrequency() {
        NetworkCodec.sendCommand(0x01,
                      16,
                      2,
                      new int[0]);
    }
    
    /**
     * Band-range values reach callers only through onBluetoothDeviceFmSenderBandRange, called from
     * setCommand.
     */
    public void getBandRange() {
        NetworkCodec.sendCommand(0x01,
                      16,
                      1,
                      new int[0]);
    }
    
    /**
     * The parameter shadows the static field, so the class-qualified name is needed to reach the
     * list itself.
     */
    public void setOnBluetoothDeviceFmSenderBandRangeListener(OnBluetoothDeviceFmSenderStatusChangedListener statusChangedListeners) {
        if (statusChangedListeners != null && !BluetoothDeviceFmSenderManager.statusChangedListeners.contains(statusChangedListeners))
            BluetoothDeviceFmSenderManager.statusChangedListeners.add(statusChangedListeners);
    }
    
    /**
     * Unlike the other remove methods, this one skips the contains check. Removing an absent
     * listener leaves the list unchanged.
     */
    public void removeOnBluetoothDeviceFmSenderBandRangeListener(OnBluetoothDeviceFmSenderStatusChangedListener listener) {
        if (listener != null) statusChangedListeners.remove(listener);
    }
    
    /**
     * Byte 4 selects a command group and byte 5 an item within it, with any payload starting at
     * byte 6. Band-range frames need at least 10 bytes and other value frames at least 8, or
     * indexing throws. Unmatched codes fall through silently.
     */
    public void setCommand(byte[] lastCodeBytes) {
        switch (lastCodeBytes[4]) {
            case 0x11:
                switch (lastCodeBytes[5]) {
                    case 0x01://频段范围改变
                        if (statusChangedListeners != null && statusChangedListeners.size() > 0) {
                            // The minimum comes from bytes 6–7 and the maximum from bytes 8–9.
                            // Both are decoded only when at least one status listener is
                            // registered.
                            int deviceBandRangeMin = NetworkCodec.bytesToInt(new byte[] {lastCodeBytes[6], lastCodeBytes[7]});
                            int deviceBandRangeMax = NetworkCodec.bytesToInt(new byte[] {lastCodeBytes[8], lastCodeBytes[9]});
                            for (OnBluetoothDeviceFmSenderStatusChangedListener statusChangedListener : statusChangedListeners) {
                                statusChangedListener.onBluetoothDeviceFmSenderBandRange(deviceBandRangeMin, deviceBandRangeMax);
                            }
                        }
                        break;
                    case 0x02://频率值改变
                        if (statusChangedListeners != null && statusChangedListeners.size() > 0) {
                            int deviceFrequency = NetworkCodec.bytesToInt(new byte[] {lastCodeBytes[6], lastCodeBytes[7]});
                            for (OnBluetoothDeviceFmSenderStatusChangedListener statusChangedListener : statusChangedListeners) {
                                statusChangedListener.onBluetoothDeviceFmSenderStatusChanged(deviceFrequency);
                            }
                        }
                        else {
                            BluetoothLog.error("请检查是否注册监听器");
                        }
                        break;
                    case 0x04: {//电压
                        // Here the voltage is decoded before the listener check, so a frame
                        // shorter than 8 bytes throws even when no voltage listener exists.
                        int deviceVoltage = NetworkCodec.bytesToInt(new byte[] {lastCodeBytes[6], lastCodeBytes[7]});
                        if (voltageChangeListeners != null && voltageChangeListeners.size() > 0) {
                            for (OnBluetoothDeviceFmSenderVoltageChangeListener onBluetoothDeviceFmSenderVoltageChangeListener : voltageChangeListeners) {
                                onBluetoothDeviceFmSenderVoltageChangeListener.OnBluetoothDeviceFmSenderVoltageChange(deviceVoltage);
                            }
                        }
                        break;
                    }
                }
                break;
            case 0x20:
                switch (lastCodeBytes[5]) {
                    // The wake-up event carries no payload, so only bytes 4 and 5 are read.
                    case 0x03://语音识别唤醒
                        if (wakeUpListeners != null && wakeUpListeners.size() > 0) {
                            for (OnBluetoothDeviceFmSenderWakeUpListener fmSenderWakeUpListener : wakeUpListeners) {
                                fmSenderWakeUpListener.onBluetoothDeviceFmSenderWakeUp();
                            }
                        }
                        break;
                }
                break;
            case 0x31:
                switch (lastCodeBytes[5]) {
                    // Group 0x31 repeats the frequency and voltage handling of group 0x11, but it
                    // does not log when no status listener is registered.
                    case 0x02://频率
                        if (statusChangedListeners != null && statusChangedListeners.size() > 0) {
                            int deviceFrequency = NetworkCodec.bytesToInt(new byte[] {lastCodeBytes[6], lastCodeBytes[7]});
                            for (OnBluetoothDeviceFmSenderStatusChangedListener statusChangedListener : statusChangedListeners) {
                                statusChangedListener.onBluetoothDeviceFmSenderStatusChanged(deviceFrequency);
                            }
                        }
                        break;
                    case 0x04: {//电压
                        int deviceVoltage = NetworkCodec.bytesToInt(new byte[] {lastCodeBytes[6], lastCodeBytes[7]});
                        if (voltageChangeListeners != null && voltageChangeListeners.size() > 0) {
                            for (OnBluetoothDeviceFmSenderVoltageChangeListener onBluetoothDeviceFmSenderVoltageChangeListener : voltageChangeListeners) {
                                onBluetoothDeviceFmSenderVoltageChangeListener.OnBluetoothDeviceFmSenderVoltageChange(deviceVoltage);
                            }
                        }
                        break;
                    }
                }
                break;
        }
    }
}
