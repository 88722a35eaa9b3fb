package com.jaltalor.httpcore.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.jaltalor.httpcore.http.AddCommonParams;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import retrofit2.http.GET;
import retrofit2.http.Query;

/** Platform API calls carry the signed common parameters and deliver the parsed body or the error. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RetrofitFactoryTest {

    public static class Word {
        public String text;
    }

    interface Api {
        @AddCommonParams
        @GET("search/hot_words")
        Observable<Word> hotWord(@Query("top") int top);
    }

    private HttpServer server;
    private String query;
    private int status = 200;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getRawQuery();
            byte[] body = "{\"text\":\"news\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ParamsInterceptor.Factory.init(new CommonParams() {
            public String getAppKey() { return "key1"; }
            public String getAppSecret() { return "secret1"; }
            public String getDeviceId() { return "dev1"; }
            public String getSn() { return "sn1"; }
            public int getClientOsType() { return 2; }
            public String getUid() { return null; }
            public String getVersion() { return "1.7.1"; }
            public int getVersionCode() { return 1; }
        });
    }

    @After
    public void tearDown() {
        server.stop(0);
        ParamsInterceptor.Factory.init(null);
    }

    private Api api() {
        return new RetrofitFactory(RuntimeEnvironment.getApplication(), false)
                .getBuilder("http://127.0.0.1:" + server.getAddress().getPort() + "/os-api/").build().create(Api.class);
    }

    private void await(Object[] box) throws InterruptedException {
        for (int i = 0; i < 100 && box[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void requestIsSignedAndBodyDelivered() throws Exception {
        final Object[] result = new Object[1];
        api().hotWord(5).subscribeOnMainUI(new CommonObserver<Word>() {
            @Override
            public void onNext(Word word) {
                result[0] = word.text;
            }
        });
        await(result);

        assertEquals("news", result[0]);
        Uri uri = Uri.parse("http://h/?" + query);
        assertEquals("5", uri.getQueryParameter("top"));
        assertEquals("key1", uri.getQueryParameter("app_key"));
        assertEquals("dev1", uri.getQueryParameter("device_id"));
        Map<String, String> signed = new TreeMap<>();
        for (String name : uri.getQueryParameterNames()) {
            if (!"sig".equals(name)) signed.put(name, uri.getQueryParameter(name));
        }
        assertEquals(ParamsInterceptor.sig(signed, "secret1"), uri.getQueryParameter("sig"));
    }

    @Test
    public void serverErrorGoesToOnError() throws Exception {
        status = 500;
        final Object[] error = new Object[1];
        final Object[] next = new Object[1];
        api().hotWord(5).subscribeOnMainUI(new CommonObserver<Word>() {
            @Override
            public void onNext(Word word) {
                next[0] = word;
            }

            @Override
            public void onError(String msg) {
                error[0] = msg;
            }
        });
        await(error);

        assertNotNull(error[0]);
        assertTrue(((String) error[0]).contains("500"));
        assertNull(next[0]);
    }
}
