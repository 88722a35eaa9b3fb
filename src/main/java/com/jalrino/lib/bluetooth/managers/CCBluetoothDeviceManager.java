/*
 * Acts as the single entry point for a Bluetooth device library, routing each call to the classic
 * chat service, the BLE service, or both, depending on deviceType. getInstance(context) stores the
 * application context and builds the singleton. The constructor registers a broadcast receiver for
 * classic discovery and wires the command hub back to this manager, and build() then registers
 * this object as the classic connection listener and creates the main-thread handler. Classic scan
 * results flow from broadcasts, through the MAC filter and de-duplication, to the discovery
 * listeners. Device commands go out through NetworkCodec.sendCommand, and firmware upgrade state
 * is read and changed on the OtaManager singleton.
 */
package com.jalrino.lib.bluetooth.managers;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import common.util.NetworkCodec;

import com.jalrino.lib.bluetooth.listeners.CCVoiceRecordListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceBatteryChangedListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceConnectionStateChangedListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceDiscoveryListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceOTAListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceVersionListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceVolumeChangedListener;
import com.jalrino.lib.bluetooth.managers.devices.BluetoothDeviceFmSenderManager;
import com.jalrino.lib.bluetooth.services.BluetoothChatBleService;
import com.jalrino.lib.bluetooth.services.BluetoothChatService;
import com.jalrino.lib.bluetooth.statistics.net.StatisticsManager;
import com.jalrino.lib.bluetooth.status.BluetoothDeviceType;
import com.jalrino.lib.bluetooth.status.ConnectionType;
import com.jalrino.lib.bluetooth.status.OTAState;

