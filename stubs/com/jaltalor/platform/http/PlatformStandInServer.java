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
 * jaltalor.platform.api (see {@link #baseUrl()}), which BuildFactory reads. It holds channels (with
 * their show modes, banners, navigation and cards), categories, albums with their tracks and tags,
 * subject categories and subjects, listen lists, rank lists, users with the tokens it issued,
 * subscriptions, play records and search counts, and answers each request from that data: paging,
 * search by title, filters by tag, subscribe/unsubscribe, play history upload and delete. The app-key validation (api/sdk/validate) is a licence
 * check and is always refused; billing answers every album and track as not bought. It also
 * understands voice-command text (api/v2/text/ask, reached through the system property
 * jaltalor.nlu.url = baseUrl() + "skill-api") by the rule table NLU_RULES, signed with the app secret
 * given to {@link #setNluApp}; "play" finds the album by its title.
 * <p>Sign-in and user: its own accounts (mobile_login by password or SMS code, the H5 login page),
 * login tokens traded for access tokens (oauth2/v2/authorize; passport tokens are checked with the
 * passport server given to {@link #setPassport}), token refresh and info, third uids, the profile
 * with an avatar it draws, baby profiles with uploaded photos. Paid albums and their tracks are
 * listed (by id, by tag = category name, page by page) but nothing is bought; membership plans;
 * click and play-record statistics are kept as they arrive ({@link #collected}).
 * Each free track's play and download address (play_url_64, play_url_32) is audio/&lt;id&gt;.mp3 here, a silent MP3 as
 * long as the track.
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
        /** A paid album's price (yuan, the whole album; price type 1: each track) and how many of its first tracks are free to try (free_track_ids). */
        public float price;
        public int priceType = 2;
        public int tryListen;
        /** Words the album is filed under (metadata, list tags, subject filters). */
        public final List<String> tags = new ArrayList<>();

        Album(long id, String title, int categoryId, boolean paid) {
            this.id = id;
            this.title = title;
            this.categoryId = categoryId;
            this.paid = paid;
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

    /** A channel of the app's channel page: its show modes, its top (banners, navigation) and its cards. */
    public static class Channel {
        public final String id;
        public final String name;
        public String showModelList = "";
        public boolean main;
        public final List<Album> banners = new ArrayList<>();
        public final List<Integer> navigation = new ArrayList<>();
        public final List<Card> cards = new ArrayList<>();

        Channel(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /** A card of the given style sign (w_3_n, w_2_n, w_1_n, w_2_1, w_1_2, l_big_1, ...) showing the albums. */
        public Card addCard(String title, String styleSign, Album... albums) {
            Card card = new Card(id + "-" + (cards.size() + 1), title, styleSign);
            card.albums.addAll(java.util.Arrays.asList(albums));
            cards.add(card);
            return card;
        }
    }

    public static class Card {
        public final String id;
        public final String title;
        public final String styleSign;
        public final List<Album> albums = new ArrayList<>();

        Card(String id, String title, String styleSign) {
            this.id = id;
            this.title = title;
            this.styleSign = styleSign;
        }
    }

    /** A subject: type 0 holds audios, 1 and 6 albums, 2 paid albums; tagGroups are "title|name1,name2". */
    public static class Subject {
        public final String id;
        public final String name;
        public final String categoryId;
        public final int type;
        public final List<String> tags = new ArrayList<>();
        public final List<String> tagGroups = new ArrayList<>();
        public final List<Album> albums = new ArrayList<>();
        public final List<Track> audios = new ArrayList<>();

        Subject(String id, String name, String categoryId, int type) {
            this.id = id;
            this.name = name;
            this.categoryId = categoryId;
            this.type = type;
        }
    }

    public static class SubjectCategory {
        public final String id;
        public final String name;
        public final int industryId;
        public final List<Subject> subjects = new ArrayList<>();

        SubjectCategory(String id, String name, int industryId) {
            this.id = id;
            this.name = name;
            this.industryId = industryId;
        }
    }

    /** A listen list (column) of albums or of tracks. */
    public static class Column {
        public final long id;
        public final String title;
        public final List<Album> albums = new ArrayList<>();
        public final List<Track> tracks = new ArrayList<>();

        Column(long id, String title) {
            this.id = id;
            this.title = title;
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
    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, SubjectCategory> subjectCategories = new LinkedHashMap<>();
    private final Map<String, Subject> subjects = new LinkedHashMap<>();
    private final Map<Long, Column> columns = new LinkedHashMap<>();
    private final Map<Integer, List<Album>> rankLists = new HashMap<>();
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final Map<Long, Album> albums = new LinkedHashMap<>();
    private final Map<Long, Track> tracks = new LinkedHashMap<>();
    private final Map<String, String> nicknames = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, List<Long>> subscriptions = new HashMap<>();
    private final Map<String, List<JSONObject>> playRecords = new HashMap<>();
    private final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String> smsOutbox = new HashMap<>();
    private final Map<String, String> loginTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> deviceTokens = new HashMap<>();
    private final Map<String, String> thirdUids = new HashMap<>();
    private final Map<String, JSONObject> babies = new LinkedHashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private final List<JSONObject> memberships = new ArrayList<>();
    private final Map<String, List<Map<String, String>>> collected = new HashMap<>();
    private String passportUrl;
    private int tokenLifetime = 7200;
    private long nextId = 1000;
    private long addedAt;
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
                } else if (answer instanceof Redirect) {
                    exchange.getResponseHeaders().add("Location", ((Redirect) answer).location);
                    send(exchange, 302, new byte[0]);
                } else if (answer instanceof byte[]) {
                    exchange.getResponseHeaders().add("Content-Type", "image/png");
                    send(exchange, 200, (byte[]) answer);
                } else if (answer instanceof String) {
                    exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
                    send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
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

    public synchronized Channel addChannel(String id, String name) {
        Channel channel = new Channel(id, name);
        channels.put(id, channel);
        return channel;
    }

    public synchronized void addCategory(int id, String name) {
        categories.put(id, name);
    }

    public synchronized Album addAlbum(String title, int categoryId, boolean paid, int trackCount) {
        return addAlbum(nextId++, title, categoryId, paid, trackCount);
    }

    /** An album under the given id (one the app asks for by a fixed id, such as the headlines album). */
    public synchronized Album addAlbum(long id, String title, int categoryId, boolean paid, int trackCount) {
        Album album = new Album(id, title, categoryId, paid);
        // updated when added, each album later than the one before
        album.updatedAt = addedAt = Math.max(System.currentTimeMillis(), addedAt + 1);
        albums.put(album.id, album);
        for (int i = 1; i <= trackCount; i++) {
            Track track = new Track(nextId++, title + " " + i, album, 60 + i);
            album.tracks.add(track);
            tracks.put(track.id, track);
        }
        return album;
    }

    public synchronized SubjectCategory addSubjectCategory(String id, String name, int industryId) {
        SubjectCategory category = new SubjectCategory(id, name, industryId);
        subjectCategories.put(category.id, category);
        return category;
    }

    public synchronized Subject addSubject(SubjectCategory category, String name, int type) {
        Subject subject = new Subject(String.valueOf(nextId++), name, category.id, type);
        subjects.put(subject.id, subject);
        category.subjects.add(subject);
        return subject;
    }

    public synchronized Column addColumn(String title) {
        Column column = new Column(nextId++, title);
        columns.put(column.id, column);
        return column;
    }

    /** A ranking (v3/ranks/albums) of the albums in the order given. */
    public synchronized void addRankList(int rankListId, Album... ranked) {
        rankLists.put(rankListId, new ArrayList<>(java.util.Arrays.asList(ranked)));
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

    /** An account of the platform's own login (mobile_login/*); returns its uid. */
    public synchronized String addAccount(String mobile, String password, String nickname) {
        String uid = String.valueOf(nextId++);
        accounts.put(mobile, new String[]{uid, password == null ? null : md5(password), nickname});
        nicknames.put(uid, nickname);
        return uid;
    }

    /** The last SMS code sent to this mobile and not used yet (the phone's inbox), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsOutbox.get(mobile);
    }

    /** The passport server whose login tokens oauth2/v2/authorize accepts (it asks mobile/token/info). */
    public synchronized void setPassport(String passportUrl) {
        this.passportUrl = passportUrl;
    }

    /** Seconds an access token issued from now on stays valid. */
    public synchronized void setTokenLifetime(int seconds) {
        tokenLifetime = seconds;
    }

    /** The uid an access token was issued for while it is valid, or null. */
    public synchronized String uidOfToken(String accessToken) {
        Long expiry = expiries.get(accessToken);
        return expiry != null && expiry < System.currentTimeMillis() ? null : tokens.get(accessToken);
    }

    /** A membership plan of api/xm/membership/list; returns its id. */
    public synchronized String addMembership(String name, float price, float originPrice, int validDays) {
        String id = String.valueOf(nextId++);
        try {
            memberships.add(new JSONObject().put("id", id).put("name", name).put("price", price).put("origin_price", originPrice)
                    .put("valid_days", validDays).put("description", name + " " + validDays + "天").put("prompt", "").put("corner_mark", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return id;
    }

    /** The requests (their parameters) that arrived at a statistics path, and the play records uploaded (track_batch_records). */
    public synchronized List<Map<String, String>> collected(String path) {
        List<Map<String, String>> list = collected.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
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
                for (Channel channel : channels.values()) list.put(channelJson(channel));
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
                json.put("album_id", album.id).put("artist", album.announcer).put("current_page", page).put("total_count", list.size())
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
            case "api/app/getChannelTop": {
                Channel channel = channels.get(q.get("id"));
                if (channel == null) return new JSONObject().put("code", 20001).put("msg", "no such channel");
                JSONArray banners = new JSONArray();
                for (Album album : channel.banners) {
                    banners.put(new JSONObject().put("id", channel.id + "-" + album.id).put("name", album.title).put("value", String.valueOf(album.id))
                            .put("linkType", album.paid ? 23 : 2).put("linkSupplierId", "100008").put("linkOriginId", String.valueOf(album.id)).put("isPaid", album.paid ? 1 : 0));
                }
                JSONArray navigation = new JSONArray();
                for (Integer categoryId : channel.navigation) {
                    navigation.put(new JSONObject().put("id", channel.id + "-" + categoryId).put("name", categories.get(categoryId))
                            .put("value", String.valueOf(categoryId)).put("linkType", 12));
                }
                return ok(new JSONObject().put("channel", channelJson(channel)).put("bannerList", banners).put("navigationList", navigation));
            }
            case "api/app/getChannelCardPage": {
                Channel channel = channels.get(q.get("id"));
                if (channel == null) return new JSONObject().put("code", 20001).put("msg", "no such channel");
                int pageNo = intOf(q.get("pageNo"), 1);
                int pageSize = intOf(q.get("pageSize"), PAGE_SIZE);
                JSONArray list = new JSONArray();
                for (Card card : page(channel.cards, pageNo, pageSize)) {
                    JSONArray items = new JSONArray();
                    for (Album album : card.albums) {
                        items.put(new JSONObject().put("id", card.id + "-" + album.id).put("title", album.title).put("description", album.title + " (" + categories.get(album.categoryId) + ")")
                                .put("jumpType", 2).put("jumpValue", String.valueOf(album.id)).put("linkSupplierId", "100008").put("linkOriginId", String.valueOf(album.id))
                                .put("isPaid", album.paid ? 1 : 0));
                    }
                    list.put(new JSONObject().put("id", card.id).put("channelId", channel.id).put("title", card.title).put("styleSign", card.styleSign)
                            .put("rowSize", String.valueOf(card.albums.size())).put("cardDatas", items));
                }
                return ok(pageJson(pageNo, pages(channel.cards.size(), pageSize), list));
            }
            case "api/resource/getAudio": {
                Track track = tracks.get(longOf(q.get("originId")));
                if (track == null) return new JSONObject().put("code", 20001).put("msg", "no such audio");
                return ok(new JSONObject().put("audio", audioJson(track)));
            }
            case "api/resource/getAlbumAudioList": {
                Album album = albums.get(longOf(q.get("id")));
                if (album == null) return new JSONObject().put("code", 20001).put("msg", "no such album");
                int pageNo = intOf(q.get("pageNo"), 1);
                JSONArray list = new JSONArray();
                for (Track track : page(album.tracks, pageNo, PAGE_SIZE)) list.put(audioJson(track));
                return ok(new JSONObject().put("content", new JSONObject().put("album", resourceAlbumJson(album).put("audioCount", String.valueOf(album.tracks.size())).put("isPaid", album.paid ? "1" : "0"))
                        .put("page", pageJson(pageNo, pages(album.tracks.size(), PAGE_SIZE), list).getJSONObject("page").put("count", album.tracks.size()).put("pageSize", PAGE_SIZE))));
            }
            case "api/resource/getSubjectsByTag": {
                List<String> wanted = split(q.get("tags"));
                List<Subject> found = new ArrayList<>();
                for (Subject subject : subjects.values()) if (!wanted.isEmpty() && subject.tags.containsAll(wanted)) found.add(subject);
                int pageNo = intOf(q.get("pageNo"), 1);
                int pageSize = intOf(q.get("pageSize"), PAGE_SIZE);
                JSONArray list = new JSONArray();
                for (Subject subject : page(found, pageNo, pageSize)) list.put(subjectJson(subject, new ArrayList<String>()));
                return ok(pageJson(pageNo, pages(found.size(), pageSize), list));
            }
            case "api/resource/getSubject": {
                Subject subject = subjects.get(q.get("id"));
                if (subject == null) return new JSONObject().put("code", 20001).put("msg", "no such subject");
                return ok(new JSONObject().put("entity", subjectJson(subject, split(q.get("attrs")))));
            }
            case "api/resource/getSubjectCategory": {
                SubjectCategory category = subjectCategories.get(q.get("id"));
                if (category == null) return new JSONObject().put("code", 20001).put("msg", "no such subject category");
                int pageNo = intOf(q.get("pageNo"), 1);
                int pageSize = intOf(q.get("pageSize"), PAGE_SIZE);
                JSONArray list = new JSONArray();
                for (Subject subject : page(category.subjects, pageNo, pageSize)) {
                    list.put(new JSONObject().put("id", subject.id).put("name", subject.name).put("description", subject.name + " (" + category.name + ")")
                            .put("type", subject.type).put("styleId", 1));
                }
                return ok(pageJson(pageNo, pages(category.subjects.size(), pageSize), list));
            }
            case "api/resource/getAllSubjectCategory": {
                JSONArray list = new JSONArray();
                for (SubjectCategory category : subjectCategories.values()) {
                    if (category.industryId != intOf(q.get("industryId"), -1)) continue;
                    JSONArray entries = new JSONArray();
                    for (Subject subject : category.subjects) {
                        List<String> albumIds = new ArrayList<>();
                        for (Album album : subject.albums) albumIds.add(String.valueOf(album.id));
                        List<String> audioIds = new ArrayList<>();
                        for (Track track : subject.audios) audioIds.add(String.valueOf(track.id));
                        entries.put(new JSONObject().put("id", subject.id).put("name", subject.name).put("categoryId", category.id).put("type", subject.type)
                                .put("styleId", 1).put("tags", String.join(",", subject.tags)).put("description", subject.name)
                                .put(subject.type == 2 ? "payAlbums" : "albums", String.join(",", albumIds)).put("audios", String.join(",", audioIds)));
                    }
                    list.put(new JSONObject().put("id", category.id).put("name", category.name).put("apiSubjects", entries));
                }
                return ok(new JSONObject().put("categorys", list));
            }
            case "openapi-jaltalor/v2/albums/list":
            case "openapi-jaltalor/metadata/albums": {
                int categoryId = intOf(q.get("category_id"), -1);
                if (!categories.containsKey(categoryId)) return error(400, "category not found");
                List<String> wanted = new ArrayList<>();
                if (q.get("tag_name") != null && !q.get("tag_name").isEmpty()) wanted.add(q.get("tag_name"));
                for (String attribute : (q.get("metadata_attributes") == null ? "" : q.get("metadata_attributes")).split(";")) {
                    if (attribute.contains(":")) wanted.add(attribute.substring(attribute.indexOf(':') + 1));
                }
                List<Album> found = new ArrayList<>();
                for (Album album : albums.values()) if (album.categoryId == categoryId && album.tags.containsAll(wanted)) found.add(album);
                sortAlbums(found, intOf(q.get("calc_dimension"), 1));
                int page = intOf(q.get("page"), 1);
                int count = intOf(q.get("count"), PAGE_SIZE);
                JSONArray list = new JSONArray();
                for (Album album : page(found, page, count)) list.put(albumJson(album));
                return new JSONObject().put("category_id", categoryId).put("tag_name", q.get("tag_name")).put("albums", list).put("current_page", page)
                        .put("total_count", found.size()).put("total_page", pages(found.size(), count));
            }
            case "openapi-jaltalor/v2/albums/guess_like": {
                List<Album> found = new ArrayList<>();
                for (Album album : albums.values()) if (!album.paid || "true".equals(q.get("contains_paid"))) found.add(album);
                sortAlbums(found, 1);
                JSONArray list = new JSONArray();
                for (Album album : page(found, 1, intOf(q.get("like_count"), 3))) list.put(albumJson(album));
                return list;
            }
            case "openapi-jaltalor/v2/tracks/relative_album":
            case "openapi-jaltalor/v2/albums/relative_album": {
                Track track = tracks.get(longOf(q.get("track_id")));
                Album album = track != null ? track.album : albums.get(longOf(q.get("album_id")));
                if (album == null) return error(404, track == null && q.containsKey("track_id") ? "track not found" : "album not found");
                JSONArray list = new JSONArray();
                for (Album other : albums.values()) if (other != album && other.categoryId == album.categoryId) list.put(albumJson(other));
                return list;
            }
            case "openapi-jaltalor/v3/ranks/albums": {
                List<Album> ranked = rankLists.get(intOf(q.get("rank_list_id"), -1));
                if (ranked == null) return error(400, "rank list not found");
                int page = intOf(q.get("page"), 1);
                int count = intOf(q.get("count"), PAGE_SIZE);
                JSONArray list = new JSONArray();
                for (Album album : page(ranked, page, count)) list.put(albumJson(album));
                return new JSONObject().put("albums", list).put("current_page", page).put("total_count", ranked.size()).put("total_page", pages(ranked.size(), count));
            }
            case "openapi-jaltalor/metadata/list": {
                int categoryId = intOf(q.get("category_id"), -1);
                if (!categories.containsKey(categoryId)) return error(400, "category not found");
                List<String> words = new ArrayList<>();
                for (Album album : albums.values()) {
                    for (String tag : album.tags) if (album.categoryId == categoryId && !words.contains(tag)) words.add(tag);
                }
                JSONArray attributes = new JSONArray();
                for (String word : words) {
                    attributes.put(new JSONObject().put("attr_key", categoryId).put("attr_value", word).put("display_name", word).put("child_metadatas", new JSONArray()));
                }
                return new JSONArray().put(new JSONObject().put("display_name", categories.get(categoryId)).put("kind", "metadata").put("attributes", attributes));
            }
            case "openapi-jaltalor/one_click_listen/channels": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, String> category : categories.entrySet()) {
                    list.put(new JSONObject().put("channel_id", category.getKey()).put("channel_name", category.getValue()).put("kind", "channel").put("order_num", list.length() + 1));
                }
                return list;
            }
            case "api/app/getFmByAppKey": {
                JSONArray list = new JSONArray();
                for (Map.Entry<Integer, String> category : categories.entrySet()) {
                    list.put(new JSONObject().put("channelId", String.valueOf(category.getKey())).put("channelName", category.getValue()).put("orderNum", list.length() + 1));
                }
                return new JSONObject().put("code", 1).put("msg", "ok").put("data", list);
            }
            case "openapi-jaltalor/one_click_listen/get_next_track": {
                int categoryId = intOf(q.get("channel_id"), -1);
                if (!categories.containsKey(categoryId)) return error(400, "channel not found");
                // The channel's free tracks, going on after the track played before (from the start when none).
                List<Track> list = new ArrayList<>();
                for (Track track : tracks.values()) if (track.album.categoryId == categoryId && !track.album.paid) list.add(track);
                int from = list.indexOf(tracks.get(longOf(q.get("pre_track_id")))) + 1;
                return new JSONObject().put("tracks", tracksJson(list.subList(from, Math.min(list.size(), from + 10))));
            }
            case "openapi/v2/columns/get_batch": {
                JSONArray list = new JSONArray();
                for (String id : split(q.get("ids"))) {
                    Column column = columns.get(longOf(id));
                    if (column == null) continue;
                    list.put(new JSONObject().put("id", column.id).put("title", column.title).put("kind", "column").put("content_type", column.tracks.isEmpty() ? 1 : 2)
                            .put("sub_title", column.title).put("intro", column.title + " (" + (column.albums.size() + column.tracks.size()) + ")")
                            .put("released_at", column.id).put("is_hot", false));
                }
                if (list.length() == 0) return error(404, "column not found");
                return new JSONObject().put("columns", list);
            }
            case "openapi/v2/columns/browse": {
                Column column = columns.get(longOf(q.get("id")));
                if (column == null) return error(404, "column not found");
                List<JSONObject> values = new ArrayList<>();
                for (Album album : column.albums) values.add(albumJson(album).put("kind", album.paid ? "paid_album" : "album"));
                JSONArray tracksArray = tracksJson(column.tracks);
                for (int i = 0; i < tracksArray.length(); i++) values.add(tracksArray.getJSONObject(i).put("kind", column.tracks.get(i).album.paid ? "paid_track" : "track"));
                int page = intOf(q.get("page"), 1);
                int count = intOf(q.get("count"), PAGE_SIZE);
                return new JSONObject().put("values", new JSONArray(page(values, page, count))).put("current_page", page)
                        .put("total_count", values.size()).put("total_page", pages(values.size(), count));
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
                return new JSONObject().put("id", Long.parseLong(uid)).put("nickname", nicknames.get(uid))
                        .put("kind", "user").put("avatar_url", baseUrl() + "os-api/avatar/" + uid + ".png");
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
                    // with its newest track, added when the album was last updated
                    if (before == 0 || album.updatedAt < before) list.put(albumJson(album).putOpt("last_uptrack", album.tracks.isEmpty() ? null
                            : new JSONObject().put("track_title", album.tracks.get(album.tracks.size() - 1).title).put("updated_at", album.updatedAt)));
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
                            .put("play_end_at", record.optLong("play_end_at")).put("is_paid", track.album.paid)
                            .put("content_type", record.optInt("content_type")));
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
            case "openapi/oauth2/v2/authorize": {
                String uid = q.get("uid");
                String token = q.get("token");
                if (uid == null || token == null || !uid.equals(loginTokens.get(token)) && !passportKnows(uid, token)) {
                    return error(206, "token invalid");
                }
                return new JSONObject().put("access_token", issue(uid)).put("expires_in", tokenLifetime).put("scope", "os_basic").put("uid", uid);
            }
            case "openapi/oauth2/get_token_info": {
                String uid = uidOfToken(q.get("access_token"));
                if (uid == null) return error(206, "access_token invalid");
                return new JSONObject().put("access_token", q.get("access_token")).put("uid", uid).put("scope", "os_basic")
                        .put("expires_in", expiries.containsKey(q.get("access_token"))
                                ? (expiries.get(q.get("access_token")) - System.currentTimeMillis()) / 1000 : tokenLifetime);
            }
            case "openapi/oauth2/secure_access_token": {
                String token = UUID.randomUUID().toString();
                deviceTokens.put(token, String.valueOf(q.get("device_id")));
                expiries.put(token, System.currentTimeMillis() + tokenLifetime * 1000L);
                return new JSONObject().put("access_token", token).put("expires_in", tokenLifetime).put("device_id", q.get("device_id"));
            }
            case "openapi/oauth2/refresh_token": {
                String uid = refreshTokens.get(q.get("refresh_token"));
                if (uid == null) return error(206, "refresh_token invalid");
                return new JSONObject().put("access_token", issue(uid)).put("expires_in", tokenLifetime)
                        .put("refresh_token", q.get("refresh_token")).put("uid", Long.parseLong(uid));
            }
            case "openapi/mobile_login/get_verify_code": {
                String phone = q.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) return new JSONObject().put("success", false).put("msg", "手机号格式错误");
                smsOutbox.put(phone, String.format("%06d", new java.util.Random().nextInt(1000000)));
                return new JSONObject().put("success", true).put("msg", "发送成功");
            }
            case "openapi/mobile_login/verify_code": {
                String phone = q.get("phone");
                String code = q.get("sms_code");
                if (phone == null || code == null || !code.equals(smsOutbox.get(phone))) {
                    return new JSONObject().put("ret", 1).put("success", false).put("msg", "验证码错误");
                }
                smsOutbox.remove(phone);
                if (!accounts.containsKey(phone)) addAccount(phone, null, phone.substring(0, 3) + "****" + phone.substring(7));
                return loggedIn(phone);
            }
            case "openapi/mobile_login/password": {
                String[] account = accounts.get(q.get("account"));
                if (account == null || account[1] == null || !account[1].equals(q.get("password"))) {
                    return new JSONObject().put("ret", 1).put("success", false).put("msg", "账号或密码错误");
                }
                return loggedIn(q.get("account"));
            }
            case "openapi/get_login_url":
                return new JSONObject().put("login_url", baseUrl() + "os-api/h5/login?redirect=" + encode(String.valueOf(q.get("url"))));
            case "h5/login":
                return "<html><body><form action=\"login/submit\" method=\"post\">"
                        + "<input type=\"hidden\" name=\"redirect\" value=\"" + q.get("redirect") + "\"/>"
                        + (q.containsKey("error") ? "<p id=\"error\">账号或密码错误</p>" : "")
                        + "<input name=\"account\"/><input name=\"password\" type=\"password\"/>"
                        + "<input type=\"submit\" value=\"登录\"/></form></body></html>";
            case "h5/login/submit": {
                String[] account = accounts.get(q.get("account"));
                String redirect = String.valueOf(q.get("redirect"));
                if (account == null || account[1] == null || !account[1].equals(md5(String.valueOf(q.get("password"))))) {
                    return new Redirect(baseUrl() + "os-api/h5/login?error=1&redirect=" + encode(redirect));
                }
                String refresh = UUID.randomUUID().toString();
                refreshTokens.put(refresh, account[0]);
                return new Redirect(redirect + (redirect.contains("?") ? "&" : "?") + "ximalayaUid=" + account[0] + "&ximalayaAccessToken="
                        + issue(account[0]) + "&ximalayaRefreshToken=" + refresh + "&ximalayaExpiresIn=" + tokenLifetime);
            }
            case "openapi/app_login/get_params": {
                return new JSONObject().put("app_key", q.get("app_key")).put("app_name", appName)
                        .put("oauth2_redirect_url", baseUrl() + "os-api/oauth2/callback").put("state", UUID.randomUUID().toString());
            }
            case "openapi/third_uid/bind":
            case "openapi/third_uid/unbind": {
                String uid = uidOfToken(q.get("access_token"));
                if (uid == null) return error(206, "access_token invalid");
                String third = q.get("third_uid");
                String bound = thirdUids.get(third);
                if (path.endsWith("/bind")) {
                    if (bound != null && !bound.equals(uid)) return new JSONObject().put("success", false).put("message", "已绑定其他账号");
                    thirdUids.put(third, uid);
                } else {
                    if (!uid.equals(bound)) return new JSONObject().put("success", false).put("message", "未绑定");
                    thirdUids.remove(third);
                }
                return new JSONObject().put("success", true).put("message", "ok");
            }
            case "openapi/oauth2/v2/exchange_access_token": {
                String uid = thirdUids.get(q.get("third_uid"));
                if (uid == null) return error(206, "third_uid not bound");
                return new JSONObject().put("access_token", issue(uid)).put("expires_in", tokenLifetime);
            }
            case "api/baby/getBabyInfo": {
                JSONObject baby = babies.get(q.get("uid"));
                return new JSONObject().put("code", 10000).put("msg", "ok")
                        .put("result", new JSONObject().put("entity", baby == null ? JSONObject.NULL : babyJson(baby)));
            }
            case "api/baby/insertBabyInfo":
            case "api/baby/updateBabyInfo": {
                JSONObject baby = null;
                if (path.endsWith("insertBabyInfo")) {
                    if (!nicknames.containsKey(q.get("uid"))) return new JSONObject().put("code", 20001).put("msg", "no such user");
                    baby = new JSONObject().put("identityId", String.valueOf(nextId++)).put("xmlyUserId", q.get("uid"));
                    babies.put(q.get("uid"), baby);
                } else {
                    for (JSONObject each : babies.values()) if (each.getString("identityId").equals(q.get("identityId"))) baby = each;
                    if (baby == null) return new JSONObject().put("code", 20001).put("msg", "no such baby");
                }
                for (String key : new String[]{"babyName", "babySex", "babyBirth", "babyImgUrl", "babyParent", "babyLocation"}) {
                    if (q.containsKey(key)) baby.put(key, q.get(key));
                }
                return new JSONObject().put("code", 10000).put("msg", "ok").put("result", new JSONObject().put("entity", babyJson(baby)));
            }
            case "api/baby/updateImage": {
                String file = q.get("file");
                if (file == null || file.isEmpty()) return new JSONObject().put("code", 20002).put("msg", "no file");
                String relative = "baby/" + nextId++ + ".jpg";
                pictures.put(relative, file.getBytes(StandardCharsets.ISO_8859_1));
                return new JSONObject().put("code", 10000).put("msg", "ok").put("result", new JSONObject().put("imageId", relative)
                        .put("urlPath", baseUrl() + "os-api/pictures/" + relative).put("relativeDiskPath", relative).put("size", file.length()));
            }
            case "openapi/open_pay/get_bought_albums": {
                // Billing stand-in: no user has bought anything.
                if (uidOfToken(q.get("access_token")) == null && !thirdUids.containsKey(q.get("third_uid"))) return error(206, "access_token invalid");
                return new JSONArray();
            }
            case "openapi/open_pay/batch_get_paid_albums": {
                JSONArray list = new JSONArray();
                for (String id : split(q.get("ids"))) {
                    Album album = albums.get(longOf(id));
                    if (album != null && album.paid) list.put(albumJson(album));
                }
                return list;
            }
            case "openapi/open_pay/browse_paid_album_tracks_v2": {
                Album album = albums.get(longOf(q.get("album_id")));
                if (album == null || !album.paid) return error(604, "paid album not found");
                List<Track> list = new ArrayList<>(album.tracks);
                if ("desc".equals(q.get("sort"))) java.util.Collections.reverse(list);
                int page = intOf(q.get("page"), 1);
                int count = intOf(q.get("count"), PAGE_SIZE);
                return albumJson(album).put("album_id", album.id).put("can_download", false).put("current_page", page)
                        .put("total_count", list.size()).put("total_page", pages(list.size(), count)).put("paid_tracks", tracksJson(page(list, page, count)));
            }
            case "openapi/open_pay/paid_albums_by_tag": {
                Integer categoryId = null;
                for (Map.Entry<Integer, String> category : categories.entrySet()) if (category.getValue().equals(q.get("tag_name"))) categoryId = category.getKey();
                if (categoryId == null) return error(604, "tag not found");
                List<Album> found = new ArrayList<>();
                for (Album album : albums.values()) if (album.paid && album.categoryId == categoryId) found.add(album);
                int page = intOf(q.get("page"), 1);
                int count = intOf(q.get("count"), PAGE_SIZE);
                JSONArray list = new JSONArray();
                for (Album album : page(found, page, count)) list.put(albumJson(album));
                return new JSONObject().put("category_id", categoryId).put("tag_name", q.get("tag_name")).put("current_page", page)
                        .put("total_count", found.size()).put("total_page", pages(found.size(), count)).put("paid_albums", list);
            }
            case "openapi/open_pay/get_play_info":
            case "openapi/open_pay/batch_get_play_info": {
                List<String> ids = split(q.containsKey("track_ids") ? q.get("track_ids") : q.get("track_id"));
                JSONArray list = new JSONArray();
                for (String id : ids) {
                    Track track = tracks.get(longOf(id));
                    if (track == null) return error(604, "track not found");
                    // Billing stand-in: a paid track is never bought, so it has no play address.
                    if (!track.album.paid) {
                        list.put(new JSONObject().put("track_id", track.id).put("play_duration", track.duration).put("play_type", 1)
                                .put("play_url_64_aac", baseUrl() + "audio/" + track.id + ".mp3"));
                    }
                }
                if (path.endsWith("batch_get_play_info")) return list;
                return list.length() == 0 ? error(705, "track not bought") : list.getJSONObject(0);
            }
            case "openapi/open_pay/batch_get_paid_tracks": {
                List<Track> list = new ArrayList<>();
                for (String id : split(q.get("ids"))) {
                    Track track = tracks.get(longOf(id));
                    if (track != null && track.album.paid) list.add(track);
                }
                return tracksJson(list);
            }
            case "openapi/sdk/tracks/get_batch":
            case "openapi/sdk/open_pay/batch_get_paid_tracks": {
                boolean paid = path.contains("open_pay");
                JSONArray list = new JSONArray();
                for (String id : split(q.get("ids"))) {
                    Track track = tracks.get(longOf(id));
                    if (track == null || track.album.paid != paid) continue;
                    JSONObject json = new JSONObject().put("id", String.valueOf(track.id));
                    // Billing stand-in: paid tracks are not bought, so they get no address.
                    if (!paid) json.put("play_url_64", baseUrl() + "audio/" + track.id + ".mp3");
                    list.put(json);
                }
                return list;
            }
            case "api/xm/membership/list": {
                JSONArray list = new JSONArray();
                for (JSONObject plan : memberships) list.put(plan);
                return new JSONObject().put("ret", 1).put("msg", "ok").put("info", new JSONObject().put("membership_infos", list));
            }
            case "api/app/recordCardClick":
            case "api/app/recordBannerClick":
            case "api/app/recordNavigationClick":
                collect(path, q);
                return new JSONObject().put("code", 10000).put("msg", "ok");
            case "openapi-jaltalor/openapi-collector-app/track_batch_records": {
                String token = q.get("access_token");
                if (uidOfToken(token) == null && !deviceTokens.containsKey(token)) return error(206, "access_token invalid");
                JSONArray records = new JSONArray(q.get("track_records"));
                for (int i = 0; i < records.length(); i++) {
                    Map<String, String> record = new HashMap<>();
                    JSONObject json = records.getJSONObject(i);
                    for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        record.put(key, json.getString(key));
                    }
                    collect(path, record);
                }
                return new JSONObject().put("success", true);
            }
            default:
                return file(path);
        }
    }

    /** The avatar of a known user (avatar/{uid}.png) and the uploaded pictures (pictures/{path}); else null. */
    private byte[] file(String path) throws JSONException {
        try {
            if (path.startsWith("avatar/") && nicknames.containsKey(path.substring(7).replace(".png", ""))) return avatar(path.substring(7));
        } catch (IOException e) {
            throw new JSONException(e.toString());
        }
        return path.startsWith("pictures/") ? pictures.get(path.substring(9)) : null;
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

    /** A new access token for the user, valid for tokenLifetime seconds. */
    private String issue(String uid) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        expiries.put(token, System.currentTimeMillis() + tokenLifetime * 1000L);
        return token;
    }

    /** The platform login's answer (FastLoginResult): a login token oauth2/v2/authorize trades for an access token. */
    private JSONObject loggedIn(String mobile) throws JSONException {
        String[] account = accounts.get(mobile);
        String token = UUID.randomUUID().toString().replace("-", "");
        loginTokens.put(token, account[0]);
        return new JSONObject().put("ret", 0).put("success", true).put("msg", "0").put("uid", Long.parseLong(account[0]))
                .put("realUid", account[0]).put("token", token).put("nickname", account[2]).put("mPhone", mobile);
    }

    /** Asks the passport server whose login token this is; a right one makes the user known here. */
    private boolean passportKnows(String uid, String token) {
        if (passportUrl == null) return false;
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(passportUrl
                    + "mobile/token/info?token=" + java.net.URLEncoder.encode(token, "UTF-8")).openConnection();
            JSONObject info = new JSONObject(new String(read(connection.getInputStream()), StandardCharsets.UTF_8));
            if (info.optInt("ret", -1) != 0 || !uid.equals(info.optString("uid"))) return false;
            nicknames.put(uid, info.optString("nickname"));
            return true;
        } catch (IOException | JSONException e) {
            return false;
        }
    }

    private JSONObject babyJson(JSONObject baby) throws JSONException {
        JSONObject json = new JSONObject(baby.toString());
        String image = baby.optString("babyImgUrl");
        if (!image.isEmpty() && !image.startsWith("http")) json.put("babyImgUrl", baseUrl() + "os-api/pictures/" + image);
        String birth = baby.optString("babyBirth");
        if (birth.matches("\\d{4}-.*")) {
            json.put("babyAge", java.time.LocalDate.now().getYear() - Integer.parseInt(birth.substring(0, 4)));
        }
        return json;
    }

    private void collect(String path, Map<String, String> q) {
        List<Map<String, String>> list = collected.get(path);
        if (list == null) collected.put(path, list = new ArrayList<>());
        list.add(new HashMap<>(q));
    }

    /** A small solid-colour PNG, its colour from the uid. */
    private static byte[] avatar(String uid) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (uid.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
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
        String intro = album.title + " (" + categories.get(album.categoryId) + ")";
        return new JSONObject().put("id", album.id).put("album_title", album.title).put("category_id", album.categoryId)
                .put("include_track_count", album.tracks.size()).put("is_paid", album.paid).put("updated_at", album.updatedAt).put("timeline", album.updatedAt)
                .put("album_intro", intro).put("album_rich_intro", intro).put("announcer", new JSONObject().put("nickname", album.announcer))
                .putOpt("free_track_ids", album.paid ? album.tracks.stream().limit(album.tryListen)
                        .map(track -> String.valueOf(track.id)).collect(java.util.stream.Collectors.joining(",")) : null).putOpt("price_type_info", album.paid ? new JSONArray()
                        .put(new JSONObject().put("price_type", album.priceType).put("price", album.price).put("discounted_price", album.price).put("price_unit", "喜点")) : null);
    }

    /** A free album's tracks, and the first tryListen tracks of a paid one, play without buying. */
    private static boolean free(Track track) {
        return !track.album.paid || track.album.tracks.indexOf(track) < track.album.tryListen;
    }

    private JSONArray tracksJson(List<Track> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (Track track : list) {
            JSONObject json = new JSONObject().put("id", track.id).put("track_title", track.title).put("duration", track.duration).put("updated_at", track.album.updatedAt)
                    .put("is_free", free(track))
                    .put("announcer", new JSONObject().put("nickname", track.album.announcer)).put("order_num", track.album.tracks.indexOf(track))
                    .put("subordinated_album", new JSONObject().put("id", track.album.id).put("album_title", track.album.title));
            if (free(track)) json.put("play_url_64", baseUrl() + "audio/" + track.id + ".mp3")
                    .put("play_url_32", baseUrl() + "audio/" + track.id + ".mp3").put("download_size", silentMp3(track.duration).length);
            array.put(json);
        }
        return array;
    }

    private JSONObject channelJson(Channel channel) throws JSONException {
        return new JSONObject().put("id", channel.id).put("name", channel.name).put("isDisplay", 1).put("isMain", channel.main ? 1 : 0)
                .put("showModelList", channel.showModelList);
    }

    /** Most subscribed first (calc_dimension 1, hottest), or newest first (2). */
    private void sortAlbums(List<Album> list, int calcDimension) {
        if (calcDimension == 2) {
            list.sort((a, b) -> Long.compare(b.updatedAt, a.updatedAt));
            return;
        }
        final Map<Long, Integer> subscribers = new HashMap<>();
        for (List<Long> mine : subscriptions.values()) for (Long id : mine) subscribers.put(id, subscribers.getOrDefault(id, 0) + 1);
        list.sort((a, b) -> subscribers.getOrDefault(b.id, 0) - subscribers.getOrDefault(a.id, 0));
    }

    /** An album as the os-api resource beans (subject, album audio list) read it. */
    private JSONObject resourceAlbumJson(Album album) throws JSONException {
        return new JSONObject().put("id", String.valueOf(album.id)).put("originId", String.valueOf(album.id)).put("name", album.title)
                .put("description", album.title + " (" + categories.get(album.categoryId) + ")").put("originCategoryId", String.valueOf(album.categoryId))
                .put("tags", String.join(",", album.tags));
    }

    /** A track as the os-api resource beans (getAudio, subject audios, album audio list) read it. */
    private JSONObject audioJson(Track track) throws JSONException {
        JSONObject json = new JSONObject().put("id", String.valueOf(track.id)).put("originId", String.valueOf(track.id)).put("name", track.title)
                .put("duration", track.duration).put("artist", track.album.announcer).put("isPaid", track.album.paid ? 1 : 0)
                .put("orderNumber", track.album.tracks.indexOf(track) + 1).put("originAlbumId", String.valueOf(track.album.id))
                .put("originAlbumOriginId", String.valueOf(track.album.id)).put("originCategoryId", String.valueOf(track.album.categoryId));
        if (!track.album.paid) json.put("audioUrl", baseUrl() + "audio/" + track.id + ".mp3");
        return json;
    }

    /** A subject entity; attrs (the chosen tag names) keep only the albums filed under all of them. */
    private JSONObject subjectJson(Subject subject, List<String> attrs) throws JSONException {
        JSONArray tagGroups = new JSONArray();
        for (int i = 0; i < subject.tagGroups.size(); i++) tagGroups.put(new JSONObject().put("id", subject.id + "-" + i).put("name", subject.tagGroups.get(i)));
        JSONArray albumList = new JSONArray();
        for (Album album : subject.albums) {
            if (!album.tags.containsAll(attrs)) continue;
            albumList.put(subject.type == 2
                    ? new JSONObject().put("id", String.valueOf(album.id)).put("albumId", String.valueOf(album.id)).put("title", album.title)
                            .put("description", album.title + " (" + categories.get(album.categoryId) + ")").put("isVip", 0)
                    : resourceAlbumJson(album).put("isPaid", album.paid ? 1 : 0).put("audioCount", album.tracks.size()));
        }
        JSONArray audios = new JSONArray();
        for (Track track : subject.audios) audios.put(audioJson(track));
        return new JSONObject().put("id", subject.id).put("categoryId", subject.categoryId).put("name", subject.name).put("type", subject.type)
                .put("styleId", 1).put("description", subject.name).put("tags", tagGroups).put(subject.type == 2 ? "payAlbums" : "albums", albumList)
                .put("audios", audios);
    }

    private static JSONObject ok(JSONObject result) throws JSONException {
        return new JSONObject().put("code", 10000).put("msg", "ok").put("result", result);
    }

    private static JSONObject pageJson(int pageNo, int totalPage, JSONArray list) throws JSONException {
        return new JSONObject().put("page", new JSONObject().put("pageNo", pageNo).put("totalPage", totalPage).put("list", list));
    }

    /**
     * GET audio/&lt;track id&gt;.mp3: the track's audio, a silent MP3 as long as the track (see {@link #silentMp3});
     * a byte range asked for (Range: bytes=from-[to]) comes as 206 Partial Content. Unknown track 404, a track of
     * a paid album 403 unless it is one of the album's try-listen tracks (nothing is ever bought).
     */
    private void serveAudio(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/audio/".length());
        Track track;
        synchronized (this) {
            track = name.endsWith(".mp3") ? tracks.get(longOf(name.substring(0, name.length() - 4))) : null;
        }
        if (track == null || !free(track)) {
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

    /** A page that sends the browser on (HTTP 302). */
    private static class Redirect {
        final String location;

        Redirect(String location) {
            this.location = location;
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
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(read(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), map);
        } else {
            parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), map);
        }
        return map;
    }

    private static void parse(String raw, Map<String, String> map) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    /** Each part of a multipart body by its name; a file's bytes as ISO-8859-1 text. */
    private static void multipart(byte[] body, String boundary, Map<String, String> map) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (head < 0 || !name.find() || name.start() > head) continue;
            String value = part.substring(head + 4);
            map.put(name.group(1), value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
