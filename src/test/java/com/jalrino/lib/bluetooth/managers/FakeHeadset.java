package com.jalrino.lib.bluetooth.managers;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;

import com.jalrino.lib.bluetooth.services.BluetoothChatBleService;
import com.jalrino.lib.bluetooth.services.BluetoothChatService;
import com.jalrino.lib.enctryption.EncryptionUtils;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * A headset on Robolectric's Bluetooth shadows. Over BLE: the 0xFFC0 command service (write, read
 * and audio FIFOs) and the 0x180D heart-rate service; over the classic link: the SPP socket. It
 * answers battery and version queries in the frame form of the ccos-encrypt stand-in on the link
 * the phone uses, and pushes voice and heart-rate notifications.
 */
public class FakeHeadset {
    public final BluetoothDevice device;
    BluetoothGatt gatt;
    BluetoothGattCharacteristic writeFifo;
    BluetoothGattCharacteristic readFifo;
    BluetoothGattCharacteristic audioFifo;
    BluetoothGattCharacteristic heartRate;
    int battery;
    int[] version;
    int fmFrequency = 875;

    public FakeHeadset(String address, String name, int battery, int... version) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        this.battery = battery;
        this.version = version;
    }

    private static BluetoothGattCharacteristic notifying(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        c.addDescriptor(new BluetoothGattDescriptor(BluetoothChatBleService.CLIENT_CHARACTERISTIC_CONFIGURATION,
                BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        return c;
    }

    /** Accepts the GATT connection the phone opened and offers its services. */
    public void acceptConnection() {
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(BluetoothChatBleService.SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        writeFifo = new BluetoothGattCharacteristic(BluetoothChatBleService.CHARACTERISTIC_WRITE_FIFO,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        readFifo = notifying(BluetoothChatBleService.CHARACTERISTIC_READ_FIFO);
        audioFifo = notifying(BluetoothChatBleService.CHARACTERISTIC_AUDIO_FIFO);
        service.addCharacteristic(writeFifo);
        service.addCharacteristic(readFifo);
        service.addCharacteristic(audioFifo);
        BluetoothGattService health = new BluetoothGattService(BluetoothChatBleService.HEALTHY_TWS_SERVICE,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        heartRate = notifying(BluetoothChatBleService.CHARACTERISTIC_HEART_RATE_FIFO);
        health.addCharacteristic(heartRate);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.addDiscoverableService(health);
        shadowGatt.allowCharacteristicNotification(readFifo);
        shadowGatt.allowCharacteristicNotification(audioFifo);
        shadowGatt.allowCharacteristicNotification(heartRate);
        shadowGatt.notifyConnection(device.getAddress());
    }

    byte[] lastCommand() {
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    /**
     * Answers the last command written to the write FIFO.
     */
    void answerLastCommand() {
        byte[] answer = answer(lastCommand());
        if (answer != null) {
            notify(readFifo, answer);
        }
    }

    /**
     * The answer to a command: channel 0 queries (command 0x10) and the FM transmitter's frequency
     * (channel 1: set 0x20, get 0x10, item 2); null for what it does not answer.
     */
    private byte[] answer(byte[] command) {
        if (command[5] != 0x02) {
            return null;
        }
        if (command[6] == 1 && command[8] == 0x02) {
            if (command[7] == 0x20) {
                fmFrequency = ((command[9] & 0xff) << 8) | (command[10] & 0xff);
            }
            return EncryptionUtils.buildPrivateCommand(1, 0x11, 0x02, fmFrequency >> 8, fmFrequency & 0xff);
        }
        if (command[6] != 0 || command[7] != 0x10) {
            return null;
        }
        switch (command[8]) {
            case 0x1e:
                return EncryptionUtils.buildPrivateCommand(0, 0x11, 0x1e, battery);
            case 0x10:
                return EncryptionUtils.buildPrivateCommand(0, 0x11, 0x10, version);
            default:
                return null;
        }
    }

    /**
     * The classic link: waits for the SPP (RFCOMM) socket the phone opened and from then on answers
     * every command frame ("ccos", total length, kind, ...) written to it over that socket.
     */
    public void acceptSppConnection() throws InterruptedException {
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        BluetoothSocket socket = null;
        for (int i = 0; i < 200 && socket == null; i++) {
            Thread.sleep(10);
            socket = BluetoothChatService.instance == null ? null : BluetoothChatService.instance.mSppSocket;
        }
        ShadowBluetoothSocket link = shadowOf(socket);
        Thread answering = new Thread(() -> {
            try {
                InputStream commands = link.getOutputStreamSink();
                OutputStream answers = link.getInputStreamFeeder();
                byte[] head = new byte[5];
                while (readFully(commands, head, 0, 5)) {
                    byte[] command = Arrays.copyOf(head, head[4] & 0xff);
                    if (!readFully(commands, command, 5, command.length - 5)) {
                        return;
                    }
                    byte[] answer = answer(command);
                    if (answer != null) {
                        answers.write(answer);
                        answers.flush();
                    }
                }
            } catch (IOException e) {
                // the phone closed the link
            }
        }, "headset-spp");
        answering.setDaemon(true);
        answering.start();
    }

    private static boolean readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        while (length > 0) {
            int n = in.read(buffer, offset, length);
            if (n < 0) {
                return false;
            }
            offset += n;
            length -= n;
        }
        return true;
    }

    /** The record key: 0x20 pressed (ready), 0x21 released (finish). */
    void pressRecordKey(boolean pressed) {
        notify(readFifo, EncryptionUtils.buildPrivateCommand(0, 0x20, pressed ? 0x20 : 0x21));
    }

    /** One voice packet on the audio FIFO: "ccos", length, 0x03, then 40-byte frames. */
    void sendVoice(byte[] frames) {
        byte[] packet = new byte[6 + frames.length];
        System.arraycopy(EncryptionUtils.HEADER, 0, packet, 0, 4);
        packet[4] = (byte) packet.length;
        packet[5] = 0x03;
        System.arraycopy(frames, 0, packet, 6, frames.length);
        notify(audioFifo, packet);
    }

    public void sendHeartRate(int bpm) {
        notify(heartRate, new byte[]{0x00, (byte) bpm});
    }

    /** A reading in the 16-bit format: flags bit 0 set, then the value little-endian. */
    public void sendHeartRate16(int bpm) {
        notify(heartRate, new byte[]{0x01, (byte) bpm, (byte) (bpm >> 8)});
    }

    private void notify(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }
}
