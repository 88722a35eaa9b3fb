package com.ximalaya.login;

/** The passport stand-in server on this machine, with the passport's addresses and keys pointed at it. */
public final class LocalPassport {
    private LocalPassport() {
    }

    public static PassportStandInServer start() throws Exception {
        PassportStandInServer server = new PassportStandInServer("test-sign-key");
        System.setProperty("passport.url", server.url());
        System.setProperty("passport.net.url", server.url());
        System.setProperty("passport.rsa.publicKey", server.publicKey());
        System.setProperty("passport.sign.key", "test-sign-key");
        return server;
    }
}
