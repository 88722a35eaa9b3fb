/*
 * Gives Java access to a native library, which the static block loads when the class is first
 * initialized and so before any native method here can run. Most entry points are static natives
 * that take and return byte arrays and have no Java bodies. initConfigure and
 * registerOnBluetoothDeviceResolver are instance methods, so they are reached through the object
 * that getInstance creates on first use. Resolver results come back through the
 * OnBluetoothDeviceResolver callback.
 */
package com.jalrino.lib.enctryption;

public class EncryptionUtils {

    public static EncryptionUtils instance;

    /**
     * Creates the object on the first call and returns that same object afterwards; because the
     * field is public, other code can also read or replace it.
     */
    public static EncryptionUtils getInstance() {
        if (instance == null) {
            instance = new EncryptionUtils();
        }
        return instance;
    }

    /* 加密相关 */

    public static native byte[] buildPrivateCommand(int channel, int commandId, int dataLength, int... commandData);

    public static native byte[] buildPublicCommand(int commandId, int... commandData);

    public static native void parseCommand(byte[] commandData, int commandLength);

    public static native byte[] fetchIv();

    public static native byte[] adPcmDecoder(byte[] audioData, int dataLength);

    public static native void ready();

    public static native byte[] encryptEncode(byte[] data, int length);

    public static native byte[] decryptEncode(byte[] data, int length);

    /**
     * @param appId         分配的appid
     * @param datacenterIds deviceId
     * @param appType       设备类型
     * @param secretKey     密钥
     */
    public native void initConfigure(String appId,
                                     int datacenterIds,
                                     String secretKey,
                                     int appType);

    /**
     * 注册蓝牙设备解析回调
     */
    public native void registerOnBluetoothDeviceResolver(OnBluetoothDeviceResolver listener);

    static {
        System.loadLibrary("ccos-encrypt");// 仅有so实现
    }

    /* listener */

    public interface OnBluetoothDeviceResolver {
        /***
         * @param address 蓝牙地址
         * @param data    返回蓝牙端的数据
         * @param result  结果
         */
        void onResolverResult(String address, byte[] data, boolean result);
    }

}
