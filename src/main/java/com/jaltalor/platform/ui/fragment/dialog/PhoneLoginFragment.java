/*
 * Phone-number login screen that sends an SMS code and then logs in with it. onCreateView first
 * wires the views and their listeners (initView), then builds a PhoneLoginViewModel whose
 * Navigator callbacks receive the results (initData). Asking for a code checks the phone field and
 * calls viewModel.queryCode; when the send succeeds, a one-second interval counts the get-code
 * button down from 60. Logging in checks both fields and calls viewModel.login; on success the
 * token and profile go into UserManager and a login-state event is posted on RxBus. The countdown
 * subscription is held in a CompositeSubscription that is unsubscribed in onDestroy.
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
import com.jaltalor.platform.login.util.ResetTextWatcher;
import com.jaltalor.platform.login.viewmodel.PhoneLoginViewModel;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.bus.RxCode;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.trace.TraceMataId;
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
 * 手机登录
 */

public class PhoneLoginFragment extends Fragment implements SubscriptionEnable{
    /**
     * Created in initData, which runs after initView, so the Navigator callbacks can rely on the
     * view fields already being set.
     */
    public PhoneLoginViewModel viewModel;
    public TextView etPhoneNumber;
    public TextView etCode;

    public ImageView iconMobile;
    public ImageView iconCode;

    public TextView btnLogin;
    public CountDownTextView countDownTextView;

