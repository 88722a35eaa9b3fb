/*
 * Gives the app a device ID and a UUID that last across launches, each kept in its own file under
 * the app's files directory. When neither file exists, geneUUID hashes telephony and Android ID
 * values into a UUID. writeDeviceIDAndUUIDFile then stores that UUID as the UUID file, and stores
 * it again after the Android ID and an underscore as the ID file. id and uuid read their file once
 * and cache the text in the shared static fields.
 */
package com.jaltalor.platform.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceIdUtil {
    public static final String INSTALLATION = "JALTALOR_INSTALLATION_ID";
    public static final String INSTALLATION_UUID = "JALTALOR_INSTALLATION_UUID";
    /**
     * Process-wide caches filled on first read; uuid can also fill sID as a side effect.
     */
    public static String sID = null;    //设备ID
    public static String sUUID = null; //设备UUID

    /**
     * When the ID file is missing, this writes both files, which also overwrites any existing UUID
     * file, then reads the ID file; any I/O failure is rethrown unchecked.
     */
    public synchronized static String id(Context context) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    File downloadInstallation = new File(context.getFilesDir(), INSTALLATION_UUID);
                    writeDeviceIDAndUUIDFile(context, installation, downloadInstallation);
                }
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
    }

    public synchronized static String uuid(Context context) {
        if (sUUID != null) {
            return sUUID;
        }
        File installation = new File(context.getFilesDir(), INSTALLATION_UUID);
        try {
            if (!installation.exists()) {
                File downloadInstallation = new File(context.getFilesDir(), INSTALLATION);
                // The ID text (Android ID, underscore, UUID) is not itself a UUID, so parseUUID
                // turns the whole text into a name-based UUID rather than reusing its suffix.
                if (downloadInstallation.exists()) {//没有找到uuid文件，尝试读取device id文件作为uuid
                    sID = readInstallationFile(downloadInstallation);
                    writeFile(context, installation, DeviceIdUtil.parseUUID(sID));
                } else {//device id文件也没有，尝试直接生成uuid与device id
                    writeDeviceIDAndUUIDFile(context, downloadInstallation, installation);
                }
            }
            sUUID = readInstallationFile(installation);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return sUUID;
    }

    public static void writeDeviceIDAndUUIDFile(
            Context context, File idInstallation, File uuidInstallation) throws IOException {
        // The ID file ends with the same text as the UUID file, e.g. an Android ID of abc gives
        // abc_ followed by the UUID.
        String guid = geneUUID(context);
        writeFile(context, idInstallation, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "_" + guid);
        writeFile(context, uuidInstallation, guid);
    }

    public static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file, decoding its bytes with the platform default charset.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    public static void writeFile(Context context, File installation, String content) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        out.write(content.getBytes());
        out.close();
    }

    /**
     * 获取设备androidid
     */
    public static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * 生成UUID
     */
    @SuppressLint("MissingPermission")
    public static String geneUUID(Context context) {
        String imei = "";
        String serialNum = "";
        try {
            final TelephonyManager tTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tTelephony != null) {
                // Appending with += turns a null result into the text null, and a thrown exception
                // such as a missing permission leaves both strings empty.
                imei += tTelephony.getDeviceId();
                serialNum += tTelephony.getSimSerialNumber();
            }
        } catch (Exception e) {
            Logger.w("geneUUID: ", e.getMessage());
        }

        String androidId = "";
        try {
            androidId += getAndroidId(context);
        } catch (Exception e) {
            Logger.w("geneUUID: ", e.getMessage());
        }

        String fmToken = "ting";//和手机imei码无关的 MagicStrToken

        Logger.v("geneUUID: ", imei, serialNum, androidId);
        Logger.v("geneUUID: ", "logstack", new IOException("logstack"));

        // The high 64 bits come from the Android ID hash and the low bits from the other hashes,
        // so the same inputs give the same UUID; an empty androidId, whose hash is 0, leaves the
        // high half zero.
        UUID deviceUUID = new UUID(androidId.hashCode(), ((long) imei.hashCode() << 32) | fmToken.hashCode() | serialNum.hashCode());
        return deviceUUID.toString();
    }

    /**
     * 将字符串规范为UUID格式，不是UUID的内容生成基于名称的UUID
     */
    public static String parseUUID(String str) {
        try {
            // A valid UUID string is parsed and printed back in lowercase canonical form; anything
            // else falls to the name-based branch, and a null input fails both branches and is
            // returned as null.
            UUID u = UUID.fromString(str);
            str = u.toString();
        } catch (Exception e) {
            Logger.i("parseUUID: ", e.getMessage());
            try {
                str = UUID.nameUUIDFromBytes(str.getBytes(StandardCharsets.UTF_8)).toString();
            } catch (Exception e1) {
                Logger.w("parseUUID2: ", e.getMessage());
            }
        }
        return str;
    }

}
