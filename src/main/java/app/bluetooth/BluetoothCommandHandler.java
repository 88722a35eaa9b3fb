/*
 * Decodes packets from a Bluetooth accessory and routes them to listeners and audio decoders.
 * parseData splits packets by their prefix. Prefixed audio packets are cut into codec frames for
 * DecodeManager, using the codec held in codecType. Other packets that pass a length check go to
 * EncryptionUtils.parseCommand. Because register() hands this object to EncryptionUtils as its
 * resolver, results arrive in onResolverResult. That method answers handshake steps and passes
 * private command results to dispatchCommand. dispatchCommand switches on header bytes to notify
 * volume, battery, version, recording and translation listeners. Its capability report also sets
 * codecType and codecFallback, which later parseData calls read.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import common.util.NetworkCodec;

import com.jalrino.lib.bluetooth.listeners.CCVoiceRecordListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceBatteryChangedListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceVersionListener;
import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceVolumeChangedListener;
import com.jalrino.lib.bluetooth.listeners.OnTranslateDeviceListener;
import com.jalrino.lib.bluetooth.managers.BluetoothDeviceTranslateManager;
import com.jalrino.lib.bluetooth.managers.CCBluetoothDeviceManager;
import com.jalrino.lib.bluetooth.managers.devices.BluetoothDeviceFmSenderManager;
import com.jalrino.lib.enctryption.EncryptionUtils;

import app.prefs.BluetoothLog;
import audio.decode.DecodeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothCommandHandler implements EncryptionUtils.OnBluetoothDeviceResolver {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a reference
     * to a half-built object.
     */
    public static volatile BluetoothCommandHandler instance;

    /**
     * Can be null. Dispatch and removal test it for null and emptiness before using it.
     */
    public List<OnBluetoothDeviceBatteryChangedListener> batteryListeners;

    /**
     * A copy-on-write list, so the loops in dispatchCommand walk a snapshot, and listeners added
     * or removed during a callback do not break the iteration.
     */
    public CopyOnWriteArrayList<OnBluetoothDeviceVolumeChangedListener> volumeListeners;

    /**
     * Used only when the device-b step runs, to read the connected device's address. That step
     * assumes this field has been set.
     */
    public CCBluetoothDeviceManager deviceManager;
    /**
     * 1 为opus 默认
     */
    public int codecType = 1;

    /**
     * Set to true only when the capability report carries key 5 with value 0. Nothing in this
     * class sets it back to false.
     */
    public boolean codecFallback = false;

    /**
     * Always non-null. addVersionListener keeps it free of nulls and duplicates.
     */
    public final List<OnBluetoothDeviceVersionListener> versionListeners = new ArrayList<>();

    /**
     * Reads the command by fixed offsets. Byte 3 is the group, byte 4 the subgroup, byte 5 the
     * code, and the payload starts at byte 6. The array must be long enough for the branch taken:
     * the version branch reads up to index 8. Unknown group, subgroup or code values fall through
     * without any effect.
     */
    public final void dispatchCommand(byte[] command) {
        byte type = command[3];
        switch (type) {
            // Group 0x00 covers volume change, microphone key actions and device reports, chosen
            // by byte 4.
            case 0x00:
                final byte typeSubset = command[4];
                switch (typeSubset) {
                    // Subgroups 0x30 and 0x21 are handled the same way: code 0x1d passes the
                    // single volume byte at index 6 to every volume listener.
                    case 0x30:
                    case 0x21:
                        if (command[5] == 0x1d) {
                            if (volumeListeners != null && volumeListeners.size() > 0) {
                                for (OnBluetoothDeviceVolumeChangedListener listener : volumeListeners) {
                                    listener.onBluetoothDeviceVolumeChanged(command[6]);
                                }
                            }
                        }
                        break;
                    case 0x20:
                        // 接收数据 麦克风按键 动作信息
                        switch (command[5]) {
                            // Key-ready action. EncryptionUtils.ready() runs before the record
                            // listeners receive onRecordReady.
                            case 0x20:
                                CopyOnWriteArrayList<CCVoiceRecordListener> listeners = DecodeManager.getInstance().getListeners();
                                EncryptionUtils.ready();
                                if (listeners.size() > 0) {
                                    for (CCVoiceRecordListener listener : listeners) {
                                        listener.onRecordReady();
                                    }
                                }
                                break;
                            // Key-released action. The reply command is sent first, then every
                            // record listener receives onRecordFinish, and the event is logged.
                            case 0x21:
                                NetworkCodec.sendCommand(0, 33, 34, new int[]{2});
                                CopyOnWriteArrayList<CCVoiceRecordListener> listenersRO = DecodeManager.getInstance().getListeners();
                                if (listenersRO.size() > 0) {
                                    for (CCVoiceRecordListener item : listenersRO) {
                                        item.onRecordFinish();
                                    }
                                }
                                Log.i(BluetoothLog.TAG, "notificationDeviceRecordFinish");
                                break;
                            default:
                                break;
                        }
                        break;
                    // Subgroup 0x11 carries device reports: volume message, battery level,
                    // capability list or firmware version, chosen by byte 5.
                    case 0x11:
                        switch (command[5]) {
                            // Unlike the 0x1d change above, this message passes two bytes, index 6
                            // and 7, to onBluetoothDeviceVolumeMessage.
                            case 0x1d:
                                if (volumeListeners != null && volumeListeners.size() > 0) {
                                    for (OnBluetoothDeviceVolumeChangedListener listener : volumeListeners) {
                                        listener.onBluetoothDeviceVolumeMessage(command[6], command[7]);
                                    }
                                }
                                break;
                            case 0x1e:
                                if (batteryListeners != null && batteryListeners.size() > 0) {
                                    for (OnBluetoothDeviceBatteryChangedListener listener : batteryListeners) {
                                        listener.onBluetoothDeviceBatteryChange(command[6]);
                                    }
                                }
                                break;
                            // The payload is key/value byte pairs starting at index 6. For
                            // example, bytes {0x00, 0x02, 0x05, 0x00} select ADPCM (codecType 2)
                            // and set codecFallback. An odd payload length makes the read of
                            // command[i + 1] go past the end of the array.
                            case 0x1f:
                                for (int i = 6; i < command.length; i = i + 2) {
                                    byte subSet = command[i];
                                    switch (subSet) {
                                        // Key 0 selects the codec. A value other than 0, 1 or 2
                                        // leaves codecType unchanged.
                                        case 0:
                                            BluetoothLog.log("command", "----" + command[i + 1]);
                                            if (command[i + 1] == 0) {
                                                // 非OPUS 解码
                                                codecType = 0;
                                                BluetoothLog.log("炬力解码");

                                            } else if (command[i + 1] == 0x01) {
                                                // OPUS解码
                                                codecType = 1;
                                                BluetoothLog.log("OPUS解码");
                                            } else if (command[i + 1] == 0x02) {
                                                // ADPCM解码
                                                codecType = 2;
                                                BluetoothLog.log("ADPCM解码");
                                            }
                                            break;
                                        // Keys 1 to 4 are accepted and skipped. Keys not listed
                                        // here also have no effect.
                                        case 1:
                                            break;
                                        case 2:
                                            break;
                                        case 3:
                                            break;
                                        case 4:
                                            break;
                                        // Key 5 only ever sets codecFallback to true, and only
                                        // when its value is 0x00.
                                        case 5:
                                            if (command[i + 1] == 0x00) {
                                                codecFallback = true;
                                            }
                                            break;
                                    }
                                }
                                break;
                            // Each byte is masked with 0xff so it prints unsigned. For example,
                            // bytes 0x01, 0x02, (byte)0xFF become "1.2.255" rather than "1.2.-1".
                            case 0x10:
                                if(versionListeners !=null && versionListeners.size() > 0) {
                                    for (OnBluetoothDeviceVersionListener versionListener : versionListeners) {
                                        versionListener.onDeviceVersion(String.format(Locale.ENGLISH,"%d.%d.%d",command[6] & 0xff,command[7] & 0xff,command[8] & 0xff));
                                    }
                                }
                                break;
                        }
                        break;
                }
                break;
            // Group 0x01 is not parsed here. The whole command array goes to the FM sender
            // manager.
            case 0x01:
                BluetoothDeviceFmSenderManager.getInstance().setCommand(command);
                break;
            // Group 0x05 with subgroup 0x20 serves the translation listeners, whose list comes
            // from BluetoothDeviceTranslateManager.
            case 0x05:
                switch (command[4]) {
                    case 0x20:
                        List<OnTranslateDeviceListener> translateListeners = BluetoothDeviceTranslateManager.getInstance().getList();
                        switch (command[5]) {
                            case 0x01:
                                // 通知设备录音按键类型
                                if (translateListeners.size() > 0) {
                                    for (OnTranslateDeviceListener listener : translateListeners) {
                                        listener.onDeviceRecordKeyType(command[7], command[8]);
                                    }
                                }
                                // Besides notifying listeners, byte 8 also drives recording. A
                                // value of 0 signals ready to the record listeners, 1 sends the
                                // reply command and signals finish, and any other value does
                                // nothing more.
                                switch (command[8]) {
                                    case 0x00: {
                                        Log.i(BluetoothLog.TAG, "record is ready");
                                        CopyOnWriteArrayList<CCVoiceRecordListener> listeners = DecodeManager.getInstance().getListeners();
                                        if (listeners.size() > 0) {
                                            for (CCVoiceRecordListener listener : listeners) {
                                                listener.onRecordReady();
                                            }
                                        }
                                        break;
                                    }
                                    case 0x0001: {

                                       // The loop bounds make the body run exactly once.
                                       for (int i = 0x01; i < 0x02; i++) {
                                           NetworkCodec.sendCommand(0, 33, 34, new int[]{2});
                                       }
                                        CopyOnWriteArrayList<CCVoiceRecordListener> listeners = DecodeManager.getInstance().getListeners();
                                        if (listeners.size() > 0) {
                                            for (CCVoiceRecordListener listener : listeners) {
                                                listener.onRecordFinish();
                                            }
                                        }
                                        break;
                                    }
                                }
                                break;
                            case 0x02:
                                // 接收按鍵重播某句
                                if (translateListeners.size() > 0) {
                                    for (OnTranslateDeviceListener listener : translateListeners) {
                                        listener.onDeviceBroadCastRePlayClick();
                                    }
                                }
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Splits one incoming packet into audio frames or a command. Packets of 4 bytes or fewer are
     * dropped. A packet is treated as audio only when it starts with ProtocolHeader.header and
     * byte 5, the first byte after the 5-byte ProtocolHeaderExt prefix, is 0x03. Anything else is
     * checked for length and sent to EncryptionUtils.parseCommand.
     */
    public void parseData(byte[] value) {
        if (value == null || value.length <= 4) {
            return;
        }
        // 判断数据是否以标识头开头
        byte[] header = ProtocolHeader.header;
        // The reference check is a shortcut. Otherwise the first header.length bytes are compared
        // one by one, and a packet shorter than the header never counts as prefixed.
        boolean hasHeader = header == value;
        if (!hasHeader && header != null && value.length >= header.length) {
            hasHeader = true;
            for (int j = 0; j < header.length; j++) {
                if (header[j] != value[j]) {
                    hasHeader = false;
                    break;
                }
            }
        }

        if (hasHeader && (value.length > 5&&value[5] == 0x03)) {
            // ADPCM packets can hold several frames back to back. Each frame's length byte sits at
            // its own offset 4, and a frame is decoded only if it fits inside the packet.
            if (codecType == 2) {
                int i = 0;
                while (i< value.length) {
                    // The loop stops at the first frame whose length byte is missing, zero, no
                    // longer than the 5-byte prefix, or runs past the end of the packet. All
                    // frames after that point are skipped.
                    if (i + 4 >= value.length) break;
                    int single = value[i + 4] & 0xff;
                    if (single == 0) break;
                    if (single <= ProtocolHeaderExt.header.length || i + single > value.length) break;
                    byte[] commandExt = new byte[single];
                    System.arraycopy(value, i, commandExt, 0, single);
                    byte[] commandBytes = new byte[single - ProtocolHeaderExt.header.length];
                    System.arraycopy(commandExt, ProtocolHeaderExt.header.length, commandBytes, 0, single - ProtocolHeaderExt.header.length);
                    // 录音
                    if (commandBytes[0] == 0x03 && commandBytes.length > 230) {
                        // Takes the 230 bytes that follow the 0x03 marker. For a 236-byte frame:
                        // 236 minus the 5-byte prefix is 231, and 231 minus the marker is 230. Any
                        // bytes beyond those are ignored.
                        byte[] content = new byte[230];
                        System.arraycopy(commandBytes, 1, content, 0, content.length);
                        DecodeManager.getInstance().decodeAdPcm(content, content.length);

                    }
                    // The step is fixed at 236 bytes, which is 5 prefix bytes, 1 marker byte and
                    // 230 samples, whatever length the frame declared.
                    i = i + 236;
                }
            } else {
                // For the other codecs, byte 4 gives the packet's used length. The bytes from
                // index 5 up to that length form the body, and the body's first byte is the 0x03
                // marker.
                int many = value[4] & 0xff;
                if (many <= ProtocolHeaderExt.header.length || many > value.length) {
                    return;
                }
                byte[] bytes = new byte[many - ProtocolHeaderExt.header.length];
                System.arraycopy(value, ProtocolHeaderExt.header.length, bytes, 0, many - ProtocolHeaderExt.header.length);
                // 录音
                if (bytes[0] == 0x03) {
                    // 进行数据拆包
                    if (codecType == 2) {
                        int findIndex = 1;
                        byte[] content = new byte[230];
                        while (findIndex + content.length <= value.length) {

                            System.arraycopy(value, findIndex, content, 0, content.length);
                            DecodeManager.getInstance().decodeAdPcm(content, content.length);
                            findIndex = findIndex + 230;

                        }
                    } else {
                        // The body after the marker is cut into 40-byte frames, and any shorter
                        // tail is dropped. With many = 86 the body is 81 bytes, so frames start at
                        // 1 and 41 (41 + 40 = 81), giving two frames.
                        int add = 40;
                        byte[] split = new byte[add];
                        int index = 1;
                        while (index + split.length <= bytes.length) {
                            System.arraycopy(bytes, index, split, 0, split.length);
                            // 解码播放
                            if (codecType == 1) {
                                // OPUS 解码
                                DecodeManager.getInstance().decodeOpus(split);
                            } else {
                                // 炬力解码
                                DecodeManager.getInstance().decodeLocked(split);
                            }
                            index = index + add;
                        }
                    }
                }
            }
        } else {
            // The command path accepts a length equal to the prefix length, whereas the audio path
            // rejects it. It also rejects a length byte larger than the packet.
            int many = value[4] & 0xff;
            if (many < ProtocolHeaderExt.header.length || many > value.length) {
                return;
            }
            byte[] bytes = new byte[many - ProtocolHeaderExt.header.length];
            System.arraycopy(value, ProtocolHeaderExt.header.length, bytes, 0, many - ProtocolHeaderExt.header.length);
            // The whole packet is passed on, together with the raw signed byte at index 4 rather
            // than the masked value in many.
            EncryptionUtils.parseCommand(value, value[4]);
        }
    }

    /**
     * Called as the EncryptionUtils resolver. The action string chooses the handshake or command
     * step. Any exception thrown by a branch is printed and swallowed, so it never reaches the
     * caller.
     */
    @Override public void onResolverResult(String action, byte[] value, boolean result) {
        try {
            String sValue = NetworkCodec.bytesToString(value);
            BluetoothLog.trace(" onResolverResult ->", "\ntype: " + action + "\nsValue: " + sValue + "\nvalue: " + value);
            switch (action) {
                // Only non-empty private command results reach dispatchCommand, which assumes at
                // least the header offsets it reads.
                case "action_private_command_result":
                    if (value != null && value.length > 0) {
                        dispatchCommand(value);
                    }
                    break;
                // A successful pid check is answered with command 2 carrying the IV from
                // EncryptionUtils.fetchIv(). A failed check is only logged.
                case "action_public_function_check_pid":
                    if (result) {
                        NetworkCodec.sendCommand(2, EncryptionUtils.fetchIv());
                    } else {
                        Log.i(BluetoothLog.TAG, "bluetooth device check fail,disable");
                    }
                    break;
                case "action_public_function_cmd_fetch_device_b":
                    if (value != null && value.length > 0) {
                        BluetoothDevice device = deviceManager.getBluetoothDeviceConnected();
                        if (device != null) {
                            // The colons are stripped from the device address, so a 17-character
                            // address becomes 12 characters. That string and its length go to
                            // initConfigure along with the converted result value.
                            String macAdd = device.getAddress().replace(":", "");
                            Log.e("macAdd", "macAdd---" + macAdd);
                            EncryptionUtils.getInstance().initConfigure(macAdd, macAdd.length(), sValue, sValue.length());
                        }
                    }
                    break;
                // When the library check succeeds, command (0, 16, 31) is sent with an empty
                // payload.
                case "action_public_function_cmd_fetch_device_a":
                    if (result) {
                        BluetoothLog.info("bluetooth lib check success");
                        NetworkCodec.sendCommand(0, 16, 31, new int[0]);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazy singleton with double-checked locking. The second null check inside the lock stops two
     * threads that both passed the first check from each creating an instance.
     */
    public static BluetoothCommandHandler getInstance() {
        if (instance == null) {
            synchronized (BluetoothCommandHandler.class) {
                if (instance == null) {
                    instance = new BluetoothCommandHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Ignores null listeners, a null list and an empty list, so it never throws when no listener
     * was ever added.
     */
    public void removeBatteryListener(OnBluetoothDeviceBatteryChangedListener listener) {
        if (listener != null && (batteryListeners != null && batteryListeners.size() > 0)) {
            batteryListeners.remove(listener);
        }
    }

    public void addVersionListener(OnBluetoothDeviceVersionListener listener) {
        if ( listener != null && !versionListeners.contains(listener)) {
            versionListeners.add(listener);
        }
    }

    public void removeVolumeListener(OnBluetoothDeviceVolumeChangedListener listener) {
        if (listener != null && (volumeListeners != null && volumeListeners.size() > 0)) {
            volumeListeners.remove(listener);
        }
    }

    /**
     * Until this runs, EncryptionUtils has not been given this object as its resolver, so
     * onResolverResult has no registered route to be called through.
     */
    public void register() {
        EncryptionUtils.getInstance().registerOnBluetoothDeviceResolver(this);
    }

    /**
     * A null listener or an empty list is ignored. Removing a listener that is not in the list
     * leaves the list unchanged.
     */
    public void removeVersionListener(OnBluetoothDeviceVersionListener listener) {
        if ( listener != null && versionListeners.size() > 0) {
            versionListeners.remove(listener);
        }
    }
}
