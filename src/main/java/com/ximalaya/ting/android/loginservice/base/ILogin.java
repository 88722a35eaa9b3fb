/*
 * Declares the login service contract. A caller initializes it with a context and an IRequestData,
 * then starts a quick, password or third-party-SDK login that reports through LoginCallBack. It
 * can also bind a Weibo, QQ or WeChat account through an AbBindStrategy that answers through
 * IDataCallBackUseLogin. The int flags are the values passed as loginFlag, and release is the
 * counterpart to init.
 */
package com.ximalaya.ting.android.loginservice.base;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.loginservice.BaseResponse;
import com.ximalaya.ting.android.loginservice.XmLoginInfo;
import com.ximalaya.ting.android.loginservice.bindstrategy.AbBindStrategy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ILogin {
    /**
     * The flag values are not contiguous (5, 7 to 10, 12 and 14 to 21 are unused), so code must
     * compare against these names instead of iterating a range.
     */
    int LOGIN_FLAG_XIMALAYA = 0;
    int LOGIN_FLAG_WEIBO = 1;
    int LOGIN_FLAG_QQ = 2;
    int LOGIN_FLAG_RENN = 3;
    int LOGIN_FLAG_WEIXIN = 4;
    int LOGIN_FLAG_PHONE = 6;
    int LOGIN_FLAG_XIAOMI = 11;
    int LOGIN_FLAG_MEIZU = 13;
    int LOGIN_FLAG_HUAWEI = 22;

    /**
     * SOURCE retention drops this annotation at compile time. It only marks which String
     * parameters take a strategy code and enforces nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LoginStrategies {
    }

    void init(Context context, IRequestData requestData);

    IRequestData getRquestData();

    void loginQuick(FragmentActivity fragmentManager, @LoginStrategies String code, String subCode, LoginCallBack callBack);

    void loginWithPswd(FragmentActivity fragmentManager, @LoginStrategies String code, String subCode, LoginCallBack callBack);

    void loginWithThirdSdk(int loginFlag, IThirdLoginStrategyFactory factory, FragmentActivity fragmentManager, LoginCallBack
            callBack);

    public void bindWeibo(Activity activity, AbBindStrategy bindStrategy, IDataCallBackUseLogin<BaseResponse>
            callBack);

    public void bindQQ(Activity activity, AbBindStrategy bindStrategy, IDataCallBackUseLogin<BaseResponse> callBack);

    public void bindWx(Activity activity, AbBindStrategy bindStrategy, IDataCallBackUseLogin<BaseResponse> callBack);

    void release();

    /**
     * Shared by all three login methods. onLoginSuccess delivers the filled XmLoginInfo, and
     * onLoginFailed carries a LoginFailMsg.
     */
    public interface LoginCallBack {

        void onLoginBegin();

        void onLoginSuccess(XmLoginInfo xmLoginInfo);

        void onLoginFailed(LoginFailMsg msg);
    }
}
