package com.jaltalor.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.platform.common.player.StatisticsUploadHelper;
import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.database.player.entity.PlayRecordTable;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.SignedInPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * J26 statistics: the channel page's banner, navigation and card clicks reach the platform's
 * click statistics, and the play records are uploaded (track_batch_records); the server keeps each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClickEventCollectTest {
    private PlatformStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = SignedInPlatform.start();
        Properties.getInstance(RuntimeEnvironment.getApplication()).setProperties("app-key-1", "app-secret-1", "sn-1");
    }

    @After
    public void stopServer() {
        SignedInPlatform.stop(server);
    }

    @Test
    public void clicksAreCollected() throws Exception {
        String[] paths = {"api/app/recordBannerClick", "api/app/recordNavigationClick", "api/app/recordCardClick"};
        for (int type = 1; type <= 3; type++) {
            EventCollection.Impl click = new EventCollection.Impl();
            click.setEventType(type);
            click.setChannelId("c1");
            click.setUiId("ui" + type);
            click.setResourceId("r" + type);
            click.setResourceName("Morning Tales");
            ClickEventCollect.getInstance(RuntimeEnvironment.getApplication()).collectClickEvent(click);
        }
        for (int i = 0; i < 200 && server.collected(paths[2]).isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("ui1", server.collected(paths[0]).get(0).get("bannerId"));
        assertEquals("ui2", server.collected(paths[1]).get(0).get("navigationId"));
        Map<String, String> card = server.collected(paths[2]).get(0);
        assertEquals("ui3", card.get("cardId"));
        assertEquals("77", card.get("xmlyUserId"));
    }

    @Test
    public void playRecordsAreUploaded() throws Exception {
        PlayRecordTable record = new PlayRecordTable();
        record.setTrackId("5001");
        record.setAlbumId("5000");
        record.setTitle("Morning Tales 1");
        record.setPlayedSecs(42);
        final String[] outcome = new String[1];
        StatisticsUploadHelper.uploadRecord(Collections.singletonList(record), new StatisticsUploadHelper.UploadCallback() {
            public void onUploadSuccess() { outcome[0] = "ok"; }
            public void onUploadFailure(boolean isNetError, String errorMsg) { outcome[0] = errorMsg; }
        });
        for (int i = 0; i < 200 && outcome[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("ok", outcome[0]);
        List<Map<String, String>> stored = server.collected("openapi-jaltalor/openapi-collector-app/track_batch_records");
        assertEquals(1, stored.size());
        assertEquals("5001", stored.get(0).get("track_id"));
        assertEquals("42", stored.get(0).get("played_secs"));
    }
}
