/*
 * Implements the passport operations on top of the shared LoginService and the risk-verify
 * manager, wiring both to a host-supplied IPassportServiceConfigProvider. init must run first. It
 * registers an IRequestData whose get and postByJson send OkHttp requests built by BaseBuilder
 * with the provider's cookie and user agent. It then configures RiskVerifyManager with the same
 * cookie, device id, user id and client. The login methods log their inputs with secrets masked
 * and delegate to LoginService or LoginRequest, which reach the network through that IRequestData.
 */
package com.ximalaya.login;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ximalaya.login.util.BaseBuilder;
import com.ximalaya.ting.android.loginservice.BaseResponse;
import com.ximalaya.ting.android.loginservice.LoginRequest;
import com.ximalaya.ting.android.loginservice.LoginService;
import com.ximalaya.ting.android.loginservice.XMLoginCallBack;
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin;
import com.ximalaya.ting.android.loginservice.base.ILogin;
import com.ximalaya.ting.android.loginservice.base.IRequestData;
import com.ximalaya.ting.android.loginservice.base.LoginException;
import com.ximalaya.ting.android.tool.risk.RiskVerifyConfig;
import com.ximalaya.ting.android.tool.risk.RiskVerifyManager;
import com.jalrino.lib.superv.util.Logger;
import com.ximalaya.ting.authlogin.IXmAuthListener;
import com.ximalaya.ting.authlogin.XmAuthLoginUtil;

