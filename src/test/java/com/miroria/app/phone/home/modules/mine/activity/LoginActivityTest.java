package com.miroria.app.phone.home.modules.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserManager;
import com.miroria.app.phone.home.LocalHosts;
import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.utils.PassportInit;
import com.ximalaya.login.PassportStandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/**
 * J10 login: on LoginActivity the user logs in by password and by SMS code through the passport;
 * the platform then trades the passport token for its own (oauth2/v2/authorize) and loads the
 * profile, the screen says 登录成功 and closes, and UserInfoActivity shows the profile with its avatar.
 */
@RunWith(RobolectricTestRunner.class)
// clickWithTrigger keeps one last-tap time for the process: this class gets its own class loader
@Config(instrumentedPackages = "com.miroria.app.phone.home.utils")
public class LoginActivityTest {

    @Test
    public void passwordAndSmsCodeLoginShowTheProfile() throws Exception {
        // the passport SDK keeps the address it was first given, and clickWithTrigger the time of
        // the last tap: both logins in one run, against the servers as the start wires them
        LocalHosts hosts = LocalHosts.start(RuntimeEnvironment.getApplication());
        PassportStandInServer passport = hosts.passport;
        try {
            passport.addAccount("13812345678", "abcd1234", "listener");
            Utils.init(RuntimeEnvironment.getApplication());
            PassportInit.init(RuntimeEnvironment.getApplication());

            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            login.findViewById(R.id.tv_code_login).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((EditText) login.findViewById(R.id.et_pwd_login_phone)).setText("13812345678");
            ((EditText) login.findViewById(R.id.et_pwd_login_pwd)).setText("abcd1234");
            login.findViewById(R.id.switch_check_pwd_login).performClick();
            login.findViewById(R.id.btn_pwd_login).performClick();
            assertLoggedIn(login, "listener");
            UserManager.getInstance().logout();

            login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((EditText) login.findViewById(R.id.et_phone_login_code_num)).setText("13900001111");
            login.findViewById(R.id.tv_code_login_get_code).performClick();
            for (int i = 0; i < 400 && passport.lastSmsCode("13900001111") == null; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((EditText) login.findViewById(R.id.et_phone_login_code)).setText(passport.lastSmsCode("13900001111"));
            login.findViewById(R.id.switch_check_code_login).performClick();
            login.findViewById(R.id.btn_code_login).performClick();
            assertLoggedIn(login, "13900001111");
        } finally {
            passport.stop();
            LocalPlatform.stop(hosts.platform);
            UserManager.getInstance().logout();
        }
    }

    private void assertLoggedIn(LoginActivity login, String nickname) throws Exception {
        for (int i = 0; i < 400 && !login.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("登录成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString());
        Profile profile = UserManager.getInstance().getProfile();
        assertEquals(nickname, profile.getNickname());
        HttpURLConnection avatar = (HttpURLConnection) new URL(profile.getAvatarUrl()).openConnection();
        assertEquals(200, avatar.getResponseCode());

        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(nickname, ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(info.findViewById(R.id.iv_header).isShown());
    }
}
