package com.jaltalor.platform.viewmodel.dynpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.jaltalor.platform.http.bean.dynamicpage.CardBean;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelTop;
import com.jaltalor.platform.http.utils.BuildFactory;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * J14: the channel page asks for its content only behind the app-key check. The licence server
 * stand-in refuses every key, so the page shows the refusal and no channel content is requested.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CardBaseViewModelTest {
    private HttpServer server;
    private String validateParam;
    private boolean channelTopAsked;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/os-api/api/sdk/validate", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            validateParam = URLDecoder.decode(query.substring(query.indexOf("param=") + 6), "UTF-8");
            byte[] body = "{\"code\":40100,\"msg\":\"invalid appKey\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/os-api/api/app/getChannelTop", exchange -> {
            channelTopAsked = true;
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("jaltalor.platform.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        AppInstance.sApplication = ApplicationProvider.getApplicationContext();
        // the app key the licence server is asked about (it refuses every key)
        Properties.getInstance(AppInstance.sApplication).setProperties("app-key-under-test", "secret", "sn");
        BuildFactory.mInstance = null;
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("jaltalor.platform.api");
        BuildFactory.mInstance = null;
    }

    @Test
    public void refusedAppKeyKeepsChannelClosed() throws Exception {
        final String[] failure = new String[1];
        CardBaseViewModel viewModel = new CardBaseViewModel(new SimpleSubscriptionEnable(), new CardBaseViewModel.CardViewNavigator() {
            public void showTopLoadFailedView(String msg) { failure[0] = msg; }
            public void showChannelTopView(ChannelTop channelTopResult) { }
            public void showCardLoadFailedView() { }
            public void showCardList(List<CardBean> cardList) { }
        });

        viewModel.requestChannelInfo("channel-1", 0);
        for (int i = 0; i < 100 && failure[0] == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("invalid appKey", failure[0]);
        assertFalse(channelTopAsked);
        assertNotNull(validateParam);
    }
}
