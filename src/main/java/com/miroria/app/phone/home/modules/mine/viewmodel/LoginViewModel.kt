/*
 * Drives the login screen. It checks phone, code and password input locally, calls
 * PassportServiceImpl to send codes or log in, and reports progress through LiveData fields that
 * the screen observes. Each login route (verification code, password or app authorization) ends in
 * loginSyncUserInfo, which syncs the profile through JaltaLorSDKImpl and retries on failure using
 * the shared loginSyncCount. Final results go to mLoginStatus and, after the sync, also to
 * GlobalUserManager.userInfoLiveData. Every LiveData write here goes through setOrPostValue, so
 * callbacks may arrive on any thread.
 */
package com.miroria.app.phone.home.modules.mine.viewmodel

import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.jaltalor.platform.user.UserManager
import com.jaltalor.rxcore.common.SubscriptionEnable
import com.ximalaya.login.PassportServiceImpl
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import com.ximalaya.ting.android.loginservice.BaseResponse
import com.ximalaya.ting.android.loginservice.XMLoginCallBack
import com.ximalaya.ting.android.loginservice.XmLoginInfo
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin
import com.ximalaya.ting.android.loginservice.base.LoginFailMsg
import com.ximalaya.ting.authlogin.IXmAuthListener
import com.miroria.app.phone.home.business.ximalaya.GlobalLoginStatus
import com.miroria.app.phone.home.business.ximalaya.GlobalUserManager
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl
import com.miroria.app.phone.home.common.bean.ResultData
import com.miroria.app.phone.home.common.vm.BaseViewModel
import com.miroria.app.phone.home.modules.mine.activity.LoginActivity
import com.miroria.app.phone.home.modules.mine.bean.LoginCode
import com.miroria.app.phone.home.modules.mine.bean.LoginMethod
import com.miroria.app.phone.home.modules.mine.bean.LoginStatus
import com.miroria.app.phone.home.modules.mine.bean.UserLoginResponse
import com.miroria.app.phone.home.modules.mine.bean.VerifyCode
import com.miroria.app.phone.home.utils.LiveDataUtil
import com.miroria.app.phone.home.utils.ToastUtil
import com.blankj.utilcode.util.RegexUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 登录页面ViewModel
 */
class LoginViewModel : BaseViewModel() {

    private val tag = "LoginViewModel"

    /**
     * 登录方式，默认验证码登录
     */
    val mLoginOrRegisterStatusLiveData: MutableLiveData<LoginMethod> = MutableLiveData<LoginMethod>().apply {
        // Starts as LoginCode, so the screen opens in verification-code mode until something else
        // sets this.
        value = LoginCode
    }

    /**
     * 需要注册的返回的数据
     */
    val mRegisterStatus: MutableLiveData<ResultData<UserLoginResponse>> = MutableLiveData<ResultData<UserLoginResponse>>()

    /**
     * 最终登录状态
     */
    val mLoginStatus: MutableLiveData<LoginStatus> = MutableLiveData<LoginStatus>()

    /**
     * 通过验证码登录时 验证码的状态
     */
    val mLoginByCodeStatus: MutableLiveData<VerifyCode> = MutableLiveData<VerifyCode>()

    /**
     * 手机号码
     */
    val mPhoneNumber: MutableLiveData<String> = MutableLiveData<String>().apply {
        // Starts as an empty string rather than null, so observers reading the value always get a
        // string.
        value = ""
    }

    /*************************************************************** 手机号 通过验证码登录 ***************************************************************/
    fun fetchVerifyCode2Login(activity: FragmentActivity, phone: String) {
        // An invalid number stops here with a toast, so no Sending state is published and no
        // request is made.
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        // 获取验证码
        mLoginByCodeStatus.setOrPostValue(VerifyCode.Sending)
        // Sending was published just before this request so the screen can show progress; the
        // callback later replaces it with Success or Failed.
        PassportServiceImpl.getInstance().sendVerifyCode2Login(activity,phone,object : IDataCallBackUseLogin<BaseResponse>{
            override fun onSuccess(baseResponse: BaseResponse?) {
                Log.i("","onSuccess: $baseResponse")
                mLoginByCodeStatus.setOrPostValue(VerifyCode.Success)
            }

            override fun onError(code: Int, message: String?) {
                // When the service gives no message, the text falls back to one carrying the code.
                // For example, code 500 with a null message yields 获取验证码异常 500.
                mLoginByCodeStatus.setOrPostValue(VerifyCode.Failed(message ?: "获取验证码异常 $code"))
                Log.e(tag, "onError: code = $code,message = $message" )
            }

        })
    }

