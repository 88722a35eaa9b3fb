package com.ximalaya.ting.android.encryptservice;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the passport SDK's native library libencrypt behind the JNI class
 * com.ximalaya.ting.android.encryptservice.EncryptUtil (same class name; the first commit's
 * src/main/java/com/ximalaya/ting/android/encryptservice/EncryptUtil.java stays in excluded.txt as the
 * copy not built, because init loads the .so and its scrambled native methods can't run on the JVM).
 * Only what the login start needs: getXID, the device token (a random UUID kept in the app's
 * preferences, so it stays the same across starts), and getDInfo, the device info of the "XD" cookie
 * in plain Base64 (model, manufacturer, SDK level) without the native library's encryption.
 * It lives under stubs/libencrypt/ so that its excluded.txt path differs from the src/main/java copy.
 */
public class EncryptUtil {

    private static final String PREFS = "encrypt_service";
    private static final String KEY_XID = "xid";

    public Context mAppContext;

    public static synchronized EncryptUtil getInstance(Context c) {
        return HolderClass.INSTANCE;
    }

    private EncryptUtil() {
    }

    private static class HolderClass {
        public static final EncryptUtil INSTANCE = new EncryptUtil();
    }

    public void init(Context context) {
        if (context == null) {
            return;
        }
        mAppContext = context instanceof Application ? context : context.getApplicationContext();
    }

    public String getDInfo(Context context) {
        String info = Build.MODEL + "," + Build.MANUFACTURER + "," + Build.VERSION.SDK_INT;
        return Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public synchronized String getXID(Context context) {
        Context ctx = mAppContext != null ? mAppContext : context.getApplicationContext();
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String xid = prefs.getString(KEY_XID, null);
        if (xid == null) {
            xid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_XID, xid).apply();
        }
        return xid;
    }
}
