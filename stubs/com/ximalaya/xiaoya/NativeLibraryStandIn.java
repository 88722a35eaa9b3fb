package com.ximalaya.xiaoya;

import com.ximalaya.xiaoya.observer.ObserverManager;
import com.ximalaya.xiaoya.observer.PlayBackStateObserver;

/**
 * Stand-in for the Xiaoya voice SDK's native library "native-lib" (JNI), which cannot be loaded on
 * the JVM. It takes the place of src/main/java/com/ximalaya/xiaoya/NativeFuncManager.java (kept out
 * of the build; only this package uses the class, so the stand-in is package-private and lives in a
 * file of another name). The licence check of initSdk stays in force: with no licence to verify, it always
 * refuses. Recognition and understanding go to CloudVoiceService, the stand-in for the cloud
 * voice service. Everything else is a plain no-op with an empty result.
 */
class NativeFuncManager {

    public static NativeFuncManager instance = new NativeFuncManager();

    public static NativeFuncManager getInstance() {
        return instance;
    }

    public static void adjustVolume(int type) {

    }

    public static boolean playMusic(int musicId, String musicName) {
        return false;
    }

    public static boolean playAlbum(int albumId, String albumName, String sortId) {
        return false;
    }

    public static String getUid() {
        return "";
    }

    public static void play() {

    }

    public static void pause() {

    }

    public static String getAccessToken() {
        return "";
    }

    public static void setPersonMode(int mode) {

    }

    public static int getPersonMode() {
        return 0;
    }

    public static int initSdk(String appId, String appKey, String appSecret, String deviceId, String productId, String channel, String language, String deviceToken, String salt, String appPackageName, String osVersion) {
        // 小雅 license 校验：这里没有可校验的 license，初始化一律按校验失败返回
        return -1;
    }

    public static String getCurrentMetaData() {
        return "";
    }

    public static boolean isBind() {
        return false;
    }

    public static boolean isPlaying() {
        return false;
    }

    public static void seekCIStreamToHead(long address) {

    }

    public static int readCIStream(long address, byte[] buff) {
        return -1;
    }

    public static boolean fetchAccessTokenByCredential(String appKey, String appSecret) {
        return false;
    }

    public static void writeLogToSDK(String ptLogTxt) {

    }

    public static void setLogFileMaxSize(long maxSize) {

    }

    public static boolean setAuthCode(String authCode) {
        return false;
    }

    public static void startRecognize() {
        CloudVoiceService.startSession();
    }

    public static void stopRecognize(boolean immediately) {
        CloudVoiceService.stopSession();
    }

    public static void previous(boolean force) {

    }

    public static void next(boolean force) {

    }

    public static void setImei(String imei) {

    }

    public static void playLocalTTS(String tts) {
        ObserverManager.onPlayBackStateChanged(PlayBackStateObserver.State.PLAY_LOCAL_TTS_STARTED, tts);
        ObserverManager.onPlayBackStateChanged(PlayBackStateObserver.State.PLAY_LOCAL_TTS_FINISHED, tts);
    }

    public static void setMute(boolean mute) {

    }

    public static void setVersionInfo(String versionInfo, String romInfo) {

    }

    public static String fetchNLPResultByText(String text, boolean geoSupport) {
        return CloudVoiceService.understand(text);
    }

    public static boolean processNLPResultByText(String jsonText) {
        return ObserverManager.onNluResultReceive(jsonText);
    }

    public static boolean refreshAccessToken() {
        return false;
    }

    public static void setRomVer(String romInfo) {

    }

    public static void setVoiceLibConfigPath(String configPath) {

    }

    public static void write(byte[][] byteData, byte[][] byteClock, int arraySize) {
        CloudVoiceService.receiveAudio(arraySize);
    }

    public static void stopActivity() {

    }

    public static String sdkVersion() {
        return "stand-in";
    }

    public static void setVoiceSampleCount(int sampleCount) {

    }

    public static void setVolume(float volume) {

    }

    public static void setLocation(double locationX, double locationY) {

    }

    public static void storeOrionInfo(String orionInfo) {

    }

    public static boolean notifyBluetoothState(int status) {
        return false;
    }

    public static boolean disableCustomizedKeyword() {
        return false;
    }

    public static boolean enableCustomizedKeyword(String keyword, String keywordPinyin) {
        return false;
    }

    public static int readByAttachmentReader(long address, byte[] buff) {
        return -1;
    }

    public static void disableKeywordWakeup(boolean exit) {

    }

    public static void startMqtt() {

    }

    public static void registerBindService() {

    }

    public static void callPlayerObserver(long observerPtr, int flag, int sourceId) {

    }

    public static void registerPushService() {

    }

    public static final int OBSERVER_FLAG_ON_PLAYBACK_STARTED = 1;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_FINISHED = 2;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_STOPPED = 3;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_PAUSED = 4;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_RESUMED = 5;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_ERROR = 6;
}
