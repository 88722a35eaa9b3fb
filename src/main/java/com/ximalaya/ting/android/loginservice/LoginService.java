/*
 * Runs login and third-party bind flows as chains of asynchronous LoginRequest calls, using the
 * IRequestData stored on the singleton by init. Password login needs one request and SMS login
 * needs two. Third-party login first gets credentials from an ILoginStrategy, then turns them into
 * an authorization key: by code for the WEIXIN flag, and by access token otherwise. It then logs
 * in with that key. Binding gets credentials from an AbBindStrategy, fetches a nonce token and
 * sends it as "state" with those credentials. The resulting key reaches bindByKey through
 * BindAuthorizationCallBack. A failed step reports to the caller's callback and stops the chain.
 */
package com.ximalaya.ting.android.loginservice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin;
import com.ximalaya.ting.android.loginservice.base.ILogin;
import com.ximalaya.ting.android.loginservice.base.ILoginStrategy;
import com.ximalaya.ting.android.loginservice.base.IRequestData;
import com.ximalaya.ting.android.loginservice.base.IThirdLoginStrategyFactory;
import com.ximalaya.ting.android.loginservice.base.LoginFailMsg;
import com.ximalaya.ting.android.loginservice.bindstrategy.AbBindStrategy;
import com.ximalaya.ting.android.loginservice.bindstrategy.AuthorizationInfo;
import com.ximalaya.ting.android.loginservice.bindstrategy.BindFailMsg;
import com.ximalaya.ting.android.loginservice.bindstrategy.IBindCallBack;
import com.ximalaya.ting.android.loginservice.model.BindToken;
import com.ximalaya.ting.android.loginservice.model.VerifySmsResponse;

import java.util.HashMap;
import java.util.Map;

public class LoginService implements ILogin {
    /**
     * Set by init and read for every request built here, directly or through getRquestData; before
     * init it is null, and that null is what LoginRequest receives.
     */
    public IRequestData mRequestData;

    /**
     * 持有单例对象的静态内部类
     */
    public static class HolderClass {
        /**
         * Holder idiom: the JVM creates the instance on first use of HolderClass, normally through
         * getInstance, and class initialization makes that creation thread-safe without locking.
         */
        public static final LoginService instance = new LoginService();
    }

    /***
     * 获取单例对象
     */
    public static LoginService getInstance() {
        return HolderClass.instance;
    }

    /**
     * Last request of both bind paths. The key is sent as the only parameter, "key". It goes
     * through the singleton's request data, so this works from static code but still depends on
     * init having run.
     */
    public static void bindByKey(String key, final IDataCallBackUseLogin<BaseResponse> callBack) {
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("key", key);
        LoginRequest.bind(getInstance().getRquestData(), requestMap, callBack);
    }

    /**
     * Used by the WEIXIN bind path so that a successful code exchange continues straight into
     * bindByKey.
     */
    public static IDataCallBackUseLogin<AuthorizationInfo> getAuthorizationInfoCallBack(IDataCallBackUseLogin<BaseResponse> callBack) {
        return new BindAuthorizationCallBack(callBack);
    }

    @Override
    public void init(Context context, IRequestData requestData) {
        // The context is ignored; only the request data is kept, and a second call replaces the
        // first value.
        mRequestData = requestData;
    }

    @Override
    public void bindWeibo(final Activity activity, final AbBindStrategy sinaBindStrategy, final IDataCallBackUseLogin<BaseResponse> callBack) {
        // bindWeibo passes flag 1 (LOGIN_FLAG_WEIBO) and bindQQ passes 2 (LOGIN_FLAG_QQ).
        // bindThirdPartByToken maps the flag through ConstantsForLogin.getThirdIdByLoginFlag
        // before it requests the bind token.
        bind(activity, LOGIN_FLAG_WEIBO, sinaBindStrategy, callBack);
    }

    @Override
    public void bindQQ(final Activity activity, final AbBindStrategy qqBindStrategy, final IDataCallBackUseLogin<BaseResponse> callBack) {
        // Shares the generic bind path with bindWeibo; only the flag passed on differs.
        bind(activity, LOGIN_FLAG_QQ, qqBindStrategy, callBack);
    }


