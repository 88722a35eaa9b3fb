package com.jaltalor.platform.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.utils.AppInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J22: the login token is kept on disk; an expired token is not handed out until it is refreshed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserManagerTest {

    @Before
    public void setUp() {
        AppInstance.sApplication = RuntimeEnvironment.getApplication();
        UserManager.mInstance = null;
    }

    @Test
    public void expiredTokenIsRefreshedAndKeptAcrossInstances() {
        AccessToken token = new AccessToken();
        token.setUid("42");
        token.setAccessToken("old");
        token.setExpiresAt(System.currentTimeMillis() - 1000);
        UserManager.getInstance().setAccessToken(token);

        assertNull(UserManager.getValidAccessToken());

        UserManager.getInstance().refreshAccessToken("new", "refresh", 7200);
        UserManager.mInstance = null;

        assertEquals("new", UserManager.getValidAccessToken());
        assertEquals("42", UserManager.getUid());
        assertEquals("refresh", UserManager.getInstance().getAccessToken().getRefreshToken());
    }
}
