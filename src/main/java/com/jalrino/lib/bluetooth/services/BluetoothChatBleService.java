/*
 * Manages one Bluetooth LE link. It scans for devices, connects over GATT, finds the FIFO and
 * heart-rate characteristics, enables notifications on them and routes incoming data to the
 * command parser and heart-rate listeners. A scan starts in startDiscovery, and its results flow
 * through scanCallback into foundDevice. Each new device is posted as MSG_FOUND to mHandler on the
 * main looper, which informs the discovery listeners. After connect, the GATT callbacks run in a
 * fixed chain: connection state, service discovery, findServiceAndCharacteristic, descriptor
 * writes, then onDescriptorWrite requests the MTU and posts MSG_CONNECTED, whose delayed handler
 * marks the device connected, notifies listeners and starts audio decoding. init must run first
 * because it sets the context and adapter, and connection-state and service-discovery callbacks
 * from a BluetoothGatt other than mBluetoothGatt are ignored.
 */
package com.jalrino.lib.bluetooth.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import common.util.NetworkCodec;

import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceConnectionStateChangedListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceDiscoveryListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothRssiResult;
import com.jalrino.lib.bluetooth.listeners.OnTWSHeartRateHeadset;

import app.bluetooth.BluetoothCommandHandler;
import app.prefs.BluetoothLog;
import device.headset.ble.sdk.manager.AudioDecodeManager;
import bluetooth.listeners.HeartRateListenerRegistry;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton that manages BLE scanning, the GATT connection and the
 * FIFO characteristics used to exchange data with the device.
 */
public class BluetoothChatBleService {
    public static final String TAG = BluetoothChatBleService.class.toString();
    /**
     * Descriptor written by enableIndication and enableCCC to switch indications or notifications
     * on or off at the remote device.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIGURATION = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Service whose characteristics findServiceAndCharacteristic matches against the three FIFO
     * UUIDs below.
     */
    public static final UUID SERVICE = UUID
            .fromString("0000FFC0-0000-1000-8000-00805F9B34FB");
    /**
     * Outgoing channel: write() sends every buffer here, and discovery sets it to write without
     * response.
     */
    public static final UUID CHARACTERISTIC_WRITE_FIFO = UUID
            .fromString("0000FFC1-0000-1000-8000-00805F9B34FB");
    /**
     * Incoming command channel; changes on it go to BluetoothCommandHandler.parseData through
     * notificationCharacteristicSuccess.
     */
    public static final UUID CHARACTERISTIC_READ_FIFO = UUID
            .fromString("0000FFC2-0000-1000-8000-00805F9B34FB");
    /**
     * Second incoming channel, handled like the read FIFO, but its notifications are enabled 500
     * ms after the read FIFO's.
     */
    public static final UUID CHARACTERISTIC_AUDIO_FIFO = UUID
            .fromString("0000FFC3-0000-1000-8000-00805F9B34FB");

    /**
     * Service searched by setCharacteristicNotificationByTWS for the heart-rate characteristic
     * below.
     */
    public static final UUID HEALTHY_TWS_SERVICE = UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");

    /**
     * Changes on this characteristic are parsed by
     * notificationHeartRateHeadsetCharacteristicSuccess.
     */
    public static final UUID CHARACTERISTIC_HEART_RATE_FIFO = UUID
            .fromString("00002a37-0000-1000-8000-00805f9b34fb");
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile BluetoothChatBleService instance;
    /**
     * setOnBluetoothDeviceDiscoveryListener replaces this whole list; while it is null,
     * startDiscovery refuses to scan and foundDevice ignores every result.
     */
    public CopyOnWriteArrayList<OnBluetoothDeviceDiscoveryListener> sOnBluetoothDeviceDiscoveryListener = new CopyOnWriteArrayList<>();
    /**
     * Connection listeners, sent 21 from connectBleSuccess and 22 from disconnect and
     * MSG_DISCONNECTED.
     */
    public final CopyOnWriteArrayList<OnBluetoothDeviceConnectionStateChangedListener> onBluetoothDeviceConnectionStateChangedListeners = new CopyOnWriteArrayList<>();
    public Context mContext;
    public BluetoothAdapter mBluetoothAdapter;
    /**
     * Device passed to the latest connect; connection-state callbacks for any other device are
     * ignored.
     */
    public BluetoothDevice mBluetoothDevice = null;
    /**
     * Set only in connectBleSuccess, after the descriptor write and the 500 ms handler delay;
     * disconnect does nothing while it is null.
     */
    public BluetoothDevice mDeviceConnected = null;
    public BluetoothGattCharacteristic mCharacteristicWriteFifo;
    public BluetoothGattCharacteristic mCharacteristicReadFifo;
    public BluetoothGattCharacteristic mCharacteristicAudioFifo;
    public BluetoothGatt mBluetoothGatt;
    public BluetoothGattCharacteristic mCharacteristicHeartRateFifo;
    /**
     * Set true by the first successful descriptor write and again by connectBleSuccess, cleared on
     * disconnect. Later descriptor writes see it true and return early.
     */
    public boolean isConnect = false;
    public boolean mConnecting = false;
    /**
     * Receives the result of the RSSI read started by readRemoteRssiResult.
     */
    public OnBluetoothRssiResult onBluetoothRssiResult;

