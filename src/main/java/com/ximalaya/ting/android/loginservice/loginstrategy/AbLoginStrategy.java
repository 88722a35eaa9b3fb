/*
 * Base for login strategies that obtain an authorization code. login validates the activity, keeps
 * the entered credentials and the callback, then calls the subclass's getAuthCode. A subclass
 * finishes by calling loginSuccess or loginFail. Those pass the result to the stored
 * AuthCodeCallBack once and clear it, so later results are ignored until the next login call.
 * appIsInstall lets subclasses check whether a package is present before depending on it.
 */
package com.ximalaya.ting.android.loginservice.loginstrategy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ximalaya.ting.android.loginservice.XmLoginInfo;
import com.ximalaya.ting.android.loginservice.base.ILoginStrategy;
import com.ximalaya.ting.android.loginservice.base.LoginFailMsg;

public abstract class AbLoginStrategy implements ILoginStrategy {
    /**
     * Set by login before getAuthCode runs, so subclasses can read it there. It is not cleared
     * after the result.
     */
    public XmLoginInfo.InputLoginInfo inputLoginInfo;
    public AuthCodeCallBack authCodeCallBack;

    public AbLoginStrategy() {

    }
    /**
     * Runs on each valid login after both fields are set. The stored callback is reached only
     * through loginSuccess or loginFail, so an implementation that calls neither leaves the caller
     * without an answer.
     */
    public abstract void getAuthCode(Activity activity);

    @Override
    public void login(Activity context, XmLoginInfo.InputLoginInfo loginInfo, AuthCodeCallBack authCodeCallBack) {
        // When the activity is null or finishing and a callback exists, reports failure code 3
        // with a message and stores nothing.
        if ((context == null || context.isFinishing()) && authCodeCallBack != null) {
            authCodeCallBack.onFail(new LoginFailMsg(3, "activity不能为空"));
            return;
        }
        this.authCodeCallBack = authCodeCallBack;
        inputLoginInfo = loginInfo;
        getAuthCode(context);
    }

    /**
     * Performs the same check as in AbBindStrategy: it looks up the package with flags 0, and an
     * absent package is caught as NameNotFoundException and yields false instead of an exception.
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

    @Override
    public void loginSuccess(XmLoginInfo info) {
        if (authCodeCallBack != null) {
            authCodeCallBack.onSuccess(info);
        }
        // Cleared so that a late second result from the subclass is not delivered.
        authCodeCallBack = null;
    }

    @Override
    public void loginFail(LoginFailMsg loginError) {
        if (authCodeCallBack != null) {
            authCodeCallBack.onFail(loginError);
        }
        authCodeCallBack = null;
    }
}
