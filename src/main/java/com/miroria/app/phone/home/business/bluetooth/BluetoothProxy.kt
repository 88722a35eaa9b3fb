/*
 * Wraps a third-party Bluetooth device manager in one process-wide object and turns its callbacks
 * into LiveData streams that screens can observe. initSDK sets a MAC prefix filter, registers
 * listeners for connection state, discovery, voice recording and device version, and then
 * registers a receiver for adapter on/off changes. Callbacks that run on the main thread set
 * LiveData directly; callbacks on other threads post instead. Deleting a device is split in two
 * steps: deletedDevice marks the address and disconnects, and the connection listener removes the
 * stored data when state 6 arrives for that marked address. The field currentDeviceAction decides
 * how the voice callbacks route audio.
 */
package com.miroria.app.phone.home.business.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.jalrino.lib.bluetooth.listeners.CCVoiceRecordListener
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceDiscoveryListener
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceVersionListener
import com.jalrino.lib.bluetooth.managers.CCBluetoothDeviceManager
import com.miroria.app.phone.home.App
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.ai.SuperVHelper
import com.miroria.app.phone.home.business.bluetooth.bean.BluetoothDeviceDiscovery
import com.miroria.app.phone.home.business.bluetooth.bean.DeviceAction
import com.miroria.app.phone.home.business.bluetooth.bean.DeviceConnectState
import com.miroria.app.phone.home.business.bluetooth.bean.DeviceModel
import com.miroria.app.phone.home.business.bluetooth.bean.SwitchState
import com.miroria.app.phone.home.business.bluetooth.bean.VoiceRecord
import com.miroria.app.phone.home.common.mMediaPlayer
import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean
import com.miroria.app.phone.home.utils.LiveDataUtil
import com.miroria.app.phone.home.utils.Logger
import com.miroria.app.phone.home.utils.ToastUtil

object BluetoothProxy {
    private val TAG: String = BluetoothProxy::class.java.simpleName

    /**
     * Guards initSDK so the listeners and the broadcast receiver are set up once. Nothing in this
     * object sets it back to false.
     */
    var isInit = false

    /**
     * Address of the device being deleted, or empty when no deletion is pending. deletedDevice
     * sets it, and a state-4 callback for that address clears it.
     */
    var deletedDeviceAddress: String = ""

    /**
     * Read by every voice callback: TRANSLATE_ACTION leaves the audio on the device, and any other
     * value sends it to SuperVHelper speech recognition.
     */
    var currentDeviceAction = DeviceAction.NONE

    /**
     * Passed to startActivityForResult in turnOnBluetooth, so the calling Activity can match this
     * request in onActivityResult.
     */
    val REQUEST_CODE_BLUETOOTH_ON = 1313

    /**
     * 连接设备时状态变化监听器
     */
    val mDeviceConnectStateLiveData = MutableLiveData<DeviceConnectState>()

    /**
     * 设备搜索结果监听器
     */
    val mDeviceDiscoveryLiveData = MutableLiveData<BluetoothDeviceDiscovery>()

    /**
     * 麦克风语音监听器
     */
    val mVoiceRecordLiveData = MutableLiveData<VoiceRecord>()

    /**
     * 蓝牙开关状态
     */
    val mBluetoothStateBroadcastReceive = MutableLiveData<SwitchState>()

    private val mContext by lazy { App.CONTEXT }

    /**
     * Created once, so registerBluetoothReceiver and unregisterBluetoothReceiver act on the same
     * receiver instance.
     */
    private val mReceiver by lazy { BluetoothStateBroadcastReceive() }

    /**
     * Built on first access, which happens in initSDK or in any public call made before it.
     */
    private val mCCBluetoothDeviceManager by lazy {
        CCBluetoothDeviceManager.getInstance(App.CONTEXT).build()
    }

    //添加过滤mac地址,连接什么设备在列表列表中显示什么设备
    private val modelMacPrefixes = arrayOf(
        "C9:C1:01",
        "C0:5C:12",
        "76:54:32"
    )

