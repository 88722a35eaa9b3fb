package evtaria.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's skill server that hands out the voice SDK's product settings
 * (TokenApi: GET /miroria-skill/getToken), a local JDK HttpServer; point the app at it with the
 * system property evtaria.api.url. It holds the registered apps (app key and secret, from
 * {@link #addApp}) and the voice product they use, checks the request's appKey/appSecret and sn,
 * and answers {code:1, msg, data:{productId, productSecret, platformId, v2:{credential}}} with one
 * credential issued per app and sn (kept, the same on every later request). An unknown app or a
 * wrong secret gets code 401, a missing sn code 400. It grants no licence: the SDK's own licence
 * check (NativeLibraryStandIn.initSdk) still refuses.
 */
public class TokenStandInServer {

    private final HttpServer server;
    private final Map<String, String> secrets = new HashMap<>();
    private final Map<String, String> products = new HashMap<>();
    private final Map<String, String> credentials = new HashMap<>();

    public TokenStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/miroria-skill/getToken", exchange -> {
            String answer;
            try {
                answer = answer(query(exchange.getRequestURI().getRawQuery())).toString();
            } catch (Exception e) {
                answer = "{\"code\":400,\"msg\":\"bad request\"}";
            }
            send(exchange, answer);
        });
        server.start();
    }

    /**
     * Base URL to give the app, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Registers an app and the voice product (id, secret, platform) its devices get.
     */
    public synchronized void addApp(String appKey, String appSecret, String productId, String productSecret, String platformId) {
        secrets.put(appKey, appSecret);
        products.put(appKey, productId + "\n" + productSecret + "\n" + platformId);
    }

    private synchronized JSONObject answer(Map<String, String> query) throws Exception {
        JSONObject answer = new JSONObject();
        String appKey = query.get("appKey");
        String secret = appKey == null ? null : secrets.get(appKey);
        if (secret == null || !secret.equals(query.get("appSecret"))) {
            answer.put("code", 401);
            answer.put("msg", "invalid appKey or appSecret");
            return answer;
        }
        String sn = query.get("sn");
        if (sn == null || sn.isEmpty()) {
            answer.put("code", 400);
            answer.put("msg", "sn is required");
            return answer;
        }
        String credential = credentials.get(appKey + "\n" + sn);
        if (credential == null) {
            credential = UUID.randomUUID().toString();
            credentials.put(appKey + "\n" + sn, credential);
        }
        String[] product = products.get(appKey).split("\n", -1);
        JSONObject data = new JSONObject();
        data.put("productId", product[0]);
        data.put("productSecret", product[1]);
        data.put("platformId", product[2]);
        data.put("v2", new JSONObject().put("credential", credential));
        answer.put("code", 1);
        answer.put("msg", "success");
        answer.put("data", data);
        return answer;
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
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
}
