/*
 * Runs a login screen with two forms, phone plus password and phone plus SMS code, and the view
 * model's login-method LiveData decides which form is shown. Both phone inputs write into one
 * shared phone-number LiveData. Its observer enables or disables both login buttons, and its value
 * is copied into whichever form becomes visible. Login and code requests go to the view model,
 * whose status LiveData drives the progress dialog, toasts, and closing the screen on success. A
 * successful code send starts a once-per-second Handler countdown that keeps the get-code text
 * disabled, and onDestroy cancels subscriptions and pending timer messages.
 */
package com.miroria.app.phone.home.modules.mine.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText

import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.Observer

import com.jaltalor.rxcore.Subscription
import com.jaltalor.rxcore.common.SubscriptionEnable
import com.jaltalor.rxcore.subscriptions.CompositeSubscription
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl
import com.miroria.app.phone.home.common.ui.base.BaseVMActivity
import com.miroria.app.phone.home.modules.mine.bean.LoginCode
import com.miroria.app.phone.home.modules.mine.bean.LoginMethod
import com.miroria.app.phone.home.modules.mine.bean.LoginPWD
import com.miroria.app.phone.home.modules.mine.bean.LoginStatus
import com.miroria.app.phone.home.modules.mine.bean.VerifyCode
import com.miroria.app.phone.home.modules.mine.viewmodel.LoginViewModel
import com.miroria.app.phone.home.utils.clickWithTrigger
import com.miroria.app.phone.home.utils.setHighLightTextView
import com.miroria.app.phone.home.utils.ToastUtil

