/*
 * Wraps a native voice-assistant engine, reached through NativeFuncManager, in one app-wide object
 * that callers reach through getInstance. initSdk must run first: it sizes the audio buffers,
 * copies the model assets into external storage, starts the native engine, and only then sets
 * inited, which most playback, recording and service calls check before acting. Blocking native
 * calls run on BackgroundTaskRunner, and their results come back to XYCallback on the main thread.
 * Login and token refresh share the volatile loginInProgress flag, so a refresh can wait for a
 * login that is in progress. Observer registration is passed straight to the ObserverManager
 * singleton.
 */
package com.ximalaya.xiaoya;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.xiaoya.callback.XYCallback;
import com.ximalaya.xiaoya.observer.ASRResultObserver;
import com.ximalaya.xiaoya.observer.AlertStateObserver;
import com.ximalaya.xiaoya.observer.AsrStatusObserver;
import com.ximalaya.xiaoya.observer.AuthStateObserver;
import com.ximalaya.xiaoya.observer.BluetoothObserver;
import com.ximalaya.xiaoya.observer.ExpectSpeechObserver;
import com.ximalaya.xiaoya.observer.NetworkStatusObserver;
import com.ximalaya.xiaoya.observer.ObserverManager;
import com.ximalaya.xiaoya.observer.PlayBackStateObserver;
import com.ximalaya.xiaoya.observer.PushObserver;
import com.ximalaya.xiaoya.observer.UXStateObserver;
import com.ximalaya.evtaria.observer.VolumeChangedObserver;
import com.ximalaya.xiaoya.observer.WakeupObserver;
import com.ximalaya.evtaria.player.IPlayer;
import com.ximalaya.xiaoya.util.ActivityLifecycleTracker;
import com.ximalaya.xiaoya.util.AssetCopier;
import com.ximalaya.xiaoya.util.BackgroundTaskRunner;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 小雅 sdk，单例
 */
public class EvtariaSDK {
    public static final String TAG = "EvtariaSDK";

    /**
     * These names are resolved against the model directory that initSdk builds, for example
     * <external files dir>/model/OrionClient.db. The config ini, the ringtone and the vad_model
     * entry are also copied there from assets under the same names.
     */
    public static final String DB_FILE_NAME = "OrionClient.db";
    public static final String DEVICE_LOG_DIR = "device_log/";
    public static final String CONFIG_FILE_NAME = "evtaria_open_platform_config.ini";
    public static final String ALARM_RINGTONE_FILE_NAME = "alarm_default_ringtone.mp3";
    public static final String VAD_MODEL_DIR = "vad_model";

    /**
     * Created eagerly when the class loads; getInstance returns this field, so all callers share
     * one set of buffers, flags and recorder.
     */
    public static EvtariaSDK instance = new EvtariaSDK();
    /**
     * Created lazily by getMicController on first use, then shared by startRecognize,
     * stopRecognize, enableMic, disableMic and disableKeywordWakeup.
     */
    public AudioRecorder micController;
    /**
     * Bound to the main looper, so the runnables posted by startRecognize and loginByCredential
     * always run on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化时 license 校验失败
     */
    public static final int INIT_FAIL_CODE_CHECK_LICENSE_FAIL = -1;
    /**
     * 初始化时存储空间不足
     */
    public static final int INIT_FAIL_CODE_NO_SPACE_LEFT = -2;

    /**
     * 最大音量
     */
    public static int getMaxVolume() {
        // A fixed ceiling of 10, not read from the native engine.
        return 10;
    }

    /**
     * Replaced on every registerAppLifecycle call; the previous tracker is released and
     * unregistered first, so callbacks never stack up.
     */
    public ActivityLifecycleTracker activityLifecycleTracker;
    /**
     * Set to true only after the native init returns 0. isSdkInited also requires mContext to be
     * non-null, so both must hold before guarded calls go through.
     */
    public volatile boolean inited = false;
    /**
     * Holds 0 until initSdk reports a failure to a callback, then one of the INIT_FAIL_CODE_*
     * values; initFailCode returns it.
     */
    public volatile int failCode = 0;

    /**
     * Only stored and read by the accessors below; nothing in this class acts on it.
     */
    public boolean playerEnabled = true;

    public IPlayer customPlayer;

    /**
     * Registered by initSdk for CONNECTIVITY_ACTION broadcasts; each broadcast runs
     * logNetworkState, which depends on mContext being set beforehand.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            logNetworkState();
        }
    };

    /**
     * SOURCE retention means the compiler discards this and the next marker, so they only tag
     * parameters in the source and have no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.METHOD, ElementType.PARAMETER})
    public @interface MethodParameterMarker {
    }

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.PARAMETER)
    public @interface ParameterMarker {
    }

    public static final int BLUETOOTH_STATE_PLAY = 1;
    public static final int BLUETOOTH_STATE_PAUSE = 2;
    public static final int BLUETOOTH_STATE_OPEN = 3;
    public static final int BLUETOOTH_STATE_CLOSE = 4;
    public static final int BLUETOOTH_STATE_CONNECTED = 5;
    public static final int BLUETOOTH_STATE_DISCONNECTED = 6;

    /**
     * 默认模式
     */
    public static final int PERSON_MODE_DEFAULT = 0;

    /**
     * 儿童模式
     */
    public static final int PERSON_MODE_CHILD = 1;

