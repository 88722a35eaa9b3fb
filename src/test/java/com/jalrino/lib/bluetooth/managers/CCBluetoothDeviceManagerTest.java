package com.jalrino.lib.bluetooth.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jalrino.lib.bluetooth.listeners.CCVoiceRecordListener;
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
    public void receivesHeartRate() {
        List<Integer> rates = new ArrayList<>();
        HeartRateListenerRegistry.INSTANCE.getListeners().add(rates::add);

        headset.sendHeartRate(72);

        assertEquals(List.of(72), rates);
    }
}