import common.util.text.builder.LogBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PassportServiceImpl implements PassportService {

    public static final String TAG = "PassportServiceImpl";

    public static final int CODE_ACCOUNT_FROZE = 20000;
    public static final int CODE_GOTO_VERIFY = 20005;


    /**
     * Holder idiom: the nested class is loaded, and the instance built, on the first getInstance
     * call, and the JVM's class initialization makes that thread-safe.
     */
    private static class Helper {
        public static PassportServiceImpl INSTANCE = new PassportServiceImpl();
    }

    public static PassportServiceImpl getInstance() {
        return Helper.INSTANCE;
    }

    /**
     * The constructor is public, so instances besides the one from getInstance can exist; all of
     * them drive the same LoginService and RiskVerifyManager singletons.
     */
    public PassportServiceImpl() {

    }

    /**
     * The provider is captured rather than its values, so each request reads the cookie, user
     * agent and client at call time.
     */
    private void initLoginService(IPassportServiceConfigProvider serviceConfigProvider, Boolean isDebug) {
        LoginService.HolderClass.instance.init(serviceConfigProvider.getContext(), new IRequestData() {
            @Override
            public Context getContext() {
                return serviceConfigProvider.getContext();
            }

            @Override
            public String get(String url, Map<String, String> maps) throws LoginException {
                Logger.d(TAG, "get() called with: url = [" + url + "], params = [" + maps + "]");
                try {
                    // The String map is copied into an Object-typed map because BaseBuilder takes
                    // Map<String, Object>; a null map stays null and gives a URL with no query
                    // string.
                    Map<String, Object> paramMaps;
                    if (maps != null) {
                        paramMaps = new HashMap<>(maps);
                    } else {
                        paramMaps = null;
                    }
                    //创建一个Request
                    Response response = serviceConfigProvider.getOkHttpClient().newCall(
                        BaseBuilder.get(url, paramMaps)
                        .addHeader("Cookie", serviceConfigProvider.getCookie())
                        .addHeader("User-Agent", serviceConfigProvider.getUserAgent()).build()
                    ).execute();
                    // execute() is synchronous, so this blocks the caller's thread until the reply
                    // arrives; the body is read whole as a string.
                    if (response != null && response.body() != null) {
                        return response.body().string();
                    }
                } catch (IOException e) {
                    // The IOException is only printed, and control falls through to the throw
                    // below, so callers see the same LoginException, code 100, for a network
                    // failure and for a missing body.
                    e.printStackTrace();
                }
                throw new LoginException(100, "登录失败");
            }

            @Override
            public String postByJson(String url, Map<String, String> maps) throws LoginException {
                Logger.d(TAG, "postByJson() called with: url = [" + url + "], params = [" + maps + "]");
                try {
                    Map<String, Object> paramMaps;
                    if (maps != null) {
                        // A typed Map<String, Object> selects BaseBuilder.post(String, Map) over
                        // post(String, Object), so the parameters become a Gson JSON body.
                        paramMaps = new HashMap<>(maps);
                    } else {
                        paramMaps = null;
                    }
                    //创建一个Request
                    Response response = serviceConfigProvider.getOkHttpClient().newCall(
                        BaseBuilder.post(url, paramMaps)
                            .addHeader("Cookie", serviceConfigProvider.getCookie())
                            .addHeader("User-Agent", serviceConfigProvider.getUserAgent()).build()
                    ).execute();
                    if (response != null && response.body() != null) {
                        return response.body().string();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Same failure contract as get: code 100 whether the call threw or returned no
                // body.
                throw new LoginException(100, "登录失败");
            }
        });
    }

    /**
     * The risk module gets proxies rather than values, so cookie, device id and user id are read
     * from the provider each time it asks; getCookie ignores the requested domain and returns the
     * provider's single cookie.
     */
    private void initRiskVerify(IPassportServiceConfigProvider serviceConfigProvider) {
        RiskVerifyConfig config = new RiskVerifyConfig.Builder()
                .setDeviceClientProxy(new RiskVerifyConfig.IDeviceClientProxy() {
                    @Override
                    public String getCookie(String domain) {
                        return serviceConfigProvider.getCookie();
                    }

                    @Override
                    public String getDeviceId() {
                        return serviceConfigProvider.getDeviceId();
                    }

                    @Override
                    public long getUserId() {
                        return serviceConfigProvider.getUserId();
                    }
                })
                .setOkHttpClientProxy(new RiskVerifyConfig.IOkHttpClientProxy() {

                    @Override
                    public OkHttpClient getOkHttpClient() {
                        return serviceConfigProvider.getOkHttpClient();
                    }

                    @Override
                    public void addRequestHead(Request.Builder builder) {
                        // Risk-verify requests get only the cookie header; the user agent that
                        // login requests carry is not added here.
                        builder.addHeader("Cookie", serviceConfigProvider.getCookie());
                    }
                })
                .build();
        RiskVerifyManager.getInstance().init(serviceConfigProvider.getContext(), config);
    }

    /**
     * Must be called before the login methods, which use the LoginService instance and the request
     * data registered by initLoginService.
     */
    public void init(IPassportServiceConfigProvider serviceConfigProvider, Boolean isDebug) {
        initLoginService(serviceConfigProvider, isDebug);
        initRiskVerify(serviceConfigProvider);
    }

    @Override
    public void loginWithPhone(FragmentActivity activity, String phone, String key, XMLoginCallBack xmLoginCallBack) {
        // The key is written as *** so the log carries only the phone number.
        Logger.d(TAG, "loginWithPhone() called with:"
                + "phone = [" + phone + "], smsKey = [***]");
        LoginService.HolderClass.instance.loginQuick(activity, phone, key, xmLoginCallBack);
    }

    @Override
    public void loginWithPswd(FragmentActivity activity, String name, String password, ILogin.LoginCallBack loginCallBack) {
        // The password is masked; activity and callback appear through their toString values.
        Logger.d(TAG, "loginWithPswd() called with: activity = [" + activity + "], "
                + "name = [" + name + "], "
                + "pass = [***], loginCallBack = [" + loginCallBack + "]");
        LoginService.HolderClass.instance.loginWithPswd(activity, name, password, loginCallBack);
    }

    @Override
    public void sendVerifyCode2Login(FragmentActivity activity, String phone, IDataCallBackUseLogin<BaseResponse> base) {
        Logger.d(TAG, "sendVerifyCode2Login() called with: phone = [" + phone + "]");
        // Capacity 2 fits the two fields put below; sendType is fixed at "1" and the SMS type
        // constant marks the code as one for login.
        Map<String, String> params = new HashMap<>(2);

        params.put("mobile", phone);
        params.put("sendType", "1");
        // Reuses the IRequestData registered by init, so the SMS request goes through the same
        // client, cookie and user agent as the login calls.
        LoginRequest.sendSms(
                activity,
                LoginRequest.SEND_SMS_TYPE_FOR_LOGIN,
                LoginService.HolderClass.instance.getRquestData(),
                params,
                base);
    }

    @Override
    public void loginWithMainAppAuth(Context context, Runnable callback, IXmAuthListener xmAuthListener) {
        Log.d(TAG, LogBuilder.start("loginWithMainAppAuth: isSupportAuth ")
            .append(XmAuthLoginUtil.isSupportAuth(context)).toString());
        // isSupportAuth is evaluated twice, once for the log and once here; when auth is
        // unsupported and callback is null, the call does nothing.
        if(XmAuthLoginUtil.isSupportAuth(context)){
            XmAuthLoginUtil.authorize(context, xmAuthListener);
        }else {
            if(callback != null) {
                callback.run();
            }
        }
    }
}
