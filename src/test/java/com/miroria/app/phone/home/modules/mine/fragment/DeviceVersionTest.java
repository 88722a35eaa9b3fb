package com.miroria.app.phone.home.modules.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.widget.TextView;

import com.jalrino.lib.bluetooth.managers.FakeHeadset;
import com.jalrino.lib.bluetooth.status.BluetoothDeviceType;
import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/** J3/J27 device version: the Mine tab's "设备版本" asks the headset connected over the classic link and shows its answer. */
@RunWith(RobolectricTestRunner.class)
// BluetoothProxy keeps one manager per class loader: this class gets its own
@org.robolectric.annotation.Config(instrumentedPackages = {"com.miroria.app.phone.home.business.bluetooth",
        "com.miroria.app.phone.home.modules.mine.fragment"})
public class DeviceVersionTest {

    private static String toastText() {
        return ShadowToast.getLatestToast() == null ? ""
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    @Test
    public void versionOfClassicHeadsetIsShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // App's start task after the privacy consent
        BluetoothProxy.INSTANCE.initSDK();
        FakeHeadset headset = new FakeHeadset("C9:C1:01:00:00:05", "Headset", 80, 1, 7, 80);

        // the device list connects a headset as type 1, the library's classic link
        BluetoothProxy.INSTANCE.connectDeviceBeforeDisConnected(headset.device, BluetoothDeviceType.CLASS);
        headset.acceptSppConnection();
        for (int i = 0; i < 100 && !BluetoothProxy.INSTANCE.isConnected(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        DeviceVersionClick.INSTANCE.invoke(null);
        for (int i = 0; i < 100 && !toastText().startsWith("设备版本号"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("设备版本号v1.7.80", toastText());
    }
}