    /**
     * 通过手机号码和验证码去登录
     */
    fun loginByCode(activity: FragmentActivity, phone: String, code: String, agreePrivacy: Boolean) {
        // The pattern accepts exactly 11 digits starting with 1, then a listed second digit and,
        // for some of those, a listed third digit. For example, 13812345678 passes, while
        // 12012345678 fails on its second digit.
        if (!RegexUtils.isMatch("^((13[0-9])|(14[57])|(15[0-35-9])|(16[2567])|(17[01235-8])|(18[0-9])|(19[189]))\\d{8}$", phone)) {
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        // Checks run in the order phone, code, agreement. The first failure shows its toast and
        // returns without touching mLoginStatus.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请输入验证码")
            return
        }
        if (!agreePrivacy) {
            ToastUtil.showToast("请先仔细阅读相关协议\n 确认是否已同意")
            return
        }
        // 通过验证码登录
        launchUI {
            // The login call is made from the IO dispatcher, so its callbacks may run off the main
            // thread; setOrPostValue covers that case.
            withContext(Dispatchers.IO) {
                PassportServiceImpl.getInstance().loginWithPhone(activity,phone,code,object : XMLoginCallBack(){
                    override fun onLoginBegin() {
                        mLoginStatus.setOrPostValue(LoginStatus.LoginIng)
                    }
                    override fun onXMLoginSuccess(
                        loginInfoModel: LoginInfoModelNew?,
                        xmLoginInfo: XmLoginInfo?
                    ) {
                        // Success here only starts the profile sync. LoginSuccess is published
                        // once that sync succeeds.
                        loginSyncUserInfo(loginInfoModel)
                    }
                    override fun onLoginFailed(msg: LoginFailMsg?) {
                        // A null failure message publishes nothing, so mLoginStatus keeps its
                        // previous value.
                        if (msg != null) {
                            // 登录失败，提示信息
                            mLoginStatus.setOrPostValue(LoginStatus.LoginFailed(msg.errorMsg))
                        }
                    }

                })
            }

        }
    }

