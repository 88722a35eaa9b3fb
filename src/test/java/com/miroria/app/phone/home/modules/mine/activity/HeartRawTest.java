package com.miroria.app.phone.home.modules.mine.activity;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

/** J12 heart-rate test: with the heart-rate headset connected, a reading it sends shows on HeartRawActivity. */
@RunWith(RobolectricTestRunner.class)
// app singletons live for one class loader: this class gets its own
@org.robolectric.annotation.Config(instrumentedPackages = "com.miroria.app.phone.home.modules.mine.activity")
public class HeartRawTest {

    @Test
    public void headsetReadingIsShown() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        FakeHeadset headset = new FakeHeadset("C0:5C:12:00:00:01", "Heart", 80, 1, 7, 80);
        BluetoothProxy.INSTANCE.connected(headset.device, BluetoothDeviceType.BLE);
        headset.acceptConnection();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        HeartRawActivity activity = Robolectric.buildActivity(HeartRawActivity.class).setup().get();
        headset.sendHeartRate(72);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("72", ((TextView) activity.findViewById(R.id.tv_heart_raw)).getText().toString());
    }
}