    /**
     * 个性化模式
     */
    public static final int PERSON_MODE_CUSTOMIZED = 2;

    /**
     * The constants here are the int mode values passed to NativeFuncManager.playAlbum and
     * playMusic; DEFAULT (0) is what the shorter overloads use.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.METHOD, ElementType.PARAMETER})
    public @interface PlayContentMode {
        /**
         * 默认方式
         */
        int DEFAULT = 0;

        /**
         * 儿童模式
         */
        int CHILD = 1;
    }

    /**
     * 初始化配置
     */
    public static class Config {
        /**
         * Each field is copied unchanged into the long initSdk overload; fields left unset stay
         * null, except voiceSampleCount, which defaults to 128.
         */
        public String productID;
        public String productSecret;
        public String platformID;
        public String packageForLicense;
        public String deviceId;
        public String licenseData;
        public String wakeupFileName;
        /**
         * 传入 ASR 的 buffer 数据长度，默认 128
         */
        public int voiceSampleCount = 128;

        /**
         * Every setter returns this so calls can be chained, for example new
         * Config().setProductID(a).setDeviceId(b).
         */
        public Config setProductID(@ParameterMarker String productID) {
            this.productID = productID;
            return this;
        }

        public Config setProductSecret(@ParameterMarker String productSecret) {
            this.productSecret = productSecret;
            return this;
        }

        public Config setPlatformID(@ParameterMarker String platformID) {
            this.platformID = platformID;
            return this;
        }

        /**
         * 已不用，传入 null 即可
         */
        @Deprecated
        public Config setPackageForLicense(@ParameterMarker String packageForLicense) {
            this.packageForLicense = packageForLicense;
            return this;
        }

        /**
         * 设备ID
         */
        public Config setDeviceId(@ParameterMarker String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * 已不用，传入 null 即可
         */
        @Deprecated
        public Config setLicenseData(@ParameterMarker String licenseData) {
            this.licenseData = licenseData;
            return this;
        }

        /**
         * 传入 ASR 的 buffer 数据长度，默认 128
         */
        public Config setVoiceSampleCount(@ParameterMarker int voiceSampleCount) {
            this.voiceSampleCount = voiceSampleCount;
            return this;
        }

        /**
         * 选填，唤醒词词库名，assets/ 下的文件名
         */
        public Config setWakeupFileName(@ParameterMarker String wakeupFileName) {
            this.wakeupFileName = wakeupFileName;
            return this;
        }
    }

    public EvtariaSDK() {
    }

    /**
     * 获取 sdk 单例
     */
    public static EvtariaSDK getInstance() {
        return instance;
    }

    /**
     * sdk 初始化方法，由于读取存储需要耗时，建议在子线程中执行
     *
     * @param config 初始化配置
     */
    public void initSdk(Context context, @ParameterMarker Config config, XYCallback<Void> callback) {
        // config is dereferenced at once, so it must not be null; the call simply forwards to the
        // deprecated overload, which does all the work.
        initSdk(context, config.productID, config.productSecret, config.platformID,
                config.packageForLicense, config.deviceId, config.licenseData, config.wakeupFileName,
                config.voiceSampleCount, callback);
    }

    /**
     * The defaults fit the default 128 samples at 2 bytes each (256 bytes). initSdk replaces both
     * arrays with ones sized from the configured sample count.
     */
    public byte[][] outputBuffer = new byte[6][256];
    public byte[][] inputBuffer = new byte[2][256];

    /**
     * sdk初始化方法，由于读取存储需要耗时，建议在子线程中执行
     * <p>
     * 优先使用另一个 initSdk(Config)重载方法
     */
    @Deprecated
    public void initSdk(Context context,
                        @ParameterMarker String productID,
                        @ParameterMarker String productSecret,
                        @ParameterMarker String platformID,
                        @ParameterMarker String packageForLicense,
                        @ParameterMarker String deviceId,
                        @ParameterMarker String licenseData,
                        @ParameterMarker String wakeupFileName,
                        @ParameterMarker int voiceSampleCount,
                        XYCallback<Void> callback) {
        // A null mContext means this is the first init, so inited is cleared and the full setup
        // runs; otherwise the setup is repeated only while inited is still false.
        boolean contextChanged = false;
        if (mContext == null) {
            inited = false;
            contextChanged = true;
        }

        // After a successful init, later calls skip all setup and report success straight away.
        if (inited && !contextChanged) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }

        // Keeps the application context rather than an Activity, so the stored reference and the
        // receiver registration do not depend on one screen's lifetime.
        mContext = context.getApplicationContext();
        // 1024 * 1024 = 1,048,576 bytes, i.e. 1 MiB per native log file.
        NativeFuncManager.setLogFileMaxSize(1024 * 1024);

        //传入sdk的数据长度及建立buffer
        NativeFuncManager.setVoiceSampleCount(voiceSampleCount);
        // Sizes assume 16-bit samples: with voiceSampleCount 128, each of the 6 reference rows and
        // 2 microphone rows gets 256 bytes, which matches what writeDefaultRecordData sends.
        outputBuffer = new byte[6][voiceSampleCount * 2];
        inputBuffer = new byte[2][voiceSampleCount * 2];
        // The static frame size is read later by writeDefaultRecordData and the deprecated
        // writeRecordData, so it must match the buffers sized above.
        AudioRecorder.frameSize = voiceSampleCount;

        // Registered before the storage checks, so it is already in place even when init fails
        // further down.
        mContext.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // mContext already holds the application context, so the cast to Application holds for a
        // normal Android app.
        registerAppLifecycle((Application) mContext.getApplicationContext());
        logNetworkState();
        String model = Build.BRAND + ":" + Build.MODEL;
        String romVer = Build.VERSION.RELEASE;

        NativeFuncManager.setRomVer(romVer);
        // The ROM release string and a fixed SDK version label are handed to the native layer
        // together.
        NativeFuncManager.setVersionInfo(romVer, "1.6.3.hotfix1");
        String modelDir = "";

        // getExternalFilesDir returns null when external storage cannot be used; this is reported
        // as INIT_FAIL_CODE_NO_SPACE_LEFT and inited stays false.
        File filter = mContext.getExternalFilesDir(null);
        if (filter == null) {
            //无法访问模型存放路径
            if (callback != null) {
                failCode = INIT_FAIL_CODE_NO_SPACE_LEFT;
                callback.onFail(failCode, "sdk 初始化失败, 存储空间不足");
            }
            return;
        } else {
            //若有存储，使用标准路径
            //模型存放的路径 （唤醒词库，小雅配置文件，数据库文件）
            modelDir = filter.getAbsolutePath() + "/model/";
            "模型位置：".concat(String.valueOf(modelDir));
            // mkdir creates a single level, which is enough here because the parent is the app's
            // external files directory that was just returned.
            File file = new File(modelDir);
            if (!file.exists()) {
                file.mkdir();
            }
        }

        String dictFileName = "";
        // With no wakeup file, dictFileName stays empty: no asset is copied for it and an empty
        // path is passed to the native init.
        if (!TextUtils.isEmpty(wakeupFileName)) {
            dictFileName = modelDir + wakeupFileName;
        }

        // Assets are copied into modelDir before the native init because the native side opens
        // them by the paths built from modelDir below.
        try {
            AssetManager assets = mContext.getAssets();
            if (!TextUtils.isEmpty(dictFileName)) {
                AssetCopier.copyAsset(assets, modelDir, wakeupFileName);
            }
            AssetCopier.copyAsset(assets, modelDir, CONFIG_FILE_NAME);
            AssetCopier.copyAsset(assets, modelDir, ALARM_RINGTONE_FILE_NAME);
            AssetCopier.copyAsset(assets, modelDir, VAD_MODEL_DIR);
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                failCode = INIT_FAIL_CODE_NO_SPACE_LEFT;
                callback.onFail(failCode, "sdk 初始化失败, 存储空间不足");
            }
            return;
        }
        // This path has no trailing slash, unlike modelDir, which all other native paths are built
        // from.
        NativeFuncManager.setVoiceLibConfigPath(filter.getAbsolutePath() + "/model");

        // Arguments are positional: the wakeup dictionary, VAD model, database, log directory, two
        // empty strings, the config file, then the product, secret, platform and device
        // identifiers. A return value of 0 means success.
        int initResult = NativeFuncManager.initSdk(dictFileName,
                modelDir + VAD_MODEL_DIR,
                modelDir + DB_FILE_NAME,
                modelDir + DEVICE_LOG_DIR,
                "",
                "",
                modelDir + CONFIG_FILE_NAME,
                productID,
                productSecret,
                platformID,
                deviceId);
        if (initResult == 0) {
            // Keyword wakeup is switched off in the native engine after every successful init;
            // disableKeywordWakeup(false) turns it back on.
            NativeFuncManager.disableKeywordWakeup(true);
            // If a login from an earlier session is still bound, the token refresh starts in the
            // background; its result goes to an empty callback and is not waited for.
            if (isBind()) {
                refreshToken(new XYCallback<Void>() {
                });
            }
            // inited is set before the callback runs, so guarded calls made from inside onSuccess
            // already succeed.
            inited = true;
            if (callback != null) {
                callback.onSuccess(null);
            }

        } else {
            if (callback != null) {
                // Every non-zero native result is reported as a license check failure.
                failCode = INIT_FAIL_CODE_CHECK_LICENSE_FAIL;
                callback.onFail(failCode, "sdk 初始化失败, license校验失败");
            }
        }
    }

    /**
     * 初始化sdk失败时的错误码
     *
     * @return 对应错误码
     */
    public int initFailCode() {
        // Returns 0 if no failure has been recorded.
        return failCode;
    }

    /**
     * 获取当前播放内容的元数据
     */
    public String getCurrentMetaData() {
        return NativeFuncManager.getCurrentMetaData();
    }

    /**
     * 播放专辑
     *
     * @param albumId 专辑 ID
     */
    public void playContentTrack(String albumId, String trackId, XYCallback<Void> callback) {
        playContentTrack(PlayContentMode.DEFAULT, albumId, trackId, callback);
    }

    /**
     * 播放专辑
     *
     * @param albumId 专辑 ID
     */
    public void playContentTrack(@PlayContentMode int playContentMode, String albumId, String trackId, final XYCallback<Void> callback) {
        // The native play call may block, so it runs on a background thread; success or failure is
        // then posted back to the main thread before the callback runs.
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The mode from PlayContentMode goes to the native layer unchanged; a false return
                // becomes onFail with code -1.
                boolean play = NativeFuncManager.playAlbum(playContentMode, albumId, trackId);
                if (play) {
                    BackgroundTaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        }
                    });
                } else {
                    BackgroundTaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail(-1, "playContentTrack failed");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 播放音乐
     *
     * @param musicName 音乐名称
     */
    public void playMusic(String musicName, XYCallback<Void> callback) {
        playMusic(PlayContentMode.DEFAULT, musicName, callback);
    }

    /**
     * 播放音乐
     *
     * @param musicName 音乐名称
     */
    public void playMusic(@PlayContentMode int playContentMode, String musicName, XYCallback<Void> callback) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Same flow as playContentTrack: the native result is taken on a background thread
                // and delivered on the main thread.
                boolean play = NativeFuncManager.playMusic(playContentMode, musicName);
                if (play) {
                    BackgroundTaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        }
                    });
                } else {
                    BackgroundTaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail(-1, "playMusic failed");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 是否正在播放
     *
     * @return 布尔值
     */
    public boolean isPlaying() {
        // Not guarded by checkSdkInited, so the call goes to the native layer even before init.
        return NativeFuncManager.isPlaying();
    }

    /**
     * sdk 是否已登录
     */
    public boolean isBind() {
        return NativeFuncManager.isBind();
    }

    /**
     * 终止当前的语音交互
     */
    public void stopActivity() {
        NativeFuncManager.stopActivity();
    }

    /**
     * 开启录音并开始语音交互，
     * 如需手动停止语音交互，请调用 {@link #stopRecognize(boolean)}
     */
    public void startRecognize() {
        // Ignored with an error log if the SDK is not initialized; otherwise recording starts on
        // the main thread 200 ms later.
        if (!checkSdkInited()) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The recorder starts before native recognition, so audio is already flowing
                    // when the engine begins listening; any exception is logged and swallowed.
                    getMicController().start();
                    NativeFuncManager.startRecognize();
                } catch (Exception e) {
                    Log.e(TAG, "startRecognize() 失败");
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * 在不使用内置录音时，启动 sdk 语音交互流程
     */
    public void startRecognizeWithoutRecorder() {
        if (!checkSdkInited()) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the native recognizer starts; the caller must supply audio through
                // writeRecordData.
                NativeFuncManager.startRecognize();
            }
        }, 200);
    }

    /**
     * 同 {@link #stopRecognize(boolean)}
     */
    public void stopRecognize() {
        this.stopRecognize(false);
    }

    /**
     * 强制停止语音交互
     *
     * @param isCancel 是否取消本次语音交互
     */
    public void stopRecognize(boolean isCancel) {
        // The silent guard returns early when init has not completed.
        if (!checkSdkInited()) return;
        try {
            // The native session is stopped before the recorder, so the engine ends the
            // interaction before its audio input stops.
            NativeFuncManager.stopRecognize(isCancel);
            getMicController().stop();
        } catch (Exception e) {
            Log.e(TAG, "stopRecognize() 失败");
            e.printStackTrace();
        }
    }

    /**
     * 同 {@link #stopRecognizeWithoutRecorder(boolean)}
     */
    public void stopRecognizeWithoutRecorder() {
        stopRecognizeWithoutRecorder(false);
    }

    /**
     * 外置录音情况下，停止语音交互
     *
     * @param isCancel isCancel 是否取消本次语音交互
     */
    public void stopRecognizeWithoutRecorder(boolean isCancel) {
        if (!checkSdkInited()) return;
        // Only the native side is stopped; an external recorder is left to the caller.
        NativeFuncManager.stopRecognize(isCancel);
    }

    /**
     * 播放 sdk 当前的音乐
     */
    public void play() {
        // Like the other transport controls below, this does nothing but log an error until init
        // has completed.
        if (!checkSdkInited()) {
            return;
        }
        NativeFuncManager.play();
    }

    /**
     * 暂停播放 sdk 当前的音乐
     */
    public void pause() {
        if (!checkSdkInited()) {
            return;
        }
        NativeFuncManager.pause();
    }

    /**
     * 上一首
     */
    public void previous() {
        // The no-argument form passes true for waitingAudioPlay; next() does the same.
        this.previous(true);
    }

    /**
     * 上一首
     *
     * @param waitingAudioPlay 是否需要等待播放
     */
    public void previous(boolean waitingAudioPlay) {
        if (!checkSdkInited()) {
            return;
        }
        NativeFuncManager.previous(waitingAudioPlay);
    }

    /**
     * 下一首
     */
    public void next() {
        this.next(true);
    }

    /**
     * 下一首
     *
     * @param waitingAudioPlay 是否需要等待播放
     */
    public void next(boolean waitingAudioPlay) {
        if (!checkSdkInited()) {
            return;
        }
        NativeFuncManager.next(waitingAudioPlay);
    }

    /**
     * Set only by initSdk; null here means the SDK has never been initialized, and isSdkInited and
     * checkSdkInited both test it.
     */
    public Context mContext;
    /**
     * Written by loginByCredential from a background thread and by a delayed main-thread reset,
     * and polled by refreshAccessToken; volatile makes each write visible across those threads.
     */
    public volatile boolean loginInProgress = false;


    /**
     * 刷新 token，若正在登录则最多等待 5 秒
     */
    @Deprecated
    public void refreshAccessToken(final XYCallback<Void> callback) {
        // Runs fully in the background so the sleeps below never block the caller's thread.
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // A fixed 500 ms delay before checking whether a login is in progress.
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Polls once per second for at most 5 rounds, so the refresh starts at most about
                // 5.5 s after the call, or sooner once loginInProgress turns false.
                int maxWait = 5;
                while (loginInProgress && maxWait > 0) {
                    maxWait--;
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The refresh goes ahead even if the wait ran out while a login was still in
                // progress.
                boolean refresh = NativeFuncManager.refreshAccessToken();
                if (refresh) {
                    BackgroundTaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        }
                    });
                } else {
                    BackgroundTaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFail(-1, "refreshAccessToken failed");
                            }
                        }
                    });
                }
            }
        });
    }

    public void refreshToken(final XYCallback<Void> callback) {
        // A plain alias for refreshAccessToken; initSdk and the foreground listener both call it.
        refreshAccessToken(callback);
    }

    /**
     * 切换为对应的模式
     *
     * @param mode 儿童模式 : {@link #PERSON_MODE_CHILD}/非儿童模式(默认) :
     */
    public void setPersonMode(@ParameterMarker final int mode) {
        // Not guarded by checkSdkInited; the value is passed to native as given, with
        // PERSON_MODE_DEFAULT, CHILD and CUSTOMIZED being 0, 1 and 2.
        NativeFuncManager.setPersonMode(mode);
    }

    /**
     * 获取当前的模式 int 值，见 {@link #setPersonMode(int)}
     */
    public int getPersonMode() {
        return NativeFuncManager.getPersonMode();
    }


    public IPlayer getCustomPlayer() {
        return customPlayer;
    }

    /**
     * 设置自定义 player
     *
     * @param customPlayer Player
     */
    public void setCustomPlayer(IPlayer customPlayer) {
        // Only stored here; getCustomPlayer hands it back to whoever needs it.
        this.customPlayer = customPlayer;
    }

    /**
     * 是否使用内置的播放器
     *
     * @param playerEnabled 是否启用
     */
    public void setPlayerEnabled(boolean playerEnabled) {
        // Only stored; isPlayerEnabled returns it.
        this.playerEnabled = playerEnabled;
    }

    public boolean isPlayerEnabled() {
        return playerEnabled;
    }

    private void registerAppLifecycle(Application app) {
        // On re-init the old tracker is released and unregistered before the new one is added, so
        // each lifecycle event fires one listener at most.
        if (activityLifecycleTracker != null) {
            activityLifecycleTracker.release();
            app.unregisterActivityLifecycleCallbacks(activityLifecycleTracker);
        }
        activityLifecycleTracker = new ActivityLifecycleTracker();
        app.registerActivityLifecycleCallbacks(activityLifecycleTracker);
        // The listener is set after registration; lifecycle events are delivered on the main
        // thread, so none can arrive between the two calls.
        activityLifecycleTracker.setAppForegroundListener(new ActivityLifecycleTracker.AppForegroundListener() {
            @Override
            public void onAppGoToForeground(Activity activity) {
                Log.d(TAG, "onAppGoToForeground 切到前台");
                NativeFuncManager.writeLogToSDK("onAppGoToForeground 切到前台");
                NativeFuncManager.writeLogToSDK("onAppGoToForeground 尝试刷新token");
                // Each return to the foreground triggers a background token refresh for a bound
                // login; the result is not reported anywhere.
                if (isBind()) {
                    refreshToken(new XYCallback<Void>() {
                    });
                }
            }

            @Override
            public void onAppGoToBackground(Activity activity) {
                Log.d(TAG, "onAppGoToBackground 切到后台");
                NativeFuncManager.writeLogToSDK("onAppGoToBackground 切到后台");
            }
        });
    }

    /**
     * 添加网络状态回调
     *
     * @param networkStatusObserver 回调
     */
    public void addNetworkStatusObserver(NetworkStatusObserver networkStatusObserver) {
        // This and the methods that follow keep no observer state in this class; adding, removing
        // and the current status all belong to the ObserverManager singleton.
        ObserverManager.getInstance().addNetworkStatusObserver(networkStatusObserver);
    }

    /**
     * 删除网络状态回调
     *
     * @param networkStatusObserver 回调
     */
    public void removeNetworkStatusObserver(NetworkStatusObserver networkStatusObserver) {
        ObserverManager.getInstance().removeNetworkStatusObserver(networkStatusObserver);
    }

    /**
     * 获取当前网络状态
     */
    public int getNetworkStatus() {
        // Returns whatever ObserverManager currently holds; this class does not compute it.
        return ObserverManager.getInstance().getNetworkStatus();
    }

    /**
     * 添加 sdk UX 状态回调
     *
     * @param stateObserver 回调
     */
    public void addStateObserver(UXStateObserver stateObserver) {
        ObserverManager.getInstance().addUXStateObserver(stateObserver);
    }

    /**
     * 删除 sdk UX 状态回调
     *
     * @param stateObserver 回调
     */
    public void removeStateObserver(UXStateObserver stateObserver) {
        ObserverManager.getInstance().removeUXStateObserver(stateObserver);
    }

    /**
     * 添加 sdk 音量变化回调
     *
     * @param volumeObserver 回调
     */
    public void addVolumeObserver(VolumeChangedObserver volumeObserver) {
        ObserverManager.getInstance().addVolumeObserver(volumeObserver);
    }

    /**
     * 删除sdk音量变化回调
     *
     * @param volumeObserver 回调
     */
    public void removeVolumeObserver(VolumeChangedObserver volumeObserver) {
        ObserverManager.getInstance().removeVolumeObserver(volumeObserver);
    }

    /**
     * 添加 sdk 蓝牙状态变化回调
     *
     * @param bluetoothObserver 回调
     */
    public void addBluetoothObserver(BluetoothObserver bluetoothObserver) {
        ObserverManager.getInstance().addBluetoothObserver(bluetoothObserver);
    }

    /**
     * 删除 sdk 蓝牙状态变化回调
     *
     * @param bluetoothObserver 回调
     */
    public void removeBluetoothObserver(BluetoothObserver bluetoothObserver) {
        ObserverManager.getInstance().removeBluetoothObserver(bluetoothObserver);
    }

    /**
     * 添加 sdk 鉴权状态回调
     *
     * @param authStateObserver 回调
     */
    public void addAuthStateObserver(AuthStateObserver authStateObserver) {
        ObserverManager.getInstance().addAuthStateObserver(authStateObserver);
    }

    /**
     * 删除 sdk 鉴权状态回调
     *
     * @param authStateObserver 回调
     */
    public void removeAuthStateObserver(AuthStateObserver authStateObserver) {
        ObserverManager.getInstance().removeAuthStateObserver(authStateObserver);
    }

    /**
     * 添加 sdk 闹铃状态回调
     *
     * @param alertStateObserver 回调
     */
    public void addAlertStateObserver(AlertStateObserver alertStateObserver) {
        ObserverManager.getInstance().addAlertStateObserver(alertStateObserver);
    }

    /**
     * 删除 sdk 闹铃状态回调
     *
     * @param alertStateObserver 回调
     */
    public void removeAlertStateObserver(AlertStateObserver alertStateObserver) {
        ObserverManager.getInstance().removeAlertStateObserver(alertStateObserver);
    }

    /**
     * 添加唤醒回调
     *
     * @param wakeupObserver 回调
     */
    public void addWakeupObserver(WakeupObserver wakeupObserver) {
        ObserverManager.getInstance().addOnWakeupObserver(wakeupObserver);
    }

    /**
     * 删除唤醒回调
     *
     * @param wakeupObserver 回调
     */
    public void removeWakeupObserver(WakeupObserver wakeupObserver) {
        ObserverManager.getInstance().removeOnWakeupObserver(wakeupObserver);
    }

    /**
     * 添加 asr状态回调
     *
     * @param asrStatusObserver 回调
     */
    public void addAsrStatusObserver(AsrStatusObserver asrStatusObserver) {
        ObserverManager.getInstance().addAsrStatusObserver(asrStatusObserver);
    }

    /**
     * 删除 asr状态回调
     *
     * @param asrStatusObserver 回调
     */
    public void removeAsrStatusObserver(AsrStatusObserver asrStatusObserver) {
        ObserverManager.getInstance().removeAsrStatusObserver(asrStatusObserver);
    }

    /**
     * 添加 sdk 云端下发的主动通知回调
     *
     * @param pushObserver 回调
     */
    public void addPushObserver(PushObserver pushObserver) {
        ObserverManager.getInstance().addPushObserver(pushObserver);
    }

    /**
     * 删除 sdk 云端下发的主动通知回调
     *
     * @param pushObserver 回调
     */
    public void removePushObserver(PushObserver pushObserver) {
        ObserverManager.getInstance().removePushObserver(pushObserver);
    }

    /**
     * 添加 sdk 播控相关事件回调
     *
     * @param observer 回调
     */
    public void addPlayBackStateObserver(PlayBackStateObserver observer) {
        ObserverManager.getInstance().addPlayBackStateObserver(observer);
    }

    /**
     * 删除 sdk 播控相关事件回调
     *
     * @param observer 回调
     */
    public void removePlayBackStateObserver(PlayBackStateObserver observer) {
        ObserverManager.getInstance().removePlayBackStateObserver(observer);
    }


    /**
     * 添加 asr 结果回调
     *
     * @param asrResultObserver 回调
     */
    public void addASRResultObserver(ASRResultObserver asrResultObserver) {
        ObserverManager.getInstance().addASRResultObserver(asrResultObserver);
    }

    /**
     * Passed straight to ObserverManager like the other observer types.
     */
    public void addExpectSpeechObserver(ExpectSpeechObserver expectSpeechObserver) {
        ObserverManager.getInstance().addExpectSpeechObserver(expectSpeechObserver);
    }

    public void removeExpectSpeechObserver(ExpectSpeechObserver expectSpeechObserver) {
        ObserverManager.getInstance().removeExpectSpeechObserver(expectSpeechObserver);
    }

    /**
     * 删除 asr 结果回调
     */
    public void removeASRResultObserver(ASRResultObserver asrResultObserver) {
        ObserverManager.getInstance().removeASRResultObserver(asrResultObserver);
    }

    /**
     * 注册推送服务
     */
    public void registerPushService() {
        if (!checkSdkInited()) {
            return;
        }
        // Guarded by init, then run in the background with no result reported; registerBindService
        // and startMqtt follow the same pattern.
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                NativeFuncManager.registerPushService();
            }
        });
    }

    /**
     * 注册绑定服务
     */
    public void registerBindService() {
        if (!checkSdkInited()) {
            return;
        }
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                NativeFuncManager.registerBindService();
            }
        });
    }

    /**
     * 获取用户id
     */
    public String getUid() {
        // Not guarded; the value comes straight from the native layer.
        return NativeFuncManager.getUid();
    }

    /**
     * 获取 accessToken
     */
    public String getAccessToken() {
        return NativeFuncManager.getAccessToken();
    }

    /**
     * 向 sdk 输入语音
     * <p>
     * 如果不需要 sdk 内置的录音功能，需要初始化后调用 {@link #disableMic()}关闭录音功能
     *
     * @param outputBuffer 参考音频
     * @param inputBuffer  录音音频
     * @param inputSize    录音数据的字节数
     */
    public void writeRecordData(byte[][] outputBuffer, byte[][] inputBuffer, int inputSize) {
        // inputSize is a byte count and must be between 1 and 2048 inclusive; anything else throws
        // IllegalArgumentException before the native layer is touched.
        if (inputSize <= 0 || inputSize > 2048) {
            throw new IllegalArgumentException("非法参数：sampleCountInByte <= 0 || sampleCountInByte > 2048");
        }
        // Bytes are converted to 16-bit samples, so 256 bytes become 128 samples; an odd size
        // rounds down, for example 255 bytes become 127 samples.
        NativeFuncManager.write(outputBuffer, inputBuffer, inputSize / 2);
    }

    /**
     * 向 sdk 输入语音
     * <p>
     * 如果不需要 sdk 内置的录音功能，需要初始化后调用 {@link #disableMic()}关闭录音功能,
     *
     * @param outputBuffer 参考音频
     * @param inputBuffer  录音音频
     */
    @Deprecated
    public void writeRecordData(byte[][] outputBuffer, byte[][] inputBuffer) {
        // Uses the frame size set by initSdk, so 128 samples give 256 bytes and pass the range
        // check.
        writeRecordData(outputBuffer, inputBuffer, AudioRecorder.frameSize * 2);
    }

    /**
     * 自用，用来传递录音数据
     */
    public byte[][] getOutputBuffer() {
        return outputBuffer;
    }

    /**
     * 自用，用来传递录音数据
     */
    public byte[][] getInputBuffer() {
        return inputBuffer;
    }

    /**
     * 自用，服务于向sdk灌入录音数据
     */
    public void writeDefaultRecordData() {
        // Sends the SDK's own buffers, which initSdk sized from the same frameSize, so the byte
        // count matches the array rows.
        writeRecordData(outputBuffer, inputBuffer, AudioRecorder.frameSize * 2);
    }


    /**
     * 获取sdk版本
     */
    public String sdkVersion() {
        if (!checkSdkInited()) {
            return "";
        }
        // Returns an empty string rather than calling native before init.
        return NativeFuncManager.sdkVersion();
    }

    /**
     * 设置sdk音量大小
     *
     * @param value 音量
     */
    public void setVolume(float value) {
        if (!checkSdkInited()) {
            return;
        }
        // The float is passed to native unchanged; getMaxVolume gives 10 as the ceiling.
        NativeFuncManager.setVolume(value);
    }

    /**
     * 调整sdk音量大小
     *
     * @param value 音量调整值
     */
    public void adjustVolume(int value) {
        if (!checkSdkInited()) {
            return;
        }
        // adjustVolume sends a relative change, unlike setVolume, which sets an absolute level.
        NativeFuncManager.adjustVolume(value);
    }

    /**
     * 启动 Mqtt 通道
     */
    public void startMqtt() {
        if (!checkSdkInited()) {
            return;
        }
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Runs in the background, and any result or failure is not reported to the caller.
                NativeFuncManager.startMqtt();
            }
        });
    }

    /**
     * 播放本地 TTS
     */
    public void playLocalTTS(String TTSInfo) {
        if (!checkSdkInited()) {
            return;
        }
        // Guarded by init; the text is handed to the native layer synchronously on the caller's
        // thread.
        NativeFuncManager.playLocalTTS(TTSInfo);
    }

    /**
     * 设置地理位置信息
     */
    public void setLocation(double latitude, double longitude) {
        // Not guarded by checkSdkInited, so a location can be sent before init.
        NativeFuncManager.setLocation(latitude, longitude);
    }

    /**
     * 设置静音
     */
    public void setMute(Boolean enable) {
        if (!checkSdkInited()) {
            return;
        }
        NativeFuncManager.setMute(enable);
    }


    /**
     * 通知 sdk 蓝牙状态
     */
    public boolean notifyBluetoothState(@MethodParameterMarker int state) {
        // Not guarded; the native result goes back to the caller, with state being one of the
        // BLUETOOTH_STATE_* values 1 to 6.
        return NativeFuncManager.notifyBluetoothState(state);
    }


    /**
     * 处理 NLP 结果文本
     */
    public boolean processNLPResultByText(String resultText) {
        // Runs synchronously on the caller's thread, unlike fetchNLPResultByText, which moves to a
        // background thread.
        return NativeFuncManager.processNLPResultByText(resultText);
    }

    /**
     * 根据文本获取 NLP 结果
     */
    public void fetchNLPResultByText(final String payload, final boolean isLocal, final XYCallback<String> onResult) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A null or empty native result counts as failure and is reported as onFail with
                // code -1; any other text goes to onSuccess on the main thread.
                final String result = NativeFuncManager.fetchNLPResultByText(payload, isLocal);
                if (!TextUtils.isEmpty(result)) {
                    BackgroundTaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onResult != null) {
                                onResult.onSuccess(result);
                            }
                        }
                    });

                } else {
                    BackgroundTaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onResult != null) {
                                onResult.onFail(-1, "fetchNLPResultByText failed");
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * 采用授权码进行登录
     *
     * @param authCode 授权码
     */
    public void loginByAuthCode(final String authCode, final XYCallback<Void> onResult) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The auth code is handed to native on a background thread, and its boolean result
                // decides whether onSuccess or onFail runs on the main thread.
                boolean res = NativeFuncManager.setAuthCode(authCode);
                if (res) {
                    BackgroundTaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onResult != null) {
                                onResult.onSuccess(null);
                            }
                        }
                    });
                } else {
                    BackgroundTaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onResult != null) {
                                onResult.onFail(-1, "loginByCredential failed");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 采用Credential进行登录
     *
     * @param credential Credential
     */
    @Deprecated
    public void loginByCredential(final String credential, final XYCallback<Void> onResult) {
        this.loginByCredential(credential, "", onResult);
    }

    /**
     * 采用Credential登录
     *
     * @param credential Credential
     * @param deviceId   deviceId
     */
    public void loginByCredential(final String credential, final String deviceId, final XYCallback<Void> onResult) {
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // While this is true, a concurrent refreshAccessToken waits before refreshing.
                loginInProgress = true;
                // A 3000 ms safety reset on the main thread clears the flag even if the native
                // call below is still running, so a waiting refresh is held back for about 3 s at
                // most.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loginInProgress = false;
                    }
                }, 3000);
                // The flag is cleared on both branches as soon as native returns, which can be
                // before the 3 s reset fires.
                boolean res = NativeFuncManager.fetchAccessTokenByCredential(credential, deviceId);
                if (res) {
                    loginInProgress = false;
                    BackgroundTaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onResult != null) {
                                onResult.onSuccess(null);
                            }
                        }
                    });


                } else {
                    loginInProgress = false;
                    BackgroundTaskRunner.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onResult != null) {
                                onResult.onFail(-1, "loginByCredential failed");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 保存 Orion 信息
     *
     * @param device_info 信息内容
     */
    public void storeOrionInfo(String device_info) {
        // Not guarded; the string goes to the native layer unchanged.
        NativeFuncManager.storeOrionInfo(device_info);
    }

    /**
     * 写入 log 到sdk
     *
     * @param log 日志内容
     */
    public void writeLogToSDK(String log) {
        NativeFuncManager.writeLogToSDK(log);
    }

    private AudioRecorder getMicController() {
        if (micController == null) {
            // Created on first use and then reused, so start and stop always act on the same
            // recorder.
            micController = new AudioRecorder();
        }
        return micController;
    }

    /**
     * 关闭内置录音功能
     */
    public void disableMic() {
        try {
            // Stop errors are printed and swallowed; the SDK's init state is not checked.
            getMicController().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开内置录音功能
     */
    public void enableMic() {
        try {
            getMicController().start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭唤醒功能
     */
    public void disableKeywordWakeup(boolean disable) {
        if (!checkSdkInited()) {
            return;
        }
        try {
            // The recorder is driven the opposite way to the flag: re-enabling wakeup (false)
            // starts the microphone, and disabling it stops the microphone.
            if (!disable) {
                getMicController().start();
            } else {
                getMicController().stop();
            }

            // The native flag is set after the recorder change; if start or stop throws, this step
            // is skipped.
            NativeFuncManager.disableKeywordWakeup(disable);
        } catch (Exception e) {
            Log.e(TAG, "stopRecognize() 失败");
            e.printStackTrace();
        }
    }

    /**
     * 启用自定义唤醒词
     *
     * @param customKeyword String
     * @param customPinyin  String
     */
    public void enableCustomizedKeyword(String customKeyword, String customPinyin) {
        NativeFuncManager.enableCustomizedKeyword(customKeyword, customPinyin);
    }

    /**
     * 停用自定义唤醒词
     */
    public void disableCustomizedKeyword() {
        NativeFuncManager.disableCustomizedKeyword();
    }

    /**
     * 读取当前网络类型与 SIM 运营商
     */
    private void logNetworkState() {
        // Reads mContext, so it must run after initSdk has set it; initSdk calls it directly, and
        // the connectivity receiver calls it only after registration.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                int type = networkInfo.getType();
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                String operator = telephonyManager.getSimOperator();
                String operatorName = NetworkTypeUtils.getCarrierName(operator);
            }
        }
    }

    private boolean checkSdkInited() {
        // The log lines show both the context and the inited flag, since either one can be the
        // reason init is not complete.
        if (!isSdkInited()) {
            Log.e(TAG, "操作失败 !!! sdk 未初始化 !!!");
            Log.e(TAG, String.format("mContext=%s, initialized=%s", mContext == null ? "null" : mContext, inited ? "true" : "false"));
            return false;
        }
        return true;
    }

    /**
     * sdk 是否已初始化，一般用于对各种操作的防御，判断逻辑为 {@link #mContext} 不为 null 且 {@link #inited} 为 true
     */
    public boolean isSdkInited() {
        // Both must hold: mContext is set early in initSdk, but inited turns true only after a
        // successful native init.
        return mContext != null && inited;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 主线程 Handler
     */
    public Handler getMainHandler() {
        return mainHandler;
    }
}