import com.gyf.immersionbar.ImmersionBar

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseVMActivity<LoginViewModel>(), SubscriptionEnable,
    CompoundButton.OnCheckedChangeListener {
    // Collects subscriptions handed in through addSubscription so onDestroy can cancel them
    // together; it is built on first access.
    private val mCompositeSubscription by lazy { CompositeSubscription() }
    // Seconds left on the countdown driven by codeTimerWhat messages; updateCountdownText treats
    // 60 and 0 as idle and 1 to 59 as running.
    private var codeCountdown = 60
    // Seconds left on the countdown shown on tv_code_login_get_code; reset to 60 each time a
    // verification code is sent successfully.
    private var registerCountdown = 60
    // Message what values that tell the two timers apart inside the handler.
    private val codeTimerWhat = 11
    private val registerTimerWhat = 22
    // Built with the no-argument constructor, so it posts to the looper of the thread constructing
    // the activity. Each timer message decrements its counter, re-posts itself one second later
    // while the counter was above zero, then redraws the matching get-code view.
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            var isCodeLogin = false
            when (msg.what) {
                // The codeTimerWhat countdown updates tv_phone_register_get_code, because
                // isCodeLogin stays false here.
                codeTimerWhat -> {
                    isCodeLogin = false
                    if (codeCountdown > 0) {
                        codeCountdown--
                        sendEmptyMessageDelayed(codeTimerWhat, 1000)
                    }
                    updateCountdownText(isCodeLogin, codeCountdown)
                    return
                }
                registerTimerWhat -> {
                    isCodeLogin = true
                    // Example: starting from 60, the first tick shows 59 and queues the next. The
                    // tick that turns 1 into 0 still queues one more, which finds 0, redraws the
                    // enabled text again and ends the chain.
                    if (registerCountdown > 0) {
                        registerCountdown--
                        sendEmptyMessageDelayed(registerTimerWhat, 1000)
                    }
                    updateCountdownText(isCodeLogin, registerCountdown)
                    return
                }
                else -> {}
            }
        }
    }
    // The two form containers; the login-method observer makes exactly one of them visible.
    private val loginViewIds = arrayOf(R.id.cons_code_login, R.id.cons_pwd_login)
    override fun bindLayout(): Int = R.layout.activity_login

    // Base-class loading hooks map onto the progress dialog with the login message.
    override fun showLoading() {
        showProgressDialog(R.string.login_loading)
    }

    override fun dismissLoading() {
        dismissProgressDialog()
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Lays the toolbar out below the status bar and asks for dark status-bar text; the
        // settings apply when init() runs.
        val immersionBar = ImmersionBar.with(this)
        immersionBar.titleBar(toolbar)
        immersionBar.statusBarDarkFont(true, 0.2f)
        immersionBar.init()
        // The two switch texts cross over: tv_pwd_login selects LoginCode and tv_code_login
        // selects LoginPWD, and the observer in initObserve swaps the views.
        tv_pwd_login.clickWithTrigger {
            mViewModel.mLoginOrRegisterStatusLiveData.value = LoginCode
        }
        tv_code_login.clickWithTrigger {
            mViewModel.mLoginOrRegisterStatusLiveData.value = LoginPWD
        }
        iv_xima.clickWithTrigger {
        }
        btn_pwd_login.clickWithTrigger {
            // Reads the password form's fields at click time and passes them raw, with the
            // agreement switch state, to the view model; no validation happens here.
            mViewModel.loginByPwd(
                this@LoginActivity,
                findViewById<EditText>(R.id.et_pwd_login_phone).text.toString(),
                findViewById<EditText>(R.id.et_pwd_login_pwd).text.toString(),
                switch_check_pwd_login.isChecked
            )
        }
        // Both agreement switches use this activity's onCheckedChanged, which keeps them in step.
        switch_check_pwd_login?.setOnCheckedChangeListener(this)
        tv_agree_pwd_login.setHighLightTextView(7, 15) {
        }
        tv_agree_pwd_login.setHighLightTextView(16, 22) {
        }

        //验证码登录
        btn_code_login.clickWithTrigger {
            // Same flow for the code form: phone and code text are read at click time, together
            // with its agreement switch.
            mViewModel.loginByCode(
                this@LoginActivity,
                findViewById<EditText>(R.id.et_phone_login_code_num).text.toString(),
                findViewById<EditText>(R.id.et_phone_login_code).text.toString(),
                switch_check_code_login.isChecked
            )
        }
        tv_code_login_get_code.clickWithTrigger {
            // Requests a code for whatever is in the code form's phone field; the outcome returns
            // through mLoginByCodeStatus.
            mViewModel.fetchVerifyCode2Login(this@LoginActivity, findViewById<EditText>(R.id.et_phone_login_code_num).text.toString())
        }
        switch_check_code_login.setOnCheckedChangeListener(this)

        tv_agree_code_login.setHighLightTextView(7, 15) {
        }
        tv_agree_code_login.setHighLightTextView(16, 22) {
        }

        //输入框显示逻辑
        et_phone_login_code_num.addTextChangedListener(onTextChanged = { text, _, _, _ ->
            if (text.isNullOrEmpty()) {
                // Both phone fields feed one shared value, so a number typed in one form carries
                // over to the other. Empty input is stored as an empty string, which disables the
                // login buttons.
                mViewModel.mPhoneNumber.value = ""
            } else {
                mViewModel.mPhoneNumber.value = text.toString()
            }
        })
        et_pwd_login_phone.addTextChangedListener(onTextChanged = { text, _, _, _ ->
            if (text.isNullOrEmpty()) {
                mViewModel.mPhoneNumber.value = ""
            } else {
                mViewModel.mPhoneNumber.value = text.toString()
            }
        })
        // Both login buttons start disabled until a phone number is entered.
        setButtonsEnabled(false)
    }

    override fun initObserve() {
        //登录或注册切换逻辑
        mViewModel.mLoginOrRegisterStatusLiveData.observe(this, Observer<LoginMethod> {
            when (it) {
                LoginCode -> {
                    loginViewIds.forEach { id ->
                        if (id == R.id.cons_code_login) {
                            findViewById<View>(id).visibility = View.VISIBLE
                        } else {
                            findViewById<View>(id).visibility = View.GONE
                        }
                    }
                    // Setting this text fires the field's watcher, which writes the same number
                    // back to mPhoneNumber. That observer only toggles the buttons, so the write
                    // does not loop.
                    et_phone_login_code_num.setText(
                        mViewModel.mPhoneNumber.value.toString()
                    )
                    // The tv_pwd_login link is visible only while the password form is shown.
                    tv_pwd_login?.visibility = View.GONE
                    tv_login_title?.setText(R.string.text_login_code_title)
                }
                LoginPWD -> {
                    loginViewIds.forEach { id ->
                        if (id == R.id.cons_pwd_login)
                            findViewById<View>(id).visibility = View.VISIBLE
                        else
                            findViewById<View>(id).visibility = View.GONE
                    }
                    et_pwd_login_phone.setText(
                        mViewModel.mPhoneNumber.value.toString()
                    )
                    tv_pwd_login?.visibility = View.VISIBLE
                    tv_login_title?.setText(R.string.text_login_pwd_title)
                }
                else -> {
                }
            }
        })
        //登录或注册按钮监听并设置登录按钮灰色 可点
        mViewModel.mPhoneNumber.observe(this, object : Observer<String> {
            override fun onChanged(str: String?) {
                // Any non-empty phone number enables both buttons; length and format are not
                // checked here.
                if (str.isNullOrEmpty()) {
                    setButtonsEnabled(false)
                } else {
                    setButtonsEnabled(true)
                }
            }
        })
        //监听注册状态
        mViewModel.mRegisterStatus.observe(this, Observer { })
        mViewModel.mLoginStatus.observe(this, object : Observer<LoginStatus> {
            override fun onChanged(loginStatus: LoginStatus?) {
                // LoginIng opens the dialog; every other status, including null, closes it first.
                when (loginStatus) {
                    LoginStatus.LoginIng -> showProgressDialog(R.string.login_loading)
                    is LoginStatus.LoginFailed -> {
                        dismissProgressDialog()
                        ToastUtil.showToast("登录失败:${loginStatus.msg}")
                    }
                    is LoginStatus.LoginSuccess -> {
                        dismissProgressDialog()
                        ToastUtil.showToast("登录成功")
                        // The screen closes only after a successful login.
                        finish()
                    }
                    else -> dismissProgressDialog()
                }
            }
        })
        //验证码监听
        mViewModel.mLoginByCodeStatus.observe(this, object : Observer<VerifyCode> {
            override fun onChanged(verifyCode: VerifyCode?) {
                when (verifyCode) {
                    is VerifyCode.Success -> {
                        // Resets to a full 60 and clears any queued tick before sending one
                        // immediately. Without the removal, a second success would run two chains
                        // and count down twice as fast.
                        registerCountdown = 60
                        handler.removeMessages(registerTimerWhat)
                        handler.sendEmptyMessage(registerTimerWhat)
                        ToastUtil.showToast("验证码发送成功")
                        dismissProgressDialog()
                    }
                    is VerifyCode.Failed -> {
                        ToastUtil.showToast("验证码获取失败" + verifyCode.msg)
                        dismissProgressDialog()
                        // Redraws the get-code text. With no countdown running, registerCountdown
                        // is 60 or 0, which shows as enabled. During a running countdown it stays
                        // disabled.
                        updateCountdownText(true, registerCountdown)
                    }
                    is VerifyCode.Sending -> {
                        showProgressDialog(R.string.text_send_code)
                    }
                    else -> {
                    }
                }
            }
        })
    }


    override fun onDestroy() {
        // Cancels everything registered through addSubscription before the base class tears down.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe()
        }
        super.onDestroy()
        // Passing null removes every queued timer message, so no tick touches the views after
        // destruction.
        handler.removeCallbacksAndMessages(null)
    }

    override fun addSubscription(subscription: Subscription?) {
        mCompositeSubscription.add(subscription)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards activity results to the SDK's fast-login model when one exists; the safe call
        // skips it when it is null.
        JaltaLorSDKImpl.fastLoginModel?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Copies the new state to both switches. CompoundButton notifies only when its state
        // changes, so echoing the value back to the switch that fired does not recurse.
        switch_check_pwd_login.isChecked = isChecked
        switch_check_code_login.isChecked = isChecked
    }

    override fun onResume() {
        super.onResume()
    }

    // Sets the enabled state and background of both buttons together, so their look always matches
    // whether they can be clicked.
    private fun setButtonsEnabled(isEnable: Boolean) {
        btn_pwd_login.isEnabled = isEnable
        btn_code_login.isEnabled = isEnable
        btn_pwd_login
            .setBackgroundResource(if (isEnable) R.drawable.shape_btn else R.drawable.shape_btn_disable)
        btn_code_login
            .setBackgroundResource(if (isEnable) R.drawable.shape_btn else R.drawable.shape_btn_disable)
    }

    // isCodeLogin true targets tv_code_login_get_code, false targets tv_phone_register_get_code.
    private fun updateCountdownText(isCodeLogin: Boolean, countdown: Int) {
        if (isCodeLogin) {
            // Only 1 to 59 counts as running. For example, 59 disables the view and shows
            // "59s后再次发送" in the muted colour, while 60 or 0 re-enable it with "获取验证码".
            if (1 <= countdown && 59 >= countdown) {
                tv_code_login_get_code.isEnabled = false
                tv_code_login_get_code.setTextColor(
                    Color.parseColor(
                        "#FFAAAAAA"
                    )
                )
                tv_code_login_get_code.text =
                    countdown.toString() + "s后再次发送"
            } else {
                tv_code_login_get_code.isEnabled = true
                tv_code_login_get_code.setTextColor(
                    Color.parseColor(
                        "#FFFF4713"
                    )
                )
                tv_code_login_get_code.text = "获取验证码"
            }
        } else {
            // The same rule applied to tv_phone_register_get_code for the codeTimerWhat countdown.
            if (1 <= countdown && 59 >= countdown) {
                tv_phone_register_get_code.isEnabled = false
                tv_phone_register_get_code.setTextColor(
                    Color.parseColor(
                        "#FFAAAAAA"
                    )
                )
                tv_phone_register_get_code.text =
                    countdown.toString() + "s后再次发送"
            } else {
                tv_phone_register_get_code.isEnabled = true
                tv_phone_register_get_code.setTextColor(
                    Color.parseColor(
                        "#FFFF4713"
                    )
                )
                tv_phone_register_get_code.text = "获取验证码"
            }
        }
    }
}