    /**
     * 微信绑定
     *
     * @param strategy 微信绑定策略对象
     */
    @Override
    public void bindWx(final Activity activity, final AbBindStrategy strategy, final IDataCallBackUseLogin<BaseResponse> callBack) {
        // The strategy performs the third-party authorization. Its result map arrives in
        // onBindInfoCallBack and is merged with a fresh nonce before the code-exchange request.
        strategy.bind(activity, new IBindCallBack() {
            @Override
            public void onBindInfoCallBack(final Map<String, String> wxCallBackMaps) {
                //1.get nonce
                HashMap<String, String> params = new HashMap<>();
                // Unlike bind, this path sends LOGIN_FLAG_WEIXIN (4) as both the token type and the
                // code-exchange type, without getThirdIdByLoginFlag. It also passes an empty map
                // rather than null.
                LoginRequest.getThirdPartyBindToken(getInstance().getRquestData(), LOGIN_FLAG_WEIXIN, params, new IDataCallBackUseLogin<BindToken>() {
                    @Override
                    public void onSuccess(BindToken bindToken) {
                        // A token is usable only with ret 0 and a non-empty nonce. For example,
                        // ret 0 with an empty nonce falls to the else branch and is reported as
                        // error 0 with the token's message.
                        if (bindToken != null && bindToken.getRet() == 0 && !TextUtils.isEmpty(bindToken.getNonce())) {
                            //2.bind
                            Map<String, String> mapRequest = new HashMap<>();
                            // Order matters: state goes in first and putAll follows, so a "state"
                            // entry in the callback map overrides the nonce. The generic path in
                            // bindThirdPartByToken does the reverse, so its nonce wins.
                            mapRequest.put("state", bindToken.getNonce());
                            mapRequest.putAll(wxCallBackMaps);

                            // The result passes through BindAuthorizationCallBack, so a successful
                            // exchange ends in bindByKey and the caller only ever sees the bind
                            // response or an error.
                            LoginRequest.requestTokenByCode(getInstance().getRquestData(), LOGIN_FLAG_WEIXIN, mapRequest, getAuthorizationInfoCallBack(callBack));
                        } else if (callBack != null) {
                            if (bindToken != null) {
                                callBack.onError(bindToken.getRet(), bindToken.getMsg());
                            } else {
                                // A null token body becomes error -2, the same code the other bind
                                // path uses.
                                callBack.onError(-2, "网络错误,请重试");
                            }

                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callBack != null) {
                            callBack.onError(code, message);
                        }
                    }
                });

            }

            @Override
            public void onBindError(BindFailMsg e) {
                if (callBack != null) {
                    // Failures raised by the strategy itself are passed on with its code and
                    // message, and no request is made.
                    callBack.onError(e.getCode(), e.getMessage());
                }
            }
        });
    }

    /**
     * 调用绑定
     *
     * @param activity         通过sdk进行绑定的发起者
     * @param bindStrategyType 第三方登陆类型
     * @param strategy         绑定具体策略对象
     */
    private void bind(final Activity activity, final int bindStrategyType, AbBindStrategy strategy, final IDataCallBackUseLogin<BaseResponse> callBack) {
        /**
         *
         * 1.通过sdk进行第三方验证 获取第三方相应的参数 如accessToken 相应第三方登陆类型
         */
        strategy.bind(activity, new IBindCallBack() {
            // Credentials go on to bindThirdPartByToken, which checks again that the activity is
            // still alive because the strategy runs asynchronously.
            @Override
            public void onBindInfoCallBack(Map<String, String> map) {
                //2.获取nonce值
                bindThirdPartByToken(activity, bindStrategyType, map, callBack);
            }

            @Override
            public void onBindError(BindFailMsg msg) {
                if (callBack != null) {
                    callBack.onError(msg.getCode(), msg.getMessage());
                }

            }
        });
    }

