package com.jaltalor.platform.http;

import androidx.test.core.app.ApplicationProvider;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.http.utils.BuildFactory;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;

/** The platform stand-in server on this machine, with user 77 signed in to it. */
public final class SignedInPlatform {
    private SignedInPlatform() {
    }

    public static PlatformStandInServer start() throws Exception {
        PlatformStandInServer server = new PlatformStandInServer();
        System.setProperty("jaltalor.platform.api", server.baseUrl());
        AppInstance.sApplication = ApplicationProvider.getApplicationContext();
        BuildFactory.mInstance = null;
        AccessToken token = new AccessToken();
        token.setUid("77");
        token.setAccessToken(server.signIn("77", "Ann"));
        token.setExpiresAt(System.currentTimeMillis() + 3_600_000);
        token.setLoginTime(System.currentTimeMillis());
        UserManager.getInstance().setAccessToken(token);
        return server;
    }

    public static void stop(PlatformStandInServer server) {
        server.stop();
        System.clearProperty("jaltalor.platform.api");
        BuildFactory.mInstance = null;
        UserManager.getInstance().logout();
    }
}
