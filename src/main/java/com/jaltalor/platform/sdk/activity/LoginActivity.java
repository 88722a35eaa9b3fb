/*
 * Login dialog screen that reports its outcome to the activity that started it for a result:
 * cancelling just closes it, while a successful login sets RESULT_OK and then continues with the
 * parent's handling.
 */
package com.jaltalor.platform.sdk.activity;

import android.app.Activity;
import android.content.Intent;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.ui.activity.DialogLoginActivity;
import com.jaltalor.platform.user.Profile;

/**
 * 登录页面
 */
public final class LoginActivity extends DialogLoginActivity {

    @Override
    public void callUserCancel() {
        finish();
    }

    @Override
    public void callLoginSuccess(AccessToken token, Profile profile) {
        // Set before delegating so the caller sees RESULT_OK; the cancel path sets none, so the
        // caller gets Android's default RESULT_CANCELED.
        setResult(RESULT_OK);
        super.callLoginSuccess(token, profile);
    }

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }
}
