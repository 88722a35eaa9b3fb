/*
 * Singleton that asks a check endpoint whether an action needs a captcha, and shows the captcha
 * dialog when it does. init() must supply the config first. processRiskyVerify() then builds a URL
 * with the module, business id, session id and user id and sends it through OkHttp. It either
 * delivers the returned token at once or, on the main thread, opens RiskVerifyDialogFragment with
 * a captcha URL carrying the same parameters. Every outcome reaches the caller's
 * IRiskVerifyCallback through delivery, which posts to the main looper.
 */
package com.ximalaya.ting.android.tool.risk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskVerifyManager {
    public Context mContext;
    public RiskVerifyConfig mRiskVerifyConfig;
    /**
     * Main-thread handler shared by the dialog launch and by delivery, so UI work and callbacks
     * both run on the main thread.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    public static ExecutorDeliveryForRisk delivery = new ExecutorDeliveryForRisk(mHandler);

    /**
     * Holder idiom: the instance is created once, when getInstance() first triggers InnerHolder's
     * class initialization.
     */
    private static class InnerHolder {
        public static RiskVerifyManager sInstance = new RiskVerifyManager();
    }

    public static RiskVerifyManager getInstance() {
        return InnerHolder.sInstance;
    }

    /**
     * Must run before processRiskyVerify. RiskVerifyDialogFragment also reads the config, through
     * getRiskVerifyConfig().
     */
    public void init(Context mContext, RiskVerifyConfig mRiskVerifyConfig) {
        this.mContext = mContext;
        this.mRiskVerifyConfig = mRiskVerifyConfig;
    }

    /**
     * A null module leaves bz_type out of both URLs.
     */
    public void processRiskyVerify(FragmentActivity activity, long bpId, IRiskVerifyCallback callback) {
        processRiskyVerify(activity, null, bpId, callback);
    }

    /**
     * @param activity     fragmentActivity,
     * @param module       模块，如果调用方有指定，填写，否则，不传
     * @param bpId         业务id
     * @param riskCallback 回调接口
     */
    public void processRiskyVerify(FragmentActivity activity, String module, long bpId, IRiskVerifyCallback riskCallback) {
        // Configuration problems are reported with code 1 through the posted callback rather than
        // thrown.
        if (mRiskVerifyConfig == null) {
            Log.e("RiskVerifyManager", "RiskVerifyManager you should init first");
            delivery.postError(1, "RiskVerifyManager you should init first", riskCallback);
            return;
        }
        if (mRiskVerifyConfig.deviceClientProxy == null) {
            Log.e("RiskVerifyManager", "RiskVerifyManager deviceClientProxy is null");
            delivery.postError(1, "RiskVerifyManager deviceClientProxy is null", riskCallback);
            return;
        }

        final IRiskVerifyCallback callback = riskCallback;
        // -1 marks a missing user id; both URL builders omit uid when it is -1.
        long uid = -1;
        String sessionId;
        if (mRiskVerifyConfig.deviceClientProxy != null) {
            // The session id is the device id followed by the current wall-clock millis. The same
            // value goes into the check URL and the captcha URL, so both refer to one session.
            sessionId = mRiskVerifyConfig.deviceClientProxy.getDeviceId() + System.currentTimeMillis();
            uid = mRiskVerifyConfig.deviceClientProxy.getUserId();
        } else {
            sessionId = UUID.randomUUID().toString() + System.currentTimeMillis();
        }

        final String finalSessionId = sessionId;
        final long finalUid = uid;
        final String requestUrl = getRequestUrl(module, bpId, sessionId, uid);

        OkHttpClient client = getOkHttpClient();
        Request.Builder builder = new Request.Builder().url(requestUrl);
        // The proxy may add headers to the check request before it is built.
        if (mRiskVerifyConfig.okHttpClientProxy != null) {
            mRiskVerifyConfig.okHttpClientProxy.addRequestHead(builder);
        }
        // A weak reference keeps a slow request from retaining the activity. If the activity is
        // gone when a captcha is needed, an error is posted.
        final WeakReference<FragmentActivity> activityWeakReference = new WeakReference<>(activity);
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                delivery.postError(1, "网络请求出错了", callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String h5CaptchaUrl;
                        // needCaptcha is read as a string, and Boolean.parseBoolean accepts only
                        // "true", ignoring case. A missing field gives "" and so false, which
                        // takes the token path.
                        String needCaptcha = jsonObject.optString("needCaptcha");
                        boolean needVerify = Boolean.parseBoolean(needCaptcha);
                        if (needVerify) {
                            //要验证
                            h5CaptchaUrl = jsonObject.optString("h5CaptchaUrl");
                            // When the response has no captcha URL, a built-in page is chosen by
                            // config.isOnline.
                            if (TextUtils.isEmpty(h5CaptchaUrl)) {
                                if (mRiskVerifyConfig.isOnline) {
                                    h5CaptchaUrl = "https://static2.test.audioapp.example/sr012018/captcha-html/1.0.0/dist/index.html";
                                } else {
                                    h5CaptchaUrl = "http://static2.test.audioapp.example/yx/captcha-html/1.0.0/dist/index.html";
                                }
                            }
                            final String captchaUrl = getCaptchaUrl(h5CaptchaUrl, module, bpId, finalSessionId, finalUid);
                            // OkHttp answers on a worker thread; the dialog is shown on the main
                            // thread.
                            mHandler.post(() -> showTheVerifyDialog(activityWeakReference, captchaUrl, callback));
                        } else {
                            String token;
                            // optString gives "" for a missing token, so success is still
                            // reported, with an empty token.
                            token = jsonObject.optString("token");
                            delivery.postSuccess(callback, token);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        delivery.postError(1, "请求结果解析出错了", callback);
                    }
                } else {
                    delivery.postError(1, "网络请求出错了", callback);
                }
                response.body().close();
            }
        });
    }

    /**
     * Removes one trailing '/' and adds '?' or '&' only when needed. Example: "a/check/" with no
     * module, bpId 7, sessionId "s1" and uid 42 becomes
     * "a/check?bpId=7&sessionId=s1&uid=42&requestType=xmClient".
     */
    private String getRequestUrl(String module, long bpId, String sessionId, long uid) {
        StringBuilder builder = new StringBuilder();
        String checkVerifyUrl = mRiskVerifyConfig.checkVerifyUrl;
        if (checkVerifyUrl != null && checkVerifyUrl.endsWith("/")) {
            checkVerifyUrl = checkVerifyUrl.substring(0, checkVerifyUrl.lastIndexOf("/"));
        }
        builder.append(checkVerifyUrl);
        if (!checkVerifyUrl.contains("?")) {
            builder.append("?");
        } else if (!checkVerifyUrl.endsWith("?") && !checkVerifyUrl.endsWith("&")) {
            builder.append("&");
        }
        //bz_type
        if (!TextUtils.isEmpty(module)) {
            builder.append("bz_type");
            builder.append("=");
            builder.append(module);
            builder.append("&");
        }
        //bpId
        builder.append("bpId");
        builder.append("=");
        builder.append(bpId);
        builder.append("&");
        //sessionId
        builder.append("sessionId");
        builder.append("=");
        builder.append(sessionId);
        builder.append("&");
        //uid
        if (uid != -1) {
            builder.append("uid");
            builder.append("=");
            builder.append(uid);
            builder.append("&");
        }

        builder.append("requestType=xmClient");
        return builder.toString();
    }

    /**
     * Uses the same slash and separator rules, but with lowercase bpid and sessionid, no
     * requestType and no trailing '&'. Example: "a/c?x=1" with module "m", bpId 7, sessionId "s1"
     * and uid -1 becomes "a/c?x=1&bz_type=m&bpid=7&sessionid=s1".
     */
    private String getCaptchaUrl(String url, String module, long bpId, String sessionId, long uid) {
        StringBuilder builder = new StringBuilder();
        if (url.endsWith("/")) {
            url = url.substring(0, url.lastIndexOf("/"));
        }
        builder.append(url);
        if (!url.contains("?")) {
            builder.append("?");
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            builder.append("&");
        }
        //bzType
        if (!TextUtils.isEmpty(module)) {
            builder.append("bz_type");
            builder.append("=");
            builder.append(module);
            builder.append("&");
        }
        //bpId
        builder.append("bpid");
        builder.append("=");
        builder.append(bpId);
        builder.append("&");
        //sessionid
        builder.append("sessionid");
        builder.append("=");
        builder.append(sessionId);
        //uid
        if (uid != -1) {
            builder.append("&");
            builder.append("uid");
            builder.append("=");
            builder.append(uid);
        }
        return builder.toString();
    }

    /**
     * Runs on the main thread via mHandler.post. An empty URL returns without invoking the
     * callback.
     */
    private void showTheVerifyDialog(WeakReference<FragmentActivity> activity, String url, final IRiskVerifyCallback callback) {
        FragmentActivity fragmentActivity = null;
        if (activity != null) {
            fragmentActivity = activity.get();
        }
        if (fragmentActivity == null) {
            delivery.postError(1, "fragmentActivity为空", callback);
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        RiskVerifyDialogFragment instance = RiskVerifyDialogFragment.instance(url);
        // Dialog results are re-posted through delivery, so the caller's callback arrives through
        // the main-thread handler.
        instance.setRiskVerifyDialogCallback(new RiskVerifyDialogFragment.IRiskVerifyDialogCallback() {
            @Override
            public void onSuccess(String token) {
                delivery.postSuccess(callback, token);
            }

            @Override
            public void onFail(int code, String message) {
                delivery.postError(code, message, callback);
            }
        });
        // The state-loss-tolerant show is used because the response can arrive after the activity
        // has saved its state.
        instance.showAllowingStateLoss(fragmentActivity.getSupportFragmentManager(), RiskVerifyDialogFragment.TAG);
    }

    /**
     * Prefers the proxy's client; a default client is built when there is no proxy or the proxy
     * returns null.
     */
    private OkHttpClient getOkHttpClient() {
        OkHttpClient client = null;
        if (mRiskVerifyConfig.okHttpClientProxy != null) {
            client = mRiskVerifyConfig.okHttpClientProxy.getOkHttpClient();
        }
        if (client == null) {
            client = new OkHttpClient.Builder().build();
        }
        return client;
    }

    public RiskVerifyConfig getRiskVerifyConfig() {
        return mRiskVerifyConfig;
    }
}
