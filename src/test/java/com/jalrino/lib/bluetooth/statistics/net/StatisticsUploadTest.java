package com.jalrino.lib.bluetooth.statistics.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.blankj.utilcode.util.ConvertUtils;

import net.beldelix.UuidUtil;
import net.ellazo.StatisticsStandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * J30: the device library's usage report (bluetooth StatisticsManager -> ApiClientHolder, and the
 * superv twin -> StatisticsRepository) reaches the statistics stand-in server, signed.
 * ApiClientHolder binds its base URL once per class loader; instrumentedPackages gives this class
 * its own Robolectric sandbox, so tests that reported before do not hold the binding.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "net.ellazo")
public class StatisticsUploadTest {

    private StatisticsStandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StatisticsStandInServer();
        System.setProperty("statistics.base.url", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void libraryUseIsReportedSigned() throws Exception {
        StatisticsManager.INSTANCE.statistics(app, "1.7.80", "com.jalrino.lib.bluetooth", "lib-key", "lib-secret");

        StatisticsStandInServer.Upload upload = awaitUpload();
        assertEquals("com.jalrino.lib.bluetooth", upload.query.get("packageName"));
        assertEquals("lib-key", upload.query.get("appKey"));
        assertEquals(app.getPackageName(), upload.query.get("id"));
        assertSigned(upload.query);
        assertEquals(UuidUtil.getInstance(app).getUuid(), upload.body.getString("appUUID"));
        assertFalse(upload.body.getString("appUUID").isEmpty());
        assertEquals("1.7.80", upload.body.getString("version"));
        assertEquals("com.jalrino.lib.bluetooth", upload.body.getString("packageName"));
    }

    @Test
    public void superVReportGoesThroughItsOwnStack() throws Exception {
        com.jalrino.lib.superv.statistics.net.StatisticsManager.INSTANCE
                .statistics(app, "2.0.1", "com.jalrino.lib.superv", "superv-key", "superv-secret");

        StatisticsStandInServer.Upload upload = awaitUpload();
        assertEquals("com.jalrino.lib.superv", upload.query.get("packageName"));
        assertEquals("superv-key", upload.query.get("appKey"));
        assertSigned(upload.query);
        assertEquals("2.0.1", upload.body.getString("version"));
    }

    private StatisticsStandInServer.Upload awaitUpload() throws InterruptedException {
        for (int i = 0; i < 200 && server.uploads().isEmpty(); i++) {
            Thread.sleep(25);
        }
        List<StatisticsStandInServer.Upload> uploads = server.uploads();
        assertEquals(1, uploads.size());
        return uploads.get(0);
    }

    /** signature = hex(SHA-256) of every other query parameter, sorted, joined as k=v&... */
    private static void assertSigned(Map<String, String> query) throws Exception {
        TreeMap<String, String> signed = new TreeMap<>(query);
        String signature = signed.remove("signature");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(ConvertUtils.bytes2HexString(digest), signature);
    }
}
