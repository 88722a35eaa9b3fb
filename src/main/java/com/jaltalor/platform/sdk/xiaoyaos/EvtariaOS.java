/*
 * Declares the entry points of the voice OS component: SDK setup, two ways of starting its
 * activities and a voice listener. The implementation is loaded by class name into
 * Instance.INSTANCE. SimpleVoiceListener answers a token update by running initSDK again with the
 * stored credentials.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import com.jaltalor.platform.sdk.checker.APIChecker;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.DeviceIdUtil;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.tools.ClassUtil;

/**
 * 小雅SDK调用工具类
 *
 */
@Keep
public interface EvtariaOS {

    /**
     * 初始化Fmxos SDK
     *
     * @param appKey                Fmxos相关的app key
     * @param appSecret             Fmxos相关的app secret
     * @param jaltalorSN               Fmxos相关的sn
     * @param deviceId              设备id
     */
    void initSDK(Context context, String appKey, String appSecret, String jaltalorSN, String deviceId);

    void startOSActivity(Activity context, String[] extra);

    void startOSFloatActivity(Activity context, int eventResultCode, String[] extra);

    void setVoiceListener(VoiceListener listener);

    @Keep
    interface VoiceListener {
        void onResult(String result, boolean success);

        void updateToken();
    }

    /**
     * Subclasses supply only onResult; updateToken re-initialises the SDK with the app key, secret
     * and SN from Properties and the current device id.
     */
    public static abstract class SimpleVoiceListener implements VoiceListener {
        @Override
        public void updateToken() {
            Logger.d("EvtariaOS", "updateToken()");
            EvtariaOS evtariaOS = Instance.INSTANCE;
            // Nothing happens when no implementation was loaded.
            if (evtariaOS != null) {
                Application sApplication = AppInstance.sApplication;
                Properties properties = Properties.getInstance(sApplication);
                evtariaOS.initSDK(sApplication, properties.getJaltalorAppKey(), properties.getAppSecret(), properties.getJaltalorSN(), DeviceIdUtil.id(sApplication));
            }
        }
    }

    public static class Instance {
        /**
         * Created once, when Instance is first used, from the implementation's class name; the
         * code here checks it for null before use.
         */
        public static EvtariaOS INSTANCE = (EvtariaOS) ClassUtil.createFromClass("com.jaltalor.platform.sdk.xiaoyaos.EvtariaOSImpl");

        public static boolean enableOS() {
            // The OS counts as enabled only when an implementation exists and APIChecker allows
            // loading it.
            return INSTANCE != null && APIChecker.Instance.enableLoadOS();
        }
    }
}
