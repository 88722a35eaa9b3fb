/*
 * Static methods that carry out the login, SMS, QR-code, password, token and third-party account
 * calls, all through one request pipeline. Calls such as loginByPsw, sendSms and authLogin first
 * fetch a nonce with getLoginNone or getOneKeyLoginNone. They then build a map, add the nonce and
 * sign it with signatureParams before the POST, and the password and SMS calls run a risk check
 * first to get an optional fdsOtp. baseGetRequest and basePostRequestParmasToJson both lead into
 * baseRequest, which makes the blocking call on a shared thread pool, parses the body with the
 * caller's IRequestCallBack and hands the result or error to the main thread through delivery.
 * Some ret codes are routed to an IHandleRequestCode registered process-wide and held weakly in
 * mHandleRequestCode. An empty nonce is reported as a ret -1 model through onSuccess, not through
 * onError.
 */
package com.ximalaya.ting.android.loginservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.host.manager.login.model.RefreshTokenModel;
import com.ximalaya.ting.android.host.manager.login.model.RefreshTokenResult;
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin;
import com.ximalaya.ting.android.loginservice.base.IRequestData;
import com.ximalaya.ting.android.loginservice.base.LoginException;
import com.ximalaya.ting.android.loginservice.bindstrategy.AuthorizationInfo;
import com.ximalaya.ting.android.loginservice.callback.IRequestCallBack;
import com.ximalaya.ting.android.loginservice.model.AuthCode;
import com.ximalaya.ting.android.loginservice.model.AuthInfo;
import com.ximalaya.ting.android.loginservice.model.AuthState;
import com.ximalaya.ting.android.loginservice.model.BindStatusResult;
import com.ximalaya.ting.android.loginservice.model.BindToken;
import com.ximalaya.ting.android.loginservice.model.OneKeyLoginModel;
import com.ximalaya.ting.android.loginservice.model.QrcodeInfo;
import com.ximalaya.ting.android.loginservice.model.VerifySmsResponse;
import com.ximalaya.ting.android.tool.risk.IRiskVerifyCallback;
import com.ximalaya.ting.android.tool.risk.RiskVerifyManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the handler registration, the main-thread handler and the thread pool
 * are shared by every caller in the process.
 */
public class LoginRequest {

    public static final String KEY_IS_ENCRYED = "KEY_IS_ENCRYED_FROM_SDK";

    /**
     * 1. 获取登录随机数
     */
    public static void getLoginNone(IRequestData requestData,IDataCallBackUseLogin<String> callBack) {
        // The parser runs only when baseRequest accepts the ret code. It still checks ret because
        // codes such as 20000, 20004 and 20005 also reach it when a handler is registered, and for
        // those it yields null, which callers treat as a missing nonce.
        baseGetRequest(requestData, LoginUrlConstants.getInstanse().getLoginNone(), null, callBack,
                new IRequestCallBack<String>() {
                    @Override
                    public String success(String resuest) throws JSONException {
                        JSONObject jsonObject = new JSONObject(resuest);
                        if (jsonObject.optInt("ret") == 0){
                            return jsonObject.optString("nonce");
                        } else {
                            return null;
                        }
                    }
                }
        );
    }


    /**
     * 1. 获取一键登录随机数
     */
    public static void getOneKeyLoginNone(IRequestData requestData,IDataCallBackUseLogin<String> callBack) {
        // Parses the same way as getLoginNone but uses the one-key nonce endpoint.
        // oneKeyLoginGetPhoneNum depends on it, while oneKeyLoginRequest uses the ordinary nonce.
        baseGetRequest(requestData, LoginUrlConstants.getInstanse().oneKeyGetPhoneNumNonce(), null, callBack,
                new IRequestCallBack<String>() {
                    @Override
                    public String success(String resuest) throws JSONException {
                        JSONObject jsonObject = new JSONObject(resuest);
                        if (jsonObject.optInt("ret") == 0){
                            return jsonObject.optString("nonce");
                        } else {
                            return null;
                        }
                    }
                }
        );
    }

