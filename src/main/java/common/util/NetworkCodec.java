package common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.jalrino.lib.bluetooth.services.BluetoothChatBleService;
import com.jalrino.lib.bluetooth.services.BluetoothChatService;
import com.jalrino.lib.enctryption.EncryptionUtils;

import app.prefs.BluetoothLog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 蓝牙指令发送、录音文件保存与常用转换工具
 */
public class NetworkCodec {

    /**
     * 录音保存路径, 开启 saveOpusToPCMFile 后每次录音开始时设置
     */
    public static String recordFilePath;

    /**
     * 发送私有指令到已连接的设备 (BLE 优先, 其次 SPP)
     */
    public static void sendCommand(int channel, int commandId, int dataLength, int... commandData) {
        write(EncryptionUtils.buildPrivateCommand(channel, commandId, dataLength, commandData));
    }

    /**
     * 发送公共指令到已连接的设备
     */
    public static void sendCommand(int commandId, byte[] commandData) {
        int[] data = new int[commandData == null ? 0 : commandData.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = commandData[i] & 0xff;
        }
        write(EncryptionUtils.buildPublicCommand(commandId, data));
    }

    private static void write(byte[] command) {
        if (command == null) {
            return;
        }
        BluetoothChatBleService bleService = BluetoothChatBleService.getInstance();
        if (bleService.isConnected()) {
            bleService.write(command);
        } else if (BluetoothChatService.instance != null && BluetoothChatService.instance.isConnectSpp()) {
            BluetoothChatService.instance.write(command);
        } else {
            BluetoothLog.warn(BluetoothLog.TAG, "no device connected, command dropped: " + bytesToString(command));
        }
    }

    /**
     * 解码后的 PCM 写入录音文件 (未设置路径时不保存)
     *
     * @param append 追加到已有文件
     * @param finish 写完后结束本次录音文件
     */
    public static void process(byte[] pcmData, boolean append, boolean finish) {
        String path = recordFilePath;
        if (path == null || pcmData == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path, append)) {
            out.write(pcmData);
        } catch (IOException e) {
            BluetoothLog.error(BluetoothLog.TAG, "save pcm fail: " + e.getMessage());
        }
        if (finish) {
            recordFilePath = null;
        }
    }

    /**
     * 高字节在前的无符号整数
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    public static String getVersionName() {
        return AppUtils.getAppVersionName();
    }
}
