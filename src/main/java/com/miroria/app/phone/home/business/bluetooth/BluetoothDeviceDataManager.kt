/*
 * Keeps an in-memory list of device entries seeded from local storage, tracks which entry is
 * selected, and publishes changes through a LiveData of list states. Mutating methods such as
 * addDevice, deleteDevice, showSelectDevice, hasContainsDevice and loadLocalDataFirst end in
 * notifyDataSetChanged. That method re-derives the selection, emits an Upload state and writes the
 * whole list back to storage. changeSelectedDevice instead emits a ChangeSelectedDevice state and
 * then writes the list. The selection is held both in the entries' isSelected flags and in
 * currentSelectDevice, and notifyDataSetChanged and getCurrentSelectedDevice re-derive the field
 * from the flags.
 */
package com.miroria.app.phone.home.business.bluetooth

import android.bluetooth.BluetoothDevice
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.miroria.app.phone.home.business.bluetooth.bean.BluetoothDeviceDataListState
import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean
import com.miroria.app.phone.home.utils.LiveDataUtil
import com.miroria.app.phone.home.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BluetoothDeviceDataManager {
    /**
     * Holds the same list instance as BluetoothLocalStorage.fetchBluetoothDeviceList, so at
     * startup it contains the cached entries with non-empty addresses and connectState reset to 0.
     */
    var bluetoothDeviceList :MutableList<DeviceControlBean> = BluetoothLocalStorage.fetchBluetoothDeviceList
    val bluetoothDeviceListStateLiveData = MutableLiveData<BluetoothDeviceDataListState>()

    var currentSelectDevice: DeviceControlBean? = null

    fun addDevice(deviceControlBean: DeviceControlBean){
        bluetoothDeviceList.add(deviceControlBean)
        notifyDataSetChanged()
    }

    fun deleteDevice(address:String){
        // Removes the matching entries on Main, so the shared list only changes on the main
        // thread. Removes every entry with the address, not just the first.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                bluetoothDeviceList.removeAll { it.deviceAddress == address }
                if (currentSelectDevice?.deviceAddress == address) {
                    currentSelectDevice = null
                }
                notifyDataSetChanged()
            }
        }
    }


    /**
     * Returns true only when a device is already selected and the argument has a different
     * address. With no selection, or with the same address, nothing changes and it returns false.
     * Example: current A, argument B, so the flags are cleared, B is flagged and true is returned,
     * after a ChangeSelectedDevice emission and a cache write.
     */
    fun changeSelectedDevice(deviceControlBean: DeviceControlBean):Boolean{
        if(currentSelectDevice != null){
            if(currentSelectDevice!!.deviceAddress == deviceControlBean.deviceAddress){
                return false
            }
        }else{
            return false
        }
        selectDeviceByAddress(deviceControlBean.deviceAddress)
        val liveData = bluetoothDeviceListStateLiveData
        val state = BluetoothDeviceDataListState.ChangeSelectedDevice(deviceControlBean)
        // Set directly on the main thread, post from any other thread
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            liveData.value = state
        } else {
            LiveDataUtil.postSetValue(liveData, state)
        }
        cacheDeviceListDate()
        return true
    }


    /**
     * The last flagged entry wins. When nothing is flagged, the previous field value is kept, and
     * only a null field falls back to the first entry, which then gets flagged. The result is null
     * only for an empty list with no prior selection.
     */
    fun getCurrentSelectedDevice():DeviceControlBean?{
        for (it in bluetoothDeviceList) {
            if(it.isSelected){
                currentSelectDevice = it
            }
        }
        if(currentSelectDevice == null){
            if(bluetoothDeviceList.isNotEmpty()){
                currentSelectDevice = bluetoothDeviceList.first()
                currentSelectDevice!!.isSelected = true
            }
        }

        return currentSelectDevice
    }

    /**
     * Clears every flag first so that at most one entry ends up selected. If no entry has the
     * address, all flags stay false while currentSelectDevice keeps its old value.
     */
    fun selectDeviceByAddress(address: String) {
        for (it in bluetoothDeviceList) {
            it.isSelected = false
        }
        for (it in bluetoothDeviceList) {
            if(it.deviceAddress == address){
                it.isSelected = true
                currentSelectDevice = it
                break
            }
        }

    }

    fun showSelectDevice(address: String){
       selectDeviceByAddress(address)
       notifyDataSetChanged()
    }

    /**
     * Only the first entry with a matching address is updated. An unknown device returns false
     * without notifying. Example: state 21 gives deviceType 2, and state 0 gives deviceType 1.
     */
    fun hasContainsDevice(bluetooth: BluetoothDevice,state:Int):Boolean{
        for(x in bluetoothDeviceList){
            if (x.deviceAddress == bluetooth.address) {
                x.connectState = state
                // Connect states 21 and 22 use device type 2, all others device type 1
                when (x.connectState) {
                    21, 22 -> {
                        x.deviceType = 2
                    }
                    else -> {
                        x.deviceType = 1
                    }
                }
                notifyDataSetChanged()
                return true
            }
        }
        return false
    }

    /**
     * The filtered copy is used only to pick the selection and to log, and bluetoothDeviceList
     * itself is not changed. The last flagged entry with a non-empty address becomes
     * currentSelectDevice.
     */
    fun loadLocalDataFirst(){
        val mBluetoothDeviceList = ArrayList<DeviceControlBean>()
        for (it in bluetoothDeviceList) {
            if (!it.deviceAddress.isNullOrEmpty()) {
                mBluetoothDeviceList.add(it)
            }
        }
        for (it in mBluetoothDeviceList) {
            if (it.isSelected) {
                currentSelectDevice = it
            }
            Logger.i("BluetoothDeviceDataManager", "initDeviceListAdapter == ${it}.deviceAddress")
        }
        notifyDataSetChanged()
    }

    /**
     * Example: flags [false, true, true] make the third entry current. With all flags false and a
     * null field, the first entry is flagged and chosen. The list is persisted on every call,
     * after the state is emitted.
     */
    fun notifyDataSetChanged(){
        for (it in bluetoothDeviceList) {
            if(it.isSelected){
                currentSelectDevice = it
            }
        }
        if(currentSelectDevice == null){
            if(bluetoothDeviceList.isNotEmpty()){
                currentSelectDevice = bluetoothDeviceList.first()
                currentSelectDevice!!.isSelected = true
            }
        }
        Logger.i("BluetoothDeviceDataManager", "notifyDataSetChanged: ${bluetoothDeviceList}")
        val liveData = bluetoothDeviceListStateLiveData
        val state = BluetoothDeviceDataListState.Upload(bluetoothDeviceList)
        // Set directly on the main thread, post from any other thread
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            liveData.value = state
        } else {
            LiveDataUtil.postSetValue(liveData, state)
        }
        cacheDeviceListDate()
    }

    /**
     * Serializes the full list each time, replacing the previously stored value.
     */
    fun cacheDeviceListDate(){
        BluetoothLocalStorage.cacheBluetoothDevice(bluetoothDeviceList)
    }
}