    /**
     * 2-1. 密码登录
     * @param params 请通过下面方式构建参数，并传入，若不需要参数，直接传null。
     *          Map<String,String> params = new HashMap<String,String>();
     *          params.put("account", 账户名);
     *          params.put("password", 密码);
     */
    public static void loginByPsw(FragmentActivity fragmentActivity,IRequestData requestData, Map<String,String> params, IDataCallBackUseLogin<LoginInfoModelNew> callBack){
        //加密处理
        if (params != null) {
            // Encryption rewrites the caller's map in place before any request is made, so after
            // this call the map holds the encrypted account and password.
            if (params.containsKey("account")) {
                params.put("account",LoginHelper.encryPsw(params.get("account")));
            }
            if (params.containsKey("password")) {
                params.put("password",LoginHelper.encryPsw(params.get("password")));
            }
        }
        // The nonce comes first. Its callback arrives through delivery, and only a non-empty nonce
        // leads on to the risk check and the login POST.
        getLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                // An empty or null nonce ends the flow with a ret -1 LoginInfoModelNew passed to
                // onSuccess, so callers must check ret there as well as handling onError.
                if (TextUtils.isEmpty(nonce)){
                    newErrorLoginInfo(callBack);
                } else {
                    // The risk check needs the activity and the password-login business id. Its
                    // result decides whether an fdsOtp is added to the request.
                    RiskVerifyManager.getInstance().processRiskyVerify(fragmentActivity, LoginBpIdConstants.Holde.single.getLoginByPswBpId(), new IRiskVerifyCallback() {
                        @Override
                        public void onSuccess(String fdsOtp) {
                            request(fdsOtp);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // Risk-check code 2 stops the login and sends that code and message to
                            // onError on the main thread. Any other failure still sends the login,
                            // only without fdsOtp.
                            if (2 == code){
                                mHandle.post(() -> {
                                    if (callBack != null) {
                                        callBack.onError(code,msg);
                                    }
                                });
                            } else {
                                request(null);
                            }
                        }

                        // A fresh map is built, so the signed body holds exactly account,
                        // password, nonce and, when present, fdsOtp. Other keys in params are not
                        // sent.
                        private void request(String fdsOtp){
                            HashMap<String,String> commonParamMap = new HashMap<>();
                            if (params != null) {
                                commonParamMap.put("account", params.get("account"));
                                commonParamMap.put("password", params.get("password"));
                            }
                            commonParamMap.put("nonce", nonce);
                            if (!TextUtils.isEmpty(fdsOtp)) {
                                commonParamMap.put("fdsOtp",fdsOtp);
                            }
                            // The signature is computed last, over every field already in the map
                            // and before the signature key exists. A field added after this point
                            // would be sent unsigned.
                            commonParamMap.put("signature", signatureParams(requestData, commonParamMap));
                            basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().loginByPsw(), commonParamMap, callBack, new IRequestCallBack<LoginInfoModelNew>() {
                                @Override
                                public LoginInfoModelNew success(String response) {
                                    return JSON.parseObject(response, LoginInfoModelNew.class);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });
    }

    /**
     * 2-2. 快捷登录
     * @param params 请通过下面方式构建参数，并传入。
     *          Map<String,String> params = new HashMap<String,String>();
     *          params.put("mobile", 手机号);
     *          params.put("smsKey", 短信key);
     */
    public static void loginQuick(IRequestData requestData,Map<String,String> params,IDataCallBackUseLogin<LoginInfoModelNew> callBack){
        //加密
        if (params != null && params.containsKey("mobile")) {
            // Only the mobile is encrypted in place; smsKey is sent as given.
            params.put("mobile",LoginHelper.encryPsw(params.get("mobile")));
        }
        //随机数
        getLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                if (TextUtils.isEmpty(nonce)){
                    newErrorLoginInfo(callBack);
                } else {
                    // The body is mobile, smsKey and nonce, followed by the signature over those
                    // three fields.
                    Map<String,String> commonParamMap = new HashMap<>();
                    commonParamMap.put("mobile", params.get("mobile"));
                    commonParamMap.put("smsKey", params.get("smsKey"));
                    commonParamMap.put("nonce", nonce);
                    commonParamMap.put("signature", signatureParams(requestData, commonParamMap));
                    basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().quickLogin(), commonParamMap, callBack, new IRequestCallBack<LoginInfoModelNew>() {
                        @Override
                        public LoginInfoModelNew success(String response) {
                            return JSON.parseObject(response, LoginInfoModelNew.class);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });
    }

    /**
     * 2-3. 手机验证码登录
     * @param params 请通过下面方式构建参数，并传入。
     *          Map<String,String> params = new HashMap<String,String>();
     *          params.put("bizKey", 短信业务key);
     *          params.put("smsKey", 短信key);
     */
    public static void loginValidateMobile(IRequestData requestData,Map<String,String> params,IDataCallBackUseLogin<LoginInfoModelNew> callBack){
        // Unlike loginQuick, nothing is encrypted here. bizKey and smsKey go out as supplied, with
        // the nonce and the signature.
        getLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                if (TextUtils.isEmpty(nonce)){
                    newErrorLoginInfo(callBack);
                } else {
                    Map<String,String> commonParamMap = new HashMap<>();
                    commonParamMap.put("bizKey", params.get("bizKey"));
                    commonParamMap.put("smsKey", params.get("smsKey"));
                    commonParamMap.put("nonce", nonce);
                    commonParamMap.put("signature", signatureParams(requestData, commonParamMap));
                    basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().loginValidateMobile(), commonParamMap, callBack, new IRequestCallBack<LoginInfoModelNew>() {
                        @Override
                        public LoginInfoModelNew success(String response) {
                            return JSON.parseObject(response, LoginInfoModelNew.class);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });
    }




    /**
     * 3-1. 发送手机验证码
     * @param params 请通过下面方式构建参数，并传入，若不需要参数，直接传null。
     *          Map<String,String> params = new HashMap<String,String>();
     *          params.put("mobile", 手机号);
     *          params.put("sendType", 验证类型);
     */
    public static void sendSms(FragmentActivity fragmentActivity,@SendSmsType int sendSmsType, IRequestData requestData, Map<String,String> params, IDataCallBackUseLogin<BaseResponse> callBack){
        // The mobile is encrypted whenever the map is non-empty, whether or not it has a mobile
        // key.
        if(params != null && !params.isEmpty()){
            params.put("mobile",LoginHelper.encryPsw(params.get("mobile")));
        }
        getLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                if (TextUtils.isEmpty(nonce)){
                    newErrorBaseResponse(callBack);
                } else {
                    // bpId stays 0 when sendSmsType matches none of the cases. The email-bind and
                    // phone-bind types share one business id.
                    long bpId = 0;
                    switch (sendSmsType){
                        case SEND_SMS_TYPE_FOR_LOGIN :
                            bpId = LoginBpIdConstants.Holde.single.getSendSmsForLoginBpId();
                            break;
                        case SEND_SMS_TYPE_FOR_LOGIN_BY_PSW :
                            bpId = LoginBpIdConstants.Holde.single.getSendSmsForCheckLoginBpId();
                            break;
                        case SEND_SMS_TYPE_FOR_THIRD_LOGIN_CHECK :
                            bpId = LoginBpIdConstants.Holde.single.getSendSmsForThirdCheckLoginBpId();
                            break;
                        case SEND_SMS_TYPE_FOR_EMAIL_BIND_PHONE :
                        case SEND_SMS_TYPE_FOR_PHONE_BIND_PHONE :
                            bpId = LoginBpIdConstants.Holde.single.getSendSmsForBindBpId();
                            break;
                    }
                    // The chosen bpId goes to the same risk check that loginByPsw uses, and the
                    // SMS request waits for its result.
                    RiskVerifyManager.getInstance().processRiskyVerify(fragmentActivity, bpId, new IRiskVerifyCallback() {
                        @Override
                        public void onSuccess(String fdsOtp) {
                            request(fdsOtp);
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            // As in loginByPsw, risk-check code 2 stops the flow with onError on
                            // the main thread, and any other failure sends the request without
                            // fdsOtp.
                            if (2 == code){
                                mHandle.post(() -> {
                                    if (callBack != null) {
                                        callBack.onError(code,msg);
                                    }
                                });
                            } else {
                                request(null);
                            }
                        }

                        // The body holds mobile and sendType when params is given, plus nonce, an
                        // optional fdsOtp and biz, and all of them are signed together.
                        private void request(String fdsOtp){
                            HashMap<String,String> commonParamMap = new HashMap<>();
                            if (params != null) {
                                commonParamMap.put("mobile", params.get("mobile"));
                                commonParamMap.put("sendType", params.get("sendType"));
                            }
                            commonParamMap.put("nonce", nonce);
                            if (!TextUtils.isEmpty(fdsOtp)){
                                commonParamMap.put("fdsOtp",fdsOtp);
                            }
                            // biz carries the send type as a decimal string, e.g.
                            // SEND_SMS_TYPE_FOR_LOGIN_BY_PSW gives "4". It is added before signing
                            // so the signature covers it.
                            commonParamMap.put("biz", sendSmsType +"");
                            commonParamMap.put("signature", signatureParams(requestData, commonParamMap));
                            basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().sendSms(), commonParamMap, callBack, new IRequestCallBack<BaseResponse>() {
                                @Override
                                public BaseResponse success(String response) {
                                    return JSON.parseObject(response,BaseResponse.class);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });
    }

    /**
     * 3-2. 校验手机验证码
     * @param params 请通过下面方式构建参数，并传入。
     *          Map<String,String> params = new HashMap<String,String>();
     *          params.put("mobile", 手机号);
     *          params.put("code", 验证码);
     */
    public static void verifySms(IRequestData requestData,Map<String,String> params,IDataCallBackUseLogin<VerifySmsResponse> callBack){
        if (params != null && params.containsKey("mobile")) {
            params.put("mobile",LoginHelper.encryPsw(params.get("mobile")));
        }
        getLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                if (TextUtils.isEmpty(nonce)){
                    // An empty nonce produces a VerifySmsResponse with ret -1, delivered directly
                    // to onSuccess.
                    BaseResponse baseResponse = new VerifySmsResponse();
                    baseResponse.setRet(-1);
                    baseResponse.setMsg("请稍候再试");
                    callBack.onSuccess((VerifySmsResponse)baseResponse);
                } else {
                    // Only mobile, which is already encrypted above, and code are copied from
                    // params, then the nonce and the signature over the three.
                    Map<String,String> commonParamMap = new HashMap<>();
                    commonParamMap.put("mobile", params.get("mobile"));
                    commonParamMap.put("code", params.get("code"));
                    commonParamMap.put("nonce", nonce);
                    commonParamMap.put("signature", signatureParams(requestData, commonParamMap));
                    basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().verifySms(), commonParamMap, callBack, new IRequestCallBack<VerifySmsResponse>() {
                        @Override
                        public VerifySmsResponse success(String response) {
                            return JSON.parseObject(response,VerifySmsResponse.class);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });
    }


    /**
     * 3-3. 用户绑定手机号
     * @param params 请通过下面方式构建参数，并传入，若不需要参数，直接传null。
     *          Map<String,String> params = new HashMap<String,String>();
     *          params.put("mobile", 新绑定手机号);
     *          params.put("smsKey", 手机key);
     */
    public static void bindPhone(IRequestData requestData,Map<String,String> params,IDataCallBackUseLogin<LoginInfoModelNew> callBack){
        if (params != null && params.containsKey("mobile")) {
            params.put("mobile",LoginHelper.encryPsw(params.get("mobile")));
        }
        getLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                if (TextUtils.isEmpty(nonce)){
                    newErrorLoginInfo(callBack);
                } else {
                    // The caller's own map is signed and sent here, so any extra keys it holds are
                    // included in the signature and the body, and the map keeps nonce and
                    // signature afterwards. A null map is posted as null, with no nonce or
                    // signature.
                    if (params != null) {
                        //参数随机数
                       params.put("nonce", nonce);
                       params.put("signature", signatureParams(requestData, params));
                    }
                    basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().bindPhone(), params, callBack, new IRequestCallBack<LoginInfoModelNew>() {
                        @Override
                        public LoginInfoModelNew success(String response) {
                            return JSON.parseObject(response, LoginInfoModelNew.class);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });
    }

    /**
     * 3-4. 引导用户绑定检查
     */
    public static void changeBindCheckPhone(IRequestData requestData,Map<String,String> map,IDataCallBackUseLogin<BaseResponse> callBack){
        // Plain GET with the caller's map passed straight to requestData.get, with no nonce or
        // signature.
        baseGetRequest(requestData, LoginUrlConstants.getInstanse().changeBindCheckPhone(), map, callBack, new IRequestCallBack<BaseResponse>() {
            @Override
            public BaseResponse success(String response) {
                return JSON.parseObject(response,BaseResponse.class);
            }
        });
    }


    /**
     * 3-5. 引导用户绑定手机修改绑定手机号
     * @param params 请通过下面方式构建参数，并传入，
     *          Map<String,String> params = new HashMap<String,String>();
     *          params.put("oldSmsKey", 申请结果返回的oldSmsKey);
     *          params.put("newSmsKey", 申请结果返回的newSmsKey);
     */
    public static void changeBind(IRequestData requestData,Map<String,String> params,IDataCallBackUseLogin<BaseResponse> callBack){
        // Sends the two SMS keys from an earlier step through the usual POST with nonce and
        // signature. An empty nonce gives a ret -1 BaseResponse through onSuccess.
        getLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                if (TextUtils.isEmpty(nonce)){
                    newErrorBaseResponse(callBack);
                } else {
                    // Only oldSmsKey and newSmsKey are copied, so other entries in params are not
                    // sent.
                    HashMap<String, String> commonParamMap = new HashMap<>();
                    commonParamMap.put("oldSmsKey", params.get("oldSmsKey"));
                    commonParamMap.put("newSmsKey", params.get("newSmsKey"));
                    commonParamMap.put("nonce", nonce);
                    commonParamMap.put("signature", signatureParams(requestData, commonParamMap));
                    basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().changeBind(), commonParamMap, callBack, new IRequestCallBack<BaseResponse>() {
                        @Override
                        public BaseResponse success(String response) {
                            return JSON.parseObject(response, BaseResponse.class);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });
    }

    /**
     * 设置密码
     * @param params 请通过下面方式构建参数，并传入，
     *          Map<String,String> params = new HashMap<String,String>();
     *          params.put("password", 密码);
     */
    public static void setPwd(IRequestData requestData,Map<String,String> params,IDataCallBackUseLogin<BaseResponse> callBack){
        getLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                if (TextUtils.isEmpty(nonce)){
                    newErrorBaseResponse(callBack);
                } else {
                    // The password is copied as given. Unlike loginByPsw, it is not passed through
                    // LoginHelper.encryPsw.
                    HashMap<String, String> commonParamMap = new HashMap<>();
                    commonParamMap.put("password", params.get("password"));
                    commonParamMap.put("nonce", nonce);
                    commonParamMap.put("signature", signatureParams(requestData, commonParamMap));
                    basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().setPwd(), commonParamMap, callBack, new IRequestCallBack<BaseResponse>() {
                        @Override
                        public BaseResponse success(String response) {
                            return JSON.parseObject(response, BaseResponse.class);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });
    }

    /**
     * 修改密码
     * @param params 请通过下面方式构建参数，并传入，
     *          Map<String,String> params = new HashMap<String,String>();
     *          params.put("oldPwd", 旧密码);
     *          params.put("newPwd", 新密码);
     */
    public static void updatePwd(IRequestData requestData,Map<String,String> params,IDataCallBackUseLogin<BaseResponse> callBack){
        getLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                if (TextUtils.isEmpty(nonce)){
                    newErrorBaseResponse(callBack);
                } else {
                    // Both passwords are sent as given, together with the nonce and a signature
                    // that covers all three fields.
                    HashMap<String, String> commonParamMap = new HashMap<>();
                    commonParamMap.put("oldPwd", params.get("oldPwd"));
                    commonParamMap.put("newPwd", params.get("newPwd"));
                    commonParamMap.put("nonce", nonce);
                    commonParamMap.put("signature", signatureParams(requestData, commonParamMap));
                    basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().updatePwd(), commonParamMap, callBack, new IRequestCallBack<BaseResponse>() {
                        @Override
                        public BaseResponse success(String response) {
                            return JSON.parseObject(response, BaseResponse.class);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });
    }

    /**
     * 检测用户是否已登录
     */
    public static void checkIsLogin(IRequestData requestData,Map<String,String> reqParams,IDataCallBackUseLogin<Boolean>  callBack) {
        // The current time in milliseconds is appended as a path segment, base + "/" + millis, so
        // each check has a distinct URL.
        baseGetRequest(requestData, LoginUrlConstants.getInstanse().checkIsLogin() + "/" + System.currentTimeMillis(),
                reqParams, callBack, new IRequestCallBack<Boolean>() {
                    @Override
                    public Boolean success(String response) throws JSONException {
                        JSONObject jsonObject = new JSONObject(response);
                        // Any ret other than 0 that still reaches this parser gives false instead
                        // of an error.
                        if (jsonObject.optInt("ret") == 0) {
                            return jsonObject.optBoolean("login");
                        }
                        return false;
                    }
                });

    }

    /**
     * 4-1. 请求登录二维码
     */
    public static void requestGenerateQRCode(IRequestData requestData,Map<String,String> params,IGenerateCallBack callBack){
        // Adapts the generic result callback to IGenerateCallBack. A decoded bitmap goes to
        // qrcodeImage with its qrId, and a missing one becomes error -1.
        baseGetRequest(requestData, LoginUrlConstants.getInstanse().generateQRCode(), params, new IDataCallBackUseLogin<QrcodeInfo>() {
                    @Override
                    public void onError(int code, String message) {
                        callBack.onError(code,message);
                    }

                    @Override
                    public void onSuccess(QrcodeInfo qrcodeInfo) {
                        if (qrcodeInfo != null && qrcodeInfo.getBitmap() != null) {
                            callBack.qrcodeImage(qrcodeInfo.getBitmap(),qrcodeInfo.getQrId());
                        } else {
                            callBack.onError(-1,"请求图片出错");
                        }
                    }
                },
                new IRequestCallBack<QrcodeInfo>() {
                    @Override
                    public QrcodeInfo success(String response) {
                        QrcodeInfo qrcodeInfo = JSON.parseObject(response,QrcodeInfo.class);
                        byte[] bitmapArray;
                        // The Base64 image is decoded on the pool thread, so the main thread
                        // receives a ready Bitmap. BitmapFactory returns null for bytes it cannot
                        // decode, and onSuccess above turns that into the -1 error.
                        bitmapArray = Base64.decode(qrcodeInfo.getImg(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                        qrcodeInfo.setBitmap(bitmap);
                        return qrcodeInfo;
                    }
                });
    }

    /**
     * 4-2. 查询二维码登录（轮询接口）
     */
    public static void checkQRcode(IRequestData requestData,String qrId,IDataCallBackUseLogin<LoginInfoModelNew> callBack){
        // qrId and the current millis become path segments, base/qrId/millis, so repeated polls
        // use different URLs.
        baseGetRequest(requestData, LoginUrlConstants.getInstanse().checkQRcode() + "/" + qrId + "/" + System.currentTimeMillis(),
                null, callBack, new IRequestCallBack<LoginInfoModelNew>() {
                    @Override
                    public LoginInfoModelNew success(String response) {
                        return JSON.parseObject(response, LoginInfoModelNew.class);
                    }
                });
    }

    /**
     * 4-3. 确认二维码登录,更改二维码状态
     */
    public static void requestQRResult(IRequestData requestData,String url,IDataCallBackUseLogin<BaseResponse> callBack){
        // The caller supplies the full URL. The POST carries no params, nonce or signature.
        basePostRequestParmasToJson(requestData, url, null, callBack, new IRequestCallBack<BaseResponse>() {
            @Override
            public BaseResponse success(String response) {
                return JSON.parseObject(response,BaseResponse.class);
            }
        });
    }

    /**
     * baseRequest calls this on a pool thread for ret 0 and the five listed codes. It does nothing
     * and returns false when no handler is registered or the handler has been collected. Each
     * handler method is posted to the main thread. Returning true, which happens for 33009 and
     * 20012, makes baseRequest deliver nothing to callBack and leaves the outcome to the handler.
     * The other codes notify the handler and still let the body be parsed and delivered as a
     * success.
     */
    public static <T> boolean handleRequestCode(IRequestData requestData, JSONObject jsonObject, int ret, String response, String url, Map<String,String> params, IDataCallBackUseLogin<T> callBack, IRequestCallBack<T> requestCallBack, String type){
        if (null != mHandleRequestCode && mHandleRequestCode.get() != null) {
            IHandleRequestCode handleRequestCode = mHandleRequestCode.get();
            switch (ret) {
                case 33009:
                    // For 33009 the handler receives the parsed model together with every argument
                    // of the original request, including type.
                    LoginInfoModelNew informModelNew = JSON.parseObject(response, LoginInfoModelNew.class);
                    mHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            handleRequestCode.alreadyBinded(informModelNew, requestData, url, params, callBack, requestCallBack, type);
                        }
                    });
                    return true;
                case 20000: {
                    //账号已被冻结
                    String msg = jsonObject.optString("msg");
                    mHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            handleRequestCode.accountFroze(msg);
                        }
                    });
                    break;
                }
                // 20004, and 20005 below, notify the handler and then break to return false, so
                // callBack also receives the parsed model as a success.
                case 20004: {
                    LoginInfoModelNew loginInfoModelNew = JSON.parseObject(response, LoginInfoModelNew.class);
                    mHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            handleRequestCode.noBindPhone(loginInfoModelNew);
                        }
                    });
                    break;
                }
                // 20012 is consumed the same way as 33009: resetPsw receives the model and
                // callBack receives nothing.
                case 20012: {
                    LoginInfoModelNew loginInfoModelNew = JSON.parseObject(response, LoginInfoModelNew.class);
                    mHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            handleRequestCode.resetPsw(loginInfoModelNew);
                        }
                    });
                    return true;
                }
                case 20005: {
                    LoginInfoModelNew loginInfoModelNew = JSON.parseObject(response, LoginInfoModelNew.class);
                    mHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            handleRequestCode.gotoVerficate(loginInfoModelNew);
                        }
                    });
                    break;
                }
                // Inside baseRequest this default is reached only for ret 0. If the body's
                // toSetPwd flag is true, noSetPswd is also called, and the success is still
                // delivered.
                default:
                    if (jsonObject != null && jsonObject.optBoolean("toSetPwd",false)) {
                        mHandle.post(new Runnable() {
                            @Override
                            public void run() {
                                handleRequestCode.noSetPswd();
                            }
                        });
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * 获取当前登录状态
     */
    public static void authState(IRequestData requestData, IDataCallBackUseLogin<AuthState>  callBack){
        // An empty, non-null map is passed, so requestData.get receives no parameters instead of
        // null.
        HashMap<String,String> commonParamMap = new HashMap<>();
        baseGetRequest(requestData, LoginUrlConstants.getInstanse().getAuthState(),commonParamMap, callBack, new IRequestCallBack<AuthState>() {
            @Override
            public AuthState success(String response) throws JSONException {
                return JSON.parseObject(response,AuthState.class);
            }
        });
    }

    /**
     * 获取密码登录受保护的权限信息（用于登录页前端数据展示）
     */
    public static void authInfo(IRequestData requestData, String state, IDataCallBackUseLogin<AuthInfo>  callBack){
        // The state value is sent as the only parameter, named state.
        HashMap<String,String> commonParamMap = new HashMap<>();
        commonParamMap.put("state",state);
        baseGetRequest(requestData, LoginUrlConstants.getInstanse().getAuthInfo(),commonParamMap, callBack, new IRequestCallBack<AuthInfo>() {
            @Override
            public AuthInfo success(String response) throws JSONException {
                return JSON.parseObject(response,AuthInfo.class);
            }
        });
    }

    /**
     * 密码登录授权码验证：使用授权码换取登录信息
     * @param code 授权码
     */
    public static void authLogin(IRequestData requestData, String code, IDataCallBackUseLogin<LoginInfoModelNew> callBack){
        // Exchanges the code for login info through the usual nonce-and-sign POST. An empty nonce
        // ends with a ret -1 model through onSuccess.
        getLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                if (TextUtils.isEmpty(nonce)){
                    newErrorLoginInfo(callBack);
                } else {
                    HashMap<String, String> commonParamMap = new HashMap<>();
                    commonParamMap.put("code", code);
                    commonParamMap.put("nonce", nonce);
                    commonParamMap.put("signature", signatureParams(requestData, commonParamMap));
                    basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().getAuthLogin(), commonParamMap, callBack, new IRequestCallBack<LoginInfoModelNew>() {
                        @Override
                        public LoginInfoModelNew success(String response) {
                            return JSON.parseObject(response, LoginInfoModelNew.class);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });

    }

    /**
     * 密码登录获取授权码
     */
    public static void authCode(IRequestData requestData, String state, IDataCallBackUseLogin<AuthCode>  callBack){
        // Same nonce-then-sign POST, with state as the only business field. If the nonce is empty,
        // an AuthCode with ret -1 is delivered instead.
        getLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                if (TextUtils.isEmpty(nonce)){
                    BaseResponse baseResponse = new AuthCode();
                    baseResponse.setRet(-1);
                    baseResponse.setMsg("请稍候再试");
                    callBack.onSuccess((AuthCode)baseResponse);
                } else {
                    HashMap<String, String> commonParamMap = new HashMap<>();
                    commonParamMap.put("state", state);
                    commonParamMap.put("nonce", nonce);
                    commonParamMap.put("signature", signatureParams(requestData, commonParamMap));
                    basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().getAuthCode(), commonParamMap, callBack, new IRequestCallBack<AuthCode>() {
                        @Override
                        public AuthCode success(String response) {
                            return JSON.parseObject(response, AuthCode.class);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });

    }


    /**
     * 认证登录（accessCode + 手机号）
     */
    @Deprecated
    public static void authenticationLogin(IRequestData requestData,Map<String,String> params,IDataCallBackUseLogin<LoginInfoModelNew> callBack){
        // Copies accessCode and mobile as given, without the encryption that loginQuick applies to
        // mobile.
        getLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                if (TextUtils.isEmpty(nonce)){
                    newErrorLoginInfo(callBack);
                } else {
                    HashMap<String, String> commonParamMap = new HashMap<>();
                    commonParamMap.put("accessCode",params.get("accessCode"));
                    commonParamMap.put("mobile",params.get("mobile"));
                    commonParamMap.put("nonce", nonce);
                    commonParamMap.put("signature", signatureParams(requestData, commonParamMap));
                    basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().authenticationLogin(), commonParamMap, callBack, new IRequestCallBack<LoginInfoModelNew>() {
                        @Override
                        public LoginInfoModelNew success(String response) {
                            return JSON.parseObject(response, LoginInfoModelNew.class);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });
    }

    /**
     * 获取当前用户的绑定状态
     */
    public static void getBindStatus (IRequestData requestData,Map<String,String> params,IDataCallBackUseLogin<BindStatusResult> callBack){
        // GET with the caller's map; the body is parsed directly into BindStatusResult.
        baseGetRequest(requestData, LoginUrlConstants.getInstanse().getBindStatus(), params, callBack,
                new IRequestCallBack<BindStatusResult>() {
                    @Override
                    public BindStatusResult success(String response) {
                        return JSON.parseObject(response, BindStatusResult.class);
                    }
                });
    }

    /**
     * Marks the sendSmsType argument of sendSms. As declared it lists no allowed values, so
     * nothing restricts callers to the constants below.
     */
    public @interface SendSmsType {}
    /**
     * These values become the biz field in sendSms and select its risk business id; 2 and 3 map to
     * the same id.
     */
    public static final int SEND_SMS_TYPE_FOR_EMAIL_BIND_PHONE = 2;
    public static final int SEND_SMS_TYPE_FOR_LOGIN = 1;
    public static final int SEND_SMS_TYPE_FOR_LOGIN_BY_PSW = 4;
    public static final int SEND_SMS_TYPE_FOR_PHONE_BIND_PHONE = 3;
    public static final int SEND_SMS_TYPE_FOR_THIRD_LOGIN_CHECK = 5;
    /**
     * 请求异常时的默认错误码
     */
    public static int ERROR_CODE_DEFALUT =603;

    /**
     * Held weakly, so registering does not keep the handler alive. While it is unset or collected,
     * baseRequest reports the five special ret codes as errors instead of routing them.
     */
    public static WeakReference<IHandleRequestCode> mHandleRequestCode = null;
    /**
     * Replaces any earlier registration. A null or cleared reference turns handling off.
     */
    public static void setHandleRequestCode(WeakReference<IHandleRequestCode> pHandleRequestCode) {
        mHandleRequestCode = pHandleRequestCode;
    }

    /**
     * Appends the current millis as the last path segment, adding a slash only when needed: "a/b"
     * and "a/b/" both become "a/b/" followed by the millis. Null or empty input is returned
     * unchanged.
     */
    public static String addTsToUrl(String url) {
        if(!TextUtils.isEmpty(url)){
            if (url.endsWith("/")) {
                url = url + System.currentTimeMillis();
            } else {
                url = url + "/" + System.currentTimeMillis();
            }
        }
        return url;
    }

    /********************************************
     * 网络请求，第三方登录
     *
     *******************************************/
    /**
     * 获取第三方的accessToken
     */
    public static void requestTokenByCode(IRequestData requestData,int loginFlag, Map<String, String> params,IDataCallBackUseLogin<AuthorizationInfo> callBack) {
        // The third-party id derived from loginFlag chooses the endpoint. params are posted
        // unchanged, with no nonce or signature.
        basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().getAccessTokenByCode(ConstantsForLogin.getThirdIdByLoginFlag(loginFlag)), params, callBack, new IRequestCallBack<AuthorizationInfo>() {
            @Override
            public AuthorizationInfo success(String response) {
                return JSON.parseObject(response, AuthorizationInfo.class);
            }
        });
    }

    /**
     * 通过token获取第三方的授权信息
     */
    public static void accessByToken(IRequestData requestData,int loginFlag, Map<String, String> params,IDataCallBackUseLogin<AuthorizationInfo> callBack) {
        // Same pattern as requestTokenByCode, but against the access-by-token endpoint.
        basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().accessByToken(ConstantsForLogin.getThirdIdByLoginFlag(loginFlag)), params, callBack, new IRequestCallBack<AuthorizationInfo>() {
            @Override
            public AuthorizationInfo success(String response) {
                return JSON.parseObject(response, AuthorizationInfo.class);
            }
        });
    }

    /**
     * 获取绑定第三方的 bindToken
     */
    public static void getThirdPartyBindToken(IRequestData requestData,int loginFlag, Map<String, String> params,IDataCallBackUseLogin<BindToken> callBack) {
        // The loginFlag-derived id chooses the platform, and params are sent as given.
        basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().getBindThirdToken(ConstantsForLogin.getThirdIdByLoginFlag(loginFlag)), params, callBack, new IRequestCallBack<BindToken>() {
            @Override
            public BindToken success(String response) {
                return JSON.parseObject(response, BindToken.class);
            }
        });
    }

    /**
     * 第三方登录
     */
    public static void thirdPartyLogin(IRequestData requestData,Map<String, String> params, IDataCallBackUseLogin<LoginInfoModelNew> callBack) {
        // Unsigned POST of the caller's params. Special ret codes go through handleRequestCode as
        // they do for any other call.
        basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().thirdPartyLogin(), params, callBack, new IRequestCallBack<LoginInfoModelNew>() {
            @Override
            public LoginInfoModelNew success(String response) {
                return JSON.parseObject(response, LoginInfoModelNew.class);
            }
        });
    }

    /**
     * 第三方绑定
     */
    public static void bind(IRequestData requestData,Map<String, String> params, IDataCallBackUseLogin<BaseResponse> callBack) {
        basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().bindThird(), params, callBack, new IRequestCallBack<BaseResponse>() {
            @Override
            public BaseResponse success(String response) {
                return JSON.parseObject(response, BaseResponse.class);
            }
        });
    }

    /**
     * 第三方解绑
     */
    public static void unBindThird(IRequestData requestData,int loginFlag, Map<String, String> params,IDataCallBackUseLogin<BaseResponse> callBack) {
        // Unlike the other third-party calls, loginFlag goes directly to getUnBindThird without
        // being mapped to a third-party id.
        basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().getUnBindThird(loginFlag), params, callBack, new IRequestCallBack<BaseResponse>() {
            @Override
            public BaseResponse success(String response) {
                return JSON.parseObject(response, BaseResponse.class);
            }
        });
    }

    /**
     * 刷新登录token
     */
    public static void refreshToken(IRequestData requestData, IDataCallBackUseLogin<RefreshTokenResult> callBack) {
        basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().refreshToken(), null, callBack, new IRequestCallBack<RefreshTokenResult>() {
            @Override
            public RefreshTokenResult success(String response) {
                // Only the data part of the parsed RefreshTokenModel is delivered, not the whole
                // response model.
                return JSON.parseObject(response, RefreshTokenModel.class).getData();
            }
        });
    }

    /**
     * 一键登录：先获取手机号和key，再登录
     * @param params 请通过下面方式构建参数，并传入，
     *          Map<String,String> params = new HashMap<String,String>();
     *         params.put("token", 取号凭证);
     */
    public static void oneKeyLogin(IRequestData requestData, Map<String, String> params, IDataCallBackUseLogin<LoginInfoModelNew> callBack){
        // Works in two stages: first the token is exchanged for a mobile and key, then the login
        // uses them. Each stage fetches its own nonce, so a successful flow makes four requests.
        oneKeyLoginGetPhoneNum(requestData, params, new IDataCallBackUseLogin<OneKeyLoginModel>() {
            @Override
            public void onSuccess(OneKeyLoginModel oneKeyLoginModel) {
                // oneKeyLoginGetPhoneNum turns any non-zero ret into a fresh ret -1 model, so any
                // failure reported as a success here ends with the generic ret -1 login model.
                if (oneKeyLoginModel != null && oneKeyLoginModel.getRet() == 0) {
                    HashMap<String, String> loginParamMap = new HashMap<>();
                    loginParamMap.put("mobile", oneKeyLoginModel.getMobile());
                    loginParamMap.put("key", oneKeyLoginModel.getKey());
                    oneKeyLoginRequest(requestData, loginParamMap, callBack);
                } else {
                    newErrorLoginInfo(callBack);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });
    }

    /**
     * 1键登录获取手机号
     * @param params 请通过下面方式构建参数，并传入，
     *          Map<String,String> params = new HashMap<String,String>();
     *         params.put("token", 取号凭证);
     */
    public static void oneKeyLoginGetPhoneNum(IRequestData requestData, Map<String, String> params, IDataCallBackUseLogin<OneKeyLoginModel> callBack){
        // Uses the one-key nonce endpoint, while the login stage uses getLoginNone.
        getOneKeyLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                if (TextUtils.isEmpty(nonce)){
                    BaseResponse baseResponse = new OneKeyLoginModel();
                    baseResponse.setRet(-1);
                    baseResponse.setMsg("请稍候再试");
                    callBack.onSuccess((OneKeyLoginModel)baseResponse);
                } else {
                    HashMap<String, String> commonParamMap = new HashMap<>();
                    // Only token is copied from params, followed by the nonce and the signature
                    // over both.
                    commonParamMap.put("token", params.get("token"));
                    commonParamMap.put("nonce", nonce);
                    commonParamMap.put("signature", signatureParams(requestData, commonParamMap));
                    basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().oneKeyGetPhoneNumAndKey(), commonParamMap, new IDataCallBackUseLogin<OneKeyLoginModel>() {
                        @Override
                        public void onError(int code, String message) {
                            if (callBack != null){
                                callBack.onError(code,message);
                            }
                        }

                        @Override
                        public void onSuccess(OneKeyLoginModel oneKeyLoginModel) {
                            // A null model or a non-zero ret is replaced by a new ret -1 model
                            // with the retry message, so the server's own message is not passed
                            // on.
                            if (oneKeyLoginModel != null && oneKeyLoginModel.getRet() == 0){
                                if (callBack != null)
                                callBack.onSuccess(oneKeyLoginModel);
                            } else {
                                oneKeyLoginModel = new OneKeyLoginModel();
                                oneKeyLoginModel.setRet(-1);
                                oneKeyLoginModel.setMsg("请稍候再试");
                                callBack.onSuccess(oneKeyLoginModel);
                            }
                        }
                    }, new IRequestCallBack<OneKeyLoginModel>() {
                        @Override
                        public OneKeyLoginModel success(String response) {
                            return JSON.parseObject(response,OneKeyLoginModel.class);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });
    }

    /**
     * 一键登录请求
     * @param params 请通过下面方式构建参数，并传入。
     *          Map<String,String> params = new HashMap<String,String>();
     *          params.put("mobile", 手机号);
     *          params.put("key", 取号返回的key);
     */
    public static void oneKeyLoginRequest(IRequestData requestData,Map<String,String> params, IDataCallBackUseLogin<LoginInfoModelNew> callBack){
        // mobile and key come from the previous stage's response and are sent as returned, with no
        // encryption here.
        getLoginNone(requestData, new IDataCallBackUseLogin<String>() {
            @Override
            public void onSuccess(String nonce) {
                if (TextUtils.isEmpty(nonce)){
                    newErrorLoginInfo(callBack);
                } else {
                    HashMap<String, String> commonParamMap = new HashMap<>();
                    commonParamMap.put("mobile", params.get("mobile"));
                    commonParamMap.put("key", params.get("key"));
                    commonParamMap.put("nonce", nonce);
                    commonParamMap.put("signature", signatureParams(requestData, commonParamMap));
                    basePostRequestParmasToJson(requestData, LoginUrlConstants.getInstanse().oneKeyLogin(), commonParamMap, callBack, new IRequestCallBack<LoginInfoModelNew>() {
                        @Override
                        public LoginInfoModelNew success(String response) {
                            return JSON.parseObject(response, LoginInfoModelNew.class);
                        }
                    });
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callBack != null){
                    callBack.onError(code,message);
                }
            }
        });
    }

    /**
     * POST 请求，参数以 JSON 提交
     */
    public static <T> void basePostRequestParmasToJson(IRequestData requestData,String url, Map<String,String> params,IDataCallBackUseLogin<T> callBack, IRequestCallBack<T> requestCallBack){
        // Thin wrapper that fixes type to "post". How params are encoded is left to
        // requestData.postByJson.
        baseRequest(requestData,url,params,callBack,requestCallBack,"post");
    }

    public static <T> void baseGetRequest(IRequestData requestData,String url, Map<String,String> params,IDataCallBackUseLogin<T> callBack,IRequestCallBack<T> requestCallBack){
        // Thin wrapper that fixes type to "get".
        baseRequest(requestData,url,params,callBack,requestCallBack,"get");
    }


    /**
     * The request runs on MY_THREAD_POOL_EXECUTOR, never on the caller's thread, so
     * requestData.get/postByJson may block. requestCallBack.success also runs on the pool thread and
     * does the parsing. Results and errors reach callBack through delivery, which is built on the
     * main-looper handler. type must be exactly "get" or "post".
     */
    public static <T> void baseRequest(IRequestData requestData,String url, Map<String,String> params,IDataCallBackUseLogin<T> callBack,IRequestCallBack<T> requestCallBack,String type){
        // The request, the parse and the hand-off all run inside one Runnable, so an exception
        // anywhere in it is caught below and does not escape to the pool.
        MY_THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = null;
                    if ("get".equals(type)) {
                        response = requestData.get(url,params);
                    } else if ("post".equals(type)) {
                        response = requestData.postByJson(url,params);
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    // A body without ret counts as -1 and takes the default branch. For example,
                    // {"msg":"x"} becomes postError(-1, "x"), and a body with neither ret nor msg
                    // gives -1 with NET_ERR_CONTENT.
                    int ret = jsonObject.optInt("ret", -1);
                    switch (ret) {
                        case 0 ://成功
                        case 20000:
                        case 20004:
                        case 33009:
                        case 20005:
                        case 20012:
                            // && binds tighter than ||, so this reads "handler registered, or ret
                            // is 0". ret 0 always goes on, while the five special codes go on only
                            // with a live handler and otherwise become errors carrying the body's
                            // msg.
                            if (null != mHandleRequestCode && mHandleRequestCode.get() != null ||ret ==0) {
                                // The parser runs only when handleRequestCode did not consume the
                                // response. Anything it throws falls to the catch blocks below.
                                if(!handleRequestCode(requestData,jsonObject, ret, response, url, params, callBack, requestCallBack, type)){
                                    T result = requestCallBack.success(response);
                                    delivery.postSuccess(callBack, result);
                                }
                            } else {
                                delivery.postError(ret, jsonObject.optString("msg", NET_ERR_CONTENT), callBack);
                            }
                            break;
                        default:
                            String  message = jsonObject.optString("msg", NET_ERR_CONTENT);
                            delivery.postError(ret, message, callBack);
                            break;
                    }
                } catch (LoginException e) {
                    // A LoginException thrown inside the try keeps its own code and message
                    // instead of being reported as ERROR_CODE_DEFALUT.
                    delivery.postError(e.getCode(), e.getMessage(), callBack);
                } catch (Exception e) {
                    // Any other failure is reported as ERROR_CODE_DEFALUT with the exception's
                    // message, which may be null. This includes a null response (type neither
                    // "get" nor "post"), a body that is not a JSON object, or an exception from
                    // requestCallBack.success.
                    e.printStackTrace();
                    delivery.postError(ERROR_CODE_DEFALUT,e.getMessage(),callBack);
                }
            }
        });
    }

    /**
     * 添加签名
     */
    public static String signatureParams(IRequestData requestData,Map<String,String> params) {
        // Signs every entry currently in params, using the context from requestData. The boolean
        // is true whenever ConstantsForLogin.environmentId is anything but 1. Callers add nonce
        // and any fdsOtp first and store the result under signature afterwards.
        return LoginEncryptUtil.getInstance().createLoginParamSign(requestData.getContext(), 1 != ConstantsForLogin.environmentId, params);
    }

    /**
     * Static fields initialise in textual order, so mHandle must stay above delivery, which is
     * built from it.
     */
    public static Handler mHandle = new Handler(Looper.getMainLooper());
    public static ExecutorDeliveryM delivery = new ExecutorDeliveryM(mHandle);

    /**
     * Reports failure as a ret -1 model with a retry message through onSuccess, called directly on
     * the calling thread rather than through delivery. A null callBack is ignored.
     */
    public static void newErrorLoginInfo(IDataCallBackUseLogin<LoginInfoModelNew> callBack) {
        if (callBack != null) {
            BaseResponse baseResponse = new LoginInfoModelNew();
            baseResponse.setRet(-1);
            baseResponse.setMsg("请稍候再试");
            callBack.onSuccess((LoginInfoModelNew)baseResponse);
        }
    }

    /**
     * BaseResponse counterpart of newErrorLoginInfo, used by sendSms, changeBind, setPwd and
     * updatePwd.
     */
    public static void newErrorBaseResponse(IDataCallBackUseLogin<BaseResponse> callBack) {
        if (callBack != null){
            BaseResponse baseResponse = new BaseResponse();
            baseResponse.setRet(-1);
            baseResponse.setMsg("请稍候再试");
            callBack.onSuccess(baseResponse);
        }
    }


    /**
     * Fallback error message used when a failing body has no msg.
     */
    public static final String NET_ERR_CONTENT = "网络请求失败";
    public static final int KEEP_ALIVE_SECONDS = 30;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamped to the range 2 to 4: 8 processors give min(7, 4) = 4, and 2 processors give max(2,
     * min(1, 4)) = 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * For example, 8 processors give 8 * 2 + 1 = 17.
     */
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    public static final ThreadPoolExecutor MY_THREAD_POOL_EXECUTOR;
    /**
     * Unbounded FIFO queue for the pool. When all core threads are busy, new requests wait here.
     */
    public static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<Runnable>();

    /**
     * An atomic counter numbers threads from 1, giving the names "LoginRequest #1", "LoginRequest
     * #2" and so on, even when threads are created concurrently.
     */
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        public final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "LoginRequest #" + count.getAndIncrement());
        }
    };

    static {
        // Built in the static block after CPU_COUNT, the pool sizes, the queue and the factory,
        // because it reads all of them and they initialise in textual order.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                POOL_WORK_QUEUE, THREAD_FACTORY);
        // Core threads also stop after KEEP_ALIVE_SECONDS of idleness, so an idle pool shrinks to
        // no threads and the next request starts a new one.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        MY_THREAD_POOL_EXECUTOR = threadPoolExecutor;
    }

}
