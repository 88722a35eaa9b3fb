/*
 * Login flow in a transparent, full-window activity. The first screen is LoginEnterFragment, and
 * fragments swap through replaceFragment, which implements IReplaceActivity. Success, the back
 * key, the close icon and taps on the empty area all end in finish, which turns off the exit
 * animation. onResume and onPause log view and exit for LOGIN_PAGE_DIALOG.
 */
package com.jaltalor.platform.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.ui.fragment.dialog.ILoginStateActivity;
import com.jaltalor.platform.ui.fragment.dialog.IReplaceActivity;
import com.jaltalor.platform.ui.fragment.dialog.LoginEnterFragment;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.utils.ToastUtil;

public class DialogLoginActivity extends FragmentActivity implements IReplaceActivity, ILoginStateActivity {

    /**
     * Holds the fragment last passed to replaceFragment, so the next call can remove it.
     */
    public Fragment lastFragment;

    @Override
    public void onBackPressed() {
        // callUserCancel already calls finish before the default back handling runs.
        callUserCancel();
        super.onBackPressed();
    }

    @Override
    public void callLoginSuccess(AccessToken token, Profile profile) {

        ToastUtil.showToast("登录成功！");
        finish();
    }

    /**
     * 用户取消登录
     */
    @Override
    public void callUserCancel() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations closes the window with no transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_activity_login_dialog);
        StatusBarUtils.setFullScreen(this); //状态栏透明
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // -1 is MATCH_PARENT for both width and height.
        getWindow().setLayout(-1, -1);
        replaceFragment(new LoginEnterFragment(), false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUserCancel();
            }
        };
        findViewById(R.id.iv_close_mao).setOnClickListener(onClickListener);
        // A tap on the empty area outside the content also cancels the login.
        findViewById(R.id.view_empty_content).setOnClickListener(onClickListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceManager.pageExit(PageMataId.LOGIN_PAGE_DIALOG);
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceManager.pageView(PageMataId.LOGIN_PAGE_DIALOG);
    }

    @Override
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (lastFragment != null) {
            // The old fragment is removed explicitly, and then the new one replaces whatever is in
            // the container.
            fragmentTransaction.remove(lastFragment);
            lastFragment = null;
        }
        fragmentTransaction.replace(R.id.layout_login_content, fragment);
        fragmentTransaction.commit();
        lastFragment = fragment;
    }

}
