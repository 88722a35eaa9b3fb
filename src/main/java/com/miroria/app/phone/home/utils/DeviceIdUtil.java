package com.miroria.app.phone.home.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltalor.platform.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceIdUtil {

    public static String installationId;

    public static String installationUuid;

    /**
     * 获取安装标识，文件不存在时由设备信息生成并写入文件。
     */
    public synchronized static String id(Context context) {
        // The value is cached after the first successful read. With a null context and nothing
        // cached, this returns null.
        if (installationId == null) {
            if (context == null) {
                return installationId;
            } else {
                File installation = new File(context.getFilesDir(), "JALTALOR_INSTALLATION_ID");
                try {
                    if (!installation.exists()) {
                        File uuidFile = new File(context.getFilesDir(), "JALTALOR_INSTALLATION_UUID");
                        // 生成 id 文件（android_id + "_" + uuid）和 uuid 文件
                        generateIds(context, installation, uuidFile);
                    }
                    installationId = readFile(installation);
                } catch (Exception e) {
                    // A failure returns "" without caching, so the next call reads the file again.
                    return "";
                }
            }
        }
        return installationId;
    }

    public synchronized static String uuid(Context context) {
        if (installationUuid != null) {
            return installationUuid;
        }
        // Unlike id, this needs a non-null context. Any I/O failure is rethrown as
        // RuntimeException.
        File installation = new File(context.getFilesDir(), "JALTALOR_INSTALLATION_UUID");
        try {
            if (!installation.exists()) {
                File idFile = new File(context.getFilesDir(), "JALTALOR_INSTALLATION_ID");
                if (idFile.exists()) {
                    installationId = readFile(idFile);
                    // The ID file holds android_id + "_" + uuid, which UUID.fromString rejects.
                    // This path therefore stores a name-based UUID of the whole ID string.
                    writeFile(installation, parseUuid(installationId));
                } else {
                    generateIds(context, idFile, installation);
                }
            }
            installationUuid = readFile(installation);
            return installationUuid;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void generateIds(Context context, File idFile, File uuidFile) throws IOException {
        String string = "";
        String tmDevId = "";
        String tmSerId = "";
        try {
            final TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // String concatenation turns a null result into the text "null".
                tmDevId = "" + tm.getDeviceId();
                tmSerId = "" + tm.getSimSerialNumber();
            }
        } catch (Exception e) {
            Logger.w("geneUUID: ", e.getMessage());
        }

        try {
            String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            string = androidId;
        } catch (Exception e) {
            Logger.w("geneUUID: ", e.getMessage());
        }

        Logger.v("geneUUID: ", tmDevId, tmSerId, string);
        Logger.v("geneUUID: ", "logstack", new IOException("logstack"));

        UUID uuid = new UUID(
                string.hashCode(),
                ((long) tmDevId.hashCode() << 32) | tmSerId.hashCode() | "ting".hashCode());

        String deviceId = uuid.toString();
        // The ID file gets android_id, "_" and the UUID, while the second file gets the UUID
        // alone.
        writeFile(idFile, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "_" + deviceId);
        writeFile(uuidFile, deviceId);
    }

    public static String readFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // This reads the whole file at once. The bytes decode with the platform default charset,
        // which matches writeFile.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    public static void writeFile(File file, String deviceId) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(deviceId.getBytes());
        out.close();
    }

    public static String parseUuid(String uuid) {
        try {
            // A valid UUID string comes back in canonical lowercase form. Anything else becomes a
            // name-based MD5 UUID of its UTF-8 bytes.
            uuid = UUID.fromString(uuid).toString();
        } catch (Exception e) {
            Logger.i("parseUUID: ", e.getMessage());
            try {
                uuid = UUID.nameUUIDFromBytes(uuid.getBytes(StandardCharsets.UTF_8)).toString();
            } catch (Exception e1) {
                Logger.w("parseUUID2: ", e.getMessage());
            }
        }
        return uuid;
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI(Context mContext) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            return telephonyManager.getDeviceId();
        } catch (Throwable e) {
            // Any failure, such as a missing permission or a null service, yields "unknown".
            return "unknown";
        }
    }

    public static String getManufacturer() {
        try {
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                // The manufacturer is URL-encoded, so a space becomes "+". An empty value or a
                // failure gives "".
                return URLEncoder.encode(manufacturer, "utf-8");
            }
        } catch (Exception e) {
        }
        return "";
    }
}
