/*
 * Holds a parsed speech-understanding reply as Gson-mapped fields: a status code and message at
 * the top, with a Result tree beneath it. The Result carries the recognised text (Asr), a list of
 * domain/intent/slot matches (Nlu), the reply to act on (Response, with spoken output and
 * audio-playback directives) and session state. Gson fills each field from the JSON key in its
 * @SerializedName. The getters and setters only read and write those same public fields and add no
 * checks, so any branch missing from the JSON stays null, or 0/false for primitives. Only
 * hasSuccess interprets a value.
 */
package com.jaltalor.platform.http.bean.xiaoyaos;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Marks the class to be kept when the app is shrunk or minified, so the field names Gson reads by
 * reflection survive.
 */
@Keep
public class NluEntity {

    /**
     * Status of the reply; hasSuccess treats only 1 as success. A reply without a "code" key
     * leaves this at 0.
     */
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("result")
    public Result result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }

    /**
     * True only when code is exactly 1. Every other value is false, including 0, negative numbers
     * and the default left when the key is absent.
     */
    public boolean hasSuccess() {
        return code == 1;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Payload of the reply. Like every nested type here it is a non-static inner class, so each
     * instance holds an implicit reference to an NluEntity, and code outside this class has to
     * write entity.new Result() to build one.
     */
    public class Result {

        @SerializedName("asr")
        public Asr asr;
        /**
         * One entry per understood interpretation. Null when the key is absent and empty when the
         * JSON array is empty, so callers check both before reading the first element.
         */
        @SerializedName("nlu")
        public List<Nlu> nlu;
        @SerializedName("response")
        public Response response;
        @SerializedName("session")
        public Session session;
        @SerializedName("version")
        public String version;

        public Asr getAsr() {
            return asr;
        }

        public List<Nlu> getNlu() {
            return nlu;
        }

        public Response getResponse() {
            return response;
        }

        public Session getSession() {
            return session;
        }

        public String getVersion() {
            return version;
        }

        public void setAsr(Asr asr) {
            this.asr = asr;
        }

        public void setNlu(List<Nlu> nlu) {
            this.nlu = nlu;
        }

        public void setResponse(Response response) {
            this.response = response;
        }

        public void setSession(Session session) {
            this.session = session;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * One understood interpretation of the utterance: the domain it falls under, the intent within
     * that domain, and its slots.
     */
    public class Nlu {

        @SerializedName("domain")
        public String domain;
        @SerializedName("env")
        public String env;
        @SerializedName("intent")
        public String intent;
        /**
         * Slot values stay an untyped Gson JsonObject rather than a bean, so callers read each
         * slot key themselves and handle keys that are missing.
         */
        @SerializedName("slots")
        public JsonObject slots;

        public String getDomain() {
            return domain;
        }

        public String getEnv() {
            return env;
        }

        public String getIntent() {
            return intent;
        }

        public JsonObject getSlots() {
            return slots;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setEnv(String env) {
            this.env = env;
        }

        public void setIntent(String intent) {
            this.intent = intent;
        }

        public void setSlots(JsonObject slots) {
            this.slots = slots;
        }
    }

    /**
     * What the reply asks the device to do: speak outputSpeech, carry out the directives in list
     * order as received, and end or keep the session.
     */
    public class Response {

        @SerializedName("data")
        public Data data;
        /**
         * Null when the reply has no directives; otherwise holds the entries in JSON order.
         */
        @SerializedName("directives")
        public List<Directives> directives;
        @SerializedName("outputSpeech")
        public OutputSpeech outputSpeech;
        /**
         * A primitive, so an absent key reads as false, which keeps the session open. Its getter
         * is named getShouldEndSession rather than isShouldEndSession.
         */
        @SerializedName("shouldEndSession")
        public boolean shouldEndSession;

        public Data getData() {
            return data;
        }

        public List<Directives> getDirectives() {
            return directives;
        }

        public OutputSpeech getOutputSpeech() {
            return outputSpeech;
        }

        public boolean getShouldEndSession() {
            return shouldEndSession;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public void setDirectives(List<Directives> directives) {
            this.directives = directives;
        }

        public void setOutputSpeech(OutputSpeech outputSpeech) {
            this.outputSpeech = outputSpeech;
        }

        public void setShouldEndSession(boolean shouldEndSession) {
            this.shouldEndSession = shouldEndSession;
        }
    }

    /**
     * A single instruction of the reply. The type string says what kind it is, and audioItem holds
     * the media to play for playback instructions. Both type and playBehavior are kept as raw
     * strings with no enum check.
     */
    public class Directives {

        @SerializedName("audioItem")
        public AudioItem audioItem;
        @SerializedName("playBehavior")
        public String playBehavior;
        @SerializedName("type")
        public String type;

        public AudioItem getAudioItem() {
            return audioItem;
        }

        public String getPlayBehavior() {
            return playBehavior;
        }

        public String getType() {
            return type;
        }

        public void setAudioItem(AudioItem audioItem) {
            this.audioItem = audioItem;
        }

        public void setPlayBehavior(String playBehavior) {
            this.playBehavior = playBehavior;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Pairs the display details of an audio entry (metaData) with where and from what position to
     * play it (stream).
     */
    public class AudioItem {

        @SerializedName("metaData")
        public MetaData metaData;
        @SerializedName("stream")
        public Stream stream;

        public MetaData getMetaData() {
            return metaData;
        }

        public Stream getStream() {
            return stream;
        }

        public void setMetaData(MetaData metaData) {
            this.metaData = metaData;
        }

        public void setStream(Stream stream) {
            this.stream = stream;
        }
    }

    /**
     * Playback source of an audio item: the url to fetch, an opaque token, and a start offset.
     */
    public class Stream {

        /**
         * Start position in whole seconds. It is 0, meaning the beginning, when the key is absent,
         * because the field is a primitive int.
         */
        @SerializedName("offsetInSeconds")
        public int offsetInSeconds;
        @SerializedName("token")
        public String token;
        @SerializedName("url")
        public String url;

        public int getOffsetInSeconds() {
            return offsetInSeconds;
        }

        public String getToken() {
            return token;
        }

        public String getUrl() {
            return url;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public class MetaData {

        @SerializedName("albumId")
        public String albumId;
        @SerializedName("albumTitle")
        public String albumTitle;
        @SerializedName("art")
        public Art art;
        @SerializedName("artist")
        public String artist;
        @SerializedName("id")
        public String id;
        @SerializedName("title")
        public String title;

        public String getAlbumId() {
            return albumId;
        }

        public String getAlbumTitle() {
            return albumTitle;
        }

        public Art getArt() {
            return art;
        }

        public String getArtist() {
            return artist;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public void setAlbumTitle(String albumTitle) {
            this.albumTitle = albumTitle;
        }

        public void setArt(Art art) {
            this.art = art;
        }

        public void setArtist(String artist) {
            this.artist = artist;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Cover image links at three sizes, each one a separate string that may be null on its own.
     */
    public class Art {

        @SerializedName("large")
        public String large;
        @SerializedName("middle")
        public String middle;
        @SerializedName("small")
        public String small;

        public String getLarge() {
            return large;
        }

        public String getMiddle() {
            return middle;
        }

        public String getSmall() {
            return small;
        }

        public void setLarge(String large) {
            this.large = large;
        }

        public void setMiddle(String middle) {
            this.middle = middle;
        }

        public void setSmall(String small) {
            this.small = small;
        }
    }

    /**
     * Text to speak for the reply, as plain text and/or SSML markup, with type and playBehavior
     * passed through unchanged as strings.
     */
    public class OutputSpeech {

        @SerializedName("playBehavior")
        public String playBehavior;
        @SerializedName("ssml")
        public String ssml;
        @SerializedName("text")
        public String text;
        @SerializedName("type")
        public String type;

        public String getPlayBehavior() {
            return playBehavior;
        }

        public String getSsml() {
            return ssml;
        }

        public String getText() {
            return text;
        }

        public String getType() {
            return type;
        }

        public void setPlayBehavior(String playBehavior) {
            this.playBehavior = playBehavior;
        }

        public void setSsml(String ssml) {
            this.ssml = ssml;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Extra data attached to the response. playerItemInfo stays an untyped JsonObject, so its keys
     * are read by callers.
     */
    public class Data {

        @SerializedName("playerItemInfo")
        public JsonObject playerItemInfo;

        public JsonObject getPlayerItemInfo() {
            return playerItemInfo;
        }

        public void setPlayerItemInfo(JsonObject playerItemInfo) {
            this.playerItemInfo = playerItemInfo;
        }
    }

    /**
     * Describes one played track: the album and track ids, a content type, how many seconds were
     * played, and the access flags in keyData.
     */
    public class ResSoundData {

        @SerializedName("albumId")
        public String albumId;
        @SerializedName("contentType")
        public String contentType;
        @SerializedName("keyData")
        public KeyData keyData;
        /**
         * Played seconds are held as a string, so callers must parse the value before doing
         * arithmetic on it.
         */
        @SerializedName("playedSecs")
        public String playedSecs;
        @SerializedName("trackId")
        public String trackId;

        public String getAlbumId() {
            return albumId;
        }

        public String getContentType() {
            return contentType;
        }

        public KeyData getKeyData() {
            return keyData;
        }

        public String getPlayedSecs() {
            return playedSecs;
        }

        public String getTrackId() {
            return trackId;
        }

        public void setAlbumId(String albumId) {
            this.albumId = albumId;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setKeyData(KeyData keyData) {
            this.keyData = keyData;
        }

        public void setPlayedSecs(String playedSecs) {
            this.playedSecs = playedSecs;
        }

        public void setTrackId(String trackId) {
            this.trackId = trackId;
        }
    }

    /**
     * Access and pricing flags for a track. Each is-flag is kept as the JSON string rather than a
     * boolean, so callers compare the text themselves; a missing key gives null, not false.
     */
    public class KeyData {

        @SerializedName("intentEnum")
        public String intentEnum;
        @SerializedName("isAlbumAuthorized")
        public String isAlbumAuthorized;
        @SerializedName("isAuthorized")
        public String isAuthorized;
        @SerializedName("isConnectionPlay")
        public String isConnectionPlay;
        @SerializedName("isFree")
        public String isFree;
        @SerializedName("isFreePlayOver")
        public String isFreePlayOver;
        @SerializedName("isPaid")
        public String isPaid;
        @SerializedName("isVipCan")
        public String isVipCan;
        @SerializedName("isVipFree")
        public String isVipFree;
        @SerializedName("isVipOnly")
        public String isVipOnly;
        /**
         * The only numeric flag here. It reads 0 when the key is absent, which cannot be told
         * apart from a real 0.
         */
        @SerializedName("priceTypeId")
        public int priceTypeId;

        public String getIntentEnum() {
            return intentEnum;
        }

        public String getIsAlbumAuthorized() {
            return isAlbumAuthorized;
        }

        public String getIsAuthorized() {
            return isAuthorized;
        }

        public String getIsConnectionPlay() {
            return isConnectionPlay;
        }

        public String getIsFree() {
            return isFree;
        }

        public String getIsFreePlayOver() {
            return isFreePlayOver;
        }

        public String getIsPaid() {
            return isPaid;
        }

        public String getIsVipCan() {
            return isVipCan;
        }

        public String getIsVipFree() {
            return isVipFree;
        }

        public String getIsVipOnly() {
            return isVipOnly;
        }

        public int getPriceTypeId() {
            return priceTypeId;
        }

        public void setIntentEnum(String intentEnum) {
            this.intentEnum = intentEnum;
        }

        public void setIsAlbumAuthorized(String isAlbumAuthorized) {
            this.isAlbumAuthorized = isAlbumAuthorized;
        }

        public void setIsAuthorized(String isAuthorized) {
            this.isAuthorized = isAuthorized;
        }

        public void setIsConnectionPlay(String isConnectionPlay) {
            this.isConnectionPlay = isConnectionPlay;
        }

        public void setIsFree(String isFree) {
            this.isFree = isFree;
        }

        public void setIsFreePlayOver(String isFreePlayOver) {
            this.isFreePlayOver = isFreePlayOver;
        }

        public void setIsPaid(String isPaid) {
            this.isPaid = isPaid;
        }

        public void setIsVipCan(String isVipCan) {
            this.isVipCan = isVipCan;
        }

        public void setIsVipFree(String isVipFree) {
            this.isVipFree = isVipFree;
        }

        public void setIsVipOnly(String isVipOnly) {
            this.isVipOnly = isVipOnly;
        }

        public void setPriceTypeId(int priceTypeId) {
            this.priceTypeId = priceTypeId;
        }
    }

    /**
     * Session state returned with the reply: the session id in sid and extra attributes.
     */
    public class Session {

        @SerializedName("attributes")
        public Attributes attributes;
        @SerializedName("sid")
        public String sid;

        public Attributes getAttributes() {
            return attributes;
        }

        public String getSid() {
            return sid;
        }

        public void setAttributes(Attributes attributes) {
            this.attributes = attributes;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }
    }

    public class Attributes {

        /**
         * The field name keeps the JSON key's underscores, and the getter and setter names follow
         * it.
         */
        @SerializedName("fm_channel_type")
        public String fm_channel_type;

        public String getFm_channel_type() {
            return fm_channel_type;
        }

        public void setFm_channel_type(String fm_channel_type) {
            this.fm_channel_type = fm_channel_type;
        }
    }

    /**
     * Speech-recognition output: the recognised text and a version string, both copied as
     * received.
     */
    public class Asr {

        @SerializedName("text")
        public String text;
        @SerializedName("version")
        public String version;

        public String getText() {
            return text;
        }

        public String getVersion() {
            return version;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
