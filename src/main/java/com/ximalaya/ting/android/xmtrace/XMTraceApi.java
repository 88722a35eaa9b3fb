/*
 * Collects tracing events from activity lifecycle callbacks, the manual Trace builder and React
 * Native callers. It matches them against a downloaded configuration model, then either stores
 * them in a local database for batched, encrypted upload or hands them to the parameter provider's
 * log store. init(Context, TraceConfig) must run first: it decides from the config-center switch
 * and sampling whether tracing runs at all. If it does, it starts a HandlerThread whose
 * EventHandler serializes config loading, event matching and storing, and it starts the
 * local-config read and the server version check. Upload responses flow back through
 * handleUploadBack, which can switch tracing on or off, change the batch size and trigger a config
 * download. PollManager retries failed version checks and downloads with growing delays. The state
 * in these fields is shared between the main thread, the event thread, Timer threads and the
 * single upload thread.
 */
package com.ximalaya.ting.android.xmtrace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.ximalaya.ting.android.timeutil.TimeService;
import com.ximalaya.ting.android.xmtrace.db.DBConnector;
import com.ximalaya.ting.android.xmtrace.db.Parameters;
import com.ximalaya.ting.android.xmtrace.model.ConfigDataModel;
import com.ximalaya.ting.android.xmtrace.model.ConfigInfo;
import com.ximalaya.ting.android.xmtrace.model.ConfigModel;
import com.ximalaya.ting.android.xmtrace.model.Event;
import com.ximalaya.ting.android.xmtrace.model.Global;
import com.ximalaya.ting.android.xmtrace.model.RNInfo;
import com.ximalaya.ting.android.xmtrace.model.SampleTraceData;
import com.ximalaya.ting.android.xmtrace.model.UploadEvent;
import com.ximalaya.ting.android.xmtrace.utils.DeviceUtils;
import com.ximalaya.ting.android.xmtrace.utils.EncryptUtil;
import com.ximalaya.ting.android.xmtrace.utils.NetUtil;
import com.ximalaya.ting.android.xmtrace.utils.UtilFuns;
import com.ximalaya.ting.android.xmtrace.utils.XMLog;
import com.ximalaya.ting.android.xmtrace.view.TraceSettingDialog;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对外接口类
 */

public class XMTraceApi {

    // 先从本地缓存中获取上一轮配置文件；然后从服务器获取配置文件版本号，与缓存版本号对比，如有更新下载新文件。
    public static final int EVENT_PARSE_LOCAL_CONFIG = 1;
    /**
     * Message codes that EventHandler's switch dispatches on, so their values must stay distinct;
     * EVENT_SEND_DEBUG_DATA and EVENT_SEND_RN_SCREEN_SNAP_SHOT are sent to debugHandler instead of
     * the event thread.
     */
    public static final int EVENT_DOWNLOAD_CONFIG_RESULT = 2;
    public static final int EVENT_SEND_DEBUG_DATA = 3;
    public static final int EVENT_HANDLE_USER_ACTION = 4;
    public static final int EVENT_DOWNLOAD_CONFIG_BACK = 48;
    public static final int EVENT_CHECK_CONFIG_VERSION_RESULT = 49;
    public static final int EVENT_SEND_MANUAL_TRACE = 5;
    public static final int EVENT_APP_SWITCH_FOREGROUND = 8;
    public static final int EVENT_SEND_RN_CONFIG_DATA = 32;// 下发rn配置
    public static final int EVENT_SEND_CHECK_PAGE = 16; // 发送需要检测的页面信息
    public static final int EVENT_SEND_RN_SCREEN_SNAP_SHOT = 18; //页面截图
    public static final int EVENT_CLEAR_DB_CACHE_TRACE_DATA = 51;// 清除db内缓存的埋点数据
    public static final int EVENT_MANUAL_UPLOAD_TRACE_DATA = 50;// 上传当前db记录的统计数据

    /**
     * Type tag passed to the parameter provider's saveTraceData whenever records go to the log
     * store instead of the upload API.
     */
    public static final String XLOG_TYPE = "vtTrack";
    /**
     * Persisted flag: clearDbCacheWhenUpByXlog sets it true after moving database rows to the log
     * store, and init resets it to false while uploading by API, so a later switch back re-runs
     * the move.
     */
    public static final String KEY_CLEAR_DB_CACHE_LABEL = "clear_db_cache";// db缓存清理标记key
    /**
     * saveAndUploadData marks at most this many events per process as upload-at-once for a new
     * user, counting them in newUserUploadNum.
     */
    public static final int NEW_USER_UPLOAD_AT_ONCE_NUM = 10;// 新用户即时上传数据的条数

    /**
     * Fixed once when the class is loaded and shared by every UploadEvent and by the H5 info
     * string for the rest of the process.
     */
    public static long sessionId = TimeService.currentTimeMillis();

    public Gson gson = new Gson();
    public boolean hasCleanDbCache = false;// 清除数据库缓存标记
    /**
     * Highest row id removed by the last successful UploadTask; while it stays at -1
     * saveAndUploadData falls back to the database row count to decide when to upload.
     */
    public long lastDatabaseId = -1;// 上一次数据保存id

    public boolean appIsForeground = false;
    /**
     * Set to "background" or "lockScreen" when the last started activity stops and reset to null
     * on the next resume.
     */
    public String backgroundLable = null;
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; reaching zero or
     * below is treated as the app going to the background.
     */
    public int activityCount = 0;// 当前已开启的页面个数(用于应用返回前台统计）
    public long appEnterForeGroundTime = 0l;// app进入前台时间点

    // 事件处理线程的handler
    public EventHandler handler;
    public Handler mainHandler;//用于在主线程处理其他线程传输过来的任务
    /**
     * 120,000 ms; a background switch only triggers a batch upload when at least this long has
     * passed since lastUploadTime.
     */
    public static final int UPLOAD_INTERVAL = 2 * 60 * 1000;
    public static final String TAG = "XMTraceApi";
    /**
     * When true, saveAndUploadData only forwards JSON to debugHandler and stores nothing, and
     * isAutoTrace returns true regardless of the switch and sampling.
     */
    public boolean debug = false; // 调试模式，数据只发送到调试界面不上传
    public TraceConfig traceConfig;
    public boolean autoTrace = true; // 全埋点功能开关
    public boolean parseLocalConfigFinish = false;
    /**
     * 同时获取服务器xTrace配置和本地缓存xTrace配置的标志
     * index =0时：本地xTrace配置读取完成后加1
     * index =1时：服务器xTrace配置版本检查返回后置为2
     */
    public AtomicIntegerArray syncLabelForConfigAndLocal = new AtomicIntegerArray(2);

    public boolean autoCheckTrace = false; // 是否是自动化检测模式
    //调试模式下的埋点数据结果监听器
    public OnTraceResultListener traceResultListener;

    public ConfigDataModel configDataModel;
    /**
     * Events that arrive before a configuration is ready; addToWaitCache caps the list at 150,
     * setConfigDataModel replays it and clearCacheEvent empties it when tracing turns off.
     */
    public CopyOnWriteArrayList<Event> cacheEventConfigNotReady;
    public Context context;
    public Handler debugHandler; //调试选项 查看页面监测效果
    public boolean devDebug; // 配置工具的开关
    public boolean uploadDebug; // 数据上传方式的开关
    public DebugAction debugAction;
    public String deviceToken;
    /**
     * Created lazily by initUploadThreadPool under the lock field object; every upload task runs
     * on it.
     */
    public ThreadPoolExecutor upLoadThreadPool;
    public final Object object = new Object();
    public AtomicBoolean initFinish = new AtomicBoolean(false);
    public boolean isColdBoot = true;// 是否是程序冷启动
    /**
     * Page-show events whose data provider had no data yet, keyed by getPageObjStringValue; a
     * second event for the same page key replaces the first.
     */
    public ConcurrentMap<String, Event> waitingDataPageEvent = new ConcurrentHashMap<>();
    public Timer pollToCheckPageDataTimer = null;
    /**
     * Counts the upload-at-once marks already spent on a new user in this process.
     */
    public int newUserUploadNum = 0;// 新用户数据即时上传数量

    public OnDevDebug onDevDebug;
    public boolean regressionTestAutoCheck; // 下发的回归测试开关
    public String opsId;
    public double latitude, longitude; // app位置信息 用于新建global对象
    /**
     * Only InnerClass creates the instance; callers use getInstance.
     */
    private XMTraceApi() {
    }

    public RnConfigFetchCallback configFetchCallback;
    public RnScreenShotCallback rnListener;
    public CheckOpsCallback checkOpsCallback;

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so exactly one
     * instance is created without explicit locking.
     */
    private static class InnerClass {
        public static XMTraceApi instance = new XMTraceApi();
    }

    public static XMTraceApi getInstance() {
        return InnerClass.instance;
    }

    public interface DebugAction {
        void action(int what, Object... params);
    }

    /**
     * Runs the two gates before any heavy setup: with the config-center switch off or the device
     * outside sampling, it marks init finished and returns without creating the event handler.
     * getHandler then stays null, so every post guarded by a null check is dropped.
     */
    public void init(Context context, TraceConfig traceConfig) {
        this.context = context;
        this.traceConfig = traceConfig;
        this.deviceToken = traceConfig.getDeviceToken();
        this.isColdBoot = true;
        // Created before either early return so postSwitchTrace can still reach the main thread
        // when a later server response turns tracing on.
        mainHandler = new Handler(Looper.getMainLooper());
        // 判断配置中心开关是否打开
        autoTrace = checkConfigureCenterSwitch();

        if (!autoTrace) {
            // 开关未打开时不再初始化对应的数据，
            // 返回前就设置初始化结束标识
            initFinish.set(true);
            autoTrace = false;
            return;
        }

        // 判断是否在抽样范围内
        traceConfig.setInSampling(traceConfig.getParamProvider().inSampling());
        // The sampling result was stored on traceConfig just above, so inSamplingRange reflects
        // the parameter provider's answer here.
        if (!traceConfig.inSamplingRange()) {
            autoTrace = false;
            initFinish.set(true);
            return;
        }
        // Both gates passed; the shared setup below also runs later from enableAutoTrace or
        // setDebug whenever no handler exists yet.
        init(context);
    }

