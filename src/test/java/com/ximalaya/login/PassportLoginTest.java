package com.ximalaya.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.Utils;
import com.miroria.app.phone.home.utils.PassportInit;
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.BaseResponse;
import com.ximalaya.ting.android.loginservice.XMLoginCallBack;
import com.ximalaya.ting.android.loginservice.XmLoginInfo;
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin;
import com.ximalaya.ting.android.loginservice.base.LoginFailMsg;
import com.ximalaya.ting.android.tool.risk.RiskVerifyDialogFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * J29: the app's PassportInit sets up PassportServiceImpl, which logs in by password and by SMS code
 * against the passport stand-in server (nonce, risk check, RSA-encrypted fields, signed parameters);
 * after repeated wrong passwords the server asks for the captcha in RiskVerifyDialogFragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportLoginTest {

    private static PassportStandInServer server;

    private FragmentActivity activity;
    private LoginInfoModelNew loggedIn;
    private LoginFailMsg failed;
    private BaseResponse smsSent;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = LocalPassport.start();
            server.addAccount("13812345678", "abcd1234", "listener");
        }
        // App touches utilcode's Utils on the main thread at start; the cookie reads it later
        Utils.init(RuntimeEnvironment.getApplication());
        PassportInit.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void loginByPasswordGivesTheAccountAndRefusesAWrongPassword() throws Exception {
        PassportServiceImpl.getInstance().loginWithPswd(activity, "13812345678", "wrong999", callBack());
        waitFor(() -> failed != null);
        assertEquals(PassportStandInServer.RET_WRONG_PASSWORD, failed.getErrorCode());
        assertNull(loggedIn);

        PassportServiceImpl.getInstance().loginWithPswd(activity, "13812345678", "abcd1234", callBack());
        waitFor(() -> loggedIn != null);
        assertEquals(0, loggedIn.getRet());
        assertEquals("listener", loggedIn.getNickname());
        assertEquals(Long.valueOf(loggedIn.getUid()), server.uidOfToken(loggedIn.getToken()));
    }

    @Test
    public void loginBySmsCodeSentToThePhone() throws Exception {
        PassportServiceImpl.getInstance().sendVerifyCode2Login(activity, "13900001111", new IDataCallBackUseLogin<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                smsSent = response;
            }

            @Override
            public void onError(int code, String message) {
                failed = new LoginFailMsg(code, message);
            }
        });
        waitFor(() -> smsSent != null || failed != null);
        assertNull(failed);
        String code = server.lastSmsCode("13900001111");
        assertNotNull(code);

        PassportServiceImpl.getInstance().loginWithPhone(activity, "13900001111", code.equals("000000") ? "111111" : "000000", callBack());
        waitFor(() -> failed != null);
        assertEquals(PassportStandInServer.RET_WRONG_SMS_CODE, failed.getErrorCode());

        PassportServiceImpl.getInstance().loginWithPhone(activity, "13900001111", code, callBack());
        waitFor(() -> loggedIn != null);
        assertEquals("13900001111", loggedIn.getMobile());
        assertNotNull(server.uidOfToken(loggedIn.getToken()));
    }

    @Test
    public void afterThreeWrongPasswordsTheCaptchaDialogMustBeSolved() throws Exception {
        WatchedActivity watched = Robolectric.buildActivity(WatchedActivity.class).setup().get();
        activity = watched;
        for (int i = 0; i < 3; i++) {
            PassportServiceImpl.getInstance().loginWithPswd(activity, "13812345678", "wrong999", callBack());
            waitFor(() -> failed != null);
        }
        PassportServiceImpl.getInstance().loginWithPswd(activity, "13812345678", "abcd1234", callBack());
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(RiskVerifyDialogFragment.TAG) != null);
        RiskVerifyDialogFragment dialog = (RiskVerifyDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag(RiskVerifyDialogFragment.TAG);
        assertNotNull(dialog);
        assertTrue(dialog.mUrl, dialog.mUrl.startsWith(server.url() + "captcha/index.html?bpid=1&sessionid="));
        // the risk check answers on a network thread; the dialog is put up from the main thread
        assertNull(watched.fragmentsTouchedFrom);

        // the user solves the sum the page shows; the page's form leads to the app's callback scheme
        String page = fetch(dialog.mUrl, null);
        Matcher sum = Pattern.compile("<b id=\"q\">(\\d+) \\+ (\\d+)</b>").matcher(page);
        assertTrue(sum.find());
        int answer = Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2));
        String session = Uri.parse(dialog.mUrl).getQueryParameter("sessionid");
        String[] location = new String[1];
        fetch(server.url() + "captcha/check?sessionid=" + URLEncoder.encode(session, "UTF-8") + "&answer=" + answer, location);
        WebView webView = dialog.mRiskVerifyWebView.mWebView;
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location[0]);

        waitFor(() -> loggedIn != null || failed != null);
        assertNull(failed);
        assertEquals("listener", loggedIn.getNickname());
    }

    /** Notes a thread other than the main one that reaches its fragments. */
    public static class WatchedActivity extends FragmentActivity {
        volatile String fragmentsTouchedFrom;

        @Override
        public FragmentManager getSupportFragmentManager() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                fragmentsTouchedFrom = Thread.currentThread().getName();
            }
            return super.getSupportFragmentManager();
        }
    }

    private static String fetch(String url, String[] location) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        if (location != null) {
            location[0] = connection.getHeaderField("Location");
            return null;
        }
        try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    private XMLoginCallBack callBack() {
        loggedIn = null;
        failed = null;
        return new XMLoginCallBack() {
            @Override
            public void onLoginBegin() {
            }

            @Override
            public void onXMLoginSuccess(LoginInfoModelNew loginInfoModel, XmLoginInfo xmLoginInfo) {
                loggedIn = loginInfoModel;
            }

            @Override
            public void onLoginFailed(LoginFailMsg msg) {
                failed = msg;
            }
        };
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.met(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
