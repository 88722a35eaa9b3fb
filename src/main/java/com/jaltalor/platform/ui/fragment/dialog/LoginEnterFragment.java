/*
 * Login entry screen offering fast login through another app's authorisation, plus a switch to
 * phone login. The fast-login button disables itself and runs a FastLoginModel, created on the
 * first click and kept afterwards. The model launches activities through this fragment, and
 * onActivityResult passes their results back to it. Success stores the user and broadcasts the
 * change, failure re-enables the button, and a missing app switches to account login.
 * Subscriptions are collected and released in onDestroy.
 */
package com.jaltalor.platform.ui.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.login.fast.FastLoginModel;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.PerfectClickListener;
import com.jaltalor.platform.utils.Tips;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

public class LoginEnterFragment extends Fragment implements SubscriptionEnable {
    public FastLoginModel fastLoginModel;
    /**
     * Kept so the model's failure callback can re-enable whichever button started the latest
     * attempt.
     */
    private View mBtnLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jaltalor_fragment_dialog_login_enter, null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        removeSubscription();
        super.onDestroy();
    }

    private void initView(View view) {
        final View btnLogin = view.findViewById(R.id.btn_fast_login);
        btnLogin.setOnClickListener(new PerfectClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                loginByAppAuth(btnLogin);
                // The button stays disabled until onLoginFailure re-enables it;
                // PerfectClickListener guards against double taps.
                btnLogin.setEnabled(false);
                TraceManager.clickButton(TraceMataId.LOGIN_PAGE_BTN_APP_QUICK, null);
            }
        });

        View btnLoginByPhone = view.findViewById(R.id.btn_phone_login);
        btnLoginByPhone.setVisibility(View.VISIBLE);
        btnLoginByPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginEnterFragment.this.getActivity() instanceof IReplaceActivity) {
                    ((IReplaceActivity) LoginEnterFragment.this.getActivity()).replaceFragment(new PhoneLoginFragment(), true);
                }
                TraceManager.clickButton(TraceMataId.LOGIN_PAGE_BTN_PHONE, null);
            }
        });
    }

    private void loginByAppAuth(final View btnLogin) {
        mBtnLogin = btnLogin;
        // Created once and reused on later clicks; its navigator uses the latest button.
        if (fastLoginModel == null) {
            // Built only on the first click; the navigator reads mBtnLogin, so it always uses the
            // latest button.
            fastLoginModel = new FastLoginModel(getActivity(), new FastLoginModel.Navigator() {
                @Override
                public void startActivityForResult(Intent intent, int requestCode) {
                    // Launched through the fragment, so the result comes back to this fragment's
                    // onActivityResult, which forwards it to the model.
                    LoginEnterFragment.this.startActivityForResult(intent, requestCode);
                }

                @Override
                public void onLoginSuccess(AccessToken accessToken, Profile profile) {
                    UserManager.getInstance().setAccessToken(accessToken);
                    UserManager.getInstance().setProfile(profile);
                    // Token and profile are set before the broadcast, so listeners see the
                    // logged-in user.
                    RxBus.getDefault().post(RxCode.LOGIN_STATE_CHANGE, new RxMessage(RxCode.LoginState.LOGIN_SUCCESS, null));
                    callLoginSuccess(accessToken, profile);
                }

                @Override
                public void onLoginFailure(String errorMsg) {
                    mBtnLogin.setEnabled(true);
                    Logger.i("LoginTAG", "onLoginFailure()", errorMsg);
                    ToastUtil.showToast(Tips.checkErrorMsg(errorMsg, "登录失败"));
                }

                @Override
                public void onLoginWithoutApp(String msg) {
                    ToastUtil.showToast(Tips.checkErrorMsg(msg));
                    if (getActivity() instanceof IReplaceActivity) {
                        ((IReplaceActivity) getActivity()).replaceFragment(new AccountLoginFragment(), true);
                    }
                }
            }, this);
        }
        fastLoginModel.login();
    }

    /**
     * A host implementing ILoginStateActivity handles success; any other host gets a toast and is
     * finished.
     */
    public void callLoginSuccess(final AccessToken accessToken, final Profile profile) {
        if (getActivity() instanceof ILoginStateActivity) {
            ((ILoginStateActivity) getActivity()).callLoginSuccess(accessToken, profile);
        } else {
            ToastUtil.showToast("登录成功");
            getActivity().finish();
        }
    }

    /**
     * Shows the message first, then either reports a user cancel to an ILoginStateActivity host or
     * finishes the activity.
     */
    public void callLoginFailure(String errorMsg, AccessToken accessToken) {
        if (getActivity() instanceof ILoginStateActivity) {
            ToastUtil.showToast(errorMsg);
            ((ILoginStateActivity) getActivity()).callUserCancel();
        } else {
            ToastUtil.showToast(errorMsg);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any fast-login click find no model and are dropped.
        if (fastLoginModel != null)
            fastLoginModel.onActivityResult(requestCode, resultCode, data);
    }

    public CompositeSubscription mCompositeSubscription;

    @Override
    public void addSubscription(Subscription subscription) {
        // Created lazily on the first subscription; removeSubscription tolerates it being null.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }

        mCompositeSubscription.add(subscription);
    }

    public void removeSubscription() {
        // Returns early when nothing was added, so unsubscribe runs only on a non-empty set.
        if (mCompositeSubscription == null || !mCompositeSubscription.hasSubscriptions()) {
            return;
        }
        mCompositeSubscription.unsubscribe();
    }
}