    /**
     * Combined with modelMacPrefixes both for the SDK filter in initSDK and for the check in
     * isMacAddressFilterPrefix, so the two lists always act as one set.
     */
    private val filterMacPrefixes = arrayOf(
        "C9:C1:01","C9:C3:02","C9:C4:01","C9:C2:01","C9:C3:01","C9:C3:02"
    )
    fun initSDK() {
        if (isInit) {
            return
        }
        isInit = true
        try {
            // Both arrays are spread into one vararg. A failure here is only logged, so the
            // listeners below are still registered.
            getMCCBluetoothDeviceManager().setMacAddressFilterPrefix(*arrayOf<String>(*modelMacPrefixes, *filterMacPrefixes))
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("exception--", "ktTry: ${this::class.java.simpleName} ${e.message}")
        }

        // Drops callbacks whose device is null, has no name or an empty name, or has an address
        // outside the prefix lists. For example, a named device at "C9:C1:01:…" passes, and one at
        // "AA:…" is ignored.
        getMCCBluetoothDeviceManager().setOnBluetoothDeviceConnectionStateChangedListener {
            bluetoothDevice, state ->
            if (bluetoothDevice != null){
                Logger.i(TAG, "setOnBluetoothDeviceConnectionStateChangedListener: name = ${bluetoothDevice?.name}, address = ${bluetoothDevice?.address} , state = $state")
                if (bluetoothDevice.name != null && (bluetoothDevice.name?.isNotEmpty() == true) && isMacAddressFilterPrefix(bluetoothDevice.address)){
                    if (isDeletingDevice(bluetoothDevice.address)) {
                        when(state){
                            // Clears the deletion mark, so later callbacks for this address take
                            // the normal dispatch path.
                            4 -> {
                                deletedDeviceAddress = ""
                            }
                            // Removes the stored device but leaves deletedDeviceAddress set. Only
                            // a later state 4 clears it.
                            6 -> {
                                Log.i(TAG, "delete device finish ${bluetoothDevice.address} ")
                                //真正删除数据库的地方
                                removeDeviceData(bluetoothDevice)
                            }
                        }
                    }else{
                        // Any address that is not being deleted goes through the regular state
                        // mapping and the LiveData update.
                        dispatchConnectionState(bluetoothDevice, state)
                    }
                }
            }

        }
        getMCCBluetoothDeviceManager().setOnBluetoothDeviceDiscoveryListener(object : OnBluetoothDeviceDiscoveryListener {
            override fun onBluetoothDeviceDiscoveryFound(bluetoothDevice: BluetoothDevice?, state: Int) {
                Logger.d(TAG, "onBluetoothDeviceDiscoveryFound() called with: bluetoothDeviceName = ${bluetoothDevice?.name},address = ${bluetoothDevice?.address}, state = $state")
                bluetoothDevice?.let {
                    Logger.d(TAG, "onBluetoothDeviceDiscoveryFound ${it.address} -- ${it.name}  state:${state}")

                    val found = BluetoothDeviceDiscovery.DeviceFound(bluetoothDevice, state)
                    // LiveData.setValue must run on the main thread, so callbacks from other
                    // threads go through LiveDataUtil.postSetValue.
                    if (Thread.currentThread() == Looper.getMainLooper().thread) {
                        mDeviceDiscoveryLiveData.value = found
                    } else {
                        LiveDataUtil.postSetValue(mDeviceDiscoveryLiveData, found)
                    }
                }
            }

            override fun onBluetoothDeviceDiscoveryStarted() {
                Logger.i(TAG, "onBluetoothDeviceDiscoveryStarted: ")
                val start = BluetoothDeviceDiscovery.Start()
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    mDeviceDiscoveryLiveData.value = start
                } else {
                    LiveDataUtil.postSetValue(mDeviceDiscoveryLiveData, start)
                }
            }

            override fun onBluetoothDeviceDiscoveryFinished() {
                Logger.i(TAG, "onBluetoothDeviceDiscoveryFinished: ")
                // Done is always posted, whatever the thread, so observers receive it on a later
                // main-loop pass.
                mDeviceDiscoveryLiveData.postValue(BluetoothDeviceDiscovery.Done())
            }
        })
        getMCCBluetoothDeviceManager().setVoiceRecordListener(object:CCVoiceRecordListener{
            override fun onRecordReady() {

                // Skips the whole ready sequence while SuperVHelper reports a recording already in
                // progress.
                if (SuperVHelper.isRecorderIng()){
                    return
                }
                Logger.d(TAG, "onRecordReady() called $currentDeviceAction")
                val ready = VoiceRecord.Ready(currentDeviceAction)
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    mVoiceRecordLiveData.value = ready
                } else {
                    LiveDataUtil.postSetValue(mVoiceRecordLiveData, ready)
                }
                // In translate mode the device is told to start recording at once. In other modes
                // a prompt plays first, and the device is notified only when the prompt completes.
                when(currentDeviceAction){
                    DeviceAction.TRANSLATE_ACTION ->{
                        notificationDeviceRecordStart()
                    }
                    else ->{
                        val context = getContext()
                        // The shared player is reset and released before it is replaced, so an earlier prompt
                        // stops before the new one is created.
                        mMediaPlayer?.reset()
                        mMediaPlayer?.release()
                        // If MediaPlayer.create returns null, the start and completion-listener
                        // calls are skipped by the safe calls. The device is then not notified
                        // from here, but recognition below still starts.
                        mMediaPlayer = MediaPlayer.create(context, R.raw.expect_speech)
                        mMediaPlayer?.start()
                        mMediaPlayer?.setOnCompletionListener {
                            notificationDeviceRecordStart()
                            SuperVHelper.startReader()
                        }
                        // Recognition starts without waiting for the prompt to finish. Audio then
                        // reaches it through onRecordData.
                        SuperVHelper.startRecognizeWithoutRecorder()
                    }
                }
            }

            override fun onRecordStart() {
                Logger.d(TAG, "onRecordStart() called")
                val start = VoiceRecord.Start()
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    mVoiceRecordLiveData.value = start
                } else {
                    LiveDataUtil.postSetValue(mVoiceRecordLiveData, start)
                }
            }

