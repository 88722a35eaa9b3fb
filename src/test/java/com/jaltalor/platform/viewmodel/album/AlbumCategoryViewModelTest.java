package com.jaltalor.platform.viewmodel.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.jaltalor.platform.http.bean.net.album.AlbumCategoryList;
import com.jaltalor.platform.http.utils.BuildFactory;
import com.jaltalor.platform.utils.AppInstance;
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
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J16: a category's albums come from the platform server page by page and reach the list screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlbumCategoryViewModelTest {
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // The server holds 20 albums of category "7", none of category "9", and pages them as asked.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/os-api/api/resource/getAlbumListByCategoryId", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
            String body;
            if (!"7".equals(query.get("originCategoryId")) && !"9".equals(query.get("originCategoryId"))) {
                body = "{\"code\":20001,\"msg\":\"no such category\"}";
            } else {
                int pageNo = Integer.parseInt(query.get("pageNo"));
                int pageSize = Integer.parseInt(query.get("pageSize"));
                int total = "7".equals(query.get("originCategoryId")) ? 20 : 0;
                StringBuilder list = new StringBuilder();
                for (int i = (pageNo - 1) * pageSize; i < Math.min(total, pageNo * pageSize); i++) {
                    if (list.length() > 0) list.append(',');
                    list.append("{\"originId\":\"").append(500 + i).append("\",\"name\":\"Album ").append(i + 1)
                            .append("\",\"audioCount\":").append(i + 3).append('}');
                }
                body = "{\"code\":10000,\"result\":{\"page\":{\"pageNo\":" + pageNo + ",\"totalPage\":"
                        + ((total + pageSize - 1) / pageSize) + ",\"list\":[" + list + "]}}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("jaltalor.platform.api", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        AppInstance.sApplication = ApplicationProvider.getApplicationContext();
        BuildFactory.mInstance = null;
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("jaltalor.platform.api");
        BuildFactory.mInstance = null;
    }

    private static class Screen implements AlbumCategoryViewModel.AlbumListNavigator {
        final List<AlbumCategoryList.Album> shown = new ArrayList<>();
        boolean noMore;
        boolean failed;
        String failure;
        int calls;

        public void showLoadSuccessView() { }
        public void showLoadFailedView(String msg) { failed = true; failure = msg; calls++; }
        public void showAdapterView(List<AlbumCategoryList.Album> list) { shown.clear(); shown.addAll(list); calls++; }
        public void refreshAdapter(List<AlbumCategoryList.Album> list) { shown.addAll(list); calls++; }
        public void showListNoMoreLoading() { noMore = true; }
    }

    private void waitCalls(Screen screen, int calls) throws InterruptedException {
        for (int i = 0; i < 100 && screen.calls < calls; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pagesOfCategoryReachTheList() throws Exception {
        Screen screen = new Screen();
        AlbumCategoryViewModel viewModel = new AlbumCategoryViewModel(new SimpleSubscriptionEnable(), screen);
        viewModel.setOriginCategoryId("7");

        viewModel.loadData();
        waitCalls(screen, 1);
        assertEquals(16, screen.shown.size());
        assertEquals("Album 1", screen.shown.get(0).getName());
        assertEquals(3, screen.shown.get(0).getAudioCount());
        assertTrue(!screen.noMore);

        viewModel.loadNextPage();
        waitCalls(screen, 2);
        assertEquals(20, screen.shown.size());
        assertEquals("519", screen.shown.get(19).getOriginId());
        assertTrue(screen.noMore);
    }

    @Test
    public void emptyCategoryEndsPaging() throws Exception {
        Screen screen = new Screen();
        AlbumCategoryViewModel viewModel = new AlbumCategoryViewModel(new SimpleSubscriptionEnable(), screen);
        viewModel.setOriginCategoryId("9");

        viewModel.loadData();
        waitCalls(screen, 1);
        assertTrue(screen.shown.isEmpty());
        assertTrue(screen.noMore);
    }

    @Test
    public void serverRefusalShowsItsMessage() throws Exception {
        Screen screen = new Screen();
        AlbumCategoryViewModel viewModel = new AlbumCategoryViewModel(new SimpleSubscriptionEnable(), screen);
        viewModel.setOriginCategoryId("8");

        viewModel.loadData();
        waitCalls(screen, 1);
        assertTrue(screen.failed);
        assertEquals("no such category", screen.failure);
        assertTrue(screen.shown.isEmpty());
    }
}
