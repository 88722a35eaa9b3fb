package com.jalrino.lib.bluetooth.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import com.jalrino.lib.bluetooth.listeners.CCVoiceRecordListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceDiscoveryListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceFmSenderStatusChangedListener;
import com.jalrino.lib.bluetooth.managers.devices.BluetoothDeviceFmSenderManager;
import com.jalrino.lib.bluetooth.services.BluetoothChatBleService;
import com.jalrino.lib.bluetooth.services.BluetoothChatService;
import com.jalrino.lib.bluetooth.status.BluetoothDeviceType;
import com.jalrino.lib.enctryption.EncryptionUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.bluetooth.BluetoothCommandHandler;
import audio.decode.DecodeManager;
import bluetooth.listeners.HeartRateListenerRegistry;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CCBluetoothDeviceManagerTest {

    private CCBluetoothDeviceManager manager;
    private FakeHeadset headset;

    @Before
    public void connect() {
        // the library keeps process-wide singletons; each test starts a fresh process state
        CCBluetoothDeviceManager.instance = null;
        BluetoothChatBleService.instance = null;
        BluetoothChatService.instance = null;
        BluetoothCommandHandler.instance = null;
        DecodeManager.instance = null;
        EncryptionUtils.instance = null;
        HeartRateListenerRegistry.INSTANCE.getListeners().clear();

        // granted by the user at the app's permission request
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        // build() reports the library's use; the upload goes to this machine, where nothing listens
        System.setProperty("statistics.base.url", "http://localhost:9/");
        // the phone's A2DP and headset profiles
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        adapter.setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        manager = CCBluetoothDeviceManager.getInstance(RuntimeEnvironment.getApplication()).build();
        manager.setBluetoothDeviceType(BluetoothDeviceType.BLE);
        headset = new FakeHeadset("C9:C1:01:00:00:01", "Headset", 80, 1, 7, 80);
        manager.connect(headset.device);
        headset.acceptConnection();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void connectsAndReadsBatteryAndVersion() {
        assertTrue(manager.isConnected());
        assertEquals(headset.device, manager.getBluetoothDeviceConnected());

        List<Integer> battery = new ArrayList<>();
        List<String> version = new ArrayList<>();
        manager.setOnBluetoothDeviceBatteryChangedListener(battery::add);
        manager.addOnBluetoothDeviceVersionListener(version::add);

        manager.getDeviceBattery();
        headset.answerLastCommand();
        manager.getDeviceVersion();
        headset.answerLastCommand();

        assertEquals(List.of(80), battery);
        assertEquals(List.of("1.7.80"), version);
    }

    @Test
    public void findsHeadsetInClassicScan() {
        List<BluetoothDevice> found = new ArrayList<>();
        manager.setOnBluetoothDeviceDiscoveryListener(new OnBluetoothDeviceDiscoveryListener() {
            @Override public void onBluetoothDeviceDiscoveryStarted() { }
            @Override public void onBluetoothDeviceDiscoveryFinished() { }
            @Override public void onBluetoothDeviceDiscoveryFound(BluetoothDevice device, int rssi) { found.add(device); }
        });
        manager.setBluetoothDeviceType(BluetoothDeviceType.CLASS);
        manager.startDiscovery();

        BluetoothDevice speaker = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C9:C1:01:00:00:02");
        shadowOf(speaker).setName("Speaker");
        shadowOf(speaker).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        Intent intent = new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, speaker)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        // reported once, however often the adapter sees it
        assertEquals(List.of(speaker), found);
    }

    @Test
    public void receivesVoiceRecord() {
        List<String> events = new ArrayList<>();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        manager.setVoiceRecordListener(new CCVoiceRecordListener() {
            @Override public void onRecordReady() { events.add("ready"); }
            @Override public void onRecordStart() { events.add("start"); }
            @Override public void onRecordData(byte[] data) { pcm.write(data, 0, data.length); }
            @Override public void onRecordFinish() { events.add("finish"); }
        });
        byte[] frames = new byte[80];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = (byte) i;
        }

        headset.pressRecordKey(true);
        headset.sendVoice(frames);
        headset.pressRecordKey(false);

        assertEquals(List.of("ready", "finish"), events);
        assertArrayEquals(frames, pcm.toByteArray());
        // the key release is acknowledged to the headset
        byte[] ack = headset.lastCommand();
        assertArrayEquals(new byte[]{0, 33, 34, 2}, new byte[]{ack[6], ack[7], ack[8], ack[9]});
    }

    @Test
    public void setsFmTransmitterFrequency() {
        List<Integer> frequencies = new ArrayList<>();
        BluetoothDeviceFmSenderManager fm = manager.getBluetoothDeviceFmSenderManager();
        fm.setOnBluetoothDeviceFmSenderBandRangeListener(new OnBluetoothDeviceFmSenderStatusChangedListener() {
            @Override public void onBluetoothDeviceFmSenderStatusChanged(int status) { frequencies.add(status); }
            @Override public void onBluetoothDeviceFmSenderBandRange(int min, int max) { }
        });

        fm.setDeviceFrequency(1000);
        headset.answerLastCommand();
        fm.getDeviceFrequency();
        headset.answerLastCommand();

        assertEquals(List.of(1000, 1000), frequencies);
    }

    @Test
    public void receivesHeartRate() {
        List<Integer> rates = new ArrayList<>();
        HeartRateListenerRegistry.INSTANCE.getListeners().add(rates::add);

        headset.sendHeartRate(72);

        assertEquals(List.of(72), rates);
    }

    @Test
    public void receivesSixteenBitHeartRate() {
        List<Integer> rates = new ArrayList<>();
        HeartRateListenerRegistry.INSTANCE.getListeners().add(rates::add);

        headset.sendHeartRate16(72);

        assertEquals(List.of(72), rates);
    }
}