            // In translate mode, incoming audio chunks are dropped here. Otherwise each non-null
            // chunk is handed to SuperVHelper in arrival order.
            override fun onRecordData(byteArray: ByteArray?) {
                when(currentDeviceAction){
                    DeviceAction.TRANSLATE_ACTION ->{

                    }
                    else ->{
                        byteArray?.let {
                            SuperVHelper.writeRecordData(it)
                        }
                    }
                }
            }

            override fun onRecordFinish() {
                Log.d(TAG, "onRecordFinish() called currentDeviceAction $currentDeviceAction")

                val finish = VoiceRecord.Finish(currentDeviceAction)
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    mVoiceRecordLiveData.value = finish
                } else {
                    LiveDataUtil.postSetValue(mVoiceRecordLiveData, finish)
                }
                // Stops recognition only for non-translate actions, which mirrors the start in
                // onRecordReady.
                when(currentDeviceAction){
                    DeviceAction.TRANSLATE_ACTION ->{

                    }
                    else ->{
                        SuperVHelper.stopRecognizeWithoutRecorder()
                    }
                }
            }

        })
        getMCCBluetoothDeviceManager().addOnBluetoothDeviceVersionListener(object: OnBluetoothDeviceVersionListener{
            override fun onDeviceVersion(v: String?) {
                ToastUtil.showToast("设备版本号v$v")
            }

        })
        // Registered last, after all SDK listeners are in place. Calling
        // unregisterBluetoothReceiver before this point makes Android throw
        // IllegalArgumentException.
        registerBluetoothReceiver()
    }

    /**
     * Listens only for adapter on/off changes, not for connection events.
     */
    fun registerBluetoothReceiver(){
        val filter = IntentFilter()
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        getContext().registerReceiver(mReceiver, filter)
    }

    fun unregisterBluetoothReceiver(){
        getContext().unregisterReceiver(mReceiver)
    }

    @JvmName("mccBluetoothDeviceManager") private fun getMCCBluetoothDeviceManager() = mCCBluetoothDeviceManager

    /**
     * 删除设备时 需要移除本地掉设备所有信息
     */
    private fun removeDeviceData(bluetoothDevice: BluetoothDevice?){
        // A null device does nothing. An exception from the data manager is logged and not
        // rethrown, so the connection callback keeps running.
        bluetoothDevice?.let {
            try {
                BluetoothDeviceDataManager.deleteDevice(it.address)
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("exception--", "ktTry: ${this::class.java.simpleName} ${e.message}")
            }
        }

    }

    /**
     * 状态变化需要告诉外部界面变化
     */
    private fun dispatchConnectionState(bluetoothDevice: BluetoothDevice?, state: Int)  {
        bluetoothDevice?.let {
            // Adds a local record when the data manager does not already hold this device for this
            // state. This happens before the state mapping, so states that post nothing can still
            // add a record.
            if (!BluetoothDeviceDataManager.hasContainsDevice(it, state)) {
                val deviceControlBean =
                    DeviceControlBean(
                        it.name,
                        it.address,
                        -1,
                        connectState = state,
                        deviceModel = handlerDeviceModel(it)
                    )
                BluetoothDeviceDataManager.addDevice(deviceControlBean)
            }
            // States 0, 9, 10 and 22 map to ConnectFailed. States 1 and 21 select the device and
            // map to Connected. Any other state returns without posting: for example, state 5 may
            // add a record but observers see no change.
            val connectStateValue = when (state) {
                0-> {
                    DeviceConnectState.ConnectFailed
                }
                1,21-> {
                    BluetoothDeviceDataManager.showSelectDevice(it.address)
                    DeviceConnectState.Connected
                }
                9 -> {
                    DeviceConnectState.ConnectFailed
                }
                10 -> {
                    DeviceConnectState.ConnectFailed
                }
                22-> {
                    DeviceConnectState.ConnectFailed
                }
                else->{
                    return
                }
            }
            // Uses postValue, so several states posted before the main thread runs may reach
            // observers as only the last one.
            mDeviceConnectStateLiveData.postValue(connectStateValue)
        }
    }

    private fun getContext(): Context {
        return mContext
    }

    fun cancelDiscovery(){
        if (getMCCBluetoothDeviceManager() != null) {
            getMCCBluetoothDeviceManager().cancelDiscovery()
        }
    }
    /**
     * 连接设备之前先断开已连接的设备
     */
    fun connectDeviceBeforeDisConnected(bluetoothDevice: BluetoothDevice?, bluetoothDeviceType: Int){

        Logger.i(TAG, "connect: ${bluetoothDevice} ---  ${bluetoothDeviceType}")
        // Disconnects only when a different address is connected. The disconnect is issued before
        // connect without waiting for its callback. Reconnecting the same device skips the
        // disconnect.
        val currentBluetoothDeviceConnected = getMCCBluetoothDeviceManager().getBluetoothDeviceConnected()
        if (currentBluetoothDeviceConnected != null) {
            if (currentBluetoothDeviceConnected.address != bluetoothDevice?.address) {
                disConnected(currentBluetoothDeviceConnected)
            }
        }
        connected(bluetoothDevice, bluetoothDeviceType)
    }
    /**
     * 连接设备，连接时声明需要连接的设备类型
     */
    fun connected(bluetoothDevice: BluetoothDevice?, bluetoothDeviceType: Int){
        if (bluetoothDevice != null && getMCCBluetoothDeviceManager() != null) {
            // The type is stored on the shared manager before connect. startDiscovery and
            // setBluetoothDeviceTypeDefault reset it to 1.
            getMCCBluetoothDeviceManager().bluetoothDeviceType = bluetoothDeviceType
            getMCCBluetoothDeviceManager().connect(bluetoothDevice)
        }
    }

    fun deletedDevice(address:String){
        // Set before the disconnect, so the callbacks it causes are treated as deletion events and
        // are not dispatched.
        deletedDeviceAddress = address
        // BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for an address that is
        // not a valid MAC.
        val bluetoothDevice = getRemoteDevice(address)

        val currentBluetoothDeviceConnected = getMCCBluetoothDeviceManager().getBluetoothDeviceConnected()
        //清空当前选中的设备
        BluetoothDeviceDataManager.currentSelectDevice = null
        // A connected device is removed later by the state-6 callback. A device that is not
        // connected has its data removed right away, and its address stays marked until a state-4
        // callback for it arrives.
        if (currentBluetoothDeviceConnected != null && currentBluetoothDeviceConnected.address == bluetoothDevice?.address) {
            disConnected(currentBluetoothDeviceConnected)
        }else{
            // 如果所删除的设备不是当前连接的设备就直接移除本地数据即可
            removeDeviceData(bluetoothDevice)
        }
    }

    /**
     * 断开设备连接
     */
    fun disConnected(bluetoothDevice: BluetoothDevice?){
        if (getMCCBluetoothDeviceManager() != null && bluetoothDevice != null) {
            getMCCBluetoothDeviceManager().disconnect(bluetoothDevice)
        }
    }

    /**
     * 获取当前连接的设备
     */
    fun getCurrentDevice(): BluetoothDevice? = getMCCBluetoothDeviceManager().getBluetoothDeviceConnected()

    fun getDeviceVersion(){
        getMCCBluetoothDeviceManager().getDeviceVersion()
    }

    fun getRemoteDevice(macAddress: String?): BluetoothDevice?{
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter.getRemoteDevice(macAddress)
    }
    fun handlerDeviceModel(bluetoothDevice: BluetoothDevice): DeviceModel {
        // Throws if the device reports no address.
        val address = bluetoothDevice.address!!
        return handlerDeviceModel(address)
    }
    fun handlerDeviceModel(address: String): DeviceModel {
        // Branches are tried in order, and the first prefix rule that matches wins. An address
        // matching no rule maps to DEFAULT.
        return when{
            address.startsWith(ConstantBluetooth.GLASSES_DEVICE_ADDRESS_RULE) -> {
                DeviceModel.GLASSES
            }
            address.startsWith(ConstantBluetooth.GLASSES_AI_DEVICE_ADDRESS_RULE) -> {
                DeviceModel.GLASSES
            }
            address.startsWith(ConstantBluetooth.TRANSLATE_DEVICE_ADDRESS_RULE) -> {
                DeviceModel.TRANSLATE
            }
            address.startsWith(ConstantBluetooth.TWS_DEVICE_ADDRESS_RULE) -> {
                DeviceModel.TWS
            }
            address.startsWith(ConstantBluetooth.TWS_DEVICE_ADDRESS_RULE1) -> {
                DeviceModel.TWS
            }
            else -> {
                DeviceModel.DEFAULT
            }
        }
    }

    /**
     * 是否有已连接的设备
     */
    fun isConnected() = getMCCBluetoothDeviceManager().isConnected()

    /**
     * 是否正在删除这个设备
     */
    fun isDeletingDevice(address:String):Boolean{
        // An empty mark means nothing is being deleted, so even an empty address returns false.
        if (deletedDeviceAddress.isEmpty()){
            return false
        }
        return address == deletedDeviceAddress
    }


    /**
     * 蓝牙是否开启
     */
    fun isEnable(): Boolean {
        val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        return bluetoothAdapter.isEnabled
    }

    /**
     * Null or empty input returns false. The match is a case-sensitive prefix test:
     * "C9:C3:02:11:22:33" passes, while "c9:c3:02:…" fails.
     */
    fun isMacAddressFilterPrefix(mMacAddress: String?): Boolean {
        if (mMacAddress.isNullOrEmpty()) {
            return false
        }
        var filter = false
        // The loop stops at the first matching prefix, so filter is true only when a match was
        // found.
        for (i in arrayOf<String>(*modelMacPrefixes, *filterMacPrefixes)) {
            filter = mMacAddress.startsWith(i)
            if (filter) {
                break
            }
        }
        return filter
    }

    /**
     * 判断是否是当前连接的设备
     */
    fun isTheSameCurrentDevice(address: String): Boolean {
        // Returns false when nothing is connected.
        val currentDevice = getCurrentDevice()
        if (currentDevice != null) {
            return currentDevice.address == address
        }
        return false
    }

    /**
     * 将结束录音信息发送到设备
     */
    fun notificationDeviceRecordFinish(){
        getMCCBluetoothDeviceManager().notificationDeviceRecordFinish()
    }

    /**
     * 将开始录音信息发送到设备
     */
    fun notificationDeviceRecordStart(){
        getMCCBluetoothDeviceManager().notificationDeviceRecordStart()
    }
    fun setBluetoothDeviceTypeDefault(){
        // Same type value that startDiscovery sets before searching.
        getMCCBluetoothDeviceManager().bluetoothDeviceType = 1
    }

    /**
     * 开始搜索蓝牙设备
     */
    fun startDiscovery(){
        if (getMCCBluetoothDeviceManager() != null) {
            getMCCBluetoothDeviceManager().bluetoothDeviceType = 1
            getMCCBluetoothDeviceManager().startDiscovery()
        }
    }
    /**
     * The optional position extra rides on the system enable request. The result comes back to the
     * Activity under REQUEST_CODE_BLUETOOTH_ON.
     */
    fun turnOnBluetooth(activity: Activity,position: Int?){

        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        if (position != null){
            enableBtIntent.putExtra("position", position)
        }
        activity.startActivityForResult(enableBtIntent, REQUEST_CODE_BLUETOOTH_ON)
    }

}
