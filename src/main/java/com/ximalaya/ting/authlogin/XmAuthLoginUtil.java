/*
 * Entry point for logging in through the installed target app. authorize first checks
 * installation, certificate and version, then requests a state from the login service. It
 * registers the listener under a timestamp key and starts the translucent activity that performs
 * the handoff. Failures before registration are reported to the caller's listener directly.
 */
package com.ximalaya.ting.authlogin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ximalaya.ting.android.loginservice.LoginRequest;
import com.ximalaya.ting.android.loginservice.LoginService;
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin;
import com.ximalaya.ting.android.loginservice.model.AuthState;

/**
 * 授权登录工具类
 */
public class XmAuthLoginUtil {

  /**
   * 默认的错误码
   */
  public static final int AUTH_ERROR_DEFAULT = 605;
  public static final int AUTH_ERROR_PARMAS_ERR = 606;

  /**
   * 判断目标APP是否已安装
   */
  public static boolean isXmlyAppInstalled(Context context) {
    // Stays null when the lookup throws, so the method returns false.
    PackageInfo packageInfo = null;
    try {
      packageInfo = context.getPackageManager().getPackageInfo("com.ximalaya.ting.android", 0);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return packageInfo != null;
  }

  /**
   * 判断是否支持接入
   */
  public static boolean isSupportAuth(Context context) {
    if (!isXmlyAppInstalled(context)) {
      return false;
    }
    Intent authIntent = new Intent();
    authIntent.setClassName("com.ximalaya.ting.android", "com.ximalaya.ting.android.host.activity.login.XmAuthorizeActivity");
    // Both checks must pass: the explicit component resolves to a package with the expected
    // certificate, and the app's version code is at least 288.
    return SecurityUtil.validateAppSignatureForIntent(context, authIntent)
        && SecurityUtil.validateXMLYAPPSupportSsoAuth(context, "com.ximalaya.ting.android");
  }

  /**
   * 授权接口
   */
  public static void authorize(final Context context, final IXmAuthListener listener) {
    // 判断是否支持接入
    if (!isSupportAuth(context)) {
      // Reported synchronously, before any network request is made.
      listener.noSupport();
      return;
    }
    LoginRequest.authState(LoginService.HolderClass.instance.getRquestData(),
                           new IDataCallBackUseLogin<AuthState>() {
                             @Override
                             public void onSuccess(AuthState authState) {
                               if (authState == null) {
                                 // A null response counts as a failure with the default code 605.
                                 listener.onError(AUTH_ERROR_DEFAULT, "请求失败");
                                 return;
                               } else {
                                 // A blank state or a nonzero ret is treated as an error; a null
                                 // message falls back to the default text.
                                 if(TextUtils.isEmpty(authState.getState()) || authState.getRet() != 0) {
                                   listener.onError(authState.getRet(), authState.getMsg() == null ? "请求失败" : authState.getMsg());
                                   return;
                                 }
                                 // 保存当前listener
                                 long current = System.currentTimeMillis();
                                 XmAuthListenerManager.getInstance().putAuthListenr(current, listener);
                                 Intent intent = new Intent(context, AuthLoginTranslucentActivity.class);
                                 // The same timestamp used as the registry key, so the activity
                                 // can look the listener up again.
                                 intent.putExtra("authorize_key", current);
                                 intent.putExtra("auth_state_xm_auth", authState.getState());
                                 // Needed because the context may not be an Activity, and starting
                                 // an activity from a non-activity context requires
                                 // FLAG_ACTIVITY_NEW_TASK.
                                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                 context.startActivity(intent);
                               }
                             }

                             @Override
                             public void onError(int ret, String message) {
                               // State request failures go straight to the caller's listener,
                               // since nothing has been registered yet.
                               listener.onError(ret, message);
                             }
                           });
  }

}
