/*
 * Listens for Bluetooth adapter power changes and forwards them as SwitchState values: STATE_ON
 * becomes Open and STATE_OFF becomes Close. The intermediate turning-on and turning-off states are
 * ignored, as is any other action. The target LiveData is read from BluetoothProxy on every
 * broadcast, so nothing is emitted while that field is null.
 */
package com.miroria.app.phone.home.business.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.miroria.app.phone.home.business.bluetooth.bean.SwitchState
import com.miroria.app.phone.home.utils.LiveDataUtil

class BluetoothStateBroadcastReceive :BroadcastReceiver(){

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or an action other than ACTION_STATE_CHANGED produces no emission.
        if (intent == null) {
            return
        }
        val action = intent.action
        if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            // The default 0 matches neither STATE_ON nor STATE_OFF, so an intent without the extra
            // is dropped.
            val blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
            when (blueState) {
                BluetoothAdapter.STATE_ON -> {
                    val liveData = BluetoothProxy.mBluetoothStateBroadcastReceive
                    val state = SwitchState.Open()
                    if (liveData != null) {
                        // Set directly on the main thread, post from any other thread
                        if (Thread.currentThread() == Looper.getMainLooper().thread) {
                            liveData.value = state
                        } else {
                            LiveDataUtil.postSetValue(liveData, state)
                        }
                    }
                }
                BluetoothAdapter.STATE_OFF -> {
                    val liveData = BluetoothProxy.mBluetoothStateBroadcastReceive
                    val state = SwitchState.Close()
                    if (liveData != null) {
                        // Set directly on the main thread, post from any other thread
                        if (Thread.currentThread() == Looper.getMainLooper().thread) {
                            liveData.value = state
                        } else {
                            LiveDataUtil.postSetValue(liveData, state)
                        }
                    }
                }
            }
        }
    }

}