    /**
     * Builds the event thread first, because parseLocalConfig posts its result to handler and the
     * database-clear message below needs it. Near the end it sets autoTrace to true however it was
     * reached, so a setDebug(true) that triggers this method also turns tracing on.
     */
    public void init(Context context) {
        XMLog.d(TAG, "init start");
        HandlerThread thread = new HandlerThread("xm_trace_event_thread");
        // The event thread does config matching and database writes for every traced event, so it
        // gets the highest thread priority.
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        handler = new EventHandler(thread.getLooper());
        //初始化configCenter配置参数
        initConfigCenterUploadNumParams(traceConfig);
        // 初始化activity 回调
        initActivityCallback();

        // 初始化监控配置文件
        parseLocalConfig();
        // A single native OsInfo carrying the app version; checkConfigVersion counts an empty
        // array as a failure instead.
        ConfigInfo.OsInfo osInfo = new ConfigInfo.OsInfo(ConfigInfo.TYPE_NATIVE,
                traceConfig.getAppVersion(), null);
        checkConfigVersion(osInfo);
        // 获取屏幕宽高
        PluginAgent.initScreenValue(context);
        // 程序运行之前，默认抽样在内
        autoTrace = true;
        TimeService.sync();

        // 注册网络监听器
        registerNetChangeListener();

        // When records go to the log store, rows left in the database are moved once, guarded by
        // the persisted flag; the move runs on the event thread.
        if (!traceConfig.uploadByApi()) {
            hasCleanDbCache = TraceConfig.getBoolean(context, KEY_CLEAR_DB_CACHE_LABEL, false);
            if (!hasCleanDbCache) {
                // 发消息到子线程去处理对应的数据清理操作
                handler.sendMessage(handler.obtainMessage(EVENT_CLEAR_DB_CACHE_TRACE_DATA));
            }
        } else {
            TraceConfig.putBoolean(context, KEY_CLEAR_DB_CACHE_LABEL, false);
        }
        // Set last, so configChanged and setRnBundles, which check initFinished, only act once the
        // handler and lifecycle callbacks exist.
        initFinish.set(true);
        XMLog.d(TAG, "init finish");
    }

    /**
     * Restores the debug switches and ops id from preferences; if upload debug was persisted as
     * on, setUploadDebug(true) is re-entered only to download the debug config again, since the
     * field already matches.
     */
    public void initDevDebug() {
        // 判断数据上传工具和配置工具的开关状态
        devDebug = TraceConfig.getBoolean(context, "dev_debug", false);
        uploadDebug = TraceConfig.getBoolean(context, "upload_debug", false);
        // 判断是否进入回归测试和当前的运营id
        regressionTestAutoCheck = TraceConfig.getBoolean(context, "regression_test_check",
                false);
        opsId = TraceConfig.getString(context, "test_user_ops_id", null);
        if (uploadDebug) {
            setUploadDebug(true);
        }
    }

    /**
     * 设置配置数据，并重新发送配置未就绪时缓存的事件
     *
     * @param lanMsg
     */
    public synchronized void setConfigDataModel(ConfigDataModel lanMsg) {
        // Runs under the instance lock, like addToWaitCache, so no event can be added to the cache
        // while it is being drained and cleared.
        configDataModel = lanMsg;
        if (cacheEventConfigNotReady != null && cacheEventConfigNotReady.size() > 0) {
            for (Event event : cacheEventConfigNotReady) {
                // Each cached event is re-posted as EVENT_HANDLE_USER_ACTION and handled behind
                // the current message on the event thread; if tracing is off or there is no
                // handler, the method returns at this point.
                if (isAutoTrace() && getHandler() != null) {
                    getHandler().sendMessage(handler.obtainMessage(XMTraceApi.EVENT_HANDLE_USER_ACTION, event));
                } else {
                    return;
                }
            }
            cacheEventConfigNotReady.clear();
        }
        // Action code 3 tells the debug UI that a new configuration model is in place.
        if (debugAction != null) {
            debugAction.action(3);
        }
    }

    /**
     * Runs on the main thread via postSwitchTrace; it persists the switch and, when enabling
     * before any handler exists, performs the full init(Context).
     */
    private void enableAutoTrace(boolean enable) {
        autoTrace = enable;
        TraceConfig.saveAutoTraceSwitch(context, enable);
        if (enable && handler == null) {
            init(context);
        }
    }

    /**
     * 开启trace debug上传模式
     *
     * @param enable true ：开启调试， false：不开启调试（默认不开启）
     */
    public void setDebug(boolean enable) {
        // Enabling debug while tracing is off runs init if no event handler exists yet.
        if (enable && !isAutoTrace() && handler == null) {
            // 初始化相关参数
            init(context);
        }
        // Because isAutoTrace ORs in debug, turning this on makes events flow even outside
        // sampling, while saveAndUploadData sends them only to debugHandler.
        debug = enable;
    }

    /**
     * Preferences are written only when the value changes, but every enable re-downloads the debug
     * config.
     */
    public void setUploadDebug(boolean enable) {
        if (uploadDebug != enable) {
            uploadDebug = enable;
            TraceConfig.putBoolean(context, "upload_debug", enable);
        }
        // 每次进入上传工具模式 都要刷新数据
        if (enable) {
            ConfigFileManager.downloadDebugConfig(traceConfig.getDownloadDebugConfigUrl());
        }
    }

    public void setDebugHandler(Handler handler) {
        this.debugHandler = handler;
    }

    /**
     * Persists on change, then reports to the debug UI: action 1 when enabled with an ops id
     * present, action 2 in every other case.
     */
    public void setRegressionTestAutoCheck(boolean enable) {
        if (regressionTestAutoCheck != enable) {
            regressionTestAutoCheck = enable;
            TraceConfig.putBoolean(context, "regression_test_check", enable);
        }
        if (enable && opsId != null && debugAction != null) {
            debugAction.action(1);
        } else {
            if (debugAction != null) {
                debugAction.action(2);
            }
        }
    }

    /**
     * A repeated call with the same value does nothing, so the floating view listener is notified
     * only on real changes.
     */
    public void setDevDebug(boolean enable) {
        if (enable != devDebug) {
            devDebug = enable;
            if (onDevDebug != null) {
                onDevDebug.showFloat(enable);
            }
            TraceConfig.putBoolean(context, "dev_debug", enable);
        }
    }

    public void setOpsId(String opsId) {
        this.opsId = opsId;
        // A null id clears the field but leaves the previously stored id in preferences, so the
        // next initDevDebug restores it.
        if (opsId != null) {
            TraceConfig.putString(context, "test_user_ops_id", opsId);
        }
    }

    /**
     * Regression checks need both the switch and an ops id; for example, the switch on with no ops
     * id yields false.
     */
    public boolean canDoRegressionCheck() {
        return regressionTestAutoCheck && opsId != null;
    }

    public boolean isRegressionTestAutoCheck() {
        return regressionTestAutoCheck;
    }

    public void setOnDevDebug(OnDevDebug onDevDebug) {
        this.onDevDebug = onDevDebug;
    }

    public interface OnDevDebug {
        void showFloat(boolean show);
    }

    public void setDebugAction(DebugAction debugAction) {
        this.debugAction = debugAction;
    }

    public interface OnTraceResultListener {
        void onResult(UploadEvent event);
    }

    /**
     * 设置调试模式下的埋点数据结果监听器
     */
    public void setTraceResultListener(OnTraceResultListener listener) {
        traceResultListener = listener;
    }

    public boolean isUploadDebug() {
        return uploadDebug;
    }

    /**
     * 开启和关闭自动检测模式
     *
     * @param enable true ：开启自动检测模式
     */
    public void setAutoCheckTrace(boolean enable) {
        autoCheckTrace = enable;
    }

