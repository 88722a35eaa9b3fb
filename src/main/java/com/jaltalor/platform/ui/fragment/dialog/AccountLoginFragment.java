/*
 * Account-and-password login screen. initView wires the fields, the login button and the switch to
 * phone login; initData then builds an AccountLoginViewModel with a navigator. login() validates
 * both fields and calls viewModel.login. On success the navigator stores the token and profile,
 * broadcasts the state change, then hands off to the host activity or finishes it. Subscriptions
 * added through addSubscription are collected lazily and unsubscribed in onDestroy.
 */
package com.jaltalor.platform.ui.fragment.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.common.widget.PasswordEditText;
import com.jaltalor.platform.login.util.ResetTextWatcher;
import com.jaltalor.platform.login.viewmodel.AccountLoginViewModel;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.Tips;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

public class AccountLoginFragment extends Fragment implements SubscriptionEnable {
    public TextView etAccount, btnLogin;
    public ImageView iconUser;
    public ImageView iconPwd;
    public PasswordEditText etPassword;
    public AccountLoginViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.jaltalor_fragment_dialog_login_account, null);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Runs before super so pending login subscriptions stop while the fragment is still being
        // torn down.
        removeSubscription();
        super.onDestroy();
    }

    private void initData() {
        viewModel = new AccountLoginViewModel(this, new AccountLoginViewModel.Navigator() {
            @Override
            public void onLoginSuccess(AccessToken accessToken, Profile profile) {
                // Token and profile are stored before the broadcast, so subscribers to
                // LOGIN_STATE_CHANGE already see the logged-in user.
                UserManager.getInstance().setAccessToken(accessToken);
                UserManager.getInstance().setProfile(profile);
                RxBus.getDefault().post(RxCode.LOGIN_STATE_CHANGE, new RxMessage(RxCode.LoginState.LOGIN_SUCCESS, null));
                // A host implementing ILoginStateActivity decides what follows; any other host
                // gets a success toast and is closed.
                if (getActivity() instanceof ILoginStateActivity) {
                    ((ILoginStateActivity) getActivity()).callLoginSuccess(accessToken, profile);
                } else {
                    showToast("登录成功");
                    getActivity().finish();
                }
            }

            @Override
            public void onLoginError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onRequestFailure(String errorMsg) {
                Logger.w("AccountApi", "onLoginFailure()", errorMsg);
                // The detailed message only goes to the log; the user sees a generic failure
                // toast.
                showToast("登录失败");
            }
        });
    }

    private void initView(View view) {
        etAccount = view.findViewById(R.id.et_account);
        etPassword = view.findViewById(R.id.et_password);
        iconUser = view.findViewById(R.id.icon_user);
        iconPwd = view.findViewById(R.id.icon_pwd);

        btnLogin = view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // Login starts disabled; either field's watcher enables it once both fields have text.
        // login() still checks for empty fields itself.
        btnLogin.setEnabled(false);
        // The password's right-hand drawable starts hidden; the password watcher shows it once
        // text exists.
        etPassword.setmDrawableRight(false, false);
        etAccount.addTextChangedListener(new ResetTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // The user icon switches to its highlighted image while the account field has
                // text.
                int resId = TextUtils.isEmpty(etAccount.getText().toString()) ? R.mipmap.jaltalor_login_icon_user_n : R.mipmap.jaltalor_login_icon_user_h;
                iconUser.setImageResource(resId);
                // This watcher only ever enables the button; clearing a field afterwards leaves it
                // enabled.
                if (!TextUtils.isEmpty(etAccount.getText().toString()) && !TextUtils.isEmpty(etPassword.getText().toString())) {
                    btnLogin.setEnabled(true);
                }
            }
        });

        etPassword.addTextChangedListener(new ResetTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(etAccount.getText().toString()) && !TextUtils.isEmpty(etPassword.getText().toString())) {
                    btnLogin.setEnabled(true);
                }
                if (!TextUtils.isEmpty(etPassword.getText().toString())) {
                    iconPwd.setImageResource(R.mipmap.jaltalor_login_icon_mima_h);
                    // The right drawable is shown with the field's current open state, so the
                    // visibility toggle keeps its mode while typing.
                    etPassword.setmDrawableRight(true, etPassword.isOpen());
                } else {
                    iconPwd.setImageResource(R.mipmap.jaltalor_login_icon_mima_n);
                    etPassword.setmDrawableRight(false, etPassword.isOpen());
                }
            }
        });
        etAccount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //判断 touch 事件发生点是不是在 EditText 右侧的 drawable 上
                Drawable drawable = etAccount.getCompoundDrawables()[2];
                if (drawable == null) {
                    return false;
                }

                // Acts only on release, so one tap clears the field once rather than on every move
                // event.
                if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }

                // The drawable occupies the rightmost strip inside the padding. For example, width
                // 600, right padding 20 and drawable width 40 mean a release beyond x = 540 clears
                // the text. Returning false lets the field still handle the touch.
                if (motionEvent.getX() > etAccount.getWidth() - etAccount.getPaddingRight() - drawable.getIntrinsicWidth()) {
                    etAccount.setText("");
                }

                return false;
            }
        });

        View btnLoginByPhone = view.findViewById(R.id.tv_switch_login);
        // Switches to phone login only when the host implements IReplaceActivity; the click is
        // traced either way.
        btnLoginByPhone.setVisibility(View.VISIBLE);
        btnLoginByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountLoginFragment.this.getActivity() instanceof IReplaceActivity) {
                    ((IReplaceActivity) AccountLoginFragment.this.getActivity()).replaceFragment(new PhoneLoginFragment(), true);
                }
                TraceManager.clickButton(TraceMataId.LOGIN_PAGE_BTN_PHONE, null);
            }
        });
    }

    /**
     * The account is checked before the password, so focus and the toast go to the first empty
     * field.
     */
    private void login() {
        String account = etAccount.getText().toString();
        if (TextUtils.isEmpty(account)) {
            etAccount.requestFocus();
            showToast("请输入账号");
            return;
        }
        String pwd = etPassword.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            etPassword.requestFocus();
            showToast("请输入密码");
            return;
        }
        viewModel.login(account, pwd);
    }

    private void showToast(String msg) {
        // Every toast passes through Tips.checkErrorMsg before display.
        ToastUtil.showToast(Tips.checkErrorMsg(msg));
    }

    /**
     * Created on the first addSubscription call; it stays null if nothing subscribes.
     */
    public CompositeSubscription mCompositeSubscription;

    @Override
    public void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }

        mCompositeSubscription.add(subscription);
    }

    public void removeSubscription() {
        // Skips the call when nothing was ever added or the set is already empty.
        if (mCompositeSubscription == null || !mCompositeSubscription.hasSubscriptions()) {
            return;
        }
        mCompositeSubscription.unsubscribe();
    }
}
