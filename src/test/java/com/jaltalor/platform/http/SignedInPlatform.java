package com.jaltalor.platform.http;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.user.UserManager;

/** The platform stand-in server on this machine, with user 77 signed in to it. */
public final class SignedInPlatform {
    private SignedInPlatform() {
    }

    public static PlatformStandInServer start() throws Exception {
        PlatformStandInServer server = LocalPlatform.start();
        AccessToken token = new AccessToken();
        token.setUid("77");
        token.setAccessToken(server.signIn("77", "Ann"));
        token.setExpiresAt(System.currentTimeMillis() + 3_600_000);
        token.setLoginTime(System.currentTimeMillis());
        UserManager.getInstance().setAccessToken(token);
        return server;
    }

    public static void stop(PlatformStandInServer server) {
        LocalPlatform.stop(server);
        UserManager.getInstance().logout();
    }
}
