package net.ellazo;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the statistics server that the device library reports its use to (POST
 * /v2/third-party-store/version-management/saveAppStatistics, from net.ellazo.ApiClientHolder and
 * sdk.superv...StatisticsRepository). It runs on this machine (point the app at it with the system
 * property statistics.base.url) and stores every upload it receives: the query parameters (package
 * name and the signing parameters) and the JSON body. A request whose body is not a JSON object is
 * answered with code 400 and not stored.
 */
public class StatisticsStandInServer {

    public static class Upload {
        public final Map<String, String> query;
        public final JSONObject body;

        Upload(Map<String, String> query, JSONObject body) {
            this.query = query;
            this.body = body;
        }
    }

    private final HttpServer server;
    private final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());

    public StatisticsStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/v2/third-party-store/version-management/saveAppStatistics", exchange -> {
            String answer;
            try {
                JSONObject body = new JSONObject(read(exchange.getRequestBody()));
                uploads.add(new Upload(query(exchange.getRequestURI().getRawQuery()), body));
                answer = "{\"code\":200,\"msg\":\"success\",\"data\":" + uploads.size() + "}";
            } catch (Exception e) {
                answer = "{\"code\":400,\"msg\":\"bad request\"}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
    }

    /**
     * Base URL to give the app, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