    //设置位置数据，用于新建global对象
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Replaces only this field, which createGlobal reports as deviceId; checkConfigVersion keeps
     * reading the token held by traceConfig.
     */
    public XMTraceApi setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        return this;
    }

    /**
     * Does nothing before init finishes. With enable and inRange true it turns tracing on, posting
     * a switch only when it was off or out of sampling. With enable false it turns tracing off,
     * posting a switch only when it was fully on. With enable true but inRange false neither
     * branch runs and autoTrace keeps its value.
     */
    public void configChanged(boolean enable, boolean inRange) {
        if (!initFinished()) {
            return;
        }
        // 配置开关为开且抽样在范围内时打开全埋点；配置开关为关时关闭全埋点
        if (enable && inRange) {
            // 如果原开关为关，或者原开关为开，抽样状态发生变化，需要发送开关消息
            if (!autoTrace || (autoTrace && !traceConfig.inSamplingRange())) {
                // Sampling is marked in range before the main-thread switch, so isAutoTrace is
                // already true for events arriving in between.
                traceConfig.setInSampling(true);
                postSwitchTrace(true);
            }
            autoTrace = true;
        } else if (!enable) {
            // Only a previously active state needs the off switch posted; an already-off state
            // just keeps autoTrace false.
            if (autoTrace && traceConfig.inSamplingRange()) {
                traceConfig.setInSampling(false);
                postSwitchTrace(false);
            }
            autoTrace = false;
        }
        // Events cached while waiting for config are discarded once tracing is off, so they are
        // not replayed later.
        if (!autoTrace) {
            clearCacheEvent();
        }
    }

    public boolean initFinished() {
        return initFinish.get();
    }

    /**
     * 应用生命周期回调
     */
    private void initActivityCallback() {
        // Only an Application context can register these callbacks; with any other context the
        // foreground state and app start traces from here are not produced.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // A stop can arrive for an activity started before registration and push the
                    // count below zero, so the count is clamped before incrementing.
                    if (activityCount < 0) {
                        activityCount = 0;
                    }
                    activityCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Detects the background-to-foreground edge: only the first resume after
                    // appIsForeground was cleared records the time and emits a start trace.
                    if (!appIsForeground) { // 应用返回后台状态到前台
                        appIsForeground = true;
                        appEnterForeGroundTime = TimeService.currentTimeMillis();
                        XMLog.d(TAG, "应用进入前台------");
                        // The first foreground entry after init(Context, TraceConfig) emits start
                        // type 6 (cold); every later return emits type 7 (warm).
                        if (isColdBoot) {
                            isColdBoot = false;
                            // 生成 冷启动事件
                            new Trace().appStart(6).createTrace();
                        } else {
                            // 非冷启动时 app 返回前台为暖启动
                            new Trace().appStart(7).createTrace();
                        }
                        backgroundLable = null;
                        // 通知应用进入前台
                        if (isAutoTrace() && getHandler() != null) {
                            // arg1 9 tells EventHandler this is a foreground entry, for which it
                            // skips the batch upload.
                            XMTraceApi.this.getHandler().sendMessage(XMTraceApi.this.handler.obtainMessage(EVENT_APP_SWITCH_FOREGROUND, 9, 0));
                        }
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {

                }

                @Override
                public void onActivityStopped(Activity activity) {
                    activityCount--;
                    // Reaching zero started activities marks the app as backgrounded.
                    if (activityCount <= 0) {
                        appIsForeground = false;
                        // 通知全埋点 开始发送缓存
                        if (isAutoTrace() && getHandler() != null) {
                            // arg1 16 lets EventHandler upload cached rows if UPLOAD_INTERVAL has
                            // passed.
                            XMTraceApi.this.getHandler().sendMessage(XMTraceApi.this.handler.obtainMessage(EVENT_APP_SWITCH_FOREGROUND, 16, 0));
                        }

                        // 判断是否在后台锁屏
                        boolean onScreen = onScreen();
                        // onScreen returns true when the power state cannot be read, so such cases
                        // are labeled "background".
                        if (onScreen) {
                            backgroundLable = "background";
                        } else {
                            backgroundLable = "lockScreen";
                        }

                        // app进入后台 计算在前台时长
                        long foreGroundTime = TimeService.currentTimeMillis() - appEnterForeGroundTime;
                        // The start time is reset after use. Example: entering foreground at
                        // 1,000,000 ms and stopping at 1,012,300 ms gives 12,300 ms, reported as
                        // ceil(12.3) = 13 seconds.
                        appEnterForeGroundTime = 0L;
                        if (foreGroundTime > 0) {
                            long foreGroundSTime = (long) Math.ceil(foreGroundTime / 1000.0);

                            // 上传 次事件
                            Trace trace = new Trace();
                            trace.setMetaId(10548).setServiceId("background").put("durationTime", foreGroundSTime + "");
                            // immediatelyUpload makes createTrace mark this record for upload at
                            // once instead of waiting for a batch.
                            trace.immediatelyUpload().createTrace();
                        }
                        XMLog.d(TAG, "应用进入后台------" + onScreen);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }

    //使用配置中心num(小于30 不使用)，覆盖客户端配置中心获取的num
    private void initConfigCenterUploadNumParams(TraceConfig traceConfig) {
        // The config-center count replaces the client value only when it is at least 30; for
        // example 50 becomes the batch size, while 20 leaves traceConfig's value unchanged.
        if (traceConfig == null) {
            return;
        }
        int uploadNum = traceConfig.getParamProvider().getOneTimeUploadNum();
        if (uploadNum >= 30) {
            traceConfig.setUploadNumber(uploadNum);
        }
    }

    public boolean isDebug() {
        return debug;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public EventHandler getHandler() {
        return handler;
    }

    @Deprecated
    private boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the device
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        if (activityManager == null) {
            return false;
        }

        /**
         * ActivityManager.getRunningAppProcesses()的解释
         * 返回目前正在运行的应用程序进程列表。
         * 请注意，该列表执行“全部”，包括其他进程可以启动然后绑定到另一个进程中的service或provider
         */
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance
                    == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    // 判断屏幕是否亮着，获取失败时默认为亮屏
    private boolean onScreen() {
        // Any failure reading the power service, including a null service, is treated as screen
        // on.
        try {
            return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * 判断是否是抽样范围内，如果是则返回true
     */
    public boolean isAutoTrace() {
        // Example: autoTrace true but the device out of sampling and debug false gives false; the
        // same state with debug true gives true.
        return (autoTrace && traceConfig != null && traceConfig.inSamplingRange()) || debug;
    }


    /**
     * 打开应用时判断是否在抽样范围
     */
    private boolean checkConfigureCenterSwitch() {
        // 检查配置中心开关状态
        return traceConfig.getParamProvider().open();
    }

    // 在主线程切换全埋点开关
    private void postSwitchTrace(final boolean enable) {
        // enableAutoTrace may call init(Context) and write preferences, so it is moved onto the
        // main looper rather than run on the calling upload or event thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                enableAutoTrace(enable);
            }
        });
    }

    /**
     * After connectivity returns, re-runs the version check only when PollManager has recorded at
     * least one failure; otherwise the broadcast is ignored.
     */
    class NetworkChanged extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                return;
            }
            if (UtilFuns.isNetworkAvailable(context)) {
                if (PollManager.instance.getFailCount() > 0) {
                    //重新检查版本号文件
                    ConfigInfo.OsInfo osInfo = new ConfigInfo.OsInfo(ConfigInfo.TYPE_NATIVE,
                            traceConfig.getAppVersion(), null);
                    checkConfigVersion(osInfo);
                }
            }
        }
    }

    /**
     * The receiver is registered on the stored context each time init(Context) runs.
     */
    private void registerNetChangeListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver networkChanged = new NetworkChanged();
        context.registerReceiver(networkChanged, intentFilter);
    }

    /**
     * 解析本地缓存中的xTrace配置文件，具体：存在本地缓存中，获取本地保存版本号，与服务器对比--更新则下载；无更新-- 更新事件列表
     */
    @SuppressLint("StaticFieldLeak")
    private void parseLocalConfig() {
        // The read runs on an AsyncTask. It increments index 0 of syncLabelForConfigAndLocal when
        // done, and its result always goes to the event thread as EVENT_PARSE_LOCAL_CONFIG, null
        // included, so parseLocalConfigFinish is set either way.
        parseLocalConfigFinish = false;
        // 1. 读取本地文件（拿到的是服务器的数据，不是原生的数据，）
        AsyncTask<Void, Void, Void> getConfig = new AsyncTask<Void, Void, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                ConfigDataModel localConfig = ConfigFileManager.readLocalConfigFile(traceConfig, context);
                //添加标志位：原生配置文件读取已完成
                syncLabelForConfigAndLocal.addAndGet(0, 1);
                // Without an event handler there is nowhere to deliver the result, so the read is
                // discarded.
                if (getHandler() == null) {
                    return null;
                }
                // 如果这时服务器版本检查已完成，且本地没有配置，提前根据版本号下载配置
                if (syncLabelForConfigAndLocal.get(1) == 2 && localConfig == null) {
                    // 更新文件，根据版本号去下载
                    downloadConfigFile(traceConfig.getConfigVersion());
                }
                // Whichever of this read and the server version result finishes second triggers
                // the download: here when index 1 is already 2 and no local file exists, otherwise
                // checkIfHasNewConfig sees index 0 equal to 1 with no model loaded.
                getHandler().sendMessage(getHandler().obtainMessage(EVENT_PARSE_LOCAL_CONFIG, localConfig));
                return null;
            }
        };
        getConfig.execute();
    }

    public ConfigDataModel getConfigDataModel() {
        return configDataModel;
    }

    /**
     * 和服务器对比配置文件版本号，判断本地缓存的xTrace 配置文件是否需要更新，下载新文件
     */

    @SuppressLint("StaticFieldLeak")
    private void checkConfigVersion(final ConfigInfo.OsInfo... osInfo) {
        // An empty request counts as a failure for PollManager's backoff instead of reaching the
        // server.
        if (osInfo == null || osInfo.length <= 0) {
            PollManager.instance.addFailCount();
            return;
        }
        ConfigFileManager.checkConfigVersion(
                traceConfig.getAppVersion(), traceConfig.getDeviceToken(), traceConfig.getCheckVersionUrl(), Arrays.asList(osInfo));
    }

    /**
     * Shared retry state for native config fetching: failCount drives the delay, pollType picks
     * version check or download, and pollTimer holds the one pending retry.
     */
    static class PollManager {
        public static PollManager instance = new PollManager();
        public int pollType = 0;
        public int failCount = 0;
        public Timer pollTimer;

        public static final int POLL_CHECK_VERSION = 1;
        public static final int POLL_DOWNLOAD = 2;

        public static PollManager getInstance() {
            return instance;
        }

        public PollManager() {
        }

        /**
         * pollType is stored at once, but delay computation and timer replacement happen on the
         * event thread, so at most one retry timer is pending at a time.
         */
        public void startPoll(final int pollType) {
            this.pollType = pollType;
            if (XMTraceApi.getInstance().getHandler() == null) {
                return;
            }
            XMTraceApi.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    long delayTime = computeDelayTime();
                    // A zero delay means failCount is zero or below, so no retry is scheduled.
                    if (delayTime == 0) {
                        return;
                    }
                    if (pollTimer != null) {
                        pollTimer.cancel();
                        pollTimer = null;
                    }
                    // A new one-shot Timer replaces the cancelled one; its task runs once after
                    // the backoff delay.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Offline at fire time, the retry is skipped without rescheduling;
                            // NetworkChanged re-runs the version check once connectivity returns.
                            if (!UtilFuns.isNetworkAvailable(XMTraceApi.getInstance().getContext())) {
                                return;
                            }
                            if (PollManager.this.pollType == POLL_CHECK_VERSION) {
                                ConfigInfo.OsInfo osInfo = new ConfigInfo.OsInfo(ConfigInfo.TYPE_NATIVE,
                                        XMTraceApi.getInstance().getTraceConfig().getAppVersion(), null);
                                XMTraceApi.getInstance().checkConfigVersion(osInfo);
                            } else {
                                XMTraceApi.getInstance().downloadConfigFile(XMTraceApi.getInstance().getTraceConfig().getConfigVersion());

                            }
                        }
                    }, delayTime);
                    pollTimer = timer;
                }
            });
        }

        public void clearFailCount() {
            failCount = 0;
        }

        public void addFailCount() {
            failCount++;
        }

        public int getFailCount() {
            return failCount;
        }

        /**
         * A success resets the backoff, so the next failure starts again at the two-minute delay.
         */
        public void stopPoll() {
            clearFailCount();
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }

        }

        /**
         * Maps consecutive failures to a delay: 1 gives 120,000 ms, 2 gives 240,000 ms, 3 gives
         * 480,000 ms and 4 or more gives 1,200,000 ms.
         */
        private long computeDelayTime() {
            if (failCount <= 0) {
                return 0;
            }
            long time;
            //时间以毫秒计
            if (failCount == 1) {
                time = 2 * 60 * 1000;
            } else if (failCount == 2) {
                time = 4 * 60 * 1000;
            } else if (failCount == 3) {
                time = 8 * 60 * 1000;
            } else {
                time = 20 * 60 * 1000;
            }
            return time;
        }
    }

    /**
     * Counts a failure and returns when offline without scheduling a retry itself. Otherwise it
     * builds the download request on the main thread, tags it with bundle "mainApp" and isRn
     * false, so EVENT_DOWNLOAD_CONFIG_BACK stores the result as the native config version.
     */
    private void downloadConfigFile(final ConfigInfo.VersionInfo versionInfo) {
        XMLog.d("XmTraceApi", "下载配置文件开始 ----------");
        if (!UtilFuns.isNetworkAvailable(context)) {
            PollManager.instance.addFailCount();
            return;
        }
        // mainHandler is only created by init(Context, TraceConfig); before that the download
        // request is dropped.
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String downLoadURL = traceConfig.getDownloadUrl(); // 原生配置文件请求路径
                    String configFileName = traceConfig.getConfigFileName(); // 原生配置文件的文件名称
                    // An empty download URL skips the request without touching the failure count.
                    if (TextUtils.isEmpty(downLoadURL)) {
                        return;
                    }
                    versionInfo.setBundle("mainApp");
                    ConfigFileManager.DownloadInfo info = new ConfigFileManager.DownloadInfo(versionInfo, downLoadURL, configFileName, false);
                    ConfigFileManager.downloadConfig(info);
                }
            });
        }

    }

    /**
     * Runs on the upload thread with the server reply; an empty reply does nothing. A missing
     * "enable" counts as true and a missing "sampling" as in range, while the sampling decision is
     * computed from the device token's hash, or 0 when no token exists.
     */
    private void handleUploadBack(String str) {
        XMLog.d("XMTraceApi", "上传数据回调： " + str);
        if (TextUtils.isEmpty(str)) return;
        try {
            JSONObject uploadBackDataJSONObject = new JSONObject(str);
            Boolean enable = null;
            if (uploadBackDataJSONObject.has("enable")) {
                enable = uploadBackDataJSONObject.optBoolean("enable");
            }
            SampleTraceData sampling = null;
            if (uploadBackDataJSONObject.has("sampling")) {
                sampling = new SampleTraceData(uploadBackDataJSONObject.optJSONObject("sampling")
                        , deviceToken == null ? 0 : deviceToken.hashCode());
            }

            boolean inSamplingRange = true;
            if (null != sampling) {
                inSamplingRange = sampling.inSamplingRange;
            }
            if (enable == null) {
                enable = true; //默认为true
            }
            //更新开关信息
            if (enable && inSamplingRange) {
                // Only a state that is not already fully on, meaning tracing off or out of
                // sampling, needs the main-thread switch posted.
                if (!autoTrace || !traceConfig.inSamplingRange()) {
                    if (autoTrace && traceConfig.inSamplingRange()) {
                        // do nothing(开关都已开启且都是在抽样范围内)
                    } else {// 其它需要变更对外开关的情况
                        traceConfig.setInSampling(true);
                        postSwitchTrace(true);
                    }
                }
                // Both flags now agree on tracing being active.
                autoTrace = true;
            } else if (!enable || !inSamplingRange) {
                // 先判断是不是不同的状态
                if (autoTrace && traceConfig.inSamplingRange()) {
                    // Only a fully active state posts the off switch; otherwise the flags are just
                    // updated below.
                    traceConfig.setInSampling(false);
                    postSwitchTrace(false);
                }
                // autoTrace takes the server's enable value. Example: enable true but out of
                // sampling leaves autoTrace true with sampling false, so isAutoTrace is false
                // unless debug is on.
                autoTrace = enable;
            }

            // 查询配置版本信息并判断是否有新的版本配置
            String version = uploadBackDataJSONObject.optString("configVersion");
            // optInt returns 0 when "pushSize" is absent, so a reply without it passes 0 to
            // setUploadNumber.
            int appUploadNumber = uploadBackDataJSONObject.optInt("pushSize"); // 更新上传条目信息
            traceConfig.setUploadNumber(appUploadNumber);
            int configCid = uploadBackDataJSONObject.optInt("cid"); // 配置文件id

            // A reply without "configVersion" gives an empty version string, which
            // checkIfHasNewConfig rejects, so no download starts.
            ConfigInfo.VersionInfo versionInfo = new ConfigInfo.VersionInfo(null, version, configCid);
            if (checkIfHasNewConfig(versionInfo)) {
                downloadConfigFile(versionInfo);
            }
            // Once tracing is inactive, events cached while waiting for config are discarded.
            if (!isAutoTrace()) {
                clearCacheEvent();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs under the instance lock. A version differing from the stored one is recorded as the new
     * version and returns true. An equal version returns true only when the local read has
     * finished (index 0 is 1) but produced no model. Example: server and stored versions equal,
     * local file missing, so the same version is downloaded again.
     */
    private synchronized boolean checkIfHasNewConfig(ConfigInfo.VersionInfo versionInfo) {
        boolean result = false;
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.versionValue)) {
            return result;
        }
        //判断服务器下发的配置文件版本，是否跟本地的配置文件版本一致
        if (!versionInfo.equals(traceConfig.getConfigVersion())) {
            traceConfig.setNewVersion(versionInfo);
            result = true;
        } else {
            if (syncLabelForConfigAndLocal.get(0) == 1 && null == configDataModel) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Runs on xm_trace_event_thread, so config replacement, event matching and database writes
     * from these messages happen one at a time in message order.
     */
    class EventHandler extends android.os.Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_SEND_RN_CONFIG_DATA:
                    break;
                case EVENT_APP_SWITCH_FOREGROUND:
                    int notifyType = msg.arg1;
                    // Foreground entries (arg1 9) never upload here. Background entries upload
                    // when at least 120,000 ms passed since lastUploadTime, which starts at 0, and
                    // the database is not empty; for example, 90 s after the last upload nothing
                    // is sent.
                    if (notifyType != 9 &&
                            (TimeService.currentTimeMillis() - lastUploadTime >= UPLOAD_INTERVAL) &&
                                    DBConnector.getInstance(context).getCount() > 0) { // 进入后台且距上次上传超过间隔时上传
                        checkAndUpload(false, 0);

                    }

                    break;
                case EVENT_PARSE_LOCAL_CONFIG: // 执行了解析本地配置逻辑
                    if (msg.obj instanceof ConfigDataModel) {
                        ConfigDataModel configDataModel = (ConfigDataModel) msg.obj;
                        // Logic pages are prepared before the model is published, because
                        // setConfigDataModel replays cached events against it.
                        configDataModel = configDataModel.initLogicPages();
                        setConfigDataModel(configDataModel);
                        // Replayed events were queued behind this message, so they are handled
                        // after this flag is set and are not cached again.
                        parseLocalConfigFinish = true;
                    } else {
                        // A missing local file still ends the local phase; events then keep
                        // waiting in the cache until a downloaded model arrives, because
                        // handleEvent also requires a model.
                        parseLocalConfigFinish = true;
                    }
                    break;

                case EVENT_HANDLE_USER_ACTION: // 当有用户事件需要监测时
                    // Returning and breaking have the same effect here, since nothing follows the
                    // switch.
                    if (!(msg.obj instanceof Event)) return;
                    Event event = (Event) msg.obj; // 具体由事件类去解析相关配置匹配事件
                    handleEvent(event);
                    break;
                case EVENT_SEND_MANUAL_TRACE:
                    if (!(msg.obj instanceof UploadEvent)) return;
                    UploadEvent eventById = (UploadEvent) msg.obj;
                    saveAndUploadData(eventById);
                    break;

                case EVENT_MANUAL_UPLOAD_TRACE_DATA:
                    checkAndUpload(false, 0);
                    break;

                case EVENT_DOWNLOAD_CONFIG_RESULT:
                    //下载配置文件成功后更新原生配置文件
                    if (!(msg.obj instanceof ConfigDataModel)) return;
                    // A freshly downloaded model replaces the current one and triggers the same
                    // replay of cached events.
                    ConfigDataModel nowCache = ((ConfigDataModel) msg.obj);
                    setConfigDataModel(nowCache.initLogicPages());
                    break;

                case EVENT_DOWNLOAD_CONFIG_BACK:
                    if (!(msg.obj instanceof ConfigFileManager.DownloadInfo)) { //文件下载情况
                        return;
                    }
                    ConfigFileManager.DownloadInfo info = (ConfigFileManager.DownloadInfo) msg.obj;
                    // errorCode 0 is success: the native version is stored in traceConfig and
                    // preferences, an RN version goes to RnManager, and pending retries stop.
                    if (info.errorCode == 0) {
                        if (!info.isRn) {
                            traceConfig.setConfigVersion(info.versionInfo);
                            traceConfig.saveConfigVersion(getContext(), info.versionInfo);
                        } else {
                            RnManager.getInstance().saveConfigVersion(info.versionInfo);
                        }
                        PollManager.instance.stopPoll();
                    } else {
                        // Only native download failures feed the backoff; RN failures are just
                        // logged.
                        if (!info.isRn) {
                            PollManager.instance.addFailCount();
                            PollManager.instance.startPoll(PollManager.POLL_DOWNLOAD);
                        }
                        // The failure log carries the bundle, error code, bundle version and error
                        // message for both native and RN downloads.
                        Map<String, Object> map = new HashMap<>();
                        map.put("os", info.versionInfo.getBundle());
                        map.put("result", "" + info.errorCode);
                        map.put("version", info.versionInfo.bundleVersion);
                        map.put("errMsg", info.errMsg);
                        traceConfig.getParamProvider().postLog("download", "traceConfig", map);
                    }
                    break;

                case EVENT_CHECK_CONFIG_VERSION_RESULT:
                    Object[] objects = (Object[]) msg.obj;
                    // The payload is expected as {Boolean result, OsInfo, VersionInfos}; any other
                    // length is ignored.
                    if (objects.length != 3) { // 参数错误
                        return;
                    }
                    boolean result = (Boolean) objects[0];
                    ConfigInfo.OsInfo osInfo = (ConfigInfo.OsInfo) objects[1];
                    ConfigInfo.VersionInfos versionInfos = null;
                    if (result && objects[2] != null) {
                        versionInfos = (ConfigInfo.VersionInfos) objects[2];
                    }
                    // A failed native check counts as a failure and schedules a version-check
                    // retry; a successful reply with no data triggers neither a retry nor a
                    // download.
                    if (!result && osInfo.type == ConfigInfo.TYPE_NATIVE) {
                        PollManager.instance.addFailCount();
                        PollManager.instance.startPoll(PollManager.POLL_CHECK_VERSION);
                    }
                    if (versionInfos != null && versionInfos.data != null) {
                        PollManager.instance.stopPoll();
                        // Held with setCheckFinish, so the local RN parse runs wholly before or after.
                        synchronized (RnManager.getInstance().object) {
                        // For each native entry, index 1 is set to 2 before the comparison, so a
                        // local read finishing afterwards knows the server check is done.
                        for (ConfigInfo.VersionInfo versionInfo : versionInfos.data) {
                            if (versionInfo.type == ConfigInfo.TYPE_NATIVE) {
                                syncLabelForConfigAndLocal.set(1, 2);
                                if (!TextUtils.isEmpty(versionInfo.versionValue)) {
                                    if (checkIfHasNewConfig(versionInfo)) {
                                        downloadConfigFile(versionInfo);
                                    }
                                }
                            } else if (versionInfo.type == ConfigInfo.TYPE_RN) {
                                RnManager.getInstance().updateConfigVersion(versionInfo.getBundle(), versionInfo);
                            }
                        }
                        // Called after every entry is applied, so RnManager sees the full set of
                        // RN versions.
                        RnManager.getInstance().setCheckFinish();
                        }
                    }
                    break;
                case EVENT_CLEAR_DB_CACHE_TRACE_DATA: // 异步清除db内缓存的数据
                    try {
                        // Exceptions are caught so a failing move does not escape handleMessage;
                        // the persisted flag then stays unset and the next init tries again.
                        clearDbCacheWhenUpByXlog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

    }

    //将db中缓存的数据转交xlog保存后清除（不区分日志类型标签，直接清除所有）
    private void clearDbCacheWhenUpByXlog() {
        // Moves rows to the log store in batches of 200, then deletes whatever remains, and only
        // then persists the flag; if an exception escapes first, the flag stays false.
        DBConnector db = DBConnector.getInstance(context);
        getAndDeleteData(db);
        // 确定所有的数据都被删除之后再设置标志位
        db.DeleteAllRows();
        TraceConfig.putBoolean(context, KEY_CLEAR_DB_CACHE_LABEL, true);
    }

    public void clearCache(Context con) {
        if (con == null) {
            return;
        }
        // RN caches are cleared first, then traceConfig's own cache if a config exists.
        RnManager.getInstance().clearCache(con);
        if (traceConfig != null) {
            traceConfig.clearCache(con);
        }
    }

    /**
     * Before init finishes, retries once after 3000 ms on a one-shot Timer; if init still has not
     * finished then, the bundles are dropped.
     */
    public void setRnBundles(RNInfo... RNInfos) {
        if (initFinished()) {
            RnManager.getInstance().setRnBundlesInfo(RNInfos);
        } else {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelling inside the task ends the Timer's thread after this single run.
                    timer.cancel();
                    if (initFinished()) {
                        RnManager.getInstance().setRnBundlesInfo(RNInfos);
                    }
                }
            }, 3000);
        }
    }

    /**
     * The dialog needs a support fragment manager, so other activity types are ignored.
     */
    public void showDebugMenuDialog(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        TraceSettingDialog dialog = new TraceSettingDialog();
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "trace_menu_dialog");
    }

    public void getRnConfigData(String bundle, String version, RnConfigFetchCallback callback) {
        String[] result = RnManager.getInstance().getConfig(version, bundle);
        // RnManager returns {config, cid}. Any other shape, or an empty config, stores the
        // callback for a later download, starts the download and logs the miss.
        if (result == null || result.length != 2 || TextUtils.isEmpty(result[0])) {
            configFetchCallback = callback;
            RnManager.getInstance().checkAndDownLoadConfig(bundle, version);
            Map<String, Object> logMap = new HashMap<>();
            logMap.put("bundle", bundle);
            logMap.put("bundleVersion", version);
            traceConfig.getParamProvider().postLog("ctrace", "vt_rn_match_config", logMap);
        } else {
            // The cid string is parsed with Integer.valueOf, and the version is still checked for
            // a newer one after the cached config is delivered.
            if (callback != null)
                callback.onConfigData(bundle, version, result[0], Integer.valueOf(result[1]));
            RnManager.getInstance().checkIfNewVersion(bundle, version);
        }
    }

    public interface CheckOpsCallback {
        void callback(boolean success);
    }

    /**
     * Action 4 forwards the callback and ops id to the debug UI; without a debugAction nothing
     * happens.
     */
    public void checkOps(CheckOpsCallback checkCallback, String ops) {
        if (debugAction != null) {
            debugAction.action(4, checkCallback, ops);
        }
    }

    public  String getOpsId() {
        return opsId;
    }

    public interface RnConfigFetchCallback {
        void onConfigData(String bundle, String version, String configData, int cid);
    }

    public interface RnScreenShotCallback {
        void onSnapshotScreen();
    }

    /**
     * 设置RN 截图事件监听
     */
    public void setRnListener(RnScreenShotCallback rnListener) {
        // A non-null listener is accepted only in debug mode; passing null clears the listener in
        // any mode.
        if (this.debug || rnListener == null) {
            this.rnListener = rnListener;
        }
    }

    public RnScreenShotCallback getRnListener() {
        return rnListener;
    }

    public Context getContext() {
        return context;
    }


    // 提供获取sessionId 的方法 以便外部获得埋点过程sessionId
    public long getSessionId() {
        return sessionId;
    }

    public TraceConfig getTraceConfig() {
        return traceConfig;
    }

    public int getSerVerType() {
        return traceConfig.getServerType();
    }

    public OnTraceResultListener getTraceResultListener() {
        return traceResultListener;
    }

    public Handler getDebugHandler() {
        return debugHandler;
    }

    public boolean isDevDebug() {
        return devDebug;
    }

    public RnConfigFetchCallback getConfigFetchCallback() {
        return configFetchCallback;
    }

    public void setConfigFetchCallback(RnConfigFetchCallback callback) {
        this.configFetchCallback = callback;
    }

    public void setRnCurrPageInfo(Map<String, String> rnPageInfo) {
        // An empty previous page keeps the old value, while srcModule is overwritten even with
        // null.
        if (rnPageInfo == null) return;
        String prePage = rnPageInfo.get("prePage");
        if (!TextUtils.isEmpty(prePage)) {
            Event.externalPrePageStr = prePage;
        }
        Event.setSrcModuleStr(rnPageInfo.get("srcModule"));
    }

    // 处理RN端发来的埋点数据
    public void rnTraceData(HashMap<String, Object> map) {
        // In debug mode the raw map is sent as JSON to debugHandler and nothing is stored or
        // uploaded.
        if (isDebug()) {
            if (debugHandler != null) {
                debugHandler.sendMessage(debugHandler.obtainMessage(EVENT_SEND_DEBUG_DATA, new Gson().toJson(map)));
            }
            return;
        }
        try {
            String bundle = (String) map.get("bundle");
            // The RN bundle's own config cid is stored on the record instead of the native one.
            int rnConfigCid = RnManager.getInstance().getRNConfigCid(bundle);
            String bundleVersion = (String) map.get("bundleVersion");
            // clientTime, dataId and metaId are parsed from their string forms; a missing key or a
            // non-number throws and is reported through the catch below.
            UploadEvent event = new UploadEvent((String) map.get("serviceId"),
                    Long.parseLong(map.get("clientTime").toString()), Integer.parseInt(map.get("dataId").toString()),
                    Integer.parseInt(map.get("metaId").toString()), (Map) map.get("props"), false, sessionId, null,
                    PluginAgent.getSeq(), rnConfigCid);
            event.setBundle(bundle);
            event.setBundleVersion(bundleVersion);
            // The record is posted only while tracing is active, but the count log below is sent
            // either way.
            if (isAutoTrace() && getHandler() != null) {
                getHandler().sendMessage(getHandler().obtainMessage(EVENT_SEND_MANUAL_TRACE, event));
            }
            if (traceConfig != null && traceConfig.getParamProvider() != null) {
                Map<String, Object> logMap = new HashMap<>();
                logMap.put("metaId", "" + event.metaId);
                logMap.put("error", "non");
                traceConfig.getParamProvider().postLog("ctrace", "vt_rn_num", logMap);
            }
        } catch (Exception e) {
            // Any parse failure is logged with metaId "0" and the exception message.
            Map<String, Object> logMap = new HashMap<>();
            logMap.put("metaId", "0");
            logMap.put("error", "rn data error: " + e.getMessage());
            traceConfig.getParamProvider().postLog("ctrace", "vt_rn_num", logMap);
        }
    }

    // RN端返回的页面视图数据，转发给调试界面
    public void rnViewTree(HashMap<String, Object> map) {
        // Snapshot data goes only to the debug UI and is dropped when no debugHandler is set.
        XMLog.d(TAG, "rn back data: " + map);
        if (debugHandler != null) {
            debugHandler.sendMessage(debugHandler.obtainMessage(EVENT_SEND_RN_SCREEN_SNAP_SHOT, map));
        }
    }

    public void log(String type, String subType, Map<String, Object> map) {
        if (traceConfig != null) {
            traceConfig.getParamProvider().postLog(type, subType, map);
        }
    }

    public void onDestroy() {
    }

    // 切换服务类型，切换后清空db中的数据
    public void switchService(@TraceConfig.TraceService int serviceType) {
        // Only a valid type that differs from the current one is saved, and stored rows are then
        // deleted.
        if (traceConfig != null && traceConfig.isValidServiceType(serviceType)
                && serviceType != traceConfig.getServerType()) {
            traceConfig.saveServiceType(getContext(), serviceType);
            DBConnector.getInstance(context).DeleteAllRows();
        }
    }

    // 延时上传当前db记录的统计数据
    public void uploadTraceDate() {
        // Runs after 5000 ms on the event thread as checkAndUpload(false, 0), which uploads up to
        // the maximum batch without checking the threshold.
        if (handler != null && initFinish.get()) {
            handler.sendMessageDelayed(handler.obtainMessage(EVENT_MANUAL_UPLOAD_TRACE_DATA), 5000);
        }
    }

	// 从等待页面数据的事件缓存中移除
    public Event remove(String clientId) {
        // Also used by findConfigureForEvent to take a waiting page event out when its page hides.
        return waitingDataPageEvent.remove(clientId);
    }

    public boolean isAppIsForeground() {
        return appIsForeground;
    }

	/*
     * MSG: EVENT_HANDLE_USER_ACTION
	 * 处理从事件收集到的用户点击事件，判断事件配置与监测，处理后上传
	 */

    private void handleEvent(final Event event) {
        // Both a model and the finished local read are required; until then events are cached, up
        // to 150.
        if (configDataModel == null || !parseLocalConfigFinish) {
            addToWaitCache(event);
            XMLog.w("XmTraceApi", "配置文件还未就绪-----viewId：" + event.getViewId());
            if (event.getEventType() == 1) {
                ConfigModel.ExposureEvent exposureDetail = event.exposureEvent;
            }
            Map<String, String> logTag = event.logTag;
        } else {
            // 查询事件配置文件是否监测，有目标
            try {
                // Exceptions from matching are caught here so they do not escape handleMessage on
                // the event thread.
                findConfigureForEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isAutoCheckTrace() {
        return autoCheckTrace;
    }

    // 保存埋点数据到数据库并判断是否需要上传
    private synchronized void saveAndUploadData(final UploadEvent event) {
        // Serialized once; the same JSON string goes to the debug handler, the database or the log
        // store.
        String data = gson.toJson(event);
        if (debug) {
            // 发送给显示数据调试代码
            if (debugHandler != null) {
                debugHandler.sendMessage(debugHandler.obtainMessage(EVENT_SEND_DEBUG_DATA, data));
            }
        } else {
            // Upload-debug and dev-debug copies are extra outputs; the record still continues to
            // storage below.
            if (uploadDebug) { // 发送给 网络另一端 调试模式代码
                uploadTraceDataForDebug(event);
            }
            if (devDebug) { // 发送给显示数据调试代码
                if (traceResultListener != null) {
                    traceResultListener.onResult(event);
                }
            }

            // With API upload the record goes through the database; otherwise it is handed to the
            // log store and nothing is uploaded from here.
            if (traceConfig.uploadByApi()) {
                // Only the first 10 records for a new user are marked; later records wait for
                // normal batching.
                if (traceConfig.isNewUser() && newUserUploadNum < XMTraceApi.NEW_USER_UPLOAD_AT_ONCE_NUM) {// 新用户即时上传数据次数n次
                    newUserUploadNum++;
                    event.setUploadAtOnce(true);
                }

                DBConnector dbConnector = DBConnector.getInstance(context);
                // The insert returns the new row id, negative on failure.
                long nowDatabaseId = dbConnector.InsertValues(data);
                // A failed insert is logged and this single record is uploaded directly with id 0,
                // so no row is deleted after it.
                if (nowDatabaseId < 0) { // 保存失败 立即提交 上传最新一条数据
                    Map<String, Object> map = new HashMap<>();
                    map.put("step", "save_fail");
                    map.put("viewId", "" + event.getDataId());
                    map.put("time", "" + TimeService.currentTimeMillis());
                    traceConfig.getParamProvider().postLog("clickEvent", "click", map);
                    // 上传本解析到的单个trace对象
                    uploadTraceDataAtOnce(0, data);
                }
                // 判断是否满足上传条件
                if (nowDatabaseId >= 0 && lastDatabaseId > 0) {
                    // Example: lastDatabaseId 100 and batch size 50. A new id of 150 gives 50 ≥ 50
                    // and triggers a batch of 50. A new id of 120 waits unless the record is
                    // marked for upload at once.
                    if ((nowDatabaseId - lastDatabaseId) >= traceConfig.getUploadNumber()) {
                        int count = (int) (nowDatabaseId - lastDatabaseId);
                        checkAndUpload(true, count);
                        return;
                    } else if (event.isUploadAtOnce()) {// 本条数据马上上报
                        // 上传本解析到的单个trace对象
                        uploadTraceDataAtOnce(nowDatabaseId, data);
                        return;
                    } else {// 这个事件需要缓存
                        return;
                    }

                } else {
                    // Before any batch upload has succeeded, the row count decides; for example 49
                    // rows with batch size 50 keep waiting.
                    long databaseCount = dbConnector.getCount();
                    if (databaseCount >= traceConfig.getUploadNumber()) {
                        int count = (int) databaseCount;
                        checkAndUpload(true, count);
                        return;
                    } else if (nowDatabaseId >= 0 && event.isUploadAtOnce()) {// 本条数据马上上报
                        uploadTraceDataAtOnce(nowDatabaseId, data);
                        return;
                    } else {
                        return;
                    }
                }
            } else {
                //交给xlog保存
                traceConfig.getParamProvider().saveTraceData(XLOG_TYPE, event.serviceId, data);
            }
        }
    }

    // 上报参数错误日志
    public void upErrorLog(Map<String, Object> map) {
        if (traceConfig != null) {
            traceConfig.getParamProvider().postLog("trace", "paramErr", map);
        }
    }

    private void getAndDeleteData(DBConnector dbConnector) {
        // Reads at most 200 rows per pass, hands each to the log store under its serviceId, then
        // deletes as many rows as were read.
        List<String> datas = dbConnector.queryAllValues(200);
        int deleteCount = datas.size();
        // An empty database ends the recursion at once.
        if (deleteCount <= 0) {
            return;
        }
        Gson gson = new Gson();
        for (String data : datas) {
            UploadEvent event = gson.fromJson(data, UploadEvent.class);
            traceConfig.getParamProvider().saveTraceData(XLOG_TYPE, event.serviceId, data);
        }
        datas.clear();
        // If the delete fails, the move stops, leaving the remaining rows for DeleteAllRows in the
        // caller.
        boolean delete = dbConnector.deleteLatestValue(deleteCount);
        if (!delete) {
            return;
        }
        // A full batch may mean more rows remain, so it recurses. Example: 450 rows move as 200,
        // 200 and 50, and the 50-row pass ends it.
        if (deleteCount >= 200) {
            getAndDeleteData(dbConnector);
        }
    }

    // 查询事件配置，生成相应的埋点数据并保存上传；
    // 页面数据尚未就绪时，将页面事件放入等待队列并启动轮询
    private synchronized void findConfigureForEvent(Event event) {
        UploadEvent uploadEvent = null;
        // The current native config cid is stamped on the event before matching, so every record
        // built below carries it.
        event.setCid(traceConfig.getConfigCid());
        if (event.getEventType() == 0) { // 当用户事件类型为点击时，
            event.findViewTraceConfigAndPackData(configDataModel);

            // A tagged click with no matching track event is logged with the config version and
            // dropped.
            if (event.logTag != null && event.trackEvent == null) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, String> entrySet : event.logTag.entrySet()) {
                    map.put(entrySet.getKey(), entrySet.getValue());
                }
                map.put("step", "find_null " + traceConfig.getConfigVersion());
                map.put("viewId", event.getViewId());

                map.put("time", TimeService.currentTimeMillis() + "");
                traceConfig.getParamProvider().postLog("clickEvent", "click", map);
                return;
            }
            // A click record takes its name, dataId and metaId from the matched track event.
            uploadEvent = new UploadEvent(event.trackEvent.name,
                    event.getClientTime(), event.trackEvent.dataId, event.trackEvent.metaId, event.getProperties(),
                    false, sessionId, event.greses, event.getSeq(), event.getCid());

            // Tagged clicks that matched are logged as "realEvent" in addition to being stored.
            if (event.logTag != null) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<String, String> entrySet : event.logTag.entrySet()) {
                    map.put(entrySet.getKey(), entrySet.getValue());
                }
                map.put("step", "realEvent");
                map.put("viewId", event.getViewId());

                map.put("time", TimeService.currentTimeMillis() + "");
                traceConfig.getParamProvider().postLog("clickEvent", "click", map);
            }
        } else if (event.getEventType() == 1) { // 如果是页面状态改变事件
            if (event.exposureEvent.isShowPage()) { // 当页面进入显示状态时
                // 先获取页面附加数据，未就绪则放入等待队列轮询
                AutoTraceHelper.IDataProvider dataProvider = event.getDataProvider();
                // Show events with a data provider that has no append data yet try the provider
                // now; a null result parks the event in waitingDataPageEvent and starts the poll
                // timer.
                if (null != dataProvider) {
                    if (event.getPageAppendData() == null && event.exposureEvent.isShowPage()) {
                        Object data = dataProvider.getData();
                        if (data != null) {
                            event.setPageAppendData(data);
                        } else {
                            putPageEventForWaitingData(event);
                            startPoll();
                        }
                    }
                }
            } else { // 当页面隐藏时
                // 页面隐藏时 去缓存集合中找 页面事件缓存
                Event cacheEvent = remove(event.getPageObjStringValue());
                // When a page hides, a show event still waiting for its data is taken out of the
                // wait map, matched and stored with whatever data it has.
                if (cacheEvent != null) {
                    // 对缓存中的页面事件重新匹配配置并上传
                    cacheEvent.findPageEventConfigAndParseValue(configDataModel);
                    ConfigModel.ExposureEvent exposureEvent = cacheEvent.exposureEvent;
                    if (exposureEvent.name != null)
                        saveAndUploadData(new UploadEvent(exposureEvent.name,
                                cacheEvent.getClientTime(), exposureEvent.dataId, exposureEvent.metaId,
                                cacheEvent.getProperties(), false, sessionId, cacheEvent.greses, cacheEvent.getSeq(), cacheEvent.getCid()));
                }
            }
            // 解析自身的事件配置
            event.findPageEventConfigAndParseValue(configDataModel);

            //判断页面等待标示 -需要等待则不进入当前上传流程
            if (event.exposureEvent.isNeedWaiting()) {
                // A show event parked above is sent again by handleWaitingEvent once its data
                // arrives, so nothing is stored for this message.
                return;
            }
            // 当收集事件发现自身是属于合法的事件
            ConfigModel.ExposureEvent exposureEvent = event.exposureEvent;
            // Only an exposure that matched a named config entry produces a record.
            if (null != exposureEvent && exposureEvent.name != null)
                    uploadEvent = new UploadEvent(exposureEvent.name,
                            event.getClientTime(), event.exposureEvent.dataId, event.exposureEvent.metaId, event.getProperties(),
                            false, sessionId, event.greses, event.getSeq(), event.getCid());
        } else if (event.getEventType() == 2) {
            // Types 2 and 3 produce a record only when matching sets trackEvent; type 4 uses
            // dialogExposure instead.
            event.findAndParseScrollEvent(configDataModel);
            if (event.trackEvent != null) {
                    uploadEvent = new UploadEvent(event.trackEvent.name,
                            event.getClientTime(), event.trackEvent.dataId, event.trackEvent.metaId, event.getProperties(), false, sessionId, event.greses, event.getSeq(), event.getCid());
            }
        } else if (event.getEventType() == 3) {
            event.findAndParseDialogTraceEvent(configDataModel);
            if (event.trackEvent != null) {
                    uploadEvent = new UploadEvent(event.trackEvent.name,
                            event.getClientTime(), event.trackEvent.dataId, event.trackEvent.metaId, event.getProperties(), false, sessionId, event.greses, event.getSeq(), event.getCid());
            }
        } else if (event.getEventType() == 4) {
            event.findAndParseDialogViewEvent(configDataModel);
            if (event.dialogExposure != null) {
                        uploadEvent = new UploadEvent(event.dialogExposure.name,
                                event.getClientTime(), event.dialogExposure.dataId, event.dialogExposure.metaId, event.getProperties(), false, sessionId, event.greses, event.getSeq(), event.getCid());
            }
        }
        // Types without a match, and unknown types, leave uploadEvent null and store nothing.
        if (uploadEvent != null) {
            saveAndUploadData(uploadEvent);
        }
    }

    /**
     * Builds the header line sent before every upload body, mixing device details, location
     * fields, app config and the parameter provider's uid and A/B values.
     */
    private Global createGlobal() {
        Global global = new Global();
        String carrierOperator = DeviceUtils.getCarrierOperator(context);
        String networkMode = DeviceUtils.getNetworkMode(context);
        String imei = DeviceUtils.getIMEI(context);
        String ipAdress = DeviceUtils.getIpAdress(context);
        // Called while a task runs, so clientSendTime records when the upload was prepared rather
        // than when the events happened.
        long currentTimeMillis = TimeService.currentTimeMillis();
        global.setDeviceName("android");
        global.setDeviceType(DeviceUtils.deviceType);
        global.setManufacturer(DeviceUtils.manufacturer);
        global.setOs(DeviceUtils.os);
        global.setMacAddress(DeviceUtils.macAddress);
        global.setVersion(traceConfig.getAppVersion());
        global.setDeviceId(getDeviceToken());
        global.setChannel(traceConfig.getChannel());
        global.setCarrierOperator(carrierOperator);
        global.setNetworkMode(networkMode);
        global.setImei(imei);
        global.setIp(ipAdress);
        global.setWidth(DeviceUtils.getWidthAndHeight(context)[0]);
        global.setHeight(DeviceUtils.getWidthAndHeight(context)[1]);
        global.setLatitude(latitude);
        global.setLongitude(longitude);
        global.setClientSendTime(currentTimeMillis);//客户端发送时间
        global.setUid(traceConfig.getParamProvider().getUid());
        global.setAppId(traceConfig.getAppToken());
        if (traceConfig.getParamProvider() != null) {
            global.setClientAb(traceConfig.getParamProvider().getClientAbTest());
            global.setServerAb(traceConfig.getParamProvider().getServerAbTest());
        }
        return global;
    }

    // 使用单线程池排队上传数据，队列中已有等待的任务时不再重复提交
    private void checkAndUpload(boolean uploadImmediate, final int num) {
        // Offline, nothing is queued and the rows wait in the database for a later trigger.
        initUploadThreadPool();
        if (!UtilFuns.isNetworkAvailable(context)) {
            return;
        }
        BlockingQueue<Runnable> queue = upLoadThreadPool.getQueue();
        // Any task already waiting in the queue, including at-once or debug tasks, causes this
        // batch request to be skipped; a later trigger reads the database again.
        if (queue != null && queue.size() >= 1) return;
        // 开启上传任务
        upLoadThreadPool.execute(new UploadTask(uploadImmediate, num));
    }

    private synchronized void addToWaitCache(Event event) { // 配置未就绪时缓存事件
        if (this.cacheEventConfigNotReady == null) {
            this.cacheEventConfigNotReady = new CopyOnWriteArrayList<>();
        }
        // Once 150 events are cached, further events are dropped until the cache is replayed or
        // cleared.
        if (this.cacheEventConfigNotReady.size() >= 150) {
            return;
        }
        this.cacheEventConfigNotReady.add(event);
    }

    private void clearCacheEvent() {
        if (cacheEventConfigNotReady != null) {
            cacheEventConfigNotReady.clear();
        }
    }

    /**
     * Unlike checkAndUpload, this queues without a network check or a queue-size check.
     */
    private void uploadTraceDataAtOnce(long saveId, String content) {
        initUploadThreadPool();
        upLoadThreadPool.execute(new UploadAtOnceTask(saveId, content));
    }

    private void uploadTraceDataForDebug(UploadEvent event) {
        initUploadThreadPool();
        upLoadThreadPool.execute(new UploadDebugDataTask(event));
    }

    /**
     * Sends a single record's JSON to the debug URL; IO failures are only printed.
     */
    private class UploadDebugDataTask implements Runnable {
        public UploadEvent event;

        public UploadDebugDataTask(UploadEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            try {
                NetUtil.uploadDebugData(traceConfig.getDebugUrl(), gson.toJson(event), traceConfig.getParamProvider());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启定时任务去处理尚未处理的事件
     */
    private void startPoll() {
        // A single timer serves all waiting pages: first run after 1500 ms, then every 3500 ms,
        // and it cancels itself once the wait map is empty.
        if (pollToCheckPageDataTimer == null) {
            pollToCheckPageDataTimer = new Timer();
            pollToCheckPageDataTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handleWaitingEvent();
                    if (waitingDataPageEvent.size() == 0) {
                        pollToCheckPageDataTimer.cancel(); // 结束轮询
                        pollToCheckPageDataTimer = null;
                    }
                }
            }, 1500, 3500);
        }
    }

    // 将等待页面数据的事件存入缓存
    private void putPageEventForWaitingData(Event event) {
        if (event == null) return;
        // A null event is ignored; otherwise the page key decides which event is kept.
        waitingDataPageEvent.put(event.getPageObjStringValue(), event);
    }

    // 重新发送事件到事件处理线程
    private void reSendEvent(Event originEvent) {
        // Without a handler the ready event is dropped, yet handleWaitingEvent still removes it
        // from the wait map.
        if (getHandler() == null) {
            return;
        }
        getHandler().sendMessage(getHandler().obtainMessage(EVENT_HANDLE_USER_ACTION, originEvent));
    }

    // 处理等待页面数据的事件
    private void handleWaitingEvent() {
        // Runs on the poll Timer thread; iterating a ConcurrentHashMap while removing entries is
        // permitted.
        if (waitingDataPageEvent.size() == 0) return;
        // 遍历 缓存中数据 一个一个查看
        for (Map.Entry<String, Event> keyValue : waitingDataPageEvent.entrySet()) {
            Event nowPageEvent = keyValue.getValue();
            AutoTraceHelper.IDataProvider dataProvider = nowPageEvent.getDataProvider();
            if (null != dataProvider) {
                Object data = dataProvider.getData();
                // Pages whose data is still null stay in the map for the next tick; events without
                // a provider are sent again at once.
                if (null == data) continue; // 当前元素没有查找到 执行下一个
                else nowPageEvent.setPageAppendData(data);
            }
            // 数据已就绪，重新发送事件并从缓存中删除
            reSendEvent(nowPageEvent);
            // The resent event already has its append data, so findConfigureForEvent does not park
            // it again.
            remove(keyValue.getKey());// 直接从缓存中删除
        }

    }

