package com.jalrino.lib.bluetooth.services;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceConnectionStateChangedListener;
import com.jalrino.lib.bluetooth.status.ConnectionType;

import app.bluetooth.BluetoothCommandHandler;
import app.prefs.BluetoothLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Classic Bluetooth: A2DP and HFP through the system profile proxies, and the SPP (RFCOMM) link
 * that carries the headset's commands and voice data.
 */
public class BluetoothChatService {
    public static final String TAG = "BluetoothChatService";
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * States handed to the connection listener.
     */
    public static final int STATE_CONNECT_FAIL = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTING = 4;
    public static final int STATE_DISCONNECTED = 6;

    @SuppressLint("StaticFieldLeak")
    public static volatile BluetoothChatService instance;

    public Context mContext;
    public BluetoothAdapter mAdapter;
    public BluetoothA2dp mA2dp;
    public BluetoothHeadset mHeadset;
    public BluetoothSocket mSppSocket;
    public BluetoothDevice mSppDevice;
    public int connectType = 0;
    public OnBluetoothDeviceConnectionStateChangedListener mListener;
    public final Handler mHandler = new Handler(Looper.getMainLooper());

    public static BluetoothChatService getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothChatService.class) {
                if (instance == null) {
                    instance = new BluetoothChatService(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private BluetoothChatService(Context context) {
        mContext = context;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null) {
            BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (profile == BluetoothProfile.A2DP) {
                        mA2dp = (BluetoothA2dp) proxy;
                    } else if (profile == BluetoothProfile.HEADSET) {
                        mHeadset = (BluetoothHeadset) proxy;
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (profile == BluetoothProfile.A2DP) {
                        mA2dp = null;
                    } else if (profile == BluetoothProfile.HEADSET) {
                        mHeadset = null;
                    }
                }
            };
            mAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.A2DP);
            mAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    notifyState(device, STATE_CONNECTED);
                } else if (state == BluetoothProfile.STATE_CONNECTING) {
                    notifyState(device, STATE_CONNECTING);
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    notifyState(device, STATE_DISCONNECTED);
                }
            }
        }, filter);
    }

    public void setOnBluetoothChatConnectionStateChangedListener(OnBluetoothDeviceConnectionStateChangedListener listener) {
        mListener = listener;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    private void notifyState(final BluetoothDevice device, final int state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onBluetoothDeviceConnectionStateChanged(device, state);
                }
            }
        });
    }

    /**
     * connect/disconnect of the profile proxies are hidden platform methods, so they are called
     * by reflection.
     */
    private boolean invokeProfile(BluetoothProfile proxy, String method, BluetoothDevice device) {
        if (proxy == null || device == null) {
            BluetoothLog.warn(TAG, method + " fail: profile not ready");
            return false;
        }
        try {
            Method m = proxy.getClass().getMethod(method, BluetoothDevice.class);
            Object result = m.invoke(proxy, device);
            return !(result instanceof Boolean) || (Boolean) result;
        } catch (Exception e) {
            BluetoothLog.error(TAG, method + " fail: " + e);
            return false;
        }
    }

    public void connectA2dpDevice(BluetoothDevice device, int connectType) {
        this.connectType = connectType;
        if (!invokeProfile(mA2dp, "connect", device)) {
            notifyState(device, STATE_CONNECT_FAIL);
        }
    }

    public void connectHfpDevice(BluetoothDevice device, int connectType) {
        invokeProfile(mHeadset, "connect", device);
    }

    /**
     * Connects A2DP, HFP and the SPP command link.
     */
    public void connectDevice(BluetoothDevice device, int connectType) {
        connectA2dpDevice(device, connectType);
        if (connectType != ConnectionType.ONLY_A2DP) {
            connectHfpDevice(device, connectType);
            connectSppDevice(device);
        }
    }

    public void disConnectA2dpDevice(BluetoothDevice device) {
        invokeProfile(mA2dp, "disconnect", device);
    }

    public void disconnectHfpDevice(BluetoothDevice device, int connectType) {
        invokeProfile(mHeadset, "disconnect", device);
    }

    public synchronized void disconnectSppDevice(int connectType) {
        if (mSppSocket != null) {
            try {
                mSppSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mSppSocket = null;
        }
    }

    private void connectSppDevice(final BluetoothDevice device) {
        disconnectSppDevice(connectType);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    if (mAdapter != null) {
                        mAdapter.cancelDiscovery();
                    }
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    synchronized (BluetoothChatService.this) {
                        mSppSocket = socket;
                        mSppDevice = device;
                    }
                    Log.i(TAG, "spp connected " + device.getAddress());
                    notifyState(device, STATE_CONNECTED);
                    read(socket);
                } catch (IOException e) {
                    BluetoothLog.error(TAG, "spp connect fail: " + e.getMessage());
                    notifyState(device, socket != null && socket == mSppSocket ? STATE_DISCONNECTED : STATE_CONNECT_FAIL);
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                        synchronized (BluetoothChatService.this) {
                            if (mSppSocket == socket) {
                                mSppSocket = null;
                            }
                        }
                    }
                }
            }
        }, "spp-" + device.getAddress()).start();
    }

    private void read(BluetoothSocket socket) throws IOException {
        InputStream in = socket.getInputStream();
        byte[] buffer = new byte[1024];
        int length;
        while ((length = in.read(buffer)) > 0) {
            final byte[] data = Arrays.copyOf(buffer, length);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothCommandHandler.getInstance().parseData(data);
                }
            });
        }
        throw new IOException("spp closed");
    }

    public void write(byte[] data) {
        BluetoothSocket socket = mSppSocket;
        if (socket == null) {
            return;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(data);
            out.flush();
        } catch (IOException e) {
            BluetoothLog.error(TAG, "spp write fail: " + e.getMessage());
        }
    }

    public boolean isConnectSpp() {
        BluetoothSocket socket = mSppSocket;
        return socket != null && socket.isConnected();
    }

    public BluetoothDevice getConnectedDevice() {
        return isConnectSpp() ? mSppDevice : null;
    }

    public BluetoothDevice getConnectedA2dpDevice() {
        if (mA2dp != null) {
            List<BluetoothDevice> devices = mA2dp.getConnectedDevices();
            if (devices != null && !devices.isEmpty()) {
                return devices.get(0);
            }
        }
        return null;
    }

    public boolean isHfpConnect() {
        return mHeadset != null && !mHeadset.getConnectedDevices().isEmpty();
    }

    public int getA2dpConnectState() {
        return mAdapter == null ? BluetoothProfile.STATE_DISCONNECTED : mAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
    }

    public int getHfpConnectState() {
        return mAdapter == null ? BluetoothProfile.STATE_DISCONNECTED : mAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
    }
}
