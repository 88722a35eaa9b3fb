package com.jaltalor.updater.apk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.jaltalor.updater.apk.R;
import com.jaltalor.updater.apk.utils.UrlUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** J25: a user-started update check asks the update server and shows what it answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckUpdateDialogTest {
    private HttpServer server;
    private String answer;
    private String query;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(UrlUtil.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/version");
        NewVersionDialog.dialogShowing = false;
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(UrlUtil.URL_PROPERTY);
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newerVersionOnServerShowsNewVersionDialog() throws Exception {
        answer = "{\"code\":0,\"isLatest\":false,\"versionInfo\":{\"versionnumber\":\"99\",\"url\":\"http://127.0.0.1/app.apk\","
                + "\"title\":\"Version 9.9\",\"description\":\"Faster search\",\"compeltype\":0,\"frequency\":1}}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CheckUpdateDialog.show(activity, "app_miroria_android_home");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NewVersionDialog);
        assertEquals("Version 9.9", ((TextView) dialog.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("Faster search", ((TextView) dialog.findViewById(R.id.tv_version_desc)).getText().toString());
        assertTrue(query.contains("identifyName=app_miroria_android_home"));
    }

    @Test
    public void latestVersionOnServerTellsTheUser() throws Exception {
        answer = "{\"code\":0,\"isLatest\":true}";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        CheckUpdateDialog.show(activity, "app_miroria_android_home");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.jaltalor_updater_tip_not_new_version), ShadowToast.getTextOfLatestToast());
    }
}
