/*
 * Drives a test screen where five buttons start separate account actions: password login,
 * phone-code login, login through another app's authorization, requesting a verification code, and
 * querying the channel list. The three login flows that report a LoginInfoModelNew pass it to
 * login(), which syncs user info through JaltaLorSDKImpl and closes the screen only when that sync
 * succeeds. The password and authorization flows show a progress dialog while they run and dismiss
 * it on every outcome. The code request and the channel query only log their results.
 */
package com.miroria.app.phone.home

import android.os.Bundle
import android.util.Log
import com.jaltalor.platform.JaltalorPlatform
import com.jaltalor.platform.sdk.channel.IChannel
import com.jaltalor.platform.user.UserManager
import com.ximalaya.login.PassportServiceImpl
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import com.ximalaya.ting.android.loginservice.BaseResponse
import com.ximalaya.ting.android.loginservice.XMLoginCallBack
import com.ximalaya.ting.android.loginservice.XmLoginInfo
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin
import com.ximalaya.ting.android.loginservice.base.LoginFailMsg
import com.ximalaya.ting.authlogin.IXmAuthListener
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.utils.ToastUtil
import com.miroria.app.phone.home.utils.clickWithTrigger
import kotlinx.android.synthetic.main.activity_test.*

class TestLoginActivity : BaseActivity() {

    // @JvmField exposes this as a plain Java field, and every log call in the class uses it as the
    // tag.
    @JvmField
    val TAG = "TestLoginActivity"

    override fun bindLayout(): Int {
        // The layout must contain btn_login through btn_login5, which initData reaches through the
        // synthetic view import.
        return R.layout.activity_test
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.i(TAG, "AppStartTask initView: ")
    }

    override fun initData() {

        btn_login.clickWithTrigger {
            // Logs in with a fixed phone number and password. The dialog opens in onLoginBegin and
            // closes on both failure and success, so a failure leaves the screen open with only a
            // log entry.
            PassportServiceImpl.getInstance().loginWithPswd(this, "13800000000", "YOUR_PASSWORD", object : XMLoginCallBack(){
                override fun onLoginBegin() {
                    Log.i(TAG, "onLoginBegin: ")
                    showProgressDialog(R.string.login_loading)
                }

                override fun onLoginFailed(msg: LoginFailMsg?) {
                    dismissProgressDialog()
                    Log.e(TAG, "onLoginFailed: $msg")
                }

                // The toast appears before the user-info sync starts, and the activity stays open
                // until that sync reports success.
                override fun onXMLoginSuccess(loginInfoModel: LoginInfoModelNew?, p1: XmLoginInfo?) {
                    Log.i(TAG, "onXMLoginSuccess: ")
                    dismissProgressDialog()
                    ToastUtil.showToast("登录成功")
                    login(loginInfoModel)
                }
            })
        }
        btn_login2.clickWithTrigger {
            // Logs in with a fixed phone number and verification code. Unlike the password flow,
            // it shows no dialog or toast, and failures are only logged.
            PassportServiceImpl.getInstance().loginWithPhone(this, "13900000000", "YOUR_VERIFY_CODE", object : XMLoginCallBack() {
                override fun onLoginBegin() {
                    Log.i(TAG, "loginWithPhone onLoginBegin: ")
                }

                override fun onLoginFailed(p0: LoginFailMsg?) {
                    Log.e(TAG, "loginWithPhone onLoginFailed: $p0")
                }

                override fun onXMLoginSuccess(loginInfo: LoginInfoModelNew?, p1: XmLoginInfo?) {
                    login(loginInfo)
                }

            })
        }
        btn_login3.clickWithTrigger {
            // The first lambda opens the progress dialog. Each of the four listener outcomes
            // dismisses it, but only onComplete goes on to login().
            PassportServiceImpl.getInstance().loginWithMainAppAuth(this, {
                showProgressDialog(R.string.login_loading)
                Log.i(TAG, "initData111: ")
            }, object : IXmAuthListener{
                override fun onComplete(model: LoginInfoModelNew?) {
                    dismissProgressDialog()
                    ToastUtil.showToast("登录成功")
                    login(model)
                }

                override fun onError(code: Int, message: String?) {
                    dismissProgressDialog()
                    Log.e(TAG, "loginWithMainAppAuth onError: code = $code, message = $message")
                }

                override fun noSupport() {
                    dismissProgressDialog()
                }

                override fun onCancel() {
                    dismissProgressDialog()
                }
            })
        }

        btn_login4.clickWithTrigger {
            // Requests a login verification code for the phone number. The response is only logged
            // and does not start a login.
            PassportServiceImpl.getInstance().sendVerifyCode2Login(this, "13900000000", object: IDataCallBackUseLogin<BaseResponse>{
                override fun onSuccess(p0: BaseResponse?) {
                    Log.i(TAG, "onSuccess: $p0")
                }

                override fun onError(code: Int, message: String?) {
                    Log.e(TAG, "onError: code = $code,message = $message")
                }

            })
        }

        btn_login5.clickWithTrigger {
            // Logs the current page, the page array and the two flags on success. Nothing on the
            // screen changes either way.
            JaltalorPlatform.queryChannelList(object : IChannel.ChannelListCallback{
                override fun onSuccess(
                    page: IChannel.ChannelPage?,
                    pages: Array<out IChannel.ChannelPage>?,
                    hasFilters: Boolean,
                    hasSearchBox: Boolean
                ) {
                    Log.i(TAG, "queryChannelList onSuccess: ${page} \n ${pages}  \n ${hasFilters} \n ${hasSearchBox}")
                }

                override fun onFailure(exception: Exception?) {
                    Log.e(TAG, "onFailure: $exception")
                }
            })
        }
    }

    // Shared by the three login flows, and the model may be null. On a successful sync, it logs
    // the profile from UserManager and finishes the activity. On failure, it only logs, so the
    // screen stays open for another attempt.
    fun login(loginInfo: LoginInfoModelNew?) {
        JaltaLorSDKImpl.loginSyncUserInfo(loginInfo, {
            Log.i(TAG, "onXMLoginSuccess: 信息同步成功 ${UserManager.getInstance().profile}")
            finish()
        },{
            Log.e(TAG, "onXMLoginSuccess: 信息同步失败")
        })
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "AppStartTask onResume: ")
    }
}
