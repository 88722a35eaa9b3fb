/*
 * Collects a phone number and a verification code. onCreateView inflates the form, wires the
 * get-code and login buttons, then creates a PhoneLoginViewModel whose navigator callbacks report
 * results. A successful code send starts a 60-second countdown on the get-code button through
 * CountDownTextView. The countdown is driven by a one-second interval subscription held in a
 * composite subscription, which onDestroy unsubscribes. A successful login stores the token and
 * profile in UserManager, posts a login-state change on the RxBus and finishes the host activity.
 */
package com.jaltalor.platform.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.login.viewmodel.PhoneLoginViewModel;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.Tips;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.util.concurrent.TimeUnit;

/**
 * 手机验证码登录
 */
public class PhoneApiLoginFragment extends Fragment implements SubscriptionEnable {
    public TextView etCode;
    public TextView etPhoneNumber;
    public PhoneLoginViewModel viewModel;
    public CountDownTextView countDownTextView;
    public Subscription timeSubscription;
    public CompositeSubscription mCompositeSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the container does not supply layout params for the root
        // view.
        View view = inflater.inflate(R.layout.jaltalor_fragment_login_api_phone, null);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        viewModel = new PhoneLoginViewModel(this, new PhoneLoginViewModel.Navigator() {
            @Override
            public void onSendCodeSuccess(String sendTip) {
                showToast(sendTip);
                countDownSend();
            }

            @Override
            public void onSendCodeFailure(String error) {
                showToast(error);
            }

            @Override
            public void onLoginSuccess(AccessToken token, Profile profile) {
                UserManager.getInstance().setAccessToken(token);
                UserManager.getInstance().setProfile(profile);
                // Posted after the token and profile are stored, so subscribers that read
                // UserManager see the logged-in state.
                RxBus.getDefault().post(RxCode.LOGIN_STATE_CHANGE, new RxMessage(RxCode.LoginState.LOGIN_SUCCESS, null));
                showToast("登录成功");
                // Closes the whole host activity, not only this fragment.
                getActivity().finish();
            }

            @Override
            public void onLoginFailure(String error) {
                showToast(error);
            }
        });
    }

    private void initView(View view) {
        etPhoneNumber = view.findViewById(R.id.et_phone_number);
        etCode = view.findViewById(R.id.et_valid_code);
        TextView btnGetCode = view.findViewById(R.id.btn_get_code);
        countDownTextView = new CountDownTextView(btnGetCode);
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        view.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        String phone = etPhoneNumber.getText().toString();
        // Only emptiness is checked here: focus moves to the empty field, a prompt is shown and no
        // request is sent.
        if (TextUtils.isEmpty(phone)) {
            etPhoneNumber.requestFocus();
            showToast("请输入手机号");
            return;
        }
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            etCode.requestFocus();
            showToast("请输入验证码");
            return;
        }
        viewModel.login(phone, code);
    }


    private void getCode() {
        String phone = etPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            etPhoneNumber.requestFocus();
            showToast("请输入手机号");
            return;
        }
        // Sending the code does not start the countdown; it starts only when onSendCodeSuccess
        // arrives.
        viewModel.queryCode(phone);
    }

    private void showToast(String message) {
        // Every message passes through Tips.checkErrorMsg before it is shown.
        ToastUtil.showToast(Tips.checkErrorMsg(message));
    }

    public class CountDownTextView {
        public TextView textView;
        /**
         * updateTime overwrites this, so it keeps the last value shown, not 60. A second countdown
         * first displays that value until the interval's first tick shows 60 again.
         */
        public int countDownTime = 60;// 倒计时的时间

        public CountDownTextView(TextView textView) {
            this.textView = textView;
        }

        /**
         * true restores the original label and enables the button; false disables it and shows the
         * remaining seconds.
         */
        public void setBtnState(boolean isCanClick) {
            if (isCanClick) {
                textView.setText("获取验证码");
                textView.setEnabled(true);
                textView.setTextColor(0xffffffff);
            } else {
                updateTime(countDownTime);
                textView.setEnabled(false);
                textView.setTextColor(0xBBffffff);

            }
        }

        public void updateTime(int leftTime) {
            countDownTime = leftTime;
            textView.setText(countDownTime + "s后重发");
        }
    }

    private void countDownSend() {
        countDownTextView.setBtnState(false);
        // Trace: ticks 0 to 59 show 60s down to 1s. Tick 60, about sixty seconds in, re-enables
        // the button and unsubscribes this interval.
        timeSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (aLong >= 60) {
                    countDownTextView.setBtnState(true);
                    if (timeSubscription != null) {
                        timeSubscription.unsubscribe();
                    }
                } else {
                    countDownTextView.updateTime(60 - aLong.intValue());
                }
            }
        });
        // Tracked in the composite so that onDestroy stops a countdown still running when the
        // fragment is destroyed.
        addSubscription(timeSubscription);
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // Created on first use; after that the composite holds every subscription added here.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    public void removeSubscription() {
        // Unsubscribing the composite ends every subscription it tracks; hasSubscriptions skips
        // the call when none are held.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, so the countdown ticks stop before the fragment is torn
        // down.
        removeSubscription();
        super.onDestroy();
    }
}
