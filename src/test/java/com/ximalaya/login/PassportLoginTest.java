package com.ximalaya.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.miroria.app.phone.home.utils.PassportInit;
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew;
import com.ximalaya.ting.android.loginservice.BaseResponse;
import com.ximalaya.ting.android.loginservice.XMLoginCallBack;
import com.ximalaya.ting.android.loginservice.XmLoginInfo;
import com.ximalaya.ting.android.loginservice.base.IDataCallBackUseLogin;
import com.ximalaya.ting.android.loginservice.base.LoginFailMsg;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J29: the app's PassportInit sets up PassportServiceImpl, which logs in by password and by SMS code
 * against the passport stand-in server (nonce, risk check, RSA-encrypted fields, signed parameters).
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
            server = new PassportStandInServer("test-sign-key");
            System.setProperty("passport.url", server.url());
            System.setProperty("passport.net.url", server.url());
            System.setProperty("passport.rsa.publicKey", server.publicKey());
            System.setProperty("passport.sign.key", "test-sign-key");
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
