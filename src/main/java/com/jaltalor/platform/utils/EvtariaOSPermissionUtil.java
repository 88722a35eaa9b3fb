/*
 * Reacts to a runtime permission result by starting the EvtariaOS SDK with keys from Properties
 * and the DeviceIdUtil id, but only when the OS feature is enabled and audio recording was
 * granted.
 */
package com.jaltalor.platform.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.jaltalor.platform.sdk.xiaoyaos.EvtariaOS;

import java.util.Arrays;

public class EvtariaOSPermissionUtil {

    /**
     * Returns the first position of target, or -1 for a null, empty or non-matching array; target
     * must be non-null because equals is called on it.
     */
    public static int findIndexByArray(String target, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return -1;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (target.equals(permissions[i])) {
                return i;
            }
        }
        return -1;
    }

    public static void onRequestPermissionsResult(
            Context context,
            String[] permissions,
            int[] grantResults) {
        Logger.v("EvtariaOS", "onRequestPermissionsResult()", Arrays.toString(permissions),
                Arrays.toString(grantResults));

        if (!EvtariaOS.Instance.enableOS()) {
            return;
        }

        int index = findIndexByArray(Manifest.permission.RECORD_AUDIO, permissions);
        // grantResults is matched by position, hence the bounds check; e.g. permissions [CAMERA,
        // RECORD_AUDIO] with results [DENIED, GRANTED] gives index 1 and starts the SDK.
        if (index != -1
                && grantResults != null
                && index < grantResults.length
                && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
            EvtariaOS.Instance.INSTANCE.initSDK(
                    context,
                    Properties.getInstance(context).getJaltalorAppKey(),
                    Properties.getInstance(context).getAppSecret(),
                    Properties.getInstance(context).getJaltalorSN(),
                    DeviceIdUtil.id(context)
            );
        }
    }
}
