/*
 * Hands an authorization request to another installed app and brings the answer back. onCreate
 * looks up the listener stored under the intent's key, then launches the external authorize
 * activity with the state code and a signed parameter map. onActivityResult checks the responding
 * package's certificate before exchanging the returned auth code for login info. Every listener
 * callback goes through the wrapper, which removes the registry entry and finishes this activity.
 */
package com.ximalaya.ting.authlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.LoginEncryptUtil;
import com.ximalaya.ting.android.loginservice.LoginRequest;
import com.ximalaya.ting.android.loginservice.LoginService;
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin;

import common.util.text.builder.LogBuilder;

import java.util.Map;

public class AuthLoginTranslucentActivity extends Activity {

  /**
   * Wrapper fetched from XmAuthListenerManager in onCreate; every result branch reports through
   * it.
   */
  public IXmAuthListener mAuthListener;
  /**
   * Custom result code the other app may return; in that case the error code and description are
   * read from the result extras.
   */
  public static final int RESULT_ERROR = -100;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 授权结果的callback
    if (requestCode == 4097) {
      if (resultCode == Activity.RESULT_OK) {
        // 校验response包名和签名
        if (!SecurityUtil.validateResponseLegality(this)) {
          mAuthListener.onCancel();
          finish();
          return;
        }
        String authCode = data.getStringExtra("auth_code");
        // Exchanges the auth code for login info asynchronously; the activity is finished by the
        // wrapper when either callback runs, not here.
        LoginRequest.authLogin(LoginService.HolderClass.instance.getRquestData(), authCode,
                               new IDataCallBackUseLogin<LoginInfoModelNew>() {

                                 @Override
                                 public void onSuccess(LoginInfoModelNew loginInfoModelNew) {
                                   mAuthListener.onComplete(loginInfoModelNew);
                                 }

                                 @Override
                                 public void onError(int ret, String message) {
                                   mAuthListener.onError(ret, message);
                                 }
                               });
      } else if (resultCode == Activity.RESULT_CANCELED) {
        mAuthListener.onCancel();
      } else if (resultCode == RESULT_ERROR) {
        // A missing error_code extra falls back to -1.
        int error_code = data.getIntExtra("error_code", -1);
        String error_desc = data.getStringExtra("error_desc");
        mAuthListener.onError(error_code, error_desc);
      }
    }
  }

  /**
   * Builds a map of the state code, this app's signing-certificate MD5 and its package name, then
   * attaches the signature LoginEncryptUtil computes over that map under auth_se_xm_auth.
   */
  private void addParamsEncrypt(String authState, Intent intent) {
    Map params;
    params = LogBuilder.newMap("auth_state_xm_auth", authState);
    params.put("se", SecurityUtil.getSingInfoMd5(this));
    params.put("package_name", getPackageName());
    intent.putExtra("auth_se_xm_auth", LoginEncryptUtil.getInstance().getSignatureNative(this, params));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent() == null) {
      finish();
      return;
    }
    // The key defaults to 0 when absent; unless a listener was registered under 0, the lookup
    // returns null and the activity finishes.
    long authorizeKey = getIntent().getLongExtra("authorize_key", 0);
    mAuthListener = XmAuthListenerManager.getInstance().getAuthListenr(authorizeKey);
    String stateCode = getIntent().getStringExtra("auth_state_xm_auth");
    if (mAuthListener == null || stateCode == null) {
      finish();
      return;
    }
    ((IXmAuthListenerWrapper) mAuthListener).setListenerActivity(this);
    // 封装授权请求参数到bundle中，启动Activity获取授权码
    try {
      // 授权请求
      Intent authIntent = new Intent();
      authIntent.setPackage("com.ximalaya.ting.android");
      // Names an explicit component, so only that package's activity can receive the request.
      authIntent.setClassName("com.ximalaya.ting.android", "com.ximalaya.ting.android.host.activity.login.XmAuthorizeActivity");
      authIntent.putExtra("key_login_from_xm_auth", true);
      authIntent.putExtra("auth_state_xm_auth", stateCode);
      authIntent.putExtra("package_name", getPackageName());
      addParamsEncrypt(stateCode, authIntent);
      startActivityForResult(authIntent, 4097);
    } catch (Throwable e) {
      mAuthListener.onCancel();
      finish();
      e.printStackTrace();
    }
  }
}
