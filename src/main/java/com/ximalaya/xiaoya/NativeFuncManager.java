/*
 * Declares the static JNI entry points into the native-lib library, which the static initializer
 * loads the first time the class is used, together with the event flags for player callbacks. All
 * methods are static, so the instance singleton holds no state and callers such as DefaultPlayer
 * and AttachmentReaderDataSource call the class directly. Each native method is bound to the
 * loaded library when it is called.
 */
package com.ximalaya.xiaoya;

/**
 * sdk与c++层交互
 */

public class NativeFuncManager {

    /**
     * Eager singleton created at class initialization; getInstance returns this same object.
     */
    public static NativeFuncManager instance = new NativeFuncManager();

    static {
        // If native-lib cannot be loaded, UnsatisfiedLinkError is thrown and class initialization
        // fails, so every later use of NativeFuncManager fails as well.
        System.loadLibrary("native-lib");
    }

    public static NativeFuncManager getInstance() {
        return instance;
    }

    public static native void adjustVolume(int type);

    public static native boolean playMusic(int musicId, String musicName);

    public static native boolean playAlbum(int albumId, String albumName, String sortId);

    public static native String getUid();

    public static native void play();

    public static native void pause();

    public static native String getAccessToken();

    public static native void setPersonMode(int mode);

    public static native int getPersonMode();

    public static native int initSdk(
            String appId,
            String appKey,
            String appSecret,
            String deviceId,
            String productId,
            String channel,
            String language,
            String deviceToken,
            String salt,
            String appPackageName,
            String osVersion);

    public static native String getCurrentMetaData();

    public static native boolean isBind();

    public static native boolean isPlaying();

    public static native void seekCIStreamToHead(long address);

    public static native int readCIStream(long address, byte[] buff);

    public static native boolean fetchAccessTokenByCredential(String appKey, String appSecret);

    public static native void writeLogToSDK(String ptLogTxt);

    public static native void setLogFileMaxSize(long maxSize);

    public static native boolean setAuthCode(String authCode);

    public static native void startRecognize();

    public static native void stopRecognize(boolean immediately);

    public static native void previous(boolean force);

    public static native void next(boolean force);

    public static native void setImei(String imei);

    public static native void playLocalTTS(String tts);

    public static native void setMute(boolean mute);

    public static native void setVersionInfo(String versionInfo, String romInfo);

    public static native String fetchNLPResultByText(String text, boolean geoSupport);

    public static native boolean processNLPResultByText(String jsonText);

    //客户端侧主动强制重新刷新accessToken
    public static native boolean refreshAccessToken();

    public static native void setRomVer(String romInfo);

    public static native void setVoiceLibConfigPath(String configPath);

    public static native void write(byte[][] byteData, byte[][] byteClock, int arraySize);

    public static native void stopActivity();

    public static native String sdkVersion();

    public static native void setVoiceSampleCount(int sampleCount);

    public static native void setVolume(float volume);

    public static native void setLocation(double locationX, double locationY);

    public static native void storeOrionInfo(String orionInfo);

    public static native boolean notifyBluetoothState(int status);

    public static native boolean disableCustomizedKeyword();

    public static native boolean enableCustomizedKeyword(String keyword, String keywordPinyin);

    /**
     * AttachmentReaderDataSource.read passes a buffer sized to the requested length, copies as
     * many bytes as the returned count and treats a negative count as end of input.
     */
    public static native int readByAttachmentReader(long address, byte[] buff);

    public static native void disableKeywordWakeup(boolean exit);

    public static native void startMqtt();

    public static native void registerBindService();

    /**
     * DefaultPlayer calls this with the pointer from setObserver, one of the OBSERVER_FLAG
     * constants below and its current source id.
     */
    public static native void callPlayerObserver(long observerPtr, int flag, int sourceId);

    public static native void registerPushService();

    /**
     * Flags for callPlayerObserver: DefaultPlayer sends STARTED from play, PAUSED from pause,
     * RESUMED from resume, STOPPED from stop, FINISHED when playback ends and ERROR on a playback
     * error.
     */
    public static final int OBSERVER_FLAG_ON_PLAYBACK_STARTED = 1;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_FINISHED = 2;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_STOPPED = 3;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_PAUSED = 4;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_RESUMED = 5;
    public static final int OBSERVER_FLAG_ON_PLAYBACK_ERROR = 6;
}
