/*
 * Base for account-binding strategies. bind checks the activity, stores the caller's callback and
 * hands control to the subclass's getBindKey. The class is itself an IBindCallBack, so a subclass
 * reports through its own onBindInfoCallBack or onBindError. Those forward to the stored callback
 * once and then clear it, so any second report is dropped. Each bind call replaces the stored
 * callback, so overlapping binds on one instance notify only the latest listener.
 */
package com.ximalaya.ting.android.loginservice.bindstrategy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Map;

public abstract class AbBindStrategy implements IBindCallBack {
    public IBindCallBack mBindCallBack;

    /**
     * Returns true only when the package manager returns info for the package (flags 0). A missing
     * name throws NameNotFoundException, which is caught and logged, so the result is false.
     */
    public boolean appIsInstall(Context context, String packageName) {
        if (null == context || null == packageName) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        if (null == packageManager) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null == packageInfo) {
            return false;
        }
        return true;
    }

    public void bind(Activity context, IBindCallBack bindCallBack) {
        // When the activity is null or finishing and a callback exists, reports failure code 1 and
        // never reaches getBindKey.
        if ((context == null || context.isFinishing()) && bindCallBack != null) {
            bindCallBack.onBindError(BindFailMsg.createBindFailMsgByCode(1));
            return;
        }
        // Stored before getBindKey so that a subclass which answers synchronously still finds the
        // listener.
        this.mBindCallBack = bindCallBack;
        getBindKey(context, bindCallBack);
    }

    public abstract void getBindKey(Activity activity,IBindCallBack bindCallBack);

    @Override
    public void onBindInfoCallBack(Map<String, String> bindInfo) {
        if (mBindCallBack != null) {
            mBindCallBack.onBindInfoCallBack(bindInfo);
        }
        // Cleared after delivery so the caller hears at most one result per bind.
        mBindCallBack = null;
    }

    @Override
    public void onBindError(BindFailMsg loginError) {
        if (mBindCallBack != null) {
            mBindCallBack.onBindError(loginError);
        }
        mBindCallBack = null;
    }
}
