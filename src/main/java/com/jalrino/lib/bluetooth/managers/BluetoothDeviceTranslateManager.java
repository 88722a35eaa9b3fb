/*
 * Holds one process-wide registry of translate-device listeners, created lazily by getInstance
 * using double-checked locking on TranslateLock.class. The listener list is also created lazily,
 * by either getList or setOnTranslateDeviceListener. Until one of those runs,
 * removeOnTranslateDeviceListener does nothing.
 */
package com.jalrino.lib.bluetooth.managers;

import com.jalrino.lib.bluetooth.listeners.OnTranslateDeviceListener;

import internal.lib.bluetooth.core.sync.TranslateLock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// 蓝牙同声翻译
public class BluetoothDeviceTranslateManager {
    /**
     * Stays null until getList or setOnTranslateDeviceListener first runs. Being copy-on-write, it
     * can be iterated while listeners are added or removed.
     */
    public CopyOnWriteArrayList<OnTranslateDeviceListener> translateDeviceListeners;
    
    /**
     * The field is volatile so the unlocked first check in getInstance sees a fully constructed
     * object.
     */
    public static volatile BluetoothDeviceTranslateManager instance;
    
    public static BluetoothDeviceTranslateManager getInstance(){
        if (instance == null){
            synchronized (TranslateLock.class){
                if (instance == null){
                    instance = new BluetoothDeviceTranslateManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns the live list, not a copy, so callers that add to or remove from it change the
     * registrations directly.
     */
    public List<OnTranslateDeviceListener> getList() {
        if (translateDeviceListeners == null){
            translateDeviceListeners = new CopyOnWriteArrayList<>();
        }
        return translateDeviceListeners;
    }
    
    public void removeOnTranslateDeviceListener(OnTranslateDeviceListener onTranslateDeviceListener){
        if (onTranslateDeviceListener != null && translateDeviceListeners != null) translateDeviceListeners.remove(onTranslateDeviceListener);
    }
    
    /**
     * Null listeners and listeners already in the list are ignored, so each listener object is
     * registered at most once.
     */
    public void setOnTranslateDeviceListener(OnTranslateDeviceListener onTranslateDeviceListener){
        if (translateDeviceListeners == null){
            translateDeviceListeners = new CopyOnWriteArrayList<>();
        }
        if (onTranslateDeviceListener != null){
            if (!translateDeviceListeners.contains(onTranslateDeviceListener)){
                translateDeviceListeners.add(onTranslateDeviceListener);
            }
        }
    }
}
