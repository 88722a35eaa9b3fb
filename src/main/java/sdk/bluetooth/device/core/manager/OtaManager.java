package sdk.bluetooth.device.core.manager;

import com.jalrino.lib.bluetooth.listeners.OnBluetoothDeviceOTAListener;
import com.jalrino.lib.bluetooth.status.OTAState;

import app.prefs.BluetoothLog;
import common.util.NetworkCodec;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 固件升级: 打开升级文件, 分包发送到设备, 通过 otaListener 报告状态和进度
 */
public class OtaManager {
    public static final String TAG = "OtaManager";
    /**
     * 升级指令: 通道 2, 指令 0x40, 子项 开始/数据/结束
     */
    public static final int OTA_CHANNEL = 0x02;
    public static final int OTA_COMMAND = 0x40;
    public static final int OTA_START = 0x01;
    public static final int OTA_DATA = 0x02;
    public static final int OTA_END = 0x03;
    public static final int PACKET_SIZE = 128;

    public static volatile OtaManager instance;

    public OnBluetoothDeviceOTAListener otaListener;
    public int otaState = OTAState.STATE_UNKNOW;
    public volatile boolean upgrading = false;
    public RandomAccessFile otaFile;
    public long otaFileLength;

    public static OtaManager getInstance() {
        if (instance == null) {
            synchronized (OtaManager.class) {
                if (instance == null) {
                    instance = new OtaManager();
                }
            }
        }
        return instance;
    }

    public void updateState(int state) {
        otaState = state;
        if (otaListener != null) {
            otaListener.onStatus(state);
        }
    }

    public void setOtaFile(String path) {
        try {
            if (otaFile != null) {
                otaFile.close();
            }
            otaFile = new RandomAccessFile(path, "r");
            otaFileLength = otaFile.length();
            updateState(OTAState.STATE_IDLE);
        } catch (IOException e) {
            otaFile = null;
            otaFileLength = 0;
            BluetoothLog.error(TAG, "open ota file fail: " + e.getMessage());
            if (otaListener != null) {
                otaListener.onError(-1, e.getMessage());
            }
        }
    }

    /**
     * 在后台线程发送整个文件; OtaCancel 清除 upgrading 后停止
     */
    public void startUpgrade() {
        if (upgrading || otaFile == null) {
            return;
        }
        upgrading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                transfer();
            }
        }, TAG).start();
    }

    private void transfer() {
        updateState(OTAState.STATE_PREPARING);
        int total = (int) otaFileLength;
        NetworkCodec.sendCommand(OTA_CHANNEL, OTA_COMMAND, OTA_START,
                (total >> 24) & 0xff, (total >> 16) & 0xff, (total >> 8) & 0xff, total & 0xff);
        updateState(OTAState.STATE_PREPARED);
        updateState(OTAState.STATE_TRANSFERRING);
        byte[] buffer = new byte[PACKET_SIZE];
        int sent = 0;
        try {
            otaFile.seek(0);
            while (upgrading && sent < total) {
                int read = otaFile.read(buffer, 0, Math.min(PACKET_SIZE, total - sent));
                if (read <= 0) {
                    break;
                }
                int[] packet = new int[read];
                for (int i = 0; i < read; i++) {
                    packet[i] = buffer[i] & 0xff;
                }
                NetworkCodec.sendCommand(OTA_CHANNEL, OTA_COMMAND, OTA_DATA, packet);
                sent += read;
                if (otaListener != null) {
                    otaListener.onProgress(sent, total);
                }
            }
        } catch (IOException e) {
            upgrading = false;
            if (otaListener != null) {
                otaListener.onError(-2, e.getMessage());
            }
            return;
        }
        if (upgrading && sent == total) {
            NetworkCodec.sendCommand(OTA_CHANNEL, OTA_COMMAND, OTA_END);
            upgrading = false;
            updateState(OTAState.STATE_TRANSFERRED);
        }
    }
}
