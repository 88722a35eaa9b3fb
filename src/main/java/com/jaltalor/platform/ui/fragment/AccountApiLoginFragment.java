/*
 * Provides an account-and-password login screen. The button handler checks that both fields are
 * filled and then hands them to AccountLoginViewModel, which reports back through a Navigator. On
 * success, the token and profile are stored in UserManager, a LOGIN_SUCCESS message is posted on
 * RxBus, and the host activity is closed. Subscriptions passed to addSubscription are collected in
 * one composite and unsubscribed when the fragment is destroyed.
 */
package com.jaltalor.platform.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.login.viewmodel.AccountLoginViewModel;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.Tips;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * <p>file: 账号密码登陆</p>
 */

public class AccountApiLoginFragment extends Fragment implements SubscriptionEnable {

    public TextView etAccount, etPassword;
    /**
     * Created lazily on the first addSubscription call and left null if nothing is ever added,
     * which removeSubscription allows for.
     */
    public CompositeSubscription mCompositeSubscription;
    public AccountLoginViewModel viewModel;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jaltalor_fragment_login_api_account, null);
        // The views are bound before the view model is built, and login() needs both, so every
        // field is set before a click can occur.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        removeSubscription();
        super.onDestroy();
    }

    /**
     * 初始化viewModel
     */
    private void initData() {
        // The view model reports back only through these three callbacks, and each callback ends
        // by showing a toast.
        viewModel = new AccountLoginViewModel(this, new AccountLoginViewModel.Navigator() {
            @Override
            public void onLoginError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onLoginSuccess(AccessToken token, Profile profile) {
                //储存token 和 个人信息
                UserManager.getInstance().setAccessToken(token);
                // Token and profile are stored before the broadcast, so any subscriber that reads
                // UserManager on LOGIN_SUCCESS finds the new user.
                UserManager.getInstance().setProfile(profile);
                //通知更新用户信息
                RxBus.getDefault().post(RxCode.LOGIN_STATE_CHANGE, new RxMessage(RxCode.LoginState.LOGIN_SUCCESS, null));
                showToast("登录成功");
                //关闭界面
                getActivity().finish();
            }

            @Override
            public void onRequestFailure(String errorMsg) {
                // The request failure detail goes only to the log and the user sees a fixed
                // message, while onLoginError shows the message it receives.
                Logger.w("AccountApi", "onLoginFailure()", errorMsg);
                showToast("登录失败");
            }
        });
    }

    /**
     * 初始化页面
     *
     * @param view 根布局
     */
    private void initView(View view) {
        etAccount = view.findViewById(R.id.et_account);
        etPassword = view.findViewById(R.id.et_password);
        // 登陆按钮
        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The account is checked before the password, and the first empty field gets the focus and
        // stops the request. A string of only spaces is not empty, so it passes.
        String account = etAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            etAccount.requestFocus();
            showToast("请输入账号");
            return;
        }
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            etPassword.requestFocus();
            showToast("请输入密码");
            return;
        }
        // 密码登陆
        viewModel.login(account, password);
    }

    private void showToast(String message) {
        // Every message, fixed strings included, passes through Tips.checkErrorMsg before it is
        // shown.
        ToastUtil.showToast(Tips.checkErrorMsg(message));
    }

    @Override
    public void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        this.mCompositeSubscription.add(subscription);
    }

    public void removeSubscription() {
        if (mCompositeSubscription == null) return;
        // Only unsubscribes when something was added. The composite object itself is kept rather
        // than reset to null.
        if (mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
