package app.contacts;

import com.sun.net.httpserver.HttpServer;
import com.ximalaya.xiaoya.CloudVoiceService;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Stand-in for the second natural-language service (platform 2000) that ApiServiceHolder reaches
 * with POST nlp. It runs on this machine (point the app at it with the system property
 * superv.nlp.url), checks the request's verify = md5(secret + uid + timestamp) against the one app
 * key and secret it holds, and understands msg with the rule table of CloudVoiceService, answering
 * {ask, msg, service} as the handler reads it. A wrong key or signature gets an error body.
 */
public class NlpStandInServer {

    private final HttpServer server;
    private final String appKey;
    private final String appSecret;

    public NlpStandInServer(String appKey, String appSecret) throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/nlp", exchange -> {
            String body = read(exchange.getRequestBody());
            String answer = answer(body);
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

    public void stop() {
        server.stop(0);
    }

    private String answer(String body) {
        try {
            JSONObject request = new JSONObject(body);
            String verify = md5(appSecret + request.optString("uid") + request.optString("timestamp"));
            JSONObject response = new JSONObject();
            if (!appKey.equals(request.optString("appkey")) || !verify.equals(request.optString("verify"))) {
                response.put("code", 401);
                response.put("msg", "invalid appkey or verify");
                return response.toString();
            }
            String msg = request.optString("msg");
            String[] rule = CloudVoiceService.match(msg);
            response.put("ask", msg);
            response.put("msg", rule[2]);
            response.put("service", rule[0].toUpperCase(Locale.ROOT));
            return response.toString();
        } catch (Exception e) {
            return "{\"code\":400,\"msg\":\"bad request\"}";
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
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