import app.bluetooth.BluetoothCommandHandler;
import audio.decode.DecodeManager;
import sdk.bluetooth.device.core.manager.OtaManager;
import app.prefs.BluetoothLog;
import com.miroria.app.phone.home.utils.PreferenceUtil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class CCBluetoothDeviceManager implements OnBluetoothDeviceConnectionStateChangedListener, OnBluetoothDeviceListener {

    public static final String TAG = "CCBluetoothDeviceManager";
    /**
     * Command hub singleton; the constructor points its deviceManager field at this object before
     * calling register().
     */
    public final BluetoothCommandHandler deviceListenerHub;
    /**
     * Passed to every chat-service connect and disconnect call; ConnectionType.ONLY_A2DP makes
     * connect() use the A2DP-only path.
     */
    public int connectType = 0;
    /**
     * Application context set by getInstance before the constructor runs; the constructor and
     * build() both read it.
     */
    public static Context sContext;
    /**
     * Singleton returned by getInstance, build() and the fluent setters.
     */
    public static CCBluetoothDeviceManager instance;
    public static BluetoothAdapter adapter;
    public static BluetoothChatService bluetoothChatService;
    /**
     * Created only in build() on the main looper; startDiscovery posts its timeout runnable here,
     * so build() must run before any scan.
     */
    public static Handler mainHandler;
    /**
     * When true, notificationDeviceRecordStart points NetworkCodec.recordFilePath at a new
     * timestamped .pcm file.
     */
    public boolean saveOpusToPcm = false;//是否保存opus数据到pcm
    /**
     * Selects the mode: BluetoothDeviceType.CLASS means classic only, BLE means BLE only, and any
     * other value makes scan, disconnect and isDiscovering use both stacks.
     */
    public int deviceType = 0;

    /**
     * Static, so the one listener set here receives state changes from the classic service through
     * onBluetoothDeviceConnectionStateChanged and is also handed to the BLE service.
     */
    public static OnBluetoothDeviceConnectionStateChangedListener connectionStateListener;

    /**
     * Classic devices already reported in the current scan, used to skip repeat ACTION_FOUND
     * broadcasts by comparing addresses case-insensitively; cleared whenever a scan starts.
     */
    public CopyOnWriteArrayList<BluetoothDevice> foundDevices = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write, so listeners can be added or removed while a broadcast is iterating; the same
     * list object is shared with the BLE service.
     */
    public CopyOnWriteArrayList<OnBluetoothDeviceDiscoveryListener> discoveryListeners = new CopyOnWriteArrayList<>();

    /**
     * Allowed address prefixes for scan results; null lets every address through.
     */
    public static String[] macAddressFilterPrefixes;
    public BluetoothEventReceiver receiver;
    public BluetoothChatBleService bleService;

    /**
     * Needs sContext to be set first, which getInstance does. The receiver is registered on the
     * application context and is unregistered only in exit().
     */
    public CCBluetoothDeviceManager() {
        bluetoothChatService = BluetoothChatService.getInstance(sContext);
        adapter = BluetoothAdapter.getDefaultAdapter();

        bleService = BluetoothChatBleService.getInstance();
        // The BLE service needs the context before any scan or connect call reaches it.
        bleService.init(sContext);
        receiver = new BluetoothEventReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction("com.actions.ibluz.data.disconnect");
        sContext.registerReceiver(receiver, filter);

        deviceListenerHub = BluetoothCommandHandler.getInstance();
        // The back-reference is set before register() so the hub can reach this manager.
        deviceListenerHub.deviceManager = this;
        deviceListenerHub.register();
        PreferenceUtil.getInstance(sContext);
    }


    /**
     * Handles classic discovery broadcasts; the custom disconnect action it is registered for has
     * no branch here.
     */
    private class BluetoothEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception thrown while handling a broadcast is caught and printed, so one bad
            // intent does not end handling of later ones.
            try {
                final String action = intent.getAction();

                if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    // Emptying the list lets devices seen in an earlier scan be reported again in
                    // the new one.
                    CCBluetoothDeviceManager.this.foundDevices.clear();
                    if(CCBluetoothDeviceManager.this.discoveryListeners != null && CCBluetoothDeviceManager.this.discoveryListeners.size() > 0){
                        for(OnBluetoothDeviceDiscoveryListener listener : CCBluetoothDeviceManager.this.discoveryListeners){
                            listener.onBluetoothDeviceDiscoveryStarted();
                        }

                    }
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Devices without a name are dropped, even when they pass every other check.
                    if(device == null || device.getName() == null){
                        return;
                    }

                    // The address must be well formed and match a filter prefix; a null filter
                    // list short-circuits the prefix check.
                    if(CCBluetoothDeviceManager.this.discoveryListeners != null && BluetoothAdapter.checkBluetoothAddress(device.getAddress()) && (macAddressFilterPrefixes == null || matchesMacPrefix(device.getAddress()))){
                        // Devices whose type is DEVICE_TYPE_LE are skipped here; classic, dual and
                        // unknown types go on.
                        if(isNotBleDevice(device) ){
                            if(CCBluetoothDeviceManager.this.foundDevices != null) {
                                boolean isFound = false;

                                // The loop does not stop at the first match; any matching address
                                // sets the flag.
                                for(BluetoothDevice item : CCBluetoothDeviceManager.this.foundDevices) {
                                    if(item.getAddress().equalsIgnoreCase(device.getAddress())) {
                                        isFound = true;
                                    }
                                }
                                if(!isFound) {
                                    Bundle bundle = intent.getExtras();
                                    short rssi = bundle.getShort(BluetoothDevice.EXTRA_RSSI);
                                    if(CCBluetoothDeviceManager.this.discoveryListeners != null && CCBluetoothDeviceManager.this.discoveryListeners.size() > 0) {
                                        for(OnBluetoothDeviceDiscoveryListener listener : CCBluetoothDeviceManager.this.discoveryListeners){
                                            listener.onBluetoothDeviceDiscoveryFound(device, 1);
                                        }
                                        // The device is only recorded after at least one listener
                                        // has been told about it, so with no listeners it is not
                                        // recorded and would still be reported the next time it is
                                        // found.
                                        CCBluetoothDeviceManager.this.foundDevices.add(device);
                                    }

                                }

                            }
                        }
                    }


                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    Log.i(TAG, "onReceive: onBluetoothDeviceDiscoveryFinished");
                    if(CCBluetoothDeviceManager.this.discoveryListeners != null && CCBluetoothDeviceManager.this.discoveryListeners.size() > 0){
                        for(OnBluetoothDeviceDiscoveryListener listener : CCBluetoothDeviceManager.this.discoveryListeners){
                            listener.onBluetoothDeviceDiscoveryFinished();
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }


    /**
     * In classic mode only the adapter is asked, and in BLE mode only the BLE service. In any
     * other mode either one scanning counts. With a null adapter the result is false even if BLE
     * is scanning.
     */
    @Override
    public boolean isDiscovering() {
        boolean discovering = false;
        if (adapter != null) {
            if (isClassicMode()) {
                discovering = adapter.isDiscovering();
            } else if (isBleMode()) {
                discovering = BluetoothChatBleService.getInstance().isScan();
            } else {
                discovering = adapter.isDiscovering() || BluetoothChatBleService.getInstance().isScan();
            }
        }
        return discovering;
    }

    public final boolean isClassicMode() {
        return deviceType == BluetoothDeviceType.CLASS;
    }

    public final boolean isBleMode() {
        return deviceType == BluetoothDeviceType.BLE;
    }

    /**
     * Stops the BLE scan whatever the mode, then returns only the adapter's result; with a null
     * adapter neither scan is touched and the result is false.
     */
    @Override
    public boolean cancelDiscovery() {
        if (adapter != null) {
            BluetoothChatBleService.getInstance().cancelDiscovery();
            return adapter.cancelDiscovery();
        }
        return false;
    }

    /**
     * Case-sensitive startsWith test against each prefix. For example, with prefixes {"AA:BB"},
     * "AA:BB:01:02:03:04" passes and "aa:bb:01:02:03:04" does not. A null array allows every
     * address, and an empty array allows none.
     */
    public final boolean matchesMacPrefix(String macAddress) {
        boolean allowed = false;
        if (CCBluetoothDeviceManager.macAddressFilterPrefixes != null) {
            for (String prefix : CCBluetoothDeviceManager.macAddressFilterPrefixes) {
                if (macAddress.startsWith(prefix)) {
                    allowed = true;
                }
            }
        } else {
            allowed = true;
        }

        return allowed;
    }

    /**
     * getType() needs API 18, hence the lint suppression; the result is true for classic, dual and
     * unknown device types.
     */
    @SuppressLint("NewApi")
    public final boolean isNotBleDevice(BluetoothDevice device) {
        return device.getType() != BluetoothDevice.DEVICE_TYPE_LE;
    }


    /**
     * In classic mode the scan is cancelled first, and a missing chat service throws a
     * RuntimeException. In BLE mode the BLE service connects. In any other mode nothing is done.
     */
    @Override
    public void connect(BluetoothDevice device) {
        if (isClassicMode()) {
            if (isDiscovering()) {
                cancelDiscovery();
            }
            if (bluetoothChatService == null) {
                throw new RuntimeException("Bluetooth a2dp service is null!");
            }

            // ONLY_A2DP uses the A2DP-only connect; every other connect type goes through the
            // connect call that covers all profiles.
            if (connectType == ConnectionType.ONLY_A2DP) {
                BluetoothLog.info(TAG, "开始执行连接a2dp");
                bluetoothChatService.connectA2dpDevice(device, connectType);
            } else {
                BluetoothLog.info(TAG, "开始执行连接所有模式蓝牙");
                bluetoothChatService.connectDevice(device, connectType);
            }

            Log.i(BluetoothLog.TAG, "BluetoothDeviceManager connect class device ->" + device.getAddress());
        } else if (isBleMode()) {
            BluetoothChatBleService.getInstance().connect(device);
            Log.i(BluetoothLog.TAG, "BluetoothDeviceManager connect ble device ->" + device.getAddress() + "connectType" + connectType);
        }


    }

    @Override
    public void connectHfp(BluetoothDevice device) {
        if (bluetoothChatService != null) {
            bluetoothChatService.connectHfpDevice(device, connectType);
        }
    }

    /**
     * Classic mode tears down A2DP, SPP and HFP in that order. BLE mode drops only the BLE link.
     * Any other mode does both; with a null chat service only the A2DP step is skipped, because
     * disconnectSpp and disconnectHfp check for null themselves.
     */
    @Override
    public void disconnect(BluetoothDevice device) {

        if (isClassicMode()) {
            if (bluetoothChatService != null) {
                bluetoothChatService.disConnectA2dpDevice(device);
            }
            disconnectSpp();
            disconnectHfp(device);

            Log.i(BluetoothLog.TAG, "BluetoothDeviceManager disconnect class device ->" + device.getAddress());
        } else if (isBleMode()) {
            BluetoothChatBleService.getInstance().disconnect();
            Log.i(BluetoothLog.TAG, "BluetoothDeviceManager disconnect ble device ->" + device.getAddress());
        } else {
            if (bluetoothChatService != null) {
                bluetoothChatService.disConnectA2dpDevice(device);
            }
            disconnectSpp();
            disconnectHfp(device);
            BluetoothChatBleService.getInstance().disconnect();
        }
    }

    @Override
    public void disconnectHfp(BluetoothDevice device) {
        if (bluetoothChatService != null) {
            bluetoothChatService.disconnectHfpDevice(device, connectType);
        }
    }

    @Override
    public void disconnectSpp() {
        if (bluetoothChatService != null) {
            bluetoothChatService.disconnectSppDevice(connectType);
        }
    }

    /**
     * Returns null until the singleton has been created through getInstance.
     */
    @Override
    public BluetoothDeviceFmSenderManager getBluetoothDeviceFmSenderManager() {
        if (instance == null)
            return null;
        return BluetoothDeviceFmSenderManager.getInstance();

    }

    @Override
    public BluetoothDeviceTranslateManager getBluetoothDeviceTranslateManager() {
        if (instance == null)
            return null;
        return BluetoothDeviceTranslateManager.getInstance();
    }


    /**
     * An SPP connection takes priority over BLE. Null when either service is missing or neither is
     * connected.
     */
    public BluetoothDevice getBluetoothDeviceConnected() {
        if (bluetoothChatService != null && bleService != null) {
            if (bluetoothChatService.isConnectSpp()) {
                return bluetoothChatService.getConnectedDevice();
            }
            if (bleService.isConnected()) {
                return bleService.getBluetoothDeviceConnected();
            }
        }
        return null;
    }

    public BluetoothDevice getBluetoothDeviceConnectedA2dp() {
        if (bluetoothChatService != null) {
            return bluetoothChatService.getConnectedA2dpDevice();
        } else {
            return null;
        }
    }


    @Override
    public boolean isHfpConnect() {
        if (bluetoothChatService != null) {
            return bluetoothChatService.isHfpConnect();
        }
        return false;
    }



    /**
     * True only when both services exist and either a BLE or an SPP link is up; A2DP and HFP are
     * not considered.
     */
    @Override
    public boolean isConnected() {
        return bleService != null && bluetoothChatService != null
                && (bleService.isConnected() || bluetoothChatService.isConnectSpp());
    }

    /**
     * -1 means there is no chat service; other values come from the service.
     */
    public int getA2dpConnectState() {
        if (bluetoothChatService != null) {
            return bluetoothChatService.getA2dpConnectState();
        }


        return -1;
    }

    public int getHfpConnectState() {
        if (bluetoothChatService != null) {
            return bluetoothChatService.getHfpConnectState();
        }


        return -1;
    }

    public String[] getMacAddressFilterPrefix() {
        return macAddressFilterPrefixes;
    }



    /**
     * Only notifies the listeners held by DecodeManager; unlike the other record notifications, it
     * sends no command to the device.
     */
    @Override
    public void notificationDeviceRecordReady() {
        CopyOnWriteArrayList<CCVoiceRecordListener> listeners = DecodeManager.getInstance().getListeners();

        if (listeners.size() > 0) {
            for (CCVoiceRecordListener listener : listeners) {
                listener.onRecordReady();
            }

        }
        Log.i(BluetoothLog.TAG, "notificationDeviceRecordReady");
    }

    /**
     * Same command as the other voice notifications, with payload {3}; record start uses {1},
     * record finish {2} and session finish {4}.
     */
    @Override
    public void notificationDeviceVoicePushStart() {
        NetworkCodec.sendCommand(0, 32, 34, new int[]{3});
        Log.i(BluetoothLog.TAG, "notificationDeviceVoicePushStart");
    }

    @Override
    public void notificationDeviceVoiceSessionFinish() {
        NetworkCodec.sendCommand(0, 32, 34, new int[]{4});
        Log.i(BluetoothLog.TAG, "notificationDeviceVoiceSessionFinish");
    }

    @Override
    public void notificationDeviceRecordStart() {
        // The device command goes out before listeners hear onRecordStart.
        NetworkCodec.sendCommand(0, 32, 34, new int[]{1});
       final CopyOnWriteArrayList<CCVoiceRecordListener> listeners = DecodeManager.getInstance().getListeners();
        if (listeners.size() > 0) {
            for (CCVoiceRecordListener listener : listeners) {
                listener.onRecordStart();
            }
        }
        // The PCM path is only set while saveOpusToPcm is on and the singleton exists.
        if (instance != null) {
            if (saveOpusToPcm) {
                // The file name is the current time in milliseconds, so each recording gets a new
                // file such as <millis>.pcm in the external cache directory.
                String path = String.valueOf(System.currentTimeMillis());
                NetworkCodec.recordFilePath =  sContext.getApplicationContext().getExternalCacheDir()
                        + "/" + path + ".pcm";
                BluetoothLog.info("文件保存路径：", NetworkCodec.recordFilePath);
            }
        }
        Log.i(BluetoothLog.TAG, "notificationDeviceRecordStart size: " + listeners.size());
    }

    @Override
    public void notificationDeviceRecordFinish() {
        NetworkCodec.sendCommand(0, 32, 34, new int[]{2});
       final CopyOnWriteArrayList<CCVoiceRecordListener> listeners = DecodeManager.getInstance().getListeners();
        if (listeners.size() > 0) {
            for (CCVoiceRecordListener listener : listeners) {
                listener.onRecordFinish();
            }
        }
        Log.i(BluetoothLog.TAG, "notificationDeviceRecordFinish");
    }


    /**
     * The listener is stored statically and also given to the BLE service, so classic and BLE
     * state changes reach the same callback.
     */
    public void setOnBluetoothDeviceConnectionStateChangedListener(OnBluetoothDeviceConnectionStateChangedListener listener) {
        CCBluetoothDeviceManager.connectionStateListener = listener;
        BluetoothChatBleService.getInstance().setOnBluetoothDeviceConnectionStateChangedListeners(connectionStateListener);
    }



    public void setBluetoothDeviceOTAListener(OnBluetoothDeviceOTAListener listener) {
        // Writes the listener straight into OtaManager's public field, replacing any earlier one.
        OtaManager.getInstance().otaListener = listener;
    }

    @Override
    public void removeOnBluetoothDeviceBatteryChangedListener(OnBluetoothDeviceBatteryChangedListener listener) {
        BluetoothCommandHandler.getInstance().removeBatteryListener(listener);
    }

    @Override
    public void addOnBluetoothDeviceVersionListener(OnBluetoothDeviceVersionListener listener) {
        BluetoothCommandHandler.getInstance().addVersionListener(listener);
    }

    @Override
    public void removeOnBluetoothDeviceVersionListener(OnBluetoothDeviceVersionListener listener) {
        BluetoothCommandHandler.getInstance().removeVersionListener(listener);
    }

    @Override
    public void removeOnBluetoothDeviceVolumeChangedListener(OnBluetoothDeviceVolumeChangedListener listener) {
        BluetoothCommandHandler.getInstance().removeVolumeListener(listener);
    }

    /**
     * Returns the singleton so calls can be chained; the flag is read on each later record start.
     */
    @Override
    public CCBluetoothDeviceManager saveOpusToPCMFile(boolean saveOpusToPcm) {
        this.saveOpusToPcm = saveOpusToPcm;
        return instance;
    }

    public void setBluetoothDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getBluetoothDeviceType() {
        return deviceType;
    }

    /**
     * The hub's battery list is created on first use; null and already-registered listeners are
     * ignored.
     */
    @Override
    public void setOnBluetoothDeviceBatteryChangedListener(OnBluetoothDeviceBatteryChangedListener listener) {
        BluetoothCommandHandler handler = BluetoothCommandHandler.getInstance();
        if (handler.batteryListeners == null) {
            handler.batteryListeners = new ArrayList<>();
        }
        if (listener != null && !handler.batteryListeners.contains(listener)) {
            handler.batteryListeners.add(listener);
        }
    }

    @Override
    public void setOnBluetoothDeviceVolumeChangedListener(OnBluetoothDeviceVolumeChangedListener listener) {
        // Same pattern as the battery listener, but the lazily created list is copy-on-write.
        BluetoothCommandHandler handler = BluetoothCommandHandler.getInstance();
        if (handler.volumeListeners == null) {
            handler.volumeListeners = new CopyOnWriteArrayList<>();
        }
        if (listener != null && !handler.volumeListeners.contains(listener)) {
            handler.volumeListeners.add(listener);
        }
    }

    /**
     * Query with an empty payload; the version, volume and battery queries differ only in the
     * third argument (16, 29, 30).
     */
    @Override
    public void getDeviceVersion() {
        NetworkCodec.sendCommand(0, 16, 16, new int[]{});
    }

    @Override
    public void getDeviceVolume() {
        NetworkCodec.sendCommand(0, 16, 29, new int[]{});
    }

    @Override
    public void getDeviceBattery() {
        NetworkCodec.sendCommand(0, 16, 30, new int[]{});
    }

    /**
     * DecodeManager's list is created on first use, and null or duplicate listeners are ignored;
     * the record notifications above iterate this list.
     */
    @Override
    public void setVoiceRecordListener(CCVoiceRecordListener listener) {
        DecodeManager decodeManager = DecodeManager.getInstance();
        if (decodeManager.listeners == null) {
            decodeManager.listeners = new CopyOnWriteArrayList<>();
        }
        if (listener != null && !decodeManager.listeners.contains(listener)) {
            decodeManager.listeners.add(listener);
        }
    }

    @Override
    public void removeVoiceRecordListener(CCVoiceRecordListener listener) {
        DecodeManager.getInstance().removeListener(listener);
    }

    /**
     * Reports usage statistics, then returns null when the device has no Bluetooth adapter and
     * throws when the chat service is missing. Otherwise it subscribes this object to classic
     * connection changes and creates mainHandler. It must run after getInstance and before
     * startDiscovery.
     */
    @Override
    public CCBluetoothDeviceManager build() {
        StatisticsManager.INSTANCE.statistics(sContext, "1.7.80", "com.jalrino.lib.bluetooth", "YOUR_APP_KEY", "YOUR_APP_SECRET");
        if (adapter == null) {
            BluetoothLog.info("Your device doesn't support Bluetooth!");
            return null;
        }

        if (null == bluetoothChatService) {
            throw new RuntimeException("Bluetooth a2dp service init exception!");
        }
        bluetoothChatService.setOnBluetoothChatConnectionStateChangedListener(this);

        mainHandler = new Handler(Looper.getMainLooper());

        Log.i(BluetoothLog.TAG, "BluetoothDeviceManager build");
        return instance;
    }

    /**
     * A null context throws. sContext is refreshed on every call, but the manager is constructed
     * only on the first call.
     */
    public static CCBluetoothDeviceManager getInstance(Context context) {
        if (context == null) {
            throw new RuntimeException("The context is null!");
        }

        sContext = context.getApplicationContext();
        if (instance == null) {
            instance = new CCBluetoothDeviceManager();
        }
        return instance;
    }


    /**
     * When no scan is running, a 10000 ms timeout is posted that tells every listener the scan
     * finished and cancels both scans. In classic mode the adapter scan starts only if none is
     * running. In BLE mode the BLE scan is always requested. In any other mode both start, unless
     * the adapter is missing or a scan is already running.
     */
    @Override
    public void startDiscovery() {

        if (!isDiscovering()) {
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    if(CCBluetoothDeviceManager.this.discoveryListeners != null && CCBluetoothDeviceManager.this.discoveryListeners.size() > 0){
                        for(OnBluetoothDeviceDiscoveryListener listener : CCBluetoothDeviceManager.this.discoveryListeners){
                            listener.onBluetoothDeviceDiscoveryFinished();
                        }
                    }

                    CCBluetoothDeviceManager.this.cancelDiscovery();
                }
            }, 10000);
        }

        if (isClassicMode()) {
            if (adapter != null && !isDiscovering()) {
                CCBluetoothDeviceManager.this.foundDevices.clear();
                adapter.startDiscovery();
            }
        } else if (isBleMode()) {
            BluetoothChatBleService.getInstance().startDiscovery();
        } else {
            if (adapter == null || isDiscovering()) {
                return;
            }
            BluetoothLog.debug("蓝牙开始扫描");
            CCBluetoothDeviceManager.this.foundDevices.clear();
            adapter.startDiscovery();
            BluetoothChatBleService.getInstance().startDiscovery();
        }
    }

    /**
     * Same as startDiscovery() with a caller-chosen timeout; for example, 5000 makes the finish
     * callbacks and the cancel run about five seconds later.
     */
    @Override
    public void startDiscovery(long timeMillis) {

        if (!isDiscovering()) {
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    if(CCBluetoothDeviceManager.this.discoveryListeners != null && CCBluetoothDeviceManager.this.discoveryListeners.size() > 0){
                        for(OnBluetoothDeviceDiscoveryListener listener : CCBluetoothDeviceManager.this.discoveryListeners){
                            listener.onBluetoothDeviceDiscoveryFinished();
                        }
                    }
                    CCBluetoothDeviceManager.this.cancelDiscovery();
                }
            }, timeMillis);
        }

        if (isClassicMode()) {
            if (adapter != null && !isDiscovering()) {
                CCBluetoothDeviceManager.this.foundDevices.clear();
                adapter.startDiscovery();
            }
        } else if (isBleMode()) {
            BluetoothChatBleService.getInstance().startDiscovery();
        } else {
            if (adapter == null || isDiscovering()) {
                return;
            }
            BluetoothLog.debug("蓝牙开始扫描");
            CCBluetoothDeviceManager.this.foundDevices.clear();
            adapter.startDiscovery();
            BluetoothChatBleService.getInstance().startDiscovery();
        }
    }

    /**
     * Classic state changes reach here because build() registered this object; they are logged and
     * passed to the static listener when one is set.
     */
    @Override
    public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int state) {
        BluetoothLog.verbose("CCBluetoothDeviceManager", "BluetoothDeviceManager state = " + state);

        if (connectionStateListener != null) {
            connectionStateListener.onBluetoothDeviceConnectionStateChanged(device, state);
        }
    }

    /**
     * Drops the BLE and SPP links only; A2DP and HFP stay connected, and the singleton itself is
     * kept.
     */
    public void release() {
        if (instance != null) {
            bleService.disconnect();

            disconnectSpp();
            Log.i(BluetoothLog.TAG, "BluetoothDeviceManager release");
        }
    }

    /**
     * Unregisters the receiver, clears the BLE service reference and then ends the whole process
     * with System.exit(0), so nothing after this call runs.
     */
    public void exit() {
        Log.i(BluetoothLog.TAG, "BluetoothDeviceManager exit");
        if (null != sContext) {
            if (null != receiver) {
                sContext.unregisterReceiver(receiver);
            }
        }
        bleService = null;
        System.exit(0);
    }

    /**
     * The same prefix array is handed to the BLE service, so both scan paths filter alike. Calling
     * with no arguments stores an empty array, which rejects every classic result.
     */
    @Override
    public CCBluetoothDeviceManager setMacAddressFilterPrefix(String... prefixes) {
        CCBluetoothDeviceManager.macAddressFilterPrefixes = prefixes;
        BluetoothChatBleService.getInstance().setMacAddressFilterPrefix(prefixes);
        return instance;
    }


    /**
     * Only new, non-null listeners are added, and the whole shared list is then passed to the BLE
     * service.
     */
    public void setOnBluetoothDeviceDiscoveryListener(OnBluetoothDeviceDiscoveryListener listener) {
        if (listener != null && !discoveryListeners.contains(listener)) {
            discoveryListeners.add(listener);
            BluetoothLog.verbose("setOnBluetoothDeviceDiscoveryListener  "+discoveryListeners.size());
            BluetoothChatBleService.getInstance().setOnBluetoothDeviceDiscoveryListener(discoveryListeners);
        }
    }
    /**
     * Removal from the local list happens only while it is non-empty; the BLE service is told
     * about the listener separately.
     */
    public void removeOnBluetoothDeviceDiscoveryListener(OnBluetoothDeviceDiscoveryListener listener) {
        if (listener != null && discoveryListeners.size() > 0) {
            discoveryListeners.remove(listener);
            BluetoothChatBleService.getInstance().removeOnBluetoothDeviceDiscoveryListener(listener);
        }
    }

    /**
     * Also forwards the value to the chat service, which must already exist.
     */
    public void setConnectType(int connectType) {
        this.connectType = connectType;
        bluetoothChatService.setConnectType(connectType);
    }

    public int OTAState(){
        return OtaManager.getInstance().otaState;
    }

    /**
     * Clears the upgrading flag and moves the OTA state to STATE_IDLE.
     */
    public void OtaCancel(){
        OtaManager otaManager = OtaManager.getInstance();
        otaManager.upgrading = false;
        otaManager.updateState(OTAState.STATE_IDLE);
    }

    /**
     * Closes the OTA file if one is open; close errors are printed, and the field keeps its
     * reference.
     */
    public void OtaRelease(){
        RandomAccessFile otaFile = OtaManager.getInstance().otaFile;

        if (otaFile !=null){
            try {
                otaFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置OTA文件
     */
    public void setOTAFile(String path) {
        // An empty path is rejected with a warning; a null path throws NullPointerException at
        // length().
        if (path.length() > 0) {
            OtaManager.getInstance().setOtaFile(path);
        } else {
            BluetoothLog.warn(TAG, "error path ,please check again");
        }

    }

    /**
     * Starts only when OtaManager reports a positive file length, which requires setOTAFile to
     * have loaded a file first.
     */
    public void upgrade() {
        if (OtaManager.getInstance().otaFileLength <= 0) {
            BluetoothLog.warn(TAG, "ota file length err ,please check again");
            return;
        } else {
            OtaManager.getInstance().startUpgrade();
        }
    }

    /**
     * 开启日志打印
     *
     * @param useLog
     */
    public void openLogger(boolean useLog) {
        // Sets the static flag read by BluetoothLog for all later log calls.
        BluetoothLog.enabled = useLog;
    }

    /**
     * Reads the first 4 bytes of the OTA file. If they equal "AOTA" (ignoring case), the version
     * is the 32 bytes at offset 64, decoded with the default charset, so unused bytes stay in the
     * string. Otherwise it is the 4 bytes at offset 12, decoded as UTF-8. Returns null when no
     * file is open or reading fails.
     */
    public String getOTAVersion() {

        OtaManager otaManager = OtaManager.getInstance();
        RandomAccessFile otaFile = otaManager.otaFile;
        if (otaFile != null) {

            try {
                byte[] byteForDbHeader = new byte[4];

                otaFile.seek(0);
                otaManager.otaFile.read(byteForDbHeader, 0, 4);
                String fileTag = new String(byteForDbHeader);
                if (fileTag.equalsIgnoreCase("AOTA")) {
                    otaManager.otaFile.seek(64);
                    byte[] byteForVersion = new byte[32];
                    otaManager.otaFile.read(byteForVersion, 0, 32);
                    return new String(byteForVersion);
                } else {
                    otaManager.otaFile.seek(12);
                    otaManager.otaFile.read(byteForDbHeader, 0, 4);
                    return new String(byteForDbHeader, "UTF-8");
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }
}
