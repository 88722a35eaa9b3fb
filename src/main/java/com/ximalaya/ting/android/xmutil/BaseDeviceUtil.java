/*
 * Static helpers that derive device identifiers and the distribution channel, caching the results
 * in public static fields that all callers share. generateUUID builds a name-based UUID from the
 * Android ID or, failing that, from the telephony device ID. It falls back to a random UUID on
 * emulators or when neither ID is usable. The IMEI and MAC address are looked up once and reused
 * until a refresh is requested or the cache holds no usable value. The channel comes from a
 * pluggable provider and falls back to a default when none is given.
 */
package com.ximalaya.ting.android.xmutil;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ximalaya.ting.android.detect.PhoneGrade;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class BaseDeviceUtil {

    /**
     * Cached channel, set directly by setChannelInApk or filled lazily from mChannelProvider.
     */
    public static String mChannelInApk;

    public static IChannelProvider mChannelProvider;

    public static final String IMEI_UNDEFINED = "undefined";

    /**
     * Cached IMEI. Null or IMEI_UNDEFINED means it will be fetched again.
     */
    public static String mImei;

    /**
     * Cached MAC address. An empty or null value makes getLocalMacAddress look it up again.
     */
    public static String mCachedMacAddress;

    /**
     * nameUUIDFromBytes is deterministic, so the same Android ID gives the same UUID on every
     * call. The random fallbacks give a different value each time.
     */
    public synchronized static String generateUUID(Context context) {
        UUID uuid = null;
        if (EmulatorUtil.isEmulator()) {
            return UUID.randomUUID().toString();
        }
        if (context != null) {
            try {
                final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                boolean useAndroidId = true;
                if (TextUtils.isEmpty(androidId)) {
                    useAndroidId = false;
                } else {
                    // The listed Android ID values are rejected, so they are never used as the
                    // source of the UUID.
                    if ("9774d56d682e549c".equals(androidId)) {
                        useAndroidId = false;
                    }

                    if ("a5f5faddde9e9f02".equals(androidId)) {
                        useAndroidId = false;
                    }

                    if ("8e17f7422b35fbea".equals(androidId)) {
                        useAndroidId = false;
                    }

                    if ("780e2c5023c135b5".equals(androidId)) {
                        useAndroidId = false;
                    }
                }

                if (useAndroidId) {
                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
                } else if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                    String mDeviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                    if (!TextUtils.isEmpty(mDeviceId)) {
                        uuid = UUID.nameUUIDFromBytes(mDeviceId.getBytes("UTF-8"));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when no identifier was usable or an exception was thrown above.
        if (uuid == null) {
            uuid = UUID.randomUUID();
        }

        return uuid.toString();
    }

    /**
     * The provider is asked only while the cache is empty, and a null result becomes "default". An
     * empty string from the provider stays empty and is returned as it is.
     */
    public static String getChannelInApk(Context context) {
        if (TextUtils.isEmpty(mChannelInApk)) {
            if (mChannelProvider != null) {
                mChannelInApk = mChannelProvider.getChannelInApk();
            }
        }
        if (mChannelInApk == null) {
            mChannelInApk = "default";
        }
        return mChannelInApk;
    }

    public static String getDeviceType() {
        return PhoneGrade.getInstance().getDeviceType() + "";
    }

    public static String getIMEI(Context context) {
        try {
            // Any failure gives IMEI_UNDEFINED instead of an exception, but a null from the
            // telephony service still comes back as null.
            return getIMEIAndNotDefual(context, false);
        } catch (Exception e) {
            return IMEI_UNDEFINED;
        }
    }

    public static String getIMEIAndNotDefual(Context context, boolean refresh) throws Exception {
        // The IMEI is queried again when nothing is cached, when the cache holds the undefined
        // marker, or when refresh is set. Otherwise the cached value is returned without touching
        // context.
        if (mImei == null || IMEI_UNDEFINED.equals(mImei) || refresh) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // getImei exists from API 26; older versions use getDeviceId.
                if (Build.VERSION.SDK_INT >= 26) {
                    mImei = tm.getImei();
                } else {
                    mImei = tm.getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new Exception("未获取到imei");
            }
        }
        return mImei;
    }

    public static String getLocalMacAddress(Context context) {
        if (!TextUtils.isEmpty(mCachedMacAddress)) {
            return mCachedMacAddress;
        }

        // From M onwards the lookup runs only while on Wi-Fi. Otherwise the cache is left as it
        // is, and a later call tries again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (NetworkType.isConnectToWifi(context)) {
                mCachedMacAddress = getLocalMacAddressOnM();
            }
        } else {
            mCachedMacAddress = getLocalMacAddressOnLessM(context);
        }

        return mCachedMacAddress;
    }

    public static String getLocalMacAddressOnLessM(Context context) {
        if (context == null) return "";
        WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMan == null) {
            return "";
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiMan.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (wifiInfo == null) {
            return "";
        }
        return wifiInfo.getMacAddress();
    }

    /**
     * Each interface's hardware address is formatted as uppercase hex pairs joined by colons; for
     * example, the bytes 0x0A, 0x1B give "0A:1B". Only the interface named wlan0 is kept, so
     * without one the result is null.
     */
    public static String getLocalMacAddressOnM() {
        Enumeration<NetworkInterface> enumeration = null;
        try {
            enumeration = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        if (enumeration == null) {
            return "";
        }
        String mac = null;
        while (enumeration.hasMoreElements()) {
            NetworkInterface nif = enumeration.nextElement();
            if (nif == null)
                continue;
            // If getHardwareAddress throws, the array stays empty and the interface is skipped
            // below.
            byte[] macBytes = new byte[0];
            try {
                macBytes = nif.getHardwareAddress();
            } catch (SocketException e) {
                e.printStackTrace();
            }
            if (macBytes == null || macBytes.length == 0)
                continue;
            StringBuilder macBuilder = new StringBuilder();
            for (byte b : macBytes) {
                macBuilder.append(String.format("%02X:", b));
            }
            if (macBuilder.length() > 0) {
                // Drops the trailing colon that the loop leaves.
                macBuilder.deleteCharAt(macBuilder.length() - 1);
            }
            String macStr = macBuilder.toString();
            if ("wlan0".equals(nif.getName())) {
                mac = macStr;
            }
        }
        return mac;
    }

    public static void setChannelProvider(IChannelProvider channelProvider) {
        mChannelProvider = channelProvider;
    }

    public static void setChannelInApk(String channel) {
        mChannelInApk = channel;
    }
}
