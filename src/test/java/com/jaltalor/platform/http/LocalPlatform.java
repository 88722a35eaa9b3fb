package com.jaltalor.platform.http;

import androidx.test.core.app.ApplicationProvider;

import com.jaltalor.platform.http.utils.BuildFactory;
import com.jaltalor.platform.utils.AppInstance;

/** The platform stand-in server on this machine, with the platform's API pointed at it. */
public final class LocalPlatform {
    private LocalPlatform() {
    }

    public static PlatformStandInServer start() throws Exception {
        PlatformStandInServer server = new PlatformStandInServer();
        System.setProperty("jaltalor.platform.api", server.baseUrl());
        AppInstance.sApplication = ApplicationProvider.getApplicationContext();
        BuildFactory.mInstance = null;
        return server;
    }

    public static void stop(PlatformStandInServer server) {
        server.stop();
        System.clearProperty("jaltalor.platform.api");
        BuildFactory.mInstance = null;
    }
}
