package com.jaltalor.platform.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.ximalaya.ting.android.xmtrace.AutoTraceHelper;
import com.ximalaya.ting.android.xmtrace.PluginAgent;
import com.ximalaya.ting.android.xmtrace.R;
import com.ximalaya.ting.android.xmtrace.TraceStandInServer;
import com.ximalaya.ting.android.xmtrace.utils.EncryptUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

/**
 * J26/J30: TraceManager.init as JaltalorPlatform calls it, then a click through TraceManager is
 * stored by XMTraceApi and uploaded (encrypted) to the stand-in trace service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TraceManagerTest {

    /**
     * The key XMTraceApi passes to EncryptUtil.encrypt for uploads.
     */
    private static final String UPLOAD_KEY = "ENCRYPT_KEY_PLACEHOLDER";
    private static final String CONFIG_KEY = "test-config-key";

    private TraceStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new TraceStandInServer(UPLOAD_KEY, CONFIG_KEY);
        System.setProperty("xmtrace.url", server.url());
        System.setProperty("xmtrace.config.key", CONFIG_KEY);
        System.setProperty("xmtrace.time.url", server.url() + "config/ts/v1/currTime");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("xmtrace.url");
        System.clearProperty("xmtrace.config.key");
        System.clearProperty("xmtrace.time.url");
    }

    @Test
    public void clickReachesTheTraceService() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        TraceManager.init(app, "1.7.1", "route", 0);

        TraceManager.click(TraceMataId.HOME_BTN_SEARCH, "search");

        String upload = server.awaitUpload("\"metaId\":11428", 10000);
        assertNotNull("no upload reached the trace service", upload);
        String[] lines = upload.split("\n");
        JSONObject global = new JSONObject(lines[0]);
        assertEquals(TraceManager.XMLY_APP_ID, global.getString("appId"));
        assertEquals("1.7.1", global.getString("version"));
        JSONObject event = new JSONObject(lines[1]);
        assertEquals("click", event.getString("serviceId"));
        assertEquals("search", event.getJSONObject("props").getString("item"));
    }

    /**
     * Each upload is encrypted with its own IV, so two uploads never share a keystream.
     */
    @Test
    public void theSameUploadIsNeverEncryptedAlike() {
        byte[] first = EncryptUtil.encrypt("{\"metaId\":11428}", UPLOAD_KEY);
        byte[] second = EncryptUtil.encrypt("{\"metaId\":11428}", UPLOAD_KEY);
        assertFalse(Arrays.equals(first, second));
    }

    /**
     * Auto trace: the config is checked and downloaded (encoded) from the service, and a click on a
     * configured view is matched to its track, takes its attribute from the bound data and is
     * uploaded.
     */
    @Test
    public void clickOnConfiguredViewIsTracedByDownloadedConfig() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        Button button = new Button(activity);
        root.addView(button);
        // what the layout weaving does for a page's root view
        PluginAgent.setBuryPageAndLayoutTag(activity, activity, root, R.layout.trace_debug_menu_dialog);
        activity.setContentView(root);
        AutoTraceHelper.bindData(button, "album", Collections.singletonMap("title", "Song"));
        String viewId = AutoTraceHelper.getViewPath(button);
        server.setConfig("v7", 3, "{\"pages\":[{\"pageId\":\"android.app.Activity\",\"pageName\":\"home\","
                + "\"tracks\":[{\"viewId\":\"" + viewId + "\",\"metaId\":777,\"dataId\":5,\"name\":\"click\","
                + "\"attrs\":[{\"name\":\"albumTitle\",\"expression\":\"data.title\"}]}]}]}");

        TraceManager.init(activity.getApplication(), "1.7.1", "route", 0);
        PluginAgent.click(button);

        String upload = null;
        for (int i = 0; i < 100 && upload == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            upload = server.awaitUpload("\"metaId\":777", 100);
        }
        assertNotNull("the configured click was not uploaded", upload);
        JSONObject event = new JSONObject(upload.split("\n")[1]);
        assertEquals(5, event.getInt("dataId"));
        assertEquals("Song", event.getJSONObject("props").getString("albumTitle"));
    }
}
