/*
 * Login screen with a phone-number tab and an account tab. A CustomRadioGroup over two text views
 * styles the tab that is tapped. It then calls showPhoneView or showAccountView, which lazily add
 * that fragment to layout_login and hide the other, so both keep their state. On recreation,
 * fragments already restored by the fragment manager are put back into the fields before the first
 * check, so they are not added twice. onResume and onPause log view and exit for LOGIN_PAGE_API.
 */
package com.jaltalor.platform.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.trace.PageMataId;
import com.jaltalor.platform.trace.TraceManager;
import com.jaltalor.platform.ui.base.swipe.SwipeBackActivity;
import com.jaltalor.platform.ui.fragment.AccountApiLoginFragment;
import com.jaltalor.platform.ui.fragment.PhoneApiLoginFragment;

/**
 * 功能简述: 获取验证码或账号登录页
 */

public class ApiLoginActivity extends SwipeBackActivity {
    /**
     * Stays null until the tab is first shown or the fragment is restored.
     */
    public AccountApiLoginFragment accountApiLoginFragment;
    public PhoneApiLoginFragment phoneApiLoginFragment;
    public CustomRadioGroup customRadioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this); //状态栏透明
        setContentView(R.layout.jaltalor_activity_login_api);
        // The order of the views sets the indexes: 0 is the phone tab and 1 is the account tab.
        customRadioGroup = new CustomRadioGroup(
                findViewById(R.id.rb_phone_number),
                findViewById(R.id.rb_account)
        ) {
            @Override
            public void selected(View v) {
                TextView tv = (TextView) v;
                // The selected tab is opaque white; unselected uses alpha 0x99 (153/255, about
                // 60%).
                tv.setTextColor(0xffffffff);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                int id = v.getId();
                if (id == R.id.rb_phone_number) {
                    showPhoneView();
                } else if (id == R.id.rb_account) {
                    showAccountView();
                }
            }

            @Override
            public void unselected(View v) {
                TextView tv = (TextView) v;
                tv.setTextColor(0x99ffffff);
                tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        };
        // 重建时复用已恢复的 Fragment, 避免重复添加
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountApiLoginFragment) {
                accountApiLoginFragment = (AccountApiLoginFragment) fragment;
            } else if (fragment instanceof PhoneApiLoginFragment) {
                phoneApiLoginFragment = (PhoneApiLoginFragment) fragment;
            }
        }
        // Because checkIndex starts at -1, this calls only selected on the phone tab, which shows
        // the phone fragment.
        customRadioGroup.check(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        TraceManager.pageExit(PageMataId.LOGIN_PAGE_API);
    }

    @Override
    public void onResume() {
        super.onResume();
        TraceManager.pageView(PageMataId.LOGIN_PAGE_API);
    }

    /**
     * 展示账号登录页面
     */
    public void showAccountView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first visit creates the fragment and adds it in the same transaction as show.
        if (accountApiLoginFragment == null) {
            accountApiLoginFragment = new AccountApiLoginFragment();
            transaction.add(R.id.layout_login, accountApiLoginFragment);
        }
        transaction.show(accountApiLoginFragment);
        // The other fragment may not exist yet, so it is hidden only when present.
        if (phoneApiLoginFragment != null) {
            transaction.hide(phoneApiLoginFragment);
        }
        transaction.commit();
    }

    /**
     * 展示手机号登录界面
     */
    public void showPhoneView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (phoneApiLoginFragment == null) {
            phoneApiLoginFragment = new PhoneApiLoginFragment();
            transaction.add(R.id.layout_login, phoneApiLoginFragment);
        }
        transaction.show(phoneApiLoginFragment);
        if (accountApiLoginFragment != null) {
            transaction.hide(accountApiLoginFragment);
        }
        transaction.commit();
    }

    /**
     * <h1>示例
     * <pre>
     * CustomRadioGroup radioGroup = new CustomRadioGroup(
     *     tv1, tv2, tv3, tv4, tvx...
     * ) {
     *     @override
     *     public void selected(View v) {
     *         // 被选中效果
     *     }
     *     @override
     *     public void unselected(View v) {
     *         //  未被选中效果
     *     }
     * };
     * ...
     * //初始状态或选中
     * radioGroup.check(0);
     * </pre></p>
     */
    abstract class CustomRadioGroup implements View.OnClickListener {
        public View[] childViews;
        /**
         * -1 means no view is selected.
         */
        public int checkIndex = -1;

        /**
         * 示例
         * CustomRadioGroup radio(tv1, tv2, tv3, tv4, tv5, tv6)
         */
        public CustomRadioGroup(View... childViews) {
            this.childViews = childViews;
            for (int it = 0; it < childViews.length; it++) {
                final View childView = childViews[it];
                // The tag stores the view's index, which onClick reads back.
                childView.setTag(it);
                childView.setOnClickListener(this);
            }
        }

        /**
         * 选中组件时调用, 可在这里设置选中效果
         *
         * @param v 选中的组件
         */
        public abstract void selected(View v);

        /**
         * 从选中状态变为未选中得状态时调用, 可在这里设置未选中效果
         *
         * @param v 被取消选中的组件
         */
        public abstract void unselected(View v);

        @Override
        public void onClick(View v) {
            check((Integer) v.getTag());
        }

        public void check(int index) {
            // Tapping the current tab does nothing. check(-1) only resets checkIndex, without
            // calling unselected. For example, with checkIndex 0, check(1) calls unselected on
            // view 0 and selected on view 1, then stores 1.
            if (index != -1 && checkIndex != index) {
                if (checkIndex != -1) {
                    unselected(childViews[checkIndex]);
                }
                selected(childViews[index]);
            }
            checkIndex = index;
        }
    }
}