    /**
     * Requires a non-null map and an activity that is not finishing; otherwise it returns without
     * calling callBack at all. The login flag is mapped through getThirdIdByLoginFlag only for the
     * token request, while accessByToken receives the raw flag. The caller's map is modified in
     * place: its "state" entry is set to the nonce.
     */
    public static void bindThirdPartByToken(Activity activity, final int bindStrategyType, final Map<String, String> map, final IDataCallBackUseLogin<BaseResponse> callBack) {
        if (map != null && activity != null && !activity.isFinishing()) {
            LoginRequest.getThirdPartyBindToken(getInstance().getRquestData(), ConstantsForLogin.getThirdIdByLoginFlag(bindStrategyType), null, new IDataCallBackUseLogin<BindToken>() {
                @Override
                public void onSuccess(BindToken bindToken) {
                    // Same validity rule as the WEIXIN path: ret 0 and a non-empty nonce. Anything
                    // else reports the token's code and message, or -2 for a null body.
                    if (bindToken != null && bindToken.getRet() == 0 && !TextUtils.isEmpty(bindToken.getNonce())) {
                        map.put("state", bindToken.getNonce());
                        //封装请求:通过accessToken进行绑定
                        LoginRequest.accessByToken(getInstance().getRquestData(), bindStrategyType, map, new BindAuthorizationCallBack(callBack));
                    } else if (callBack != null) {
                        if (bindToken != null) {
                            callBack.onError(bindToken.getRet(), bindToken.getMsg());
                        } else {
                            callBack.onError(-2, "网络错误,请重试");
                        }

                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (callBack != null) {
                        callBack.onError(code, message);
                    }
                }
            });
        }
    }

    /**
     * 账号密码登陆
     *
     * @param callBack   登陆回调
     * @param name       登陆名称
     * @param pass       登陆密码
     * @param activity
     */
    @Override
    public void loginWithPswd(FragmentActivity activity, String name, String pass, ILogin.LoginCallBack callBack) {
        // Needs no strategy, because the request is built directly from name and pass.
        login(LOGIN_FLAG_XIMALAYA, null, activity, new XmLoginInfo.InputLoginInfo(name, pass), callBack);
    }

    /**
     * 短信快捷登陆(未登录获取验证码)
     * @param activity
     */
    @Override
    public void loginQuick(FragmentActivity activity, String name, String pass, LoginCallBack callBack) {
        // Here name is the mobile number and pass is the SMS code, since login sends them as
        // "mobile" and "code".
        login(LOGIN_FLAG_PHONE, null, activity, new XmLoginInfo.InputLoginInfo(name, pass), callBack);
    }

    /***
     * 账号密码登陆、短信快捷登陆和第三方登陆
     */
    private void login(int loginType, ILoginStrategy iLoginStrategy, FragmentActivity activity, XmLoginInfo.InputLoginInfo mInputLoginInfo, ILogin.LoginCallBack callBack) {
        // onLoginBegin fires before any check. A call with a null or finishing activity therefore
        // still sees begin, then failure code 1.
        if (callBack != null) {
            callBack.onLoginBegin();
        }

        // Precondition: callBack must be null or an XMLoginCallBack, or the cast below throws
        // ClassCastException. All later results go to the cast reference, whose null checks cover
        // a null callBack.
        if (activity != null && !activity.isFinishing()) {
            //目前callBack参数实际上为XMLoginCallBack实例
            XMLoginCallBack xmLoginCallBack = (XMLoginCallBack) callBack;
            //1.账号密码登陆
            if (loginType == LOGIN_FLAG_XIMALAYA) {
                // The account and password are also kept in normalLoginInfo and handed back with
                // the session on success.
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("account", mInputLoginInfo.getName());
                paramsMap.put("password", mInputLoginInfo.getPass());
                final XmLoginInfo xmLoginInfo = new XmLoginInfo();
                xmLoginInfo.normalLoginInfo = new XmLoginInfo.NormalLoginInfo(paramsMap.get("account"), paramsMap.get("password"));
                //登陆请求
                LoginRequest.loginByPsw(activity, mRequestData, paramsMap, new IDataCallBackUseLogin<LoginInfoModelNew>() {

                    @Override
                    public void onError(int code, String message) {
                        if (xmLoginCallBack != null) {
                            xmLoginCallBack.onLoginFailed(new LoginFailMsg(code, message));
                        }
                    }

                    @Override
                    public void onSuccess(LoginInfoModelNew loginInfoModelNew) {
                        if (xmLoginCallBack != null) {
                            /**
                             * @params XmLoginInfo 登陆所封装的信息对象
                             */
                            xmLoginCallBack.onXMLoginSuccess(loginInfoModelNew, xmLoginInfo);
                        }
                    }
                });

            } else if (loginType == LOGIN_FLAG_PHONE) {
                //短信快捷登陆 验证短信验证码是否正确
                Map<String, String> paramsMap = new HashMap<>();
                // Step one: verifySms checks the code and returns a bizKey. Step two logs in with
                // the mobile and that key sent as "smsKey".
                paramsMap.put("mobile", mInputLoginInfo.getName());
                paramsMap.put("code", mInputLoginInfo.getPass());

                final XmLoginInfo xmLoginInfo = new XmLoginInfo();
                // normalLoginInfo keeps the mobile and the SMS code, not the bizKey used by the
                // login request.
                xmLoginInfo.normalLoginInfo = new XmLoginInfo.NormalLoginInfo(paramsMap.get("mobile"), paramsMap.get("code"));
                LoginRequest.verifySms(mRequestData, paramsMap, new IDataCallBackUseLogin<VerifySmsResponse>() {
                    @Override
                    public void onSuccess(VerifySmsResponse verifySmsResponse) {
                        // Verification passes only with ret 0 and a non-empty bizKey. For example,
                        // ret 0 without a bizKey fails with code 0 and the server message, or
                        // "服务端错误" when that message is empty.
                        if (verifySmsResponse != null && verifySmsResponse.getRet() == 0 && !TextUtils.isEmpty(verifySmsResponse.getBizKey())) {
                            //2.短信快捷登陆
                            //填充参数
                            Map<String, String> paramsMap = new HashMap<>();
                            // A fresh map is built, so the SMS code from the first request is not
                            // sent with the login request.
                            paramsMap.put("mobile", mInputLoginInfo.getName());
                            paramsMap.put("smsKey", verifySmsResponse.getBizKey());
                            LoginRequest.loginQuick(mRequestData, paramsMap, new IDataCallBackUseLogin<LoginInfoModelNew>() {
                                @Override
                                public void onError(int code, String message) {
                                    if (xmLoginCallBack != null) {
                                        xmLoginCallBack.onLoginFailed(new LoginFailMsg(code, message));
                                    }
                                }

                                @Override
                                public void onSuccess(LoginInfoModelNew loginInfoModelNew) {
                                    if (xmLoginCallBack != null) {
                                        /***
                                         * @param xmLoginInfo account密码对象
                                         */
                                        xmLoginCallBack.onXMLoginSuccess(loginInfoModelNew, xmLoginInfo);
                                    }
                                }

                            });
                        } else {
                            if (xmLoginCallBack != null) {
                                if (verifySmsResponse != null) {
                                    xmLoginCallBack.onLoginFailed(new LoginFailMsg(verifySmsResponse.getRet(), TextUtils.isEmpty(verifySmsResponse.getMsg()) ? "服务端错误" : verifySmsResponse.getMsg()));
                                } else {
                                    // A null verify body is reported as -1, whereas the bind paths
                                    // use -2.
                                    xmLoginCallBack.onLoginFailed(new LoginFailMsg(-1, "服务端错误"));
                                }
                            }
                        }

                    }

                    @Override
                    public void onError(int code, String message) {
                        if (xmLoginCallBack != null) {
                            xmLoginCallBack.onLoginFailed(new LoginFailMsg(code, message));
                        }

                    }
                });
            } else {
                // Any other loginType is treated as third-party. With a null strategy the call
                // ends after onLoginBegin and reports no result.
                if (iLoginStrategy != null) {
                    //第三方登陆请求
                    iLoginStrategy.login(activity, mInputLoginInfo, new ILoginStrategy.AuthCodeCallBack() {
                        @Override
                        public void onSuccess(XmLoginInfo xmLoginInfo) {
                            // The XmLoginInfo from the strategy carries the third-party
                            // credentials; loginType decides how they become an authorization key.
                            onGetLoginInfoSuccess(loginType, xmLoginInfo, xmLoginCallBack);
                        }

                        @Override
                        public void onFail(LoginFailMsg msg) {
                            if (xmLoginCallBack != null) {
                                xmLoginCallBack.onLoginFailed(msg);
                            }
                        }
                    });
                }
            }


        } else if (callBack != null) {
            // Uses the uncast callBack, so this failure path works for any LoginCallBack.
            callBack.onLoginFailed(new LoginFailMsg(1, "activity不能为空！"));
        }

    }

    /**
     * 获取相应的第三方登陆信息
     *
     * @param loginType     登陆类型
     * @param xmLoginInfo   xmLoginInfo中封装了第三方登陆信息
     * @param mLoginCallBack
     */
    private void onGetLoginInfoSuccess(final int loginType, final XmLoginInfo xmLoginInfo, final XMLoginCallBack mLoginCallBack) {

        //微信相看第三方登陆其余的为一类根据accessToken进行登陆
        if (loginType == LOGIN_FLAG_WEIXIN) {
            // xmLoginInfo.authInfo must be non-null here, since getBackCode is called on it. The
            // parameters carry the mapped thirdpartyId, while requestTokenByCode gets the raw
            // flag.
            Map<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("thirdpartyId", "" + ConstantsForLogin.getThirdIdByLoginFlag(loginType));
            paramsMap.put("code", xmLoginInfo.authInfo.getBackCode());
            LoginRequest.requestTokenByCode(mRequestData, loginType, paramsMap, new IDataCallBackUseLogin<AuthorizationInfo>() {
                @Override
                public void onSuccess(AuthorizationInfo authorizationInfo) {
                    // Code 0 yields a key that thirdSdkLoginWithAuthInfo trades for a login
                    // session. A null body fails with -1, and any other code fails with the
                    // server's code and message.
                    if (authorizationInfo != null && authorizationInfo.getCode() == 0) {
                        thirdSdkLoginWithAuthInfo(authorizationInfo.getKey(), xmLoginInfo, mLoginCallBack);
                    } else if (mLoginCallBack != null) {
                        if (authorizationInfo == null) {
                            mLoginCallBack.onLoginFailed(new LoginFailMsg(-1, "请求异常"));
                        } else {
                            mLoginCallBack.onLoginFailed(new LoginFailMsg(authorizationInfo.getCode(), authorizationInfo.getMsg()));
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (mLoginCallBack != null) {
                        mLoginCallBack.onLoginFailed(new LoginFailMsg(code, message));
                    }
                }
            });
        } else {
            // Every non-WEIXIN flag logs in with the access token the strategy obtained.
            accessByToken(loginType, xmLoginInfo, mLoginCallBack);
        }
    }

    /**
     * thirdpartyId is always sent. accessToken is sent whenever authInfo exists, even when the
     * token is null or empty, while refreshToken, expireIn and openId are sent only when
     * non-empty. With a null authInfo only thirdpartyId goes out.
     */
    private void accessByToken(final int loginType, final XmLoginInfo xmLoginInfo, final XMLoginCallBack mLoginCallBack) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("thirdpartyId", "" + ConstantsForLogin.getThirdIdByLoginFlag(loginType));
        if (xmLoginInfo.authInfo != null) {
            paramsMap.put("accessToken", xmLoginInfo.authInfo.getAccess_token());
            if (!TextUtils.isEmpty(xmLoginInfo.authInfo.getRefreshToken())) {
                paramsMap.put("refreshToken", xmLoginInfo.authInfo.getRefreshToken());
            }
            if (!TextUtils.isEmpty(xmLoginInfo.authInfo.getExpires_in())) {
                paramsMap.put("expireIn", xmLoginInfo.authInfo.getExpires_in());
            }
            if (!TextUtils.isEmpty(xmLoginInfo.authInfo.getOpenid())) {
                paramsMap.put("openId", xmLoginInfo.authInfo.getOpenid());
            }
        }
        LoginRequest.accessByToken(mRequestData, loginType, paramsMap, new IDataCallBackUseLogin<AuthorizationInfo>() {
            @Override
            public void onSuccess(AuthorizationInfo authorizationInfo) {
                // Same result handling as the code-exchange path, so both routes meet in
                // thirdSdkLoginWithAuthInfo.
                if (authorizationInfo != null && authorizationInfo.getCode() == 0) {
                    thirdSdkLoginWithAuthInfo(authorizationInfo.getKey(), xmLoginInfo, mLoginCallBack);
                } else if (mLoginCallBack != null) {
                    if (authorizationInfo == null) {
                        mLoginCallBack.onLoginFailed(new LoginFailMsg(-1, "请求异常"));
                    } else {
                        mLoginCallBack.onLoginFailed(new LoginFailMsg(authorizationInfo.getCode(), authorizationInfo.getMsg()));
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (mLoginCallBack != null) {
                    mLoginCallBack.onLoginFailed(new LoginFailMsg(code, message));
                }
            }
        });
    }

    /**
     * Final step of third-party login: the key is sent as "key". On success the caller gets the
     * session together with the XmLoginInfo the strategy produced.
     */
    private void thirdSdkLoginWithAuthInfo(String key, final XmLoginInfo xmLoginInfo, final XMLoginCallBack callBack) {
        HashMap<String, String> requestMap = new HashMap<String, String>();
        requestMap.put("key", key);
        LoginRequest.thirdPartyLogin(mRequestData, requestMap, new IDataCallBackUseLogin<LoginInfoModelNew>() {


            @Override
            public void onError(int code, String message) {
                if (callBack != null) {
                    callBack.onLoginFailed(new LoginFailMsg(code, message));
                }

            }

            @Override
            public void onSuccess(LoginInfoModelNew loginInfoModelNew) {
                if (callBack != null) {
                    callBack.onXMLoginSuccess(loginInfoModelNew, xmLoginInfo);
                }
            }
        });
    }

    @Override
    public void loginWithThirdSdk(int thirdType, IThirdLoginStrategyFactory iOtherLoginStrategy, FragmentActivity activity, LoginCallBack callBack) {
        // iOtherLoginStrategy must be non-null, since it is used before login runs. Third-party
        // login has no typed input, so the strategy receives null as its InputLoginInfo.
        login(thirdType, iOtherLoginStrategy.getLoginStrategyByType(thirdType), activity, null, callBack);
    }


    /**
     * 获取身份访问信息给外界使用
     */
    @Override
    public IRequestData getRquestData() {
        // Returns null until init has run.
        return mRequestData;
    }


    @Override
    public void release() {
    }
}
