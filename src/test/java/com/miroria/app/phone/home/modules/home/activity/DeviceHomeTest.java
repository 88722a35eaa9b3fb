package com.miroria.app.phone.home.modules.home.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

/** J3 devices: DeviceHomeActivity scans and lists a found headset; Bluetooth switched off shows the reason. */
@RunWith(RobolectricTestRunner.class)
// BluetoothProxy keeps one manager per class loader: this class gets its own, made with its own app
@org.robolectric.annotation.Config(instrumentedPackages = "com.miroria.app.phone.home.business.bluetooth")
public class DeviceHomeTest {

    @Test
    public void scanListsFoundHeadset() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        // App's start task after the privacy consent
        BluetoothProxy.INSTANCE.initSDK();

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceHomeActivity activity = Robolectric.buildActivity(DeviceHomeActivity.class).setup().get();
        // a classic headset in range (the screen's scan is the classic one)
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C9:C1:01:00:00:03");
        shadowOf(headset).setName("Headset");
        shadowOf(headset).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.recyclerview_bluetooth);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    // a sandbox of its own: BluetoothProxy registers its receiver once, on the App of its class loader
    @org.robolectric.annotation.Config(instrumentedPackages = "com.miroria.app.phone.home.modules.home.viewmodel")
    public void bluetoothSwitchedOffShowsTheReason() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        BluetoothProxy.INSTANCE.initSDK();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DeviceHomeActivity activity = Robolectric.buildActivity(DeviceHomeActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_scan_fail).getVisibility());

        // the user switches Bluetooth off: the system's broadcast
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_scan_fail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_scan_fail_reason).getVisibility());
    }
}
