package app.contacts;

import com.sun.net.httpserver.HttpServer;
import com.ximalaya.xiaoya.CloudVoiceService;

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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the second natural-language service (platform 2000) that ApiServiceHolder reaches
 * with POST nlp. It runs on this machine (point the app at it with the system property
 * superv.nlp.url), checks the request's verify = md5(secret + uid + timestamp) against the one app
 * key and secret it holds, and understands msg with the rule table of CloudVoiceService, answering
 * {ask, msg, service} as the handler reads it. A wrong key or signature gets an error body.
 * Weather and navigation answer from what it holds: the weather per city ({@link #addWeather}; the
 * answer's data.weathers is [[one entry a day]] with location, date, dayOfWeek, weather, temp,
 * low, high, iconSeq) and the places ({@link #addPlace}; data.search_result_type "10003", a route
 * to go, and data.direction with destination_name, destination_city and destination_gps
 * "lng,lat"). A city or place it does not hold is answered with a message and no data. Call
 * answers carry data.call: the spoken name (contacts, contactName) and the spoken digits
 * (targetCondition); the app matches them against the phone's contacts.
 */
public class NlpStandInServer {

    private final HttpServer server;
    private final String appKey;
    private final String appSecret;
    private final Map<String, List<String[]>> weathers = new HashMap<>();
    private final Map<String, String[]> places = new HashMap<>();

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

    /**
     * One day's weather of a city; days are answered in the order they are added.
     */
    public synchronized void addWeather(String city, String date, String dayOfWeek, String weather,
                                        int temp, int low, int high, String iconSeq) {
        weathers.computeIfAbsent(city, k -> new ArrayList<>()).add(new String[]{
                city, date, dayOfWeek, weather, String.valueOf(temp), String.valueOf(low), String.valueOf(high), iconSeq});
    }

    /**
     * A place the navigation answers can route to.
     */
    public synchronized void addPlace(String name, String city, double lng, double lat) {
        places.put(name, new String[]{name, city, lng + "," + lat});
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
            if ("weather".equals(rule[0])) {
                answerWeather(response, rule[4]);
            } else if ("navigation".equals(rule[0])) {
                answerPlace(response, rule[4]);
            } else if ("call".equals(rule[0])) {
                answerCall(response, rule[4]);
            }
            return response.toString();
        } catch (Exception e) {
            return "{\"code\":400,\"msg\":\"bad request\"}";
        }
    }

    private synchronized void answerWeather(JSONObject response, String city) throws Exception {
        List<String[]> days = weathers.get(city);
        if (days == null) {
            response.put("msg", "暂时查不到" + city + "的天气");
            return;
        }
        JSONArray list = new JSONArray();
        for (String[] day : days) {
            list.put(new JSONObject().put("location", day[0]).put("date", day[1]).put("dayOfWeek", day[2])
                    .put("weather", day[3]).put("temp", day[4]).put("low", day[5]).put("high", day[6])
                    .put("iconSeq", day[7]));
        }
        response.put("data", new JSONObject().put("weathers", new JSONArray().put(list)));
    }

    private synchronized void answerPlace(JSONObject response, String name) throws Exception {
        String[] place = places.get(name);
        if (place == null) {
            response.put("msg", "没有找到" + name);
            return;
        }
        JSONObject direction = new JSONObject().put("destination_name", place[0])
                .put("destination_city", place[1]).put("destination_gps", place[2]).put("direction_type", "driving");
        response.put("data", new JSONObject().put("search_result_type", "10003").put("direction", direction));
    }

    /**
     * data.call as the app reads it: contacts and contactName the spoken name (the phone matches it
     * against its own contacts), targetCondition the spoken digits: "尾号1234" phoneNumSuffix,
     * "138开头" phoneNumPrefix, else phoneNum.
     */
    private static void answerCall(JSONObject response, String said) throws Exception {
        JSONObject call = new JSONObject();
        Matcher digits = Pattern.compile("(尾号)?(\\d{3,})(开头)?").matcher(said);
        String name = said;
        if (digits.find()) {
            String field = digits.group(1) != null ? "phoneNumSuffix" : digits.group(3) != null ? "phoneNumPrefix" : "phoneNum";
            call.put("targetCondition", new JSONObject().put(field, digits.group(2)));
            name = said.replace(digits.group(), "").replaceAll("^的|的$", "");
        }
        response.put("data", new JSONObject().put("call", call.put("contacts", name).put("contactName", name)));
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
