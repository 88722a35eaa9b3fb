package com.miroria.app.phone.home.modules.mine.viewmodel;

// J10 draft (passport area): put in src/test/java/com/miroria/app/phone/home/modules/mine/viewmodel/
// once LoginViewModel.kt compiles (it waits on BaseViewModel -> App chain and JaltaLorSDKImpl ->
// JaltalorPlatform). Not compiled yet: check names against the compiler then.

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.miroria.app.phone.home.modules.mine.bean.LoginStatus;
import com.miroria.app.phone.home.modules.mine.bean.VerifyCode;
import com.miroria.app.phone.home.utils.PassportInit;
import com.ximalaya.login.LocalPassport;
import com.ximalaya.login.PassportStandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * J10: the login screen's view model sends the SMS code and logs in through the passport service;
 * a wrong password shows the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ximalaya.ting.android.loginservice")
public class LoginViewModelTest {

    private static PassportStandInServer server;
    private FragmentActivity activity;
    private LoginViewModel viewModel;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = LocalPassport.start();
            server.addAccount("13812345678", "abcd1234", "listener");
        }
        Utils.init(RuntimeEnvironment.getApplication());
        PassportInit.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        viewModel = new LoginViewModel();
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() throws Exception {
        viewModel.loginByPwd(activity, "13812345678", "wrong9999", true);
        for (int i = 0; i < 400 && !(viewModel.getMLoginStatus().getValue() instanceof LoginStatus.LoginFailed); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("账号或密码错误", ((LoginStatus.LoginFailed) viewModel.getMLoginStatus().getValue()).getMsg());
    }

    @Test
    public void verifyCodeIsSentToThePhone() throws Exception {
        viewModel.fetchVerifyCode2Login(activity, "13900001111");
        for (int i = 0; i < 400 && viewModel.getMLoginByCodeStatus().getValue() == VerifyCode.Sending.INSTANCE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(VerifyCode.Success.INSTANCE, viewModel.getMLoginByCodeStatus().getValue());
        org.junit.Assert.assertNotNull(server.lastSmsCode("13900001111"));
    }
}
