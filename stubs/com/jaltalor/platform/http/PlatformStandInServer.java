package com.jaltalor.platform.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the audio platform's API servers (os-api, os-api/openapi and the absolute
 * miroria-api URLs). It runs on this machine; point the app at it with the system property
 * jaltalor.platform.api (see {@link #baseUrl()}), which BuildFactory reads. It holds channels,
 * categories, albums with their tracks, users with the tokens it issued, subscriptions, play
 * records and search counts, and answers each request from that data: paging, search by title,
 * subscribe/unsubscribe, play history upload and delete. The app-key validation (api/sdk/validate) is a licence
 * check and is always refused; billing answers every album and track as not bought. It also
 * understands voice-command text (api/v2/text/ask, reached through the system property
 * jaltalor.nlu.url = baseUrl() + "skill-api") by the rule table NLU_RULES, signed with the app secret
 * given to {@link #setNluApp}; "play" finds the album by its title. Each free track's play and download address
 * (play_url_64, play_url_32) is audio/&lt;id&gt;.mp3 here, a silent MP3 as long as the track.
 */
public class PlatformStandInServer {

    public static final int PAGE_SIZE = 20;

    public static class Album {
        public final long id;
        public final String title;
        public final int categoryId;
        public final boolean paid;
        public final List<Track> tracks = new ArrayList<>();
        public String announcer = "";
        public long updatedAt;

        Album(long id, String title, int categoryId, boolean paid) {
            this.id = id;
            this.title = title;
            this.categoryId = categoryId;
            this.paid = paid;
            this.updatedAt = id;
        }
    }

    public static class Track {
        public final long id;
        public final String title;
        public final Album album;
        public final int duration;

        Track(long id, String title, Album album, int duration) {
            this.id = id;
            this.title = title;
            this.album = album;
            this.duration = duration;
        }
    }

    /** Text pattern (group 1 is the slot) and the intent it means. */
    private static final String[][] NLU_RULES = {
            {"^(?:我想听|播放)(.+)$", "play"},
            {"^(下一首|下一曲)$", "next"},
            {"^(上一首|上一曲)$", "previous"},
            {"^(暂停|停止)(?:播放)?$", "pause"},
            {"^(继续)(?:播放)?$", "resume"},
            {"^(订阅|收藏)(?:这个专辑)?$", "subscribe"},
            {"^(随机|单曲循环|顺序)播放$", "set_play_mode"},
    };

    private final HttpServer server;
    private final Map<String, String> channels = new LinkedHashMap<>();
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final Map<Long, Album> albums = new LinkedHashMap<>();
    private final Map<Long, Track> tracks = new LinkedHashMap<>();
    private final Map<String, String> nicknames = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, List<Long>> subscriptions = new HashMap<>();
    private final Map<String, List<JSONObject>> playRecords = new HashMap<>();
    private final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    private long nextId = 1000;
    private String appName;
    private String welcomeWord;
    private int industryId;
    private String nluAppKey;
    private String nluAppSecret;
    private volatile boolean audioPaced;
    private final Semaphore audioSteps = new Semaphore(0);

    public PlatformStandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                Map<String, String> query = params(exchange);
                String path = exchange.getRequestURI().getPath();
                Object answer = answer(path.substring(path.lastIndexOf("-api/") + 5), query);
                if (answer instanceof Refusal) {
                    send(exchange, 400, ((Refusal) answer).body.toString().getBytes(StandardCharsets.UTF_8));
                } else if (answer == null) {
                    send(exchange, 404, new byte[0]);
                } else {
                    send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/audio/", this::serveAudio);
        server.start();
    }

    /** The value for the system property jaltalor.platform.api. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The integrator's app as the channel list describes it. */
    public synchronized void setApp(String appName, String welcomeWord, int industryId) {
        this.appName = appName;
        this.welcomeWord = welcomeWord;
        this.industryId = industryId;
    }

    public synchronized void addChannel(String id, String name) {
        channels.put(id, name);
    }

    public synchronized void addCategory(int id, String name) {
        categories.put(id, name);
    }

    public synchronized Album addAlbum(String title, int categoryId, boolean paid, int trackCount) {
        Album album = new Album(nextId++, title, categoryId, paid);
        albums.put(album.id, album);
        for (int i = 1; i <= trackCount; i++) {
            Track track = new Track(nextId++, title + " " + i, album, 60 + i);
            album.tracks.add(track);
            tracks.put(track.id, track);
        }
        return album;
    }

    /** The app key and secret whose signature the voice-command service accepts. */
    public synchronized void setNluApp(String appKey, String appSecret) {
        nluAppKey = appKey;
        nluAppSecret = appSecret;
    }

    /** Registers a user and signs them in; returns the access token the server issued. */
    public synchronized String signIn(String uid, String nickname) {
        nicknames.put(uid, nickname);
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return token;
    }

    public synchronized List<JSONObject> playRecords(String uid) {
        List<JSONObject> records = playRecords.get(uid);
        return records == null ? new ArrayList<JSONObject>() : new ArrayList<>(records);
    }

    private synchronized Object answer(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "api/sdk/validate":
                // Licence check: no key is ever accepted.
                return new JSONObject().put("code", 40100).put("msg", "invalid appKey");
            case "api/app/getChannelList": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> channel : channels.entrySet()) {
                    list.put(new JSONObject().put("id", channel.getKey()).put("name", channel.getValue()).put("isDisplay", 1));
                }
                return new JSONObject().put("code", 10000).put("result", new JSONObject().put("list", list)
                        .put("appName", appName).put("industryId", industryId)
                        .put("osParams", new JSONObject().put("welcomeWord", welcomeWord)));
            }
            case "api/resource/getAlbumListByCategoryId": {
                List<Album> found = new ArrayList<>();
                for (Album album : albums.values()) {
                    if (String.valueOf(album.categoryId).equals(q.get("originCategoryId"))) found.add(album);
                }
                if (!categories.containsKey(intOf(q.get("originCategoryId"), -1))) {
                    return new JSONObject().put("code", 20001).put("msg", "no such category");
                }
                int pageNo = intOf(q.get("pageNo"), 1);
                int pageSize = intOf(q.get("pageSize"), PAGE_SIZE);
                JSONArray list = new JSONArray();
                for (Album album : page(found, pageNo, pageSize)) {
                    list.put(new JSONObject().put("originId", String.valueOf(album.id)).put("name", album.title)
                            .put("audioCount", album.tracks.size()));
                }
                return new JSONObject().put("code", 10000).put("result", new JSONObject().put("page",
                        new JSONObject().put("pageNo", pageNo).put("totalPage", pages(found.size(), pageSize)).put("list", list)));
            }
            case "openapi-jaltalor/categories/list": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, String> category : categories.entrySet()) {
                    list.put(new JSONObject().put("id", category.getKey()).put("category_name", category.getValue()).put("kind", "category"));
                }
                return list;
            }
            case "openapi-jaltalor/albums/browse": {
                Album album = albums.get(longOf(q.get("album_id")));
                if (album == null) return error(604, "album not found");
                List<Track> list = new ArrayList<>(album.tracks);
                if ("desc".equals(q.get("sort"))) java.util.Collections.reverse(list);
                int page = intOf(q.get("page"), 1);
                JSONObject json = albumJson(album);
                json.put("album_id", album.id).put("current_page", page).put("total_count", list.size())
                        .put("total_page", pages(list.size(), PAGE_SIZE)).put("tracks", tracksJson(page(list, page, PAGE_SIZE)));
                return json;
            }
            case "openapi-jaltalor/tracks/get_batch": {
                List<Track> list = new ArrayList<>();
                for (String id : split(q.get("ids"))) {
                    Track track = tracks.get(longOf(id));
                    if (track != null) list.add(track);
                }
                return tracksJson(list);
            }
            case "openapi/v2/search/albums": {
                String title = q.get("title");
                count(title);
                List<Album> found = new ArrayList<>();
                for (Album album : albums.values()) {
                    if (title != null && album.title.contains(title) && (!album.paid || q.get("is_paid") == null)) found.add(album);
                }
                int page = intOf(q.get("page"), 1);
                JSONArray list = new JSONArray();
                for (Album album : page(found, page, PAGE_SIZE)) list.put(albumJson(album));
                return new JSONObject().put("albums", list).put("current_page", page).put("total_count", found.size())
                        .put("total_page", pages(found.size(), PAGE_SIZE));
            }
            case "openapi/v2/search/tracks": {
                String title = q.get("title");
                count(title);
                List<Track> found = new ArrayList<>();
                for (Track track : tracks.values()) {
                    if (title != null && track.title.contains(title) && (!track.album.paid || q.get("is_paid") == null)) found.add(track);
                }
                int page = intOf(q.get("page"), 1);
                return new JSONObject().put("tracks", tracksJson(page(found, page, PAGE_SIZE))).put("current_page", page)
                        .put("total_count", found.size()).put("total_page", pages(found.size(), PAGE_SIZE));
            }
            case "openapi/search/hot_words": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, Integer> word : hotWords(intOf(q.get("top"), 10))) {
                    list.put(new JSONObject().put("search_word", word.getKey()).put("count", word.getValue()));
                }
                return list;
            }
            case "api/app/os/get_hot_word_list": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, Integer> word : hotWords(10)) list.put(word.getKey());
                return new JSONObject().put("code", 10000).put("result", list);
            }
            case "openapi/profile/user_info": {
                String uid = tokens.get(q.get("access_token"));
                if (uid == null) return error(206, "access_token invalid");
                return new JSONObject().put("id", Long.parseLong(uid)).put("nickname", nicknames.get(uid));
            }
            case "openapi/subscribe/add_or_delete": {
                String uid = tokens.get(q.get("access_token"));
                if (uid == null) return error(206, "access_token invalid");
                Album album = albums.get(longOf(q.get("album_id")));
                if (album == null) return error(604, "album not found");
                List<Long> mine = subscribed(uid);
                mine.remove(album.id);
                if ("1".equals(q.get("operation_type"))) mine.add(album.id);
                return new JSONObject().put("success", true);
            }
            case "openapi/subscribe/has_subscribe_album": {
                String uid = tokens.get(q.get("access_token"));
                if (uid == null) return error(206, "access_token invalid");
                JSONObject result = new JSONObject();
                for (String id : split(q.get("album_ids"))) result.put(id, subscribed(uid).contains(longOf(id)));
                return result;
            }
            case "openapi/subscribe/get_albums_by_uid": {
                String uid = tokens.get(q.get("access_token"));
                if (uid == null) return error(206, "access_token invalid");
                // Newest first; updated_at is the cursor (0 starts from the newest).
                long before = longOf(q.get("updated_at"));
                List<Album> mine = new ArrayList<>();
                for (Long id : subscribed(uid)) mine.add(albums.get(id));
                mine.sort((a, b) -> Long.compare(b.updatedAt, a.updatedAt));
                JSONArray list = new JSONArray();
                for (Album album : mine) {
                    if (list.length() >= intOf(q.get("count"), PAGE_SIZE)) break;
                    if (before == 0 || album.updatedAt < before) list.put(albumJson(album));
                }
                return new JSONObject().put("subscribe_albums", list).put("total_count", mine.size());
            }
            case "openapi/play_history/batch_upload": {
                String uid = tokens.get(q.get("access_token"));
                if (uid == null) return error(206, "access_token invalid");
                JSONArray records = new JSONArray(q.get("play_history_records"));
                List<JSONObject> mine = playRecords.get(uid);
                if (mine == null) playRecords.put(uid, mine = new ArrayList<>());
                for (int i = 0; i < records.length(); i++) mine.add(0, records.getJSONObject(i));
                return new JSONObject().put("success", true);
            }
            case "openapi/play_history/batch_delete": {
                String uid = tokens.get(q.get("access_token"));
                if (uid == null) return error(206, "access_token invalid");
                JSONArray records = new JSONArray(q.get("play_history_records"));
                List<JSONObject> mine = playRecords.get(uid);
                for (int i = 0; i < records.length() && mine != null; i++) {
                    long trackId = records.getJSONObject(i).optLong("track_id");
                    mine.removeIf(record -> record.optLong("track_id") == trackId);
                }
                return new JSONObject().put("success", true);
            }
            case "openapi/play_history/get_by_uid": {
                String uid = tokens.get(q.get("access_token"));
                if (uid == null) return error(206, "access_token invalid");
                int page = intOf(q.get("page"), 1);
                int count = intOf(q.get("count"), PAGE_SIZE);
                List<JSONObject> records = playRecords(uid);
                JSONArray list = new JSONArray();
                for (JSONObject record : page(records, page, count)) {
                    Track track = tracks.get(record.optLong("track_id"));
                    if (track == null) continue;
                    list.put(new JSONObject().put("track_id", track.id).put("track_title", track.title)
                            .put("album_id", track.album.id).put("album_title", track.album.title)
                            .put("track_duration", track.duration).put("break_second", record.optInt("break_second"))
                            .put("play_end_at", record.optLong("ended_at")).put("is_paid", track.album.paid));
                }
                return new JSONObject().put("uid", Long.parseLong(uid)).put("play_histories", list)
                        .put("current_page", page).put("total_count", records.size()).put("total_page", pages(records.size(), count));
            }
            case "openapi/tracks/get_last_play_tracks": {
                Album album = albums.get(longOf(q.get("album_id")));
                if (album == null) return error(604, "album not found");
                int count = intOf(q.get("count"), PAGE_SIZE);
                int page = Math.max(0, album.tracks.indexOf(tracks.get(longOf(q.get("track_id"))))) / count + 1;
                return new JSONObject().put("category_id", album.categoryId).put("current_page", page)
                        .put("total_count", album.tracks.size()).put("total_page", pages(album.tracks.size(), count))
                        .put("tracks", tracksJson(page(album.tracks, page, count)));
            }
            case "api/v2/text/ask":
                return understand(q);
            case "openapi/open_pay/album_bought_status":
            case "openapi/open_pay/track_bought_status": {
                // Billing stand-in: nothing has been bought.
                JSONArray list = new JSONArray();
                for (String id : split(q.get("ids"))) list.put(new JSONObject().put("id", longOf(id)).put("has_bought", false));
                return list;
            }
            case "openapi/open_pay/v2/prepare_order":
                return error(403, "payment not available");
            default:
                return null;
        }
    }

    private JSONObject understand(Map<String, String> q) throws JSONException {
        String sig = q.remove("sig");
        TreeMap<String, String> signed = new TreeMap<>(q);
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            joined.append(joined.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        if (nluAppSecret == null || !nluAppKey.equals(q.get("app_key")) || !sign(joined.toString(), nluAppSecret).equals(sig)) {
            return new JSONObject().put("code", 401).put("msg", "signature check failed");
        }
        String text = q.get("text") == null ? "" : q.get("text").trim();
        String intent = "chat";
        String slot = "";
        for (String[] rule : NLU_RULES) {
            Matcher m = Pattern.compile(rule[0]).matcher(text);
            if (m.find()) {
                intent = rule[1];
                slot = m.group(1).trim();
                break;
            }
        }
        JSONObject nlu = new JSONObject().put("domain", "play".equals(intent) ? "xima" : "multimedia_command").put("intent", intent);
        JSONObject response = new JSONObject();
        if ("set_play_mode".equals(intent)) {
            String mode = "随机".equals(slot) ? "random" : "单曲循环".equals(slot) ? "single" : "order";
            nlu.put("slots", new JSONObject().put("play_mode", new JSONArray().put(new JSONObject().put("value", mode))));
        } else if ("play".equals(intent)) {
            Album found = null;
            for (Album album : albums.values()) {
                if (!album.tracks.isEmpty() && (album.title.contains(slot) || slot.contains(album.title))) {
                    found = album;
                    break;
                }
            }
            nlu.put("slots", new JSONObject().put("album", new JSONArray().put(new JSONObject().put("value", slot))));
            if (found == null) {
                response.put("outputSpeech", new JSONObject().put("type", "PlainText").put("text", "没有找到" + slot));
            } else {
                response.put("outputSpeech", new JSONObject().put("type", "PlainText").put("text", "好的，为你播放" + found.title));
                response.put("directives", new JSONArray().put(new JSONObject().put("type", "AudioPlayer.Play").put("audioItem",
                        new JSONObject().put("metaData", new JSONObject().put("albumId", String.valueOf(found.id))
                                .put("albumTitle", found.title).put("id", String.valueOf(found.tracks.get(0).id))
                                .put("title", found.tracks.get(0).title)))));
            }
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("result", new JSONObject()
                .put("asr", new JSONObject().put("text", text)).put("nlu", new JSONArray().put(nlu)).put("response", response));
    }

    /** md5 hex of the HMAC-SHA1 (keyed by the secret) of the Base64 of the sorted parameters. */
    private static String sign(String joined, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(), "HmacSHA1"));
            byte[] hmac = mac.doFinal(Base64.getEncoder().encodeToString(joined.getBytes()).getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(hmac)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private List<Long> subscribed(String uid) {
        List<Long> mine = subscriptions.get(uid);
        if (mine == null) subscriptions.put(uid, mine = new ArrayList<>());
        return mine;
    }

    /** The most searched words first. */
    private List<Map.Entry<String, Integer>> hotWords(int top) {
        List<Map.Entry<String, Integer>> words = new ArrayList<>(searchCounts.entrySet());
        words.sort((a, b) -> b.getValue() - a.getValue());
        return words.subList(0, Math.min(words.size(), top));
    }

    private void count(String word) {
        if (word == null || word.isEmpty()) return;
        Integer count = searchCounts.get(word);
        searchCounts.put(word, count == null ? 1 : count + 1);
    }

    private JSONObject albumJson(Album album) throws JSONException {
        return new JSONObject().put("id", album.id).put("album_title", album.title).put("category_id", album.categoryId)
                .put("include_track_count", album.tracks.size()).put("is_paid", album.paid).put("updated_at", album.updatedAt).put("timeline", album.updatedAt)
                .put("album_intro", album.title + " (" + categories.get(album.categoryId) + ")");
    }

    private JSONArray tracksJson(List<Track> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (Track track : list) {
            JSONObject json = new JSONObject().put("id", track.id).put("track_title", track.title).put("duration", track.duration)
                    .put("is_free", !track.album.paid)
                    .put("announcer", new JSONObject().put("nickname", track.album.announcer)).put("order_num", track.album.tracks.indexOf(track) + 1)
                    .put("subordinated_album", new JSONObject().put("id", track.album.id).put("album_title", track.album.title));
            if (!track.album.paid) json.put("play_url_64", baseUrl() + "audio/" + track.id + ".mp3")
                    .put("play_url_32", baseUrl() + "audio/" + track.id + ".mp3").put("download_size", silentMp3(track.duration).length);
            array.put(json);
        }
        return array;
    }

    /**
     * GET audio/&lt;track id&gt;.mp3: the track's audio, a silent MP3 as long as the track (see {@link #silentMp3});
     * a byte range asked for (Range: bytes=from-[to]) comes as 206 Partial Content. Unknown track 404, a track of
     * a paid album 403 (nothing is ever bought).
     */
    private void serveAudio(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/audio/".length());
        Track track;
        synchronized (this) {
            track = name.endsWith(".mp3") ? tracks.get(longOf(name.substring(0, name.length() - 4))) : null;
        }
        if (track == null || track.album.paid) {
            send(exchange, track == null ? 404 : 403, new byte[0]);
            return;
        }
        byte[] mp3 = silentMp3(track.duration);
        int from = 0;
        int to = mp3.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
        if (m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            if (from > to) {
                exchange.getResponseHeaders().add("Content-Range", "bytes */" + mp3.length);
                send(exchange, 416, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + mp3.length);
        }
        exchange.getResponseHeaders().add("Content-Type", "audio/mpeg");
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(m.matches() ? 206 : 200, head ? -1 : to - from + 1);
        if (!head) {
            try (OutputStream out = exchange.getResponseBody()) {
                int quarter = (to - from + 4) / 4;
                for (int at = from; at <= to; at += quarter) {
                    if (audioPaced && at > from && !audioSteps.tryAcquire(30, TimeUnit.SECONDS)) break;
                    out.write(mp3, at, Math.min(quarter, to - at + 1));
                    out.flush();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        exchange.close();
    }

    /**
     * Paces the audio transfers that follow like a slow link the caller drives: each goes out in four quarters,
     * the first at once, then one quarter per {@link #stepAudio()}.
     */
    public void paceAudio() {
        audioPaced = true;
    }

    /** Lets one more quarter of a paced audio transfer go out. */
    public void stepAudio() {
        audioSteps.release();
    }

    /**
     * A valid MP3 of silence lasting the given seconds: MPEG-2 Layer III frames, 16 kHz mono at 8 kbit/s, each
     * 36 bytes (72 * 8000 / 16000) holding 576 samples: the 4-byte header FF F3 18 C0 (no CRC, no padding), then
     * side information and main data all zero, which decode to silence.
     */
    static byte[] silentMp3(int seconds) {
        byte[] mp3 = new byte[seconds * 16000 / 576 * 36];
        for (int i = 0; i < mp3.length; i += 36) {
            mp3[i] = (byte) 0xFF;
            mp3[i + 1] = (byte) 0xF3;
            mp3[i + 2] = (byte) 0x18;
            mp3[i + 3] = (byte) 0xC0;
        }
        return mp3;
    }

    /** An openapi error: sent with HTTP status 400 and the error body. */
    private static class Refusal {
        final JSONObject body;

        Refusal(JSONObject body) {
            this.body = body;
        }
    }

    private static Refusal error(int code, String message) throws JSONException {
        return new Refusal(new JSONObject().put("error_no", code).put("error_code", String.valueOf(code)).put("error_desc", message));
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= list.size() ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
    }

    private static int pages(int total, int size) {
        return (total + size - 1) / size;
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        if (ids != null) for (String id : ids.split(",")) if (!id.trim().isEmpty()) list.add(id.trim());
        return list;
    }

    private static int intOf(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }

    private static long longOf(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), map);
        parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), map);
        return map;
    }

    private static void parse(String raw, Map<String, String> map) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
