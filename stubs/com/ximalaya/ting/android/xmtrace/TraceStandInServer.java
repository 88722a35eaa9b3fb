package com.ximalaya.ting.android.xmtrace;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.ximalaya.ting.android.xmtrace.utils.EncryptUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the trace (statistics) service that XMTraceApi talks to. It runs on this machine
 * (point the SDK at it with the system property xmtrace.url) and serves the paths TraceConfig
 * builds: trace/upload (decodes the upload, its 16-byte IV first, with the upload key it is
 * given and stores the text: the Global line, then one event per line), trace/config/version and trace/config/download/
 * (the trace config it holds, encoded with the config key), and the server time that TimeService
 * syncs with at config/ts/v1/currTime (system property xmtrace.time.url). Upload replies carry the switch and the config version, as XMTraceApi reads them.
 */
public class TraceStandInServer {

    private final HttpServer server;
    private final String uploadKey;
    private final String configKey;
    private final List<String> uploads = new ArrayList<>();
    private String configVersion;
    private int configCid;
    private String configJson;

    public TraceStandInServer(String uploadKey, String configKey) throws IOException {
        this.uploadKey = uploadKey;
        this.configKey = configKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/trace/upload", exchange -> {
            byte[] body = read(exchange.getRequestBody());
            String text;
            try {
                Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                        .digest(this.uploadKey.getBytes(StandardCharsets.UTF_8)), "AES"), new IvParameterSpec(body, 0, 16));
                text = new String(cipher.doFinal(body, 16, body.length - 16), StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IOException(e);
            }
            synchronized (uploads) {
                uploads.add(text);
                uploads.notifyAll();
            }
            JSONObject reply = new JSONObject();
            try {
                reply.put("enable", true);
                reply.put("configVersion", configVersion == null ? "" : configVersion);
                reply.put("cid", configCid);
            } catch (Exception ignored) {
            }
            send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/trace/config/version", exchange -> {
            read(exchange.getRequestBody());
            JSONObject reply = new JSONObject();
            try {
                JSONArray data = new JSONArray();
                if (configVersion != null) {
                    data.put(new JSONObject().put("value", configVersion).put("type", 1).put("cid", configCid));
                }
                reply.put("ret", 0).put("data", data);
            } catch (Exception ignored) {
            }
            send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/trace/config/download/", exchange -> {
            String version = exchange.getRequestURI().getPath().substring("/trace/config/download/".length());
            if (configJson == null || !version.equals(configVersion)) {
                send(exchange, 404, new byte[0]);
                return;
            }
            byte[] bytes = configJson.getBytes(StandardCharsets.UTF_8);
            EncryptUtil.decode(bytes, this.configKey);
            send(exchange, 200, bytes);
        });
        server.createContext("/config/ts/v1/currTime", exchange -> {
            send(exchange, 200, ("{\"data\":" + System.currentTimeMillis() + "}").getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    /**
     * Base URL to give the SDK, ending in "/".
     */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The trace config the service hands out from now on.
     */
    public void setConfig(String version, int cid, String json) {
        configVersion = version;
        configCid = cid;
        configJson = json;
    }

    /**
     * Waits until an upload containing the text arrives; returns that upload or null on timeout.
     */
    public String awaitUpload(String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (uploads) {
            while (true) {
                for (String upload : uploads) {
                    if (upload.contains(text)) {
                        return upload;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                uploads.wait(left);
            }
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
