package com.jaltalor.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.h5login.H5LoginImpl;
import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.login.fast.FastLoginModel;
import com.jaltalor.platform.login.viewmodel.AccountLoginViewModel;
import com.jaltalor.platform.login.viewmodel.PhoneLoginViewModel;
import com.jaltalor.platform.sdk.XmlyThirdToken;
import com.jaltalor.platform.sdk.user.BindThirdUserImpl;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.user.UserHandlerImpl;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.After;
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

/**
 * J22 platform login and user: the platform's own phone (SMS code) and account logins, the H5
 * login page, quick login (asks app_login/get_params), the refresh of an expired token and the
 * binding of a third-party uid, against the platform stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlatformLoginTest {

    private PlatformStandInServer server;
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();
    private Object result;

    @Before
    public void setUp() throws Exception {
        server = LocalPlatform.start();
        Properties.getInstance(RuntimeEnvironment.getApplication()).setProperties("app-key-1", "app-secret-1", "sn-1");
        server.addAccount("13812345678", "abcd1234", "listener");
    }

    @After
    public void tearDown() {
        LocalPlatform.stop(server);
        UserManager.getInstance().logout();
    }

    @Test
    public void phoneLoginBySmsCode() throws Exception {
        PhoneLoginViewModel model = new PhoneLoginViewModel(subscriptions, new PhoneLoginViewModel.Navigator() {
            public void onSendCodeFailure(String msg) { result = "failed " + msg; }
            public void onSendCodeSuccess(String msg) { result = msg; }
            public void onLoginSuccess(AccessToken accessToken, Profile profile) { result = profile; }
            public void onLoginFailure(String msg) { result = "failed " + msg; }
        });
        model.queryCode("13900001111");
        assertEquals("验证码发送成功", waitForResult());
        String code = server.lastSmsCode("13900001111");

        model.login("13900001111", code.equals("000000") ? "111111" : "000000");
        assertEquals("failed 验证码错误", waitForResult());

        model.login("13900001111", code);
        assertEquals("139****1111", ((Profile) waitForResult()).getNickname());
    }

    @Test
    public void accountLoginAndExpiredTokenIsRefreshed() throws Exception {
        AccountLoginViewModel model = new AccountLoginViewModel(subscriptions, accountNavigator());
        model.login("13812345678", "wrong999");
        assertEquals("failed 账号或密码错误", waitForResult());

        model.login("13812345678", "abcd1234");
        AccessToken token = (AccessToken) waitForResult();
        assertEquals("listener", UserManager.getInstance().getProfile().getNickname());

        // an hour later the token has expired: the next call trades the login token for a new one
        String old = token.getAccessToken();
        token.setExpiresAt(System.currentTimeMillis() - 1000);
        UserManager.getInstance().setAccessToken(token);
        UserHandler.Instance.get().callToken(true).subscribe(value -> result = value);
        String fresh = (String) waitForResult();
        assertNotEquals(old, fresh);
        assertEquals(token.getUid(), server.uidOfToken(fresh));
    }

    @Test
    public void accountLoginWithPasswordWhoseHashStartsWithZero() throws Exception {
        // the MD5 of "qwerty12" is 0e311e5b..., 32 hex digits with a leading zero
        server.addAccount("13700001111", "qwerty12", "early bird");
        new AccountLoginViewModel(subscriptions, accountNavigator()).login("13700001111", "qwerty12");
        assertTrue(waitForResult() instanceof AccessToken);
        assertEquals("early bird", UserManager.getInstance().getProfile().getNickname());
    }

    @Test
    public void h5LoginPageSignsIn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5LoginImpl.getInstance().login(activity);
        Intent page = null;
        for (int i = 0; i < 200 && page == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.webview_detail);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl()));

        // the user types the account into the page's form and sends it
        String submit = url.replace("h5/login?", "h5/login/submit?account=13812345678&password=abcd1234&");
        HttpURLConnection connection = (HttpURLConnection) new URL(submit).openConnection();
        connection.setInstanceFollowRedirects(false);
        String location = connection.getHeaderField("Location");
        assertTrue(location, location.startsWith(H5LoginImpl.XIMA_H5_LOGIN_TAG));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, location);
        for (int i = 0; i < 200 && !web.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(web.isFinishing());
        assertEquals("listener", UserManager.getInstance().getProfile().getNickname());
    }

    @Test
    public void quickLoginAsksTheLoginParams() throws Exception {
        FastLoginModel model = new FastLoginModel(RuntimeEnvironment.getApplication(), new FastLoginModel.Navigator() {
            public void startActivityForResult(Intent intent, int requestCode) { result = intent; }
            public void onLoginWithoutApp(String msg) { result = msg; }
            public void onLoginSuccess(AccessToken token, Profile profile) { result = profile; }
            public void onLoginFailure(String msg) { result = "failed " + msg; }
        }, subscriptions);
        model.login();
        // the params came: the audio app is not installed here
        assertEquals("未检测到喜马拉雅App，请先安装！", waitForResult());
    }

    @Test
    public void thirdUidIsBoundAndTradedForAToken() throws Exception {
        new AccountLoginViewModel(subscriptions, accountNavigator()).login("13812345678", "abcd1234");
        AccessToken token = (AccessToken) waitForResult();
        UserManager.getInstance().setAccessToken(token);
        new BindThirdUserImpl().bindThirdUid("car-7", new com.jaltalor.platform.sdk.user.BindThirdUser.BindThirdUserCallback() {
            public void onSuccess(String message) { result = "bound"; }
            public void onFailure(Exception e) { result = "failed " + e.getMessage(); }
        });
        assertEquals("bound", waitForResult());

        ((UserHandlerImpl) UserHandler.Instance.INSTANCE).setXmlyThirdToken(new XmlyThirdToken("car-7"));
        try {
            UserHandler.Instance.INSTANCE.callTokenAll(true).subscribe(value -> result = value);
            String third = (String) waitForResult();
            assertNotNull(third);
            assertEquals(token.getUid(), server.uidOfToken(third));
        } finally {
            ((UserHandlerImpl) UserHandler.Instance.INSTANCE).setXmlyThirdToken(null);
        }
    }

    private AccountLoginViewModel.Navigator accountNavigator() {
        return new AccountLoginViewModel.Navigator() {
            public void onLoginSuccess(AccessToken accessToken, Profile profile) {
                UserManager.getInstance().setProfile(profile);
                result = accessToken;
            }
            public void onLoginError(String msg) { result = "failed " + msg; }
            public void onRequestFailure(String msg) { result = "failed " + msg; }
        };
    }

    private Object waitForResult() throws InterruptedException {
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Object value = result;
        result = null;
        return value;
    }
}
