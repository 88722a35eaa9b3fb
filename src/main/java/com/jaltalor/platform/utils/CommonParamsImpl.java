/*
 * Supplies the shared request parameters for the HTTP layer. App key, secret and SN come from
 * Properties, the device id from DeviceIdUtil and the version from JaltalorPlatform. Each is read
 * again on every call, except the uid.
 */
package com.jaltalor.platform.utils;

import com.jaltalor.httpcore.wrapper.CommonParams;
import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.user.UserManager;

public class CommonParamsImpl implements CommonParams {

    public boolean firstLoadUid = true;
    public String uid;

    @Override
    public String getAppKey() {
        return Properties.getInstance(AppInstance.get()).getJaltalorAppKey();
    }

    @Override
    public String getAppSecret() {
        return Properties.getInstance(AppInstance.get()).getAppSecret();
    }

    @Override
    public String getDeviceId() {
        return DeviceIdUtil.id(AppInstance.get());
    }

    @Override
    public String getSn() {
        return Properties.getInstance(AppInstance.get()).getJaltalorSN();
    }

    @Override
    public int getClientOsType() {
        return 2;
    }

    /**
     * UserManager is asked only once. If that first lookup returns null or empty, later calls keep
     * returning it without retrying, and a non-empty uid stays cached for the object's lifetime.
     */
    @Override
    public String getUid() {
        if (uid == null || uid.isEmpty()) {
            if (firstLoadUid) {
                uid = UserManager.getUid();
                firstLoadUid = false;
            }
        }
        return uid;
    }

    @Override
    public String getVersion() {
        return JaltalorPlatform.getVersionName();
    }

    @Override
    public int getVersionCode() {
        return JaltalorPlatform.getVersionCode();
    }

}