    /**
     * Created lazily by addSubscription, so it stays null until the first countdown starts.
     */
    public CompositeSubscription mCompositeSubscription;
    /**
     * Holds the running countdown so that its own callback can cancel it at the end.
     */
    public Subscription timeSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.jaltalor_fragment_dialog_login_phone, null);
        // initView must run before initData, because the viewModel callbacks use countDownTextView
        // and the field views.
        initView(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels a countdown that is still running, so the interval stops writing to the button
        // once the fragment is gone.
        removeSubscription();
        super.onDestroy();
    }

    private void countDownSend() {
        // Disables the button and shows the last countDownTime value; the first tick, at delay 0,
        // then sets it to 60.
        countDownTextView.setBtnState(false);
        timeSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long inteval) {
                // Ticks run 0, 1, 2 and so on: tick 0 shows 60, tick 59 shows 1, and tick 60
                // re-enables the button and stops the interval, so the wait is about 60 seconds.
                if (inteval >= 60) {
                    countDownTextView.setBtnState(true);
                    if (timeSubscription != null) {
                        timeSubscription.unsubscribe();
                    }
                } else {
                    countDownTextView.updateTime(60 - inteval.intValue());
                }
            }
        });
        // Registered with the composite so that onDestroy can cancel it even partway through a
        // countdown.
        addSubscription(timeSubscription);
    }

    private void initData() {
        viewModel = new PhoneLoginViewModel(this, new PhoneLoginViewModel.Navigator() {
            @Override
            public void onLoginSuccess(AccessToken accessToken, Profile profile) {
                // Token and profile are stored before the bus post, so any subscriber that handles
                // LOGIN_SUCCESS already finds them in UserManager.
                UserManager.getInstance().setAccessToken(accessToken);
                UserManager.getInstance().setProfile(profile);
                RxBus.getDefault().post(RxCode.LOGIN_STATE_CHANGE, new RxMessage(RxCode.LoginState.LOGIN_SUCCESS, null));
                // A host that implements ILoginStateActivity handles what follows a successful
                // login; any other host shows a toast and closes.
                if (getActivity() instanceof ILoginStateActivity){
                    ((ILoginStateActivity) getActivity()).callLoginSuccess(accessToken,profile);
                }else {
                    showToast("登录成功");
                    getActivity().finish();
                }
            }

            @Override
            public void onLoginFailure(String msg) {
                showToast(msg);
            }

            @Override
            public void onSendCodeSuccess(String msg) {
                showToast(msg);
                // The countdown starts only after the code has been sent; on a send failure the
                // button stays enabled so the user can retry.
                countDownSend();
            }

            @Override
            public void onSendCodeFailure(String msg) {
                showToast(msg);
            }
        });
    }

    private void initView(View view) {
        etPhoneNumber = view.findViewById(R.id.et_phone_number);
        etCode = view.findViewById(R.id.et_valid_code);

        iconMobile = view.findViewById(R.id.icon_mobile);
        iconCode = view.findViewById(R.id.icon_code);

        btnLogin = view.findViewById(R.id.btn_login);

        TextView btnGetCode = view.findViewById(R.id.btn_get_code);
        // The get-code button is reachable only through this wrapper after setup, and the wrapper
        // sets its label, enabled state and colour.
        countDownTextView = new CountDownTextView(btnGetCode);

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCode();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // Starts disabled; either field's watcher enables it while both fields have text. login()
        // still checks both fields on click.
        btnLogin.setEnabled(false);
        etPhoneNumber.addTextChangedListener(new ResetTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers compute the same condition, so the login button reflects both
                // fields whichever one changed.
                btnLogin.setEnabled(!TextUtils.isEmpty(etPhoneNumber.getText().toString()) &&
                        !TextUtils.isEmpty(etCode.getText().toString()));
                // The phone icon switches to its highlighted image while the field has text.
                if (!TextUtils.isEmpty(etPhoneNumber.getText().toString())) {
                    iconMobile.setImageResource(R.mipmap.jaltalor_login_icon_mob_h);
                } else {
                    iconMobile.setImageResource(R.mipmap.jaltalor_login_icon_mobl);
                }
            }
        });
        etCode.addTextChangedListener(new ResetTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                btnLogin.setEnabled(!TextUtils.isEmpty(etPhoneNumber.getText().toString()) &&
                        !TextUtils.isEmpty(etCode.getText().toString()));
                // The code icon switches to its highlighted image while the field has text.
                if (!TextUtils.isEmpty(etCode.getText().toString())) {
                    iconCode.setImageResource(R.mipmap.jaltalor_login_icon_yanzheng_h);
                } else {
                    iconCode.setImageResource(R.mipmap.jaltalor_login_icon_yanzheng);
                }
            }
        });
        etPhoneNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables is the right-hand drawable, which acts as a
                // clear button here.
                Drawable drawable = etPhoneNumber.getCompoundDrawables()[2];
                //如果右边没有图片，不再处理
                if (drawable == null) {
                    return false;
                }
                //如果不是抬起事件，不再处理
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // A release right of width minus right padding minus drawable width clears the
                // field; for example, width 600, padding 20 and drawable 40 clear it when x > 540.
                // Returning false still lets the field handle the touch normally.
                if (event.getX() > etPhoneNumber.getWidth()
                        - etPhoneNumber.getPaddingRight()
                        - drawable.getIntrinsicWidth()) {
                    etPhoneNumber.setText("");
                }
                return false;
            }
        });
        // Swaps in AccountLoginFragment only when the host implements IReplaceActivity; the click
        // is traced either way.
        view.findViewById(R.id.tv_switch_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof IReplaceActivity) {
                    ((IReplaceActivity) getActivity()).replaceFragment(new AccountLoginFragment(), true);
                }
                TraceManager.clickButton(TraceMataId.LOGIN_PAGE_BTN_PASSWORD, null);
            }
        });
    }

    /**
     * Wraps the get-code button with two states: enabled, with the default label in orange, or
     * disabled, in grey with a "seconds left" label.
     */
    public class CountDownTextView {
        public TextView textView;
        /**
         * Last value shown by updateTime; it starts at 60 and is what setBtnState(false) shows
         * until the next tick.
         */
        public int countDownTime = 60;

        public CountDownTextView(TextView textView) {
            this.textView = textView;
        }

        public void setBtnState(boolean hasActive) {
            if (hasActive) {
                textView.setText("获取验证码");
                textView.setEnabled(true);
                textView.setTextColor(0xfffe6031);
            } else {
                updateTime(countDownTime);
                textView.setEnabled(false);
                textView.setTextColor(0xbbaaaaaa);
            }
        }

        public void updateTime(int seconds) {
            // Stores the value so that a later setBtnState(false) shows the same number.
            countDownTime = seconds;
            textView.setText(countDownTime + "s后重新获取");
        }
    }

    private void getCode() {
        String phoneNumber = etPhoneNumber.getText().toString();
        // Only checks that the phone field is not empty; the number's format is not checked here.
        if (TextUtils.isEmpty(phoneNumber)) {
            etPhoneNumber.requestFocus();
            showToast("请输入手机号");
            return;
        }
        viewModel.queryCode(phoneNumber);
    }

    private void login() {
        String phoneNumber = etPhoneNumber.getText().toString();
        // The phone field is checked before the code field, so focus moves to the first empty
        // field.
        if (TextUtils.isEmpty(phoneNumber)) {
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

        viewModel.login(phoneNumber, code);
    }

    private void showToast(String msg) {
        // Messages go through Tips.checkErrorMsg before they are shown, both the fixed prompts and
        // those from the viewModel.
        ToastUtil.showToast(Tips.checkErrorMsg(msg));
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // Lazy creation, so the fragment holds no composite until something is subscribed.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    /**
     * 取消所有订阅
     */
    public void removeSubscription() {
        // Unsubscribes only when the composite exists and holds something.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
    }
}
