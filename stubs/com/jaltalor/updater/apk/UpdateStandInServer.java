package com.jaltalor.updater.apk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the update server the updater asks (CheckVersionImpl, setting jaltalor.updater.url =
 * {@link #checkUrl()}), a local JDK HttpServer. It holds the released versions per app
 * (identifyName) with their APK files. GET version?identifyName=..&versionCode=.. answers
 * {code:0, isLatest:true} when the asking version is the newest held, else {code:0, isLatest:false,
 * versionInfo:{id, versionnumber, title, description, compeltype, frequency, equtype, url}} for the
 * newest release, whose url is this server's apk/{id}; an app it holds no release of gets
 * {code:404, msg}. GET apk/{id} serves the release's APK bytes (404 for an unknown id).
 */
public class UpdateStandInServer {

    private static class Release {
        final int id;
        final int versionCode;
        final String title;
        final String description;
        final boolean force;
        final int frequencyDays;
        final byte[] apk;

        Release(int id, int versionCode, String title, String description, boolean force, int frequencyDays, byte[] apk) {
            this.id = id;
            this.versionCode = versionCode;
            this.title = title;
            this.description = description;
            this.force = force;
            this.frequencyDays = frequencyDays;
            this.apk = apk;
        }
    }

    private final HttpServer server;
    private final Map<String, List<Release>> releases = new HashMap<>();
    private final Map<Integer, Release> byId = new HashMap<>();
    private int nextId = 1;

    public UpdateStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/version", exchange -> {
            String answer;
            try {
                answer = check(query(exchange.getRequestURI().getRawQuery())).toString();
            } catch (Exception e) {
                answer = "{\"code\":400,\"msg\":\"bad request\"}";
            }
            send(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/apk/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Release release;
            synchronized (this) {
                try {
                    release = byId.get(Integer.parseInt(path.substring("/apk/".length())));
                } catch (NumberFormatException e) {
                    release = null;
                }
            }
            if (release == null) {
                send(exchange, 404, "text/plain", "no such apk".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/vnd.android.package-archive", release.apk);
            }
        });
        server.start();
    }

    /**
     * The version-check address, for the setting jaltalor.updater.url.
     */
    public String checkUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/version";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Releases a version of an app with its APK file; force makes the update compulsory,
     * frequencyDays is how often the app may remind of it.
     */
    public synchronized void release(String identifyName, int versionCode, String title, String description,
                                     boolean force, int frequencyDays, byte[] apk) {
        Release release = new Release(nextId++, versionCode, title, description, force, frequencyDays, apk);
        releases.computeIfAbsent(identifyName, k -> new ArrayList<>()).add(release);
        byId.put(release.id, release);
    }

    private synchronized JSONObject check(Map<String, String> query) throws Exception {
        JSONObject answer = new JSONObject();
        List<Release> held = releases.get(query.get("identifyName"));
        if (held == null || held.isEmpty()) {
            answer.put("code", 404);
            answer.put("msg", "no release of " + query.get("identifyName"));
            return answer;
        }
        Release newest = held.get(0);
        for (Release release : held) {
            if (release.versionCode > newest.versionCode) {
                newest = release;
            }
        }
        int asking = Integer.parseInt(query.getOrDefault("versionCode", "0"));
        answer.put("code", 0);
        if (asking >= newest.versionCode) {
            answer.put("isLatest", true);
            return answer;
        }
        JSONObject info = new JSONObject();
        info.put("id", newest.id);
        info.put("versionnumber", String.valueOf(newest.versionCode));
        info.put("title", newest.title);
        info.put("description", newest.description);
        info.put("compeltype", newest.force ? 1 : 0);
        info.put("frequency", newest.frequencyDays);
        info.put("equtype", query.getOrDefault("equType", ""));
        info.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/apk/" + newest.id);
        answer.put("isLatest", false);
        answer.put("versionInfo", info);
        return answer;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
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