// 上传线程池 //

    // 初始化线程池，原则上都只使用一个线程进行数据的上传
    private void initUploadThreadPool() {
        // Double-checked creation under object, so concurrent first uploads create one pool.
        if (upLoadThreadPool == null) {
            synchronized (object) {
                if (upLoadThreadPool == null) {
                    // Core size 0, at most one thread and an unbounded queue: tasks run one at a
                    // time in submission order, and the idle worker exits at once.
                    upLoadThreadPool = new ThreadPoolExecutor(
                            0, 1, 0, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            new ThreadFactory() {
                                @Override
                                public Thread newThread(Runnable r) {
                                    return new Thread(r, "上传埋点数据线程");
                                }
                            });
                }
            }
        }
    }

    private class UploadAtOnceTask implements Runnable {

        public long saveId;
        public String content;

        public UploadAtOnceTask(long saveId, String content) {
            this.saveId = saveId;
            this.content = content;
        }

        @Override
        public void run() {
            // The body is the Global JSON, a newline, then the single record, encrypted; an empty
            // result ends the task without sending.
            byte[] encryptStr = EncryptUtil.encrypt(gson.toJson(createGlobal()) + "\n"
                    + content, "ENCRYPT_KEY_PLACEHOLDER");
            String upLoadBackDataString = null;
            if (encryptStr == null || encryptStr.length == 0) {
                return;
            }
            try {
                upLoadBackDataString = NetUtil.uploadFile(encryptStr, traceConfig.getUploadUrl(), traceConfig.getParamProvider());
                // Updated only when uploadFile returns without an IOException.
                lastUploadTime = TimeService.currentTimeMillis();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(upLoadBackDataString)) {
                // On a non-empty reply, a record saved with a valid id is deleted so the next
                // batch does not send it again.
                if (saveId > 0) {// 如果存在有效的数据库id 则删除这次预存的数据库 避免数据重复回传
                    DBConnector.getInstance(context).DeleteValue(saveId);
                }
            }
            // handleUploadBack ignores an empty reply, so a failed upload changes no switch or
            // version state.
            handleUploadBack(upLoadBackDataString);
        }
    }

	// 上一次上传时间
    public long lastUploadTime;

    private class UploadTask implements Runnable {

        public boolean checkCount;
        public int count;

        public UploadTask(boolean hasCount, int count) {
            this.checkCount = hasCount;
            this.count = count;
        }

        @Override
        public void run() {
            DBConnector dbConnector = DBConnector.getInstance(context);
            int needUploadCount;
            // With a threshold count, the row count is checked again on the upload thread, since
            // other uploads may have drained rows after the task was queued.
            if (checkCount && count > 0) {
                if (dbConnector.getCount() < traceConfig.getUploadNumber()) {
                    return; // 未达到上传数量
                }
                // Example: maximum 200 and count 50 gives a batch of 50; without a count the
                // maximum is used.
                needUploadCount = Math.min(traceConfig.getMaxUploadNumber(), count);
            } else {
                needUploadCount = traceConfig.getMaxUploadNumber();
            }
            // 从数据库中取出数据
            Parameters parameters = dbConnector.QueryValues(needUploadCount);
            // Nothing stored means nothing to send.
            if (parameters == null || TextUtils.isEmpty(parameters.getContents())) {
                return;
            }
            String uploadString = parameters.getContents();
            // The highest id in this batch; on success rows up to it are deleted and it becomes
            // lastDatabaseId.
            int thisMaxId = parameters.getId();
            // Same body layout as UploadAtOnceTask: the Global JSON line, then the queried
            // contents.
            byte[] encryptStr = EncryptUtil.encrypt(gson.toJson(createGlobal()) + "\n" + uploadString, "ENCRYPT_KEY_PLACEHOLDER");
            String upLoadBackDataString = null;
            if (encryptStr == null || encryptStr.length == 0) {
                return;
            }
            try {
                upLoadBackDataString = NetUtil.uploadFile(encryptStr, traceConfig.getUploadUrl(), traceConfig.getParamProvider());
                lastUploadTime = TimeService.currentTimeMillis();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(upLoadBackDataString)) {
                // lastDatabaseId advances only if the delete succeeds, so a failed delete keeps
                // the row-count path in saveAndUploadData.
                if (dbConnector.DeleteValues(thisMaxId)) {
                    lastDatabaseId = thisMaxId;
                }
            }
            handleUploadBack(upLoadBackDataString);
        }
    }

    // 页面显示信息：页面名称和显示时间点
    private static class PageShowInfo {
        /**
         * Name and elapsedRealtime of a pageview, used to compute the stay duration on pageExit.
         */
        public String pageName;
        public long time;

        public PageShowInfo(String pageName, long time) {
            this.pageName = pageName;
            this.time = time;
        }
    }

    // 手动埋点
    public static class Trace implements ITrace {
        /**
         * Shared by all Trace instances: the most recent pageview, used as prevPage and as the
         * default currPage.
         */
        public static PageShowInfo prePage;
        /**
         * Open pageviews keyed by page name; pageExit removes its entry to compute the duration.
         */
        public static ConcurrentMap<String, PageShowInfo> showInfos = new ConcurrentHashMap<>();
        public String currPageName;
        public List<ConfigModel.GRes> gres;
        public long userId;
        /**
         * Set by immediatelyUpload; createTrace then marks the record for upload at once.
         */
        public boolean immediatelyUpload = false;
        public int appStartType = 6; // 6：冷启动 7：暖启动
        public Map<String, String> manualTraceProps = new HashMap<>();
        public int metaId;
        public String serviceId;

        /**
         * metaId -1 and a null serviceId fail createTrace's checks until a builder method sets
         * them.
         */
        public Trace() {
            this(-1, null);
        }

        public Trace(int metaId, String serviceId) {
            this.metaId = metaId;
            this.serviceId = serviceId;
        }

        /**
         * Besides returning the last pageview name, it publishes that name as Event's external
         * previous page; with no pageview yet it returns an empty string.
         */
        private String getPrePage() {
            if (prePage != null) {
                Event.externalPrePageStr = prePage.pageName;
                return prePage.pageName;
            }
            return "";
        }

        private String getCurrPageForTrace() {
            if (prePage != null) {
                return prePage.pageName;
            }
            return null;
        }

        // 生成传给H5的埋点信息（已url编码）
        public static String getTraceInfoForH5() {
            // Without a config there is no device token, so an empty string is returned.
            TraceConfig traceConfig = XMTraceApi.getInstance().getTraceConfig();
            if (traceConfig == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder("appId=");
            // appId is written as a fixed "1".
            builder.append("1");
            builder.append("&deviceId=");
            builder.append(traceConfig.getDeviceToken());
            builder.append("&sessionId=");
            builder.append(XMTraceApi.sessionId);
            builder.append("&seq=");
            builder.append(PluginAgent.getSeq());
            builder.append("&currPage=");
            builder.append(Event.getCurrPageStr());
            String srcModule = Event.getSrcModuleStr();
            if (!TextUtils.isEmpty(srcModule)) {
                builder.append("&srcModule=");
                builder.append(srcModule);
            }
            // The whole query string is URL-encoded as one value, so "&" and "=" are escaped too.
            return URLEncoder.encode(builder.toString());
        }

        // 解析H5传回的埋点信息
        public static void setH5TackInfo(String info) {
            // The input is URL-decoded, then split on "&"; parse errors are swallowed and whatever
            // was read before the error is applied.
            if (TextUtils.isEmpty(info)) {
                return;
            }
            String decoded = URLDecoder.decode(info);
            String currPage = null;
            String srcModule = null;
            try {
                String[] items = decoded.split("&");
                for (String item : items) {
                    if (item.startsWith("currPage=")) {
                        // 9 and 10 are the lengths of "currPage=" and "srcModule=". Example:
                        // "currPage=home&srcModule=banner" gives currPage "home" and srcModule
                        // "banner".
                        currPage = item.substring(9);
                    } else if (item.startsWith("srcModule=")) {
                        srcModule = item.substring(10);
                    } else if (item.startsWith("seq=")) {
                        Long.valueOf(item.substring(4));
                    }
                }
            } catch (Exception e) {
            }
            // A currPage from H5 becomes the external previous page; srcModule is set below even
            // when absent, which stores null.
            if (currPage != null) {
                Event.externalPrePageStr = currPage;
            }
            Event.setSrcModuleStr(srcModule);
        }

        public void createTrace() {
            // A missing serviceId or a metaId of 0 or less throws in a debug APK and drops the
            // trace silently otherwise.
            if (TextUtils.isEmpty(serviceId)) {
                if (UtilFuns.isApkInDebug(XMTraceApi.getInstance().getContext())) {
                    throw new NullPointerException("埋点创建失败 serviceId 不能为空！");
                }
                return;
            }
            if (metaId <= 0) {
                if (UtilFuns.isApkInDebug(XMTraceApi.getInstance().getContext())) {
                    throw new NullPointerException("埋点创建失败 metaId 不能是小于等于0 的数字！");
                }
                return;
            }
            // A pageview records the previous pageview as prevPage, stores its own start time, and
            // becomes the new prePage.
            if ("pageview".equals(serviceId)) {
                manualTraceProps.put("pageShowNum", "1");
                String srcModule = Event.getSrcModuleStr();
                if (srcModule != null) {
                    manualTraceProps.put("prevModule", srcModule);
                }
                manualTraceProps.put("prevPage", getPrePage());
                PageShowInfo info = new PageShowInfo(currPageName, SystemClock.elapsedRealtime());
                showInfos.put(currPageName, info);
                prePage = info;
            } else if ("pageExit".equals(serviceId)) {
                // With no page name given, pageExit uses the latest pageview; with no pageview at
                // all the trace is dropped.
                if (TextUtils.isEmpty(currPageName)) {
                    currPageName = getCurrPageForTrace();
                }
                if (currPageName == null) {
                    return;
                }
                PageShowInfo info = showInfos.remove(currPageName);
                if (info != null) {
                    // 页面停留时长（秒）
                    long duration = (long) Math.ceil((SystemClock.elapsedRealtime() - info.time) / 1000.0);
                    // Example: shown at elapsed 5,000 ms and exited at 17,400 ms gives ceil(12.4)
                    // = 13 seconds; an exit with no recorded show sends "0".
                    manualTraceProps.put("durationTime", "" + duration);
                } else {
                    manualTraceProps.put("durationTime", "0");
                }
            }
            // currPage falls back to the latest pageview name when no builder call set it.
            if (TextUtils.isEmpty(manualTraceProps.get("currPage"))) {
                manualTraceProps.put("currPage", getCurrPageForTrace());
            }
            // Manual records carry dataId 0 and cid 0, and the true flag marks them as manual.
            UploadEvent event = new UploadEvent(serviceId, TimeService.currentTimeMillis(), 0, metaId,
                    manualTraceProps, true, XMTraceApi.sessionId, gres, PluginAgent.getSeq(), 0);
            // While tracing is inactive the record is built but dropped; pageview bookkeeping
            // above has already been updated.
            if (XMTraceApi.getInstance() != null && XMTraceApi.getInstance().isAutoTrace()
                    && XMTraceApi.getInstance().getHandler() != null) {
                // A cold start (type 6) is always uploaded at once; a warm start waits unless
                // immediatelyUpload was called.
                if ("startUp".equals(event.serviceId) && appStartType == 6) {
                    event.setUploadAtOnce(true);
                }
                if (immediatelyUpload) {
                    event.setUploadAtOnce(true);
                }
                XMTraceApi.getInstance().getHandler()
                        .sendMessage(XMTraceApi.getInstance().getHandler().obtainMessage(EVENT_SEND_MANUAL_TRACE, event));
            }
        }

        public static String getCurrPage() {
            return Event.getCurrPageStr();
        }

        /**
         * The fragment must have a view, since its page title is read from it.
         */
        public static String getPrePage(Fragment fragment) {
            String pageTitle = UtilFuns.getPageTitle(fragment.getView());
            return Event.getPrePageStr(fragment.getClass().getCanonicalName(), pageTitle);
        }

        public static String getSrcModule() {
            return Event.getSrcModuleStr();
        }

        public static boolean isForeground() {
            return XMTraceApi.getInstance().isAppIsForeground();
        }

        @Override
        public Trace addGRes(String name, Map<String, String> props) {
            if (gres == null) {
                gres = new ArrayList<>();
            }
            ConfigModel.GRes res = new ConfigModel.GRes();
            res.name = name;
            res.props = props;
            gres.add(res);
            return this;
        }

        /**
         * Fixes cold start type 6 but, unlike appStart(int), adds no fromBack property.
         */
        @Override
        public Trace appStart() {
            serviceId = "startUp";
            metaId = 1050;
            appStartType = 6;
            return this;
        }

        /**
         * 6 adds fromBack "0" and 7 adds fromBack "1"; any other type adds nothing but is still
         * stored in appStartType.
         */
        @Override
        public Trace appStart(int appStartType) {
            serviceId = "startUp";
            metaId = 1050;
            this.appStartType = appStartType;
            if (appStartType == 6) {
                manualTraceProps.put("fromBack", "0");
            } else if (appStartType == 7) {
                manualTraceProps.put("fromBack", "1");
            }
            return this;
        }

        @Override
        public Trace click(int metaId) {
            return click(metaId, null, null);
        }

        @Override
        public Trace click(int metaId, String currModule) {
            return click(metaId, currModule, null);
        }

        /**
         * props are added before currModule, so currModule wins over a "currModule" key in props,
         * and it also becomes Event's source module.
         */
        @Override
        public Trace click(int metaId, String currModule, Map<String, String> props) {
            serviceId = "click";
            this.metaId = metaId;
            if (props != null) {
                manualTraceProps.putAll(props);
            }
            if (currModule != null) {
                manualTraceProps.put("currModule", currModule);
                Event.setSrcModuleStr(currModule);
            }
            return this;
        }

        @Override
        public Trace clickButton(int metaId) {
            return clickButton(metaId, null);
        }

        @Override
        public Trace clickButton(int metaId, Map<String, String> props) {
            serviceId = "clickButton";
            this.metaId = metaId;
            if (props != null) {
                manualTraceProps.putAll(props);
            }
            return this;
        }

        @Override
        public Trace immediatelyUpload() {
            immediatelyUpload = true;
            return this;
        }

        @Override
        @Deprecated
        public Trace pageExit(int metaId, String currPageName) {
            return pageExit(metaId, currPageName, null);
        }

        /**
         * currPage is put before props, so a "currPage" entry in props overrides it.
         */
        @Override
        @Deprecated
        public Trace pageExit(int metaId, String currPageName, Map<String, String> props) {
            serviceId = "pageExit";
            this.metaId = metaId;
            this.currPageName = currPageName;
            manualTraceProps.put("currPage", currPageName);
            if (props != null) {
                manualTraceProps.putAll(props);
            }
            return this;
        }

        @Override
        public Trace pageExit2(int metaId) {
            return pageExit2(metaId, null);
        }

        /**
         * Uses the latest pageview name as currPage; createTrace also resolves the exiting page
         * from it, since currPageName stays unset.
         */
        @Override
        public Trace pageExit2(int metaId, Map<String, String> props) {
            serviceId = "pageExit";
            this.metaId = metaId;
            manualTraceProps.put("currPage", getCurrPageForTrace());
            if (props != null && props.size() > 0) {
                manualTraceProps.putAll(props);
            }
            return this;
        }

        @Override
        public Trace pageView(int metaId, String currPageName) {
            return pageView(metaId, currPageName, null);
        }

        /**
         * Publishes the page as Event's current page right away, before createTrace runs.
         */
        @Override
        public Trace pageView(int metaId, String currPageName, Map<String, String> props) {
            serviceId = "pageview";
            this.metaId = metaId;
            this.currPageName = currPageName;
            manualTraceProps.put("currPage", currPageName);
            if (props != null) {
                manualTraceProps.putAll(props);
            }
            Event.externalCurrPage = currPageName;
            return this;
        }

        @Override
        public Trace put(String key, String value) {
            manualTraceProps.put(key, value);
            return this;
        }

        @Override
        public Trace put(Map<String, String> props) {
            if (props != null) {
                manualTraceProps.putAll(props);
            }
            return this;
        }

        @Override
        public Trace setMetaId(int metaId) {
            this.metaId = metaId;
            return this;
        }

        @Override
        public Trace setServiceId(String serviceId) {
            this.serviceId = serviceId;
            return this;
        }

        @Override
        public Trace setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Stores the id in the field and also as a string property under the given key.
         */
        @Override
        public Trace setUserId(String key, long userId) {
            this.userId = userId;
            return put(key, "" + userId);
        }

        @Override
        public Trace slipPage(int metaId) {
            return slipPage(metaId, null);
        }

        @Override
        public Trace slipPage(int metaId, Map<String, String> props) {
            serviceId = "slipPage";
            this.metaId = metaId;
            if (props != null) {
                manualTraceProps.putAll(props);
            }
            return this;
        }

        /**
         * Only adds the property; unlike click, it leaves Event's source module unchanged.
         */
        @Override
        public Trace srcModule(String currModule) {
            if (currModule != null) {
                manualTraceProps.put("currModule", currModule);
            }
            return this;
        }
    }
}
