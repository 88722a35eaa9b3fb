/*
 * Runs the login flow in one activity that has a close button and a single container holding one
 * fragment at a time, starting with LoginEnterFragment. Later screens go through replaceFragment,
 * which also sets the container's top margin for the SMS or the normal layout. Touches outside a
 * focused text field hide the soft keyboard, and page view and exit events are traced on resume
 * and pause.
 */
package com.jaltalor.platform.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.R;
import com.jaltalor.platform.login.util.DensityUtil;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.ui.fragment.dialog.IReplaceActivity;
import com.jaltalor.platform.ui.fragment.dialog.LoginEnterFragment;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.utils.CommonUtils;

/**
 * 常规登录Activity
 */

public class NormalLoginActivity extends FragmentActivity implements IReplaceActivity{


    /**
     * The fragment now in the container; it is removed explicitly on the next replaceFragment
     * call.
     */
    public Fragment lastFragment;
    public ImageView normalClose;

    //按下时若点击在输入框以外区域，则隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN runs the keyboard check before normal dispatch; every other action goes
        // straight to the window and falls back to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here because isShouldHideInput returns false for null.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * True only when v is an EditText and the touch lies outside its rectangle in the window, with
     * edges counted as outside because the comparisons are strict. For a field at left 100 and
     * width 200 (right 300), x = 100 or x = 300 hides the keyboard, while x = 150 inside the
     * vertical bounds does not.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested after content
        // is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        //设置透明状态栏
        StatusBarUtils.setTranslucentStatus(this);
        // When the dark status bar theme cannot be applied, a fixed status bar color is used
        // instead.
        if (!StatusBarUtils.setStatusBarDarkTheme(this, true)) {
            StatusBarUtils.setStatusBarColor(this, 0x55000000);
        }
        setContentView(R.layout.jaltalor_activity_normal_login);
        initView();
    }

    private void initView(){
        // 图标
        normalClose = findViewById(R.id.iv_normal_close);
        LinearLayout.LayoutParams normalCloseLp = new LinearLayout.LayoutParams(normalClose.getLayoutParams());
        // The top margin is the status bar height plus 20dp, which keeps the button below the
        // translucent status bar; the right margin is 20dp.
        normalCloseLp.setMargins(0, StatusBarUtils.getStatusBarHeight(this) + DensityUtil.dip2px(this, 20.0F), DensityUtil.dip2px(this, 20.0F), 0);
        normalCloseLp.gravity = Gravity.RIGHT;
        normalClose.setLayoutParams(normalCloseLp);
        normalClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LoginEnterFragment fragment = new LoginEnterFragment();
        // Passing false selects the 110dp top margin of the non-SMS layout.
        replaceFragment(fragment, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with pageView in onResume, so every visible stretch of this page is traced as a
        // view followed by an exit.
        TraceManager.pageExit(PageMataId.LOGIN_PAGE_NORMAL);
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceManager.pageView(PageMataId.LOGIN_PAGE_NORMAL);
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean isSMSLogin){
        View container = findViewById(R.id.content_container);
        // The container is hidden while its margin and fragment change and is shown again at the
        // end. The transaction commits asynchronously, though, so the new fragment can appear
        // after the container is already visible.
        container.setVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams nlp = (LinearLayout.LayoutParams) container.getLayoutParams();
        // SMS login places the content at the top (0dp); any other call places it 110dp down.
        nlp.topMargin = CommonUtils.dpToPx(isSMSLogin ? 0.0F : 110.0F);
        container.setLayoutParams(nlp);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (lastFragment != null) {
            transaction.remove(lastFragment);
            lastFragment = null;
        }
        transaction.replace(R.id.content_container, fragment);
        // This allows committing after the state has been saved, but the change can then be lost
        // if the activity is recreated.
        transaction.commitAllowingStateLoss();
        lastFragment = fragment;
        container.setVisibility(View.VISIBLE);
    }

}