    public static final int MSG_CONNECTED = 1;
    public static final int MSG_DISCONNECTED = 2;
    public static final int MSG_FOUND = 3;
    public static final int MSG_SHOW_MESSAGE = 4;
    /**
     * Scan length in milliseconds; after 10000 ms, mScanCallback ends the scan.
     */
    public final static int SCAN_TIMEOUT = 10 * 1000;
    /**
     * When non-null, only devices whose address starts with one of these strings are reported; see
     * isMacAddressFilterPrefix.
     */
    public String[] sMacAddressFilterPrefix;
    /**
     * Addresses already reported in the current scan. Each startBleScan clears it, so a device is
     * reported once per scan.
     */
    public final CopyOnWriteArrayList<BluetoothDevice> sBluetoothDevicesFound = new CopyOnWriteArrayList<>();
    public boolean isScanning;
    /**
     * Posted by startBleScan and removed by cancelDiscovery, so only the latest scan's timeout can
     * fire.
     */
    public Runnable mScanCallback = new Runnable() {

        @Override
        public synchronized void run() {
            Log.i(TAG, "mScanCallback timeout");
            cancelDiscovery();
        }
    };

    /**
     * Routes legacy LE scan results into the same foundDevice path that scanCallback uses.
     */
    public BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            foundDevice(device, rssi, scanRecord);
        }
    };

    public BluetoothChatBleService() {
    }

    public static BluetoothChatBleService getInstance() {
        // The lock is taken only while instance is still null, and the second check stops two
        // racing threads from each creating an object.
        if (instance == null) {
            synchronized (BluetoothChatBleService.class) {
                if (instance == null) {
                    instance = new BluetoothChatBleService();
                }
            }
        }

        return instance;
    }

    public void init(Context context) {
        // Keeps only the application context, so this process-wide object holds no shorter-lived
        // Activity.
        mContext = context.getApplicationContext();
        // The adapter can be null on hardware without Bluetooth; startDiscovery and the scan
        // methods check it before use.
        mBluetoothAdapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Null and duplicate listeners are ignored, so a listener is notified once per event however
     * often it is registered.
     */
    public void setOnBluetoothDeviceConnectionStateChangedListeners(OnBluetoothDeviceConnectionStateChangedListener onBluetoothDeviceConnectionStateChangedListener) {
        if (onBluetoothDeviceConnectionStateChangedListener != null) {
            if (!onBluetoothDeviceConnectionStateChangedListeners.contains(onBluetoothDeviceConnectionStateChangedListener)) {
                onBluetoothDeviceConnectionStateChangedListeners.add(onBluetoothDeviceConnectionStateChangedListener);
            }
        }
    }

    /**
     * Replaces the list object rather than adding to it, so previously registered listeners are
     * dropped; passing null makes startDiscovery return false.
     */
    public void setOnBluetoothDeviceDiscoveryListener(CopyOnWriteArrayList<OnBluetoothDeviceDiscoveryListener> onBluetoothDeviceDiscoveryListener) {
        sOnBluetoothDeviceDiscoveryListener = onBluetoothDeviceDiscoveryListener;
    }

    public void removeOnBluetoothDeviceDiscoveryListener(OnBluetoothDeviceDiscoveryListener onBluetoothDeviceDiscoveryListener) {
        if (onBluetoothDeviceDiscoveryListener != null && sOnBluetoothDeviceDiscoveryListener.size() > 0) {
            sOnBluetoothDeviceDiscoveryListener.remove(onBluetoothDeviceDiscoveryListener);
        }
    }

    /**
     * Filters a scan result in order: unnamed devices, malformed addresses and addresses outside
     * the prefix filter are dropped, then duplicates by address. A new device is added to
     * sBluetoothDevicesFound and posted as MSG_FOUND, so listeners run on the main looper.
     */
    private void foundDevice(final BluetoothDevice bluetoothDevice,
                             int rssi, byte[] scanRecord) {
        Log.d(TAG, "foundDevice() called with: bluetoothDevice = [" + bluetoothDevice + "], rssi = [" + rssi + "] name "+bluetoothDevice.getName());
        boolean isExist = false;
        if (bluetoothDevice.getName() != null
                && sOnBluetoothDeviceDiscoveryListener != null) {
            if (!BluetoothAdapter.checkBluetoothAddress(bluetoothDevice
                    .getAddress())) {
                return;
            }

            if (sMacAddressFilterPrefix != null
                    && !isMacAddressFilterPrefix(bluetoothDevice.getAddress())) {
                return;
            }
            if (sBluetoothDevicesFound != null) {
                for (BluetoothDevice discBluetoothDevice : sBluetoothDevicesFound) {
                    // Addresses compare ignoring case, so AA:BB:CC:DD:EE:FF and aa:bb:cc:dd:ee:ff
                    // count as one device.
                    if (discBluetoothDevice.getAddress()
                            .equalsIgnoreCase(bluetoothDevice.getAddress())) {
                        if (sMacAddressFilterPrefix == null
                                || isMacAddressFilterPrefix(bluetoothDevice.getAddress()))
                            isExist = true;
                    }
                }
                if (!isExist) {
                    sBluetoothDevicesFound.add(bluetoothDevice);
                    mHandler.obtainMessage(MSG_FOUND, new BLEDevice(bluetoothDevice,
                            rssi, scanRecord)).sendToTarget();
                }
            }
        }
    }

    /**
     * Returns true when no filter is set, otherwise true on the first matching prefix. With
     * prefixes {"AA:BB", "CC:DD"} and address CC:DD:11:22:33:44, the first test fails, the second
     * passes and the loop stops with true. An empty array leaves ret false, so every device is
     * rejected.
     */
    private boolean isMacAddressFilterPrefix(String address) {
        boolean ret;
        if (sMacAddressFilterPrefix == null) {
            ret = true;
        } else {
            ret = false;
            for (String prefix : sMacAddressFilterPrefix) {
                ret = address.startsWith(prefix);
                if (ret) {
                    break;
                }
            }
        }
        return ret;
    }


    public BluetoothDevice getBluetoothDeviceConnected() {
        return mDeviceConnected;
    }

    // get the status of is connected
    public boolean isConnected() {
        return isConnect;
    }

    // get the status of is scan
    public boolean isScan() {
        return isScanning;
    }

    /**
     * Returns whether a scan started. From API 23 on, it needs either location permission and
     * otherwise logs and returns false; it also needs a non-null listener list and an enabled
     * adapter.
     */
    public boolean startDiscovery() {
        boolean startDiscovery = false;
        if (Build.VERSION.SDK_INT >= 23) {
            boolean hasLocationPermission = NetworkCodec.hasPermission(mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    || NetworkCodec.hasPermission(mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            if (!hasLocationPermission) {
                BluetoothLog.error(TAG, "startDiscovery fail: need Permission ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION");
                return false;
            }
        }

        if (sOnBluetoothDeviceDiscoveryListener != null && mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            startDiscovery = startBleScan();
        } else {
            BluetoothLog.debug(TAG, "sOnBluetoothDeviceDiscoveryListener:" + sOnBluetoothDeviceDiscoveryListener + "\nmBluetoothAdapter:"
                    + mBluetoothAdapter + "\nmBluetoothAdapter.isEnabled():" + (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()));
        }
        return startDiscovery;
    }

    /**
     * Starts a fresh scan: clears the found list, stops any running scan and its timeout through
     * cancelDiscovery, then arms a new 10 s timeout. Because cancelDiscovery runs first, listeners
     * get a finished callback before the started one.
     */
    private boolean startBleScan() {
        sBluetoothDevicesFound.clear();
        cancelDiscovery();
        // The timeout is posted even if no scanner is available; it then just runs cancelDiscovery
        // again.
        mHandler.postDelayed(mScanCallback, SCAN_TIMEOUT);
        if (mBluetoothAdapter != null) {
            BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.startScan(scanCallback);
                isScanning = true;
            }
        }

        // Listeners are told the scan started even when the scanner was null; only the return
        // value shows that no scan is running.
        if (sOnBluetoothDeviceDiscoveryListener != null
                && sOnBluetoothDeviceDiscoveryListener.size() > 0) {
            for (OnBluetoothDeviceDiscoveryListener listener : sOnBluetoothDeviceDiscoveryListener) {
                listener.onBluetoothDeviceDiscoveryStarted();
            }
        }
        // False when the scanner was null, because cancelDiscovery cleared isScanning just above.
        return isScanning;
    }

    /**
     * Stops the scan without touching the timeout or the listeners. Because connect uses this, the
     * pending timeout still ends discovery and sends the finished callback later.
     */
    private void stopBleScan() {
        BluetoothLog.debug(TAG, "stopBleScan");

        if (mBluetoothAdapter != null) {
            BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(scanCallback);
            }
        }
        isScanning = false;
    }

    /**
     * Removing the timeout first keeps it from sending a second finished callback; then the scan
     * stops and every discovery listener is told.
     */
    public void cancelDiscovery() {
        mHandler.removeCallbacks(mScanCallback);
        stopBleScan();
        if (sOnBluetoothDeviceDiscoveryListener != null
                && sOnBluetoothDeviceDiscoveryListener.size() > 0) {
            for (OnBluetoothDeviceDiscoveryListener listener : sOnBluetoothDeviceDiscoveryListener) {
                listener.onBluetoothDeviceDiscoveryFinished();
            }
        }
    }

    /**
     * Runs on the main looper, so every listener callback sent through it reaches callers on the
     * main thread, whatever thread the GATT or scan callback came on.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTED:
                    // Waits another 500 ms after onDescriptorWrite before marking the device
                    // connected and starting audio decoding.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectBleSuccess();
                            AudioDecodeManager.getInstance().start();
                        }
                    }, 500);
                    break;
                case MSG_DISCONNECTED:
                    Log.i(TAG, "handleMessage: MSG_DISCONNECTED");
                    if (onBluetoothDeviceConnectionStateChangedListeners != null
                            && onBluetoothDeviceConnectionStateChangedListeners
                            .size() > 0) {
                        for (OnBluetoothDeviceConnectionStateChangedListener listener : onBluetoothDeviceConnectionStateChangedListeners) {
                            // mDeviceConnected can be null here if connectBleSuccess never ran or
                            // disconnect already cleared it.
                            listener.onBluetoothDeviceConnectionStateChanged(
                                    mDeviceConnected, 22);
                        }
                    }
                    break;
                case MSG_SHOW_MESSAGE:
                    break;
                case MSG_FOUND:
                    // Only the BluetoothDevice inside the BLEDevice reaches listeners, passed with
                    // the value 2.
                    BLEDevice device = (BLEDevice) msg.obj;
                    if (sOnBluetoothDeviceDiscoveryListener != null
                            && sOnBluetoothDeviceDiscoveryListener.size() > 0) {
                        for (OnBluetoothDeviceDiscoveryListener listener : sOnBluetoothDeviceDiscoveryListener) {
                            listener.onBluetoothDeviceDiscoveryFound(
                                    device.device, 2);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Null devices are logged and ignored. The scan stops first, and the target device is stored
     * for the GATT callbacks to compare against. A GATT connection is opened only on API 23 and
     * above, after closing any previous BluetoothGatt; below that, the device is stored but no
     * GATT is created.
     */
    public void connect(BluetoothDevice device) {
        if (device == null) {
            BluetoothLog.debug(TAG, "device is null");
            return;
        }

        stopBleScan();

        mBluetoothDevice = device;
        if (Build.VERSION.SDK_INT >= 23) {
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
            }
            // autoConnect false makes a direct connection attempt, and TRANSPORT_LE asks for an LE
            // link even on dual-mode devices.
            mBluetoothGatt = device.connectGatt(mContext, false,
                    mGattCallback, BluetoothDevice.TRANSPORT_LE);
        }
    }


    /**
     * Acts only after a connection has completed, because mDeviceConnected is set by
     * connectBleSuccess. Listeners get 22 before the link is torn down.
     */
    public void disconnect() {
        if (mBluetoothGatt != null && mDeviceConnected != null) {
            if (onBluetoothDeviceConnectionStateChangedListeners != null
                    && onBluetoothDeviceConnectionStateChangedListeners.size() > 0) {
                for (OnBluetoothDeviceConnectionStateChangedListener listener : onBluetoothDeviceConnectionStateChangedListeners) {
                    listener.onBluetoothDeviceConnectionStateChanged(
                            mDeviceConnected, 22);
                }
            }
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            // Clearing mBluetoothGatt makes later callbacks from the closed GATT fail the gatt ==
            // mBluetoothGatt checks.
            mBluetoothGatt = null;
            mDeviceConnected = null;
            isConnect = false;
        }
    }


    /**
     * True for every device type other than LE-only, such as classic or dual-mode.
     */
    @SuppressLint("NewApi")
    private boolean isValidType(BluetoothDevice device) {
        return device.getType() != BluetoothDevice.DEVICE_TYPE_LE;
    }

    /**
     * Carries a found device to the main handler in a MSG_FOUND message. Only the device is
     * stored; the rssi and scan record arguments are not kept.
     */
    public static class BLEDevice {
        public BluetoothDevice device;

        public BLEDevice(BluetoothDevice device,
                         int rssi, byte[] scanRecord) {
            this.device = device;
        }
    }

    /**
     * Turns indications on or off for one characteristic and returns false at the first failing
     * step: no GATT or characteristic, the local notification switch, or a missing configuration
     * descriptor. Otherwise it returns whether the descriptor write started; its completion
     * arrives in onDescriptorWrite.
     */
    private boolean enableIndication(boolean isEnable, BluetoothGattCharacteristic characteristic) {
        BluetoothLog.info(TAG, "enableIndication");
        if (mBluetoothGatt == null || characteristic == null) {
            return false;
        }
        if (!mBluetoothGatt.setCharacteristicNotification(characteristic, isEnable)) {
            return false;
        }
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIGURATION);
        if (clientConfig == null) {
            return false;
        }
        if (isEnable) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        return mBluetoothGatt.writeDescriptor(clientConfig);
    }

    /**
     * Writes the notify value to the configuration descriptor when present, then switches
     * notification delivery on locally. Without the descriptor, only the local switch happens and
     * no onDescriptorWrite follows. The characteristic must not be null.
     */
    private void enableCCC(BluetoothGattCharacteristic characteristic) {
        BluetoothLog.info(TAG, "notification");
        if (mBluetoothGatt == null) {
            return;
        }
        characteristic.setWriteType(
                BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(CLIENT_CHARACTERISTIC_CONFIGURATION);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }

        // Then enable notifications locally
        mBluetoothGatt.setCharacteristicNotification(characteristic, true);
    }
    /**
     * GATT callbacks for the current connection. They run on a Binder thread rather than the main
     * thread, so results meant for listeners are posted through mHandler.
     */
    public final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            Log.i(TAG, "status is--" + status + "--newState is-- " + newState);
            BluetoothDevice device = gatt.getDevice();
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Attempts to discover services after successful connection.
                if (gatt == mBluetoothGatt
                        && device.equals(mBluetoothDevice)) {
                    Log.i(TAG, "Attempting to start service discovery");
                    mBluetoothGatt.discoverServices();
                } else {
                    Log.w(TAG, "gatt null or device mismatch");
                    return;
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Only a disconnect from the current GATT and device clears isConnect and posts
                // MSG_DISCONNECTED; a late callback from a replaced GATT is ignored.
                if (gatt == mBluetoothGatt
                        && device.equals(mBluetoothDevice)) {
                    Log.i(TAG, "Disconnected from GATT server.");
                    isConnect = false;
                    mHandler.sendEmptyMessage(MSG_DISCONNECTED);

                } else {
                    Log.w(TAG, "gatt null or device mismatch");
                    return;
                }
            }
            // Reached when the callback matched the current GATT and device, or for any newState
            // other than connected or disconnected.
            mConnecting = false;
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                                     BluetoothGattDescriptor descriptor, int status) {
            Log.i(TAG, "onDescriptorRead:" + descriptor);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorWrite() called with: " + "gatt = [" + gatt + "], descriptor = [" + descriptor + "], status = [" + status + "]");
            // The first successful descriptor write while not yet connected completes the
            // connection; failures and later writes, such as the audio FIFO or heart-rate ones,
            // return at once.
            if (status != BluetoothGatt.GATT_SUCCESS || isConnected()) {
                Log.w(TAG, "onDescriptorWrite received:" + status);
                return;
            }
            isConnect = true;

            Log.v(TAG, "android.os.Build.MANUFACTURER: " + Build.MANUFACTURER + " " + Build.MODEL);

            // Meizu devices skip the MTU request; some models only get the minimum MTU
            if (!"Meizu".equals(Build.MANUFACTURER)) {
                // Asks for 512 bytes, or 20 for two specific manufacturer and model pairs; for one
                // manufacturer no MTU request is made at all.
                int mtu = 512;
                if (("Xiaomi".equals(Build.MANUFACTURER) && "Mi-4c".equals(Build.MODEL))
                        || ("QiKU".equals(Build.MANUFACTURER) && "8692-M02".equals(Build.MODEL))
                        ) {
                    mtu = 20;
                }
                mBluetoothGatt.requestMtu(mtu);
            }
            try {
                // Blocks this callback thread for 500 ms before posting MSG_CONNECTED, whose
                // handler then adds another 500 ms on the main thread.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mHandler.sendEmptyMessage(MSG_CONNECTED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            final BluetoothGattCharacteristic characteristic) {

            // Compared by object identity with the characteristics stored during discovery; the
            // heart-rate one matches only after its 1000 ms delayed setup has run.
            if (characteristic == mCharacteristicReadFifo || characteristic == mCharacteristicAudioFifo) {
                notificationCharacteristicSuccess(characteristic);
            } else if (characteristic == mCharacteristicHeartRateFifo) {
                notificationHeartRateHeadsetCharacteristicSuccess(characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            Log.i(TAG, "onCharacteristicWrite: " + "characteristic = [" + characteristic.getUuid() + "],"
                    + "status = [" + status + ",value = " + NetworkCodec.bytesToString(characteristic.getValue()));
            if (status != BluetoothGatt.GATT_SUCCESS && status != 13) {
                Log.w(TAG, "onCharacteristicWrite received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicRead() : characteristic = [" + characteristic.getUuid() + "], status = [" + status + "]");
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "onCharacteristicRead received: " + status);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Ignores discovery results from a GATT that has since been replaced or closed.
            if (gatt != mBluetoothGatt) return;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                findServiceAndCharacteristic();
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            Log.d(TAG, "onMtuChanged() called with: gatt = [" + gatt + "], mtu = [" + mtu + "], status = [" + status + "]");
            // The usable payload is mtu - 5 on success (512 gives 507) and 20 on failure; the
            // value is only logged.
            int dataBufferSize = 20;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                dataBufferSize = mtu - 5;
            }
            Log.v(TAG, "onMtuChanged: " + dataBufferSize);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            // Delivers to the listener stored by readRemoteRssiResult, if any, on the GATT thread
            // rather than through mHandler.
            if (onBluetoothRssiResult != null) {
                onBluetoothRssiResult.onReadRemoteRssi(rssi);
            }
        }
    };

    /**
     * Reads the measurement and passes it to every listener in HeartRateListenerRegistry on the
     * GATT callback thread. The read always starts at index 1; the offset variable only selects
     * UINT8 or UINT16.
     */
    public void notificationHeartRateHeadsetCharacteristicSuccess(BluetoothGattCharacteristic dataCharacteristic) {
        try {
            int offset;
            // This parses the standard Heart Rate Measurement format, where flags bit 0 selects
            // the value width. For example, [0x00, 0x48] reads UINT8 at offset 1, giving 72, and
            // [0x01, 0x48, 0x00] reads little-endian UINT16 at offset 1, also giving 72. An empty
            // value throws and is caught below, so no listener is called.
            if (((dataCharacteristic.getValue()[0] & 0x01) == 0x01)) {
                offset = 2;
            } else {
                offset = 1;
            }
            int value = dataCharacteristic.getIntValue(offset == 1
                    ? BluetoothGattCharacteristic.FORMAT_UINT8
                    : BluetoothGattCharacteristic.FORMAT_UINT16, 1);
            for (OnTWSHeartRateHeadset onTWSHeartRateHeadset : HeartRateListenerRegistry.INSTANCE.getListeners()) {
                onTWSHeartRateHeadset.onCharacteristicChanged(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs every service and characteristic UUID in the list and changes no state.
     */
    private void iteratorServiceAndCharacteristic(List<BluetoothGattService> list) {
        for (BluetoothGattService service : list) {
            Log.i(TAG, "service uuid1:" + service.getUuid().toString());
            for (BluetoothGattCharacteristic gattCharacteristic : service
                    .getCharacteristics()) {
                UUID uuid = gattCharacteristic.getUuid();
                Log.i(TAG, "head read characteristic uuid:" + uuid.toString());
            }
        }

    }

    /**
     * Hands the raw value to BluetoothCommandHandler on the GATT callback thread. Any exception
     * from parsing is printed and swallowed, so the callback returns normally.
     */
    private void notificationCharacteristicSuccess(
            BluetoothGattCharacteristic dataCharacteristic) {
        Log.i(TAG, "readCharacteristicSuccess");
        try {
            byte[] data = dataCharacteristic.getValue();
            Log.i(TAG, NetworkCodec.bytesToString(data));
            //receive datas：
            BluetoothCommandHandler.getInstance().parseData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks every discovered service: the heart-rate service goes to
     * setCharacteristicNotificationByTWS, and the FIFO service's characteristics are stored by
     * UUID. It then enables the read FIFO and, 500 ms later, the audio FIFO. Whichever descriptor
     * write succeeds first marks the link connected in onDescriptorWrite.
     */
    private void findServiceAndCharacteristic() {
        for (BluetoothGattService service : mBluetoothGatt.getServices()) {
            Log.i(TAG, "service uuid:" + service.getUuid().toString());
            List<BluetoothGattCharacteristic> list = service
                    .getCharacteristics();


            setCharacteristicNotificationByTWS(service, list);

            if (service.getUuid().equals(SERVICE)) {
                for (BluetoothGattCharacteristic gattCharacteristic : list) {
                    Log.i(TAG,
                            "read characteristic uuid:"
                                    + gattCharacteristic.getUuid()
                                    .toString());
                    UUID uuid = gattCharacteristic.getUuid();
                    if (uuid.equals(CHARACTERISTIC_READ_FIFO)) {
                        mCharacteristicReadFifo = gattCharacteristic;
                    } else if (uuid.equals(CHARACTERISTIC_WRITE_FIFO)) {
                        // Write without response lets write() send without waiting for an
                        // acknowledgement from the device.
                        gattCharacteristic
                                .setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        mCharacteristicWriteFifo = gattCharacteristic;
                    } else if (uuid.equals(CHARACTERISTIC_AUDIO_FIFO)) {
                        mCharacteristicAudioFifo = gattCharacteristic;
                    }
                }
            }

        }
        // Read FIFO setup needs both FIFOs; if the write FIFO is absent, no descriptor is written
        // for the read FIFO.
        if (mCharacteristicReadFifo != null
                && mCharacteristicWriteFifo != null) {

            BluetoothLog.info(TAG,
                    "write fifo type:"
                            + mCharacteristicWriteFifo
                            .getWriteType());
            BluetoothLog.info(TAG,
                    "read fifo type:"
                            + mCharacteristicReadFifo
                            .getWriteType());
            BluetoothLog.info(TAG,
                    "write fifi property:"
                            + mCharacteristicWriteFifo
                            .getProperties());
            BluetoothLog.info(TAG,
                    "read fifo property:"
                            + mCharacteristicReadFifo
                            .getProperties());

            // Indication wins when the read FIFO supports both; with neither property, nothing is
            // enabled.
            if ((mCharacteristicReadFifo.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                enableIndication(true, mCharacteristicReadFifo);
            } else if ((mCharacteristicReadFifo.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                enableCCC(mCharacteristicReadFifo);
            }

        }
        if (mCharacteristicAudioFifo != null && (mCharacteristicAudioFifo.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            // Android's BluetoothGatt handles one pending operation at a time, so the audio
            // descriptor write is delayed 500 ms past the read FIFO write, and the heart-rate one
            // 1000 ms.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableCCC(mCharacteristicAudioFifo);
                }
            }, 500);
        }
    }

    /**
     * Sends the buffer to the write FIFO; mCharacteristicWriteFifo must already have been set by
     * findServiceAndCharacteristic. The write result is not returned.
     */
    public void write(byte[] buffer) {
        if (mBluetoothGatt != null) {
            mCharacteristicWriteFifo.setValue(buffer);
            mBluetoothGatt.writeCharacteristic(mCharacteristicWriteFifo);
        }
    }

    /**
     * Acts only for the heart-rate service, and only on the measurement characteristic that has
     * the notify property.
     */
    private void setCharacteristicNotificationByTWS(BluetoothGattService service, List<BluetoothGattCharacteristic> bluetoothGattCharacteristics) {
        if (service.getUuid().equals(HEALTHY_TWS_SERVICE)) {
            for (final BluetoothGattCharacteristic characteristic : bluetoothGattCharacteristics) {
                if (characteristic.getUuid()
                        .equals(CHARACTERISTIC_HEART_RATE_FIFO)
                        && ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The field is set inside the delayed task, so onCharacteristicChanged
                            // routes heart-rate data only once these 1000 ms have passed.
                            mCharacteristicHeartRateFifo = characteristic;
                            enableCCC(characteristic);
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Runs on the main thread from MSG_CONNECTED. It records the target device as connected and
     * notifies listeners with 21; a listener exception leads to handleException, which
     * disconnects.
     */
    private synchronized void connectBleSuccess() {
        try {
            Log.i(TAG, "BLE connected");
            mDeviceConnected = mBluetoothDevice;
            isConnect = true;
            if (onBluetoothDeviceConnectionStateChangedListeners != null
                    && onBluetoothDeviceConnectionStateChangedListeners.size() > 0) {
                for (OnBluetoothDeviceConnectionStateChangedListener listener : onBluetoothDeviceConnectionStateChangedListeners) {
                    listener.onBluetoothDeviceConnectionStateChanged(
                            mDeviceConnected,
                            21);
                }
            }
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * mDeviceConnected is already set when connectBleSuccess calls this, so disconnect also sends
     * 22 to the listeners.
     */
    private void handleException(Exception e) {
        e.printStackTrace();
        disconnect();
    }

    /**
     * Results without a scan record are dropped; batch results and failures are only logged.
     */
    public ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            BluetoothLog.debug(TAG, "onScanResult   :" + results.toString());
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            BluetoothLog.debug(TAG, "onScanFailed error coed :" + errorCode);
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            BluetoothLog.debug(TAG, "onScanResult   :" + result.toString());
            if (result.getScanRecord() != null) {
                foundDevice(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
            }

        }
    };

    /**
     * Stored as given: null turns filtering off, and an empty array rejects every device.
     */
    public void setMacAddressFilterPrefix(String[] prefix) {
        sMacAddressFilterPrefix = prefix;
    }

    /**
     * Starts an RSSI read only when a GATT exists and a listener is given. The listener is stored
     * in any case, so passing null clears it; the result arrives in onReadRemoteRssi.
     */
    public void readRemoteRssiResult(OnBluetoothRssiResult onBluetoothRssiResult) {
        if (mBluetoothGatt != null && onBluetoothRssiResult != null) {
            mBluetoothGatt.readRemoteRssi();
        }
        this.onBluetoothRssiResult = onBluetoothRssiResult;
    }
}