    /*************************************************************** 手机号 通过密码登录 ***************************************************************/
    /**
     * 通过手机号码和密码登录
     */
    fun loginByPwd(activity: FragmentActivity, phone: String, password: String, agreePrivacy: Boolean) {
        if (!RegexUtils.isMatch("^((13[0-9])|(14[57])|(15[0-35-9])|(16[2567])|(17[01235-8])|(18[0-9])|(19[189]))\\d{8}$", phone)) {
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        // The password must be 8 to 20 characters and not made only of digits, only of letters, or
        // only of other characters. For example, abcd1234 passes and 12345678 fails.
        if (!RegexUtils.isMatch("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{8,20}$", password)) {
            ToastUtil.showToast("密码应由8-20位字母，数字或字符组成")
            return
        }
        if (!agreePrivacy) {
            ToastUtil.showToast("请先仔细阅读相关协议\n 确认是否已同意")
            return
        }
        // 通过密码登录
        launchUI {
            withContext(Dispatchers.IO) {
                // This follows the same callback flow as loginByCode; only the credential sent
                // differs.
                PassportServiceImpl.getInstance().loginWithPswd(activity,phone,password,object : XMLoginCallBack(){
                    override fun onLoginBegin() {
                        mLoginStatus.setOrPostValue(LoginStatus.LoginIng)
                    }

                    override fun onXMLoginSuccess(
                        loginInfoModel: LoginInfoModelNew?,
                        xmLoginInfo: XmLoginInfo?
                    ) {
                        loginSyncUserInfo(loginInfoModel)
                    }

                    override fun onLoginFailed(msg: LoginFailMsg?) {
                        if (msg != null) {
                            mLoginStatus.setOrPostValue(LoginStatus.LoginFailed(msg.errorMsg))
                        }
                    }
                })
            }
        }
    }

    /**
     * 主APP授权登录
     */
    fun loginByXimalaya(loginActivity: LoginActivity,subscriptionEnable: SubscriptionEnable) {
        // LoginIng is published up front here, since the listener below has no begin callback.
        mLoginStatus.setOrPostValue(LoginStatus.LoginIng)
        PassportServiceImpl.getInstance().loginWithMainAppAuth(loginActivity, Runnable {
        },object : IXmAuthListener {
            override fun onComplete(loginInfoModelNew: LoginInfoModelNew?) {
                loginSyncUserInfo(loginInfoModelNew)
            }

            override fun onError(code: Int, error: String?) {
                // A null error message falls back to text carrying the code, as in
                // fetchVerifyCode2Login.
                mLoginStatus.setOrPostValue(LoginStatus.LoginFailed(error ?: "登录异常 $code"))
                Log.e(tag, "loginWithMainAppAuth onError: code = $code, message = $error" )
            }

            override fun noSupport() {
                mLoginStatus.setOrPostValue(LoginStatus.LoginFailed("不支持"))
            }

            override fun onCancel() {
                // Cancelling reports LoginCancel rather than LoginFailed, so the screen can tell
                // the two apart.
                mLoginStatus.setOrPostValue(LoginStatus.LoginCancel)
            }

        })
    }

    /**
     * 注册：只校验手机号和密码，后台任务为空
     */
    fun register(phone: String, password: String) {
        // Invalid input gets the same toasts as loginByPwd, and register publishes no LiveData
        // state either way.
        if (!RegexUtils.isMatch("^((13[0-9])|(14[57])|(15[0-35-9])|(16[2567])|(17[01235-8])|(18[0-9])|(19[189]))\\d{8}$", phone)) {
            ToastUtil.showToast("请输入正确的手机号码")
            return
        }
        if (!RegexUtils.isMatch("^(?![\\d]+$)(?![a-zA-Z]+$)(?![^\\da-zA-Z]+$).{8,20}$", password)) {
            ToastUtil.showToast("密码应由8-20位字母，数字或字符组成")
            return
        }
        launchUI {
            withContext(Dispatchers.IO) {
            }
        }
    }

    /**
     * 登录成功后同步用户信息的次数与最大重试次数
     */
    private var loginSyncCount = 0

    /**
     * The sync gives up only when the count exceeds this value, so with 3 it makes up to four
     * attempts.
     */
    private var loginSyncCountMax = 3

    private fun loginSyncUserInfo(loginInfo: LoginInfoModelNew?) {
        // The counter is incremented before every attempt, including retries from the failure
        // callback. The first call makes it 1; after the fourth failed attempt the check sees 4 >
        // 3 and stops.
        loginSyncCount++

        JaltaLorSDKImpl.loginSyncUserInfo(loginInfo, {
            // 同步用户信息成功
            loginSyncCount = 0
            // The counter was reset just above so the next login starts with a fresh retry budget.
            // Success is reported both on this screen's LiveData and on the app-wide user
            // LiveData, using the profile from UserManager.
            mLoginStatus.setOrPostValue(LoginStatus.LoginSuccess)
            Log.i("", "loginSyncUserInfo: 信息同步成功 ${UserManager.getInstance().profile}")
            GlobalUserManager.userInfoLiveData.setOrPostValue(GlobalLoginStatus.LoginSuccess( UserManager.getInstance().profile))
        }, {

            if (loginSyncCount > loginSyncCountMax) {
                // The counter is reset on final failure too, so a later login gets the full retry
                // budget again.
                loginSyncCount = 0
                mLoginStatus.setOrPostValue(LoginStatus.LoginFailed("登录失败"))
                Log.e(tag, "loginSyncUserInfo: 信息同步失败")
                GlobalUserManager.userInfoLiveData.setOrPostValue(GlobalLoginStatus.LoginFailed)
            } else {
                // This retries at once with the same login info, with no delay between attempts.
                loginSyncUserInfo(loginInfo)
            }
        })
    }
}

/**
 * 主线程直接 setValue，其他线程交给 LiveDataUtil 投递
 */
private fun <T> MutableLiveData<T>?.setOrPostValue(value: T) {
    // A null LiveData receiver is ignored without any effect.
    if (this != null) {
        // The check compares the current thread with the main Looper's thread. The direct
        // assignment lets a main-thread caller read the new value right after the call returns.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            this.value = value
        } else {
            LiveDataUtil.postSetValue(this, value)
        }
    }
}
