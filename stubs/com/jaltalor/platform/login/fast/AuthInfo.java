package com.jaltalor.platform.login.fast;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the audio app's OAuth SDK authorisation request (not served by any registry):
 * holds what FastLoginModel hands to the audio app's login screen and packs it into a Bundle.
 */
public class AuthInfo {

    private final String appKey;
    private final String packageName;
    private final String redirectUrl;
    private final String state;
    private String obtainAuthType;
    private String clientOsType;

    public AuthInfo(Context context, String appKey, String packageName, String redirectUrl, String state) {
        this.appKey = appKey;
        this.packageName = packageName != null ? packageName : context.getPackageName();
        this.redirectUrl = redirectUrl;
        this.state = state;
    }

    public void setObtainAuthType(String obtainAuthType) {
        this.obtainAuthType = obtainAuthType;
    }

    public void setClientOsType(String clientOsType) {
        this.clientOsType = clientOsType;
    }

    public Bundle getAuthBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("app_key", appKey);
        bundle.putString("package_name", packageName);
        bundle.putString("redirect_uri", redirectUrl);
        bundle.putString("state", state);
        bundle.putString("obtain_auth_type", obtainAuthType);
        bundle.putString("client_os_type", clientOsType);
        return bundle;
    }
}
