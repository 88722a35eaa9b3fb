/*
 * Implements the navigation engine facade around a shared NetworkCallback holder. The constructor
 * loads the native navigation library, reads remote switches and route limits into a NaviSetting,
 * starts the built-in GPS helper and obtains the holder. Route requests set the holder's
 * engineType (0 drive, 1 walk, 2 ride) before delegating, and reCalculateRoute, readNaviInfo and
 * readTrafficInfo later branch on that value. The holder's naviType gates startNavi, and aimless
 * mode sets it to 3 and back to -1. Location fixes from the GPS helper or from the caller pass
 * through dispatchLocation into the holder, and destroy tears down GPS, holder, voice player and
 * the shared executor.
 */
package app.navi.observer;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AimlessModeListener;
import com.amap.api.navi.INavi;
import com.amap.api.navi.NaviSetting;
import com.amap.api.navi.ParallelRoadListener;
import com.amap.api.navi.enums.AMapNaviOnlineCarHailingType;
import com.amap.api.navi.enums.SoundQuality;
import com.amap.api.navi.enums.TravelStrategy;
import com.amap.api.navi.model.AMapCarInfo;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapTrafficStatus;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPoi;
import com.autonavi.ae.guide.model.NaviInfo;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.amap.mapcore.MsgProcessor;
import com.autonavi.amap.navicore.AMapNaviCoreLogger;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.base.amap.mapcore.AeUtil;

import common.config.NetworkCodec;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * Acts as its own GPS listener: the constructor registers this instance on the GPS helper, so
 * built-in fixes arrive in onLocationChanged.
 */
public final class AMapNaviImpl implements NaviEngine, INavi {
    /**
     * Holds the application context taken in the constructor, which outlives any Activity the
     * caller passed in.
     */
    public Context context;
    /**
     * Shared engine holder through which route, guidance and listener calls pass. It is null if
     * construction failed early or after destroy, which is why methods check it before delegating.
     */
    public NetworkCallback naviCoreHolder;
    /**
     * Owns the built-in GPS helper; destroy stops it, unregisters it and then clears this field.
     */
    public GpsManager gpsManager;
    /**
     * Created in the constructor with the remote route limits; destroy calls its destroy but keeps
     * the reference.
     */
    public NaviSetting naviSetting;
    /**
     * Mirrors the last value given to setUseInnerVoice and is returned by getIsUseInnerVoice.
     */
    public boolean useInnerVoice = false;
    /**
     * Registered as a navi listener while inner voice is on; startSpeak and stopSpeak only toggle
     * its speakEnabled flag.
     */
    public VoicePlayer voicePlayer;
    /**
     * Last requested emulator speed, stored unclamped; startNavi(2) replays it through
     * setEmulatorNaviSpeed, which clamps a copy to 9..120 before the core manager sees it.
     */
    public int emulatorSpeed = 80;
    /**
     * Guards aimless mode so a second start or a stop without a start does nothing.
     */
    public boolean aimlessModeActive = false;
    /**
     * Caches the one-time gps provider lookup; it becomes true only after getAllProviders
     * returned, so a lookup that threw is tried again on the next startNavi(1).
     */
    public boolean gpsChecked = false;
    /**
     * True when the provider list contains gps; stays false until the lookup has run.
     */
    public boolean gpsAvailable = false;
    /**
     * When true, built-in fixes are dropped and only setExtraGPSData feeds the engine, and
     * startNavi(1) skips both the GPS check and startGPS.
     */
    public boolean useExtraGpsData = false;

    /**
     * Builds the engine in a fixed order: environment, native library and crash handling, logger,
     * runtime, background init task, holder, GPS, then settings and voice player. The GPS manager
     * must exist before it is attached to the holder, and NaviSetting takes the holder. A
     * Throwable anywhere stops the remaining steps and leaves later fields null.
     */
    public AMapNaviImpl(Context context) {
        try {
            this.context = context.getApplicationContext();

            EnvInitializer.init(this.context);

            Context appContext = this.context;
            try {
                NaviGlobals.getSdkInfo();
                // load the navigation native library only once per process
                if(!AeUtil.isNaviSoLoaded) {
                    NaviLibState libState = NaviLibState.Holder.instance;
                    NaviGlobals.getSdkInfo();
                    String libName = NativeLibs.naviLibName;
                    // An empty library name skips loading, and a load error is swallowed without
                    // reaching the outer catch.
                    if(!TextUtils.isEmpty(libName)) {
                        try {
                            System.loadLibrary(libName);
                        } catch (Throwable ignored) {
                        }
                    }
                    // The flag is set even when loadLibrary threw, so later instances in the same
                    // process do not try to load it again.
                    AeUtil.isNaviSoLoaded = true;
                }
                // The sckey switch decides whether the native message processor is initialised;
                // Boolean.parseBoolean gives true only for the text true in any letter case, so a
                // missing value leaves it off.
                String switchValue = ConfigReader.read(appContext, ConfigScope.of(NaviGlobals.getSdkInfo()).name, "sckey");
                boolean switchOn = false;
                try {
                    switchOn = Boolean.parseBoolean(switchValue);
                } catch (Throwable ignored) {
                }
                if(switchOn) {
                    String flagValue = ConfigReader.read(appContext, ConfigScope.of(NaviGlobals.getSdkInfo()).name, "scisf");
                    // flag starts as true, but it is overwritten by parseBoolean, which returns
                    // false for anything other than the text true.
                    boolean flag = true;
                    try {
                        flag = Boolean.parseBoolean(flagValue);
                    } catch (Throwable ignored) {
                    }
                    MsgProcessor.nativeInitInfo(appContext, flag, "navi", "7.6.0", "7.6.0", NaviGlobals.productKey);
                }
                // Crash handling is installed whether or not the sckey switch is on.
                AeUtil.initCrashHandle(appContext, false);
            } catch (Throwable throwable) {
                ErrorReporter.report(throwable, "AeUtil", "loadLib");
            }

            AMapNaviCoreLogger.init(this.context);

            NaviRuntime.Holder.instance.init(this.context);

            // AeInitTask runs on the shared executor, so it may still be running when the
            // constructor returns.
            ExecutorProvider.get().execute(new AeInitTask(this.context));

            ContextHolder.init(this.context);

            this.naviCoreHolder = NetworkCallback.getInstance(this.context);

            this.gpsManager = new GpsManager(this.context);
            // Registering this instance routes each built-in fix to onLocationChanged, and
            // start(1000L) begins requesting fixes right away, before any navigation has started.
            this.gpsManager.helper.listener = this;
            this.gpsManager.helper.start(1000L);
            // The holder is given the same GPS manager instance.
            this.naviCoreHolder.gpsManager = this.gpsManager;
            // Remote switches for grid-cross requests and for the per-mode distance limits; each
            // is read with true as its default.
            boolean req = NetworkCodec.getBoolean(context, "request_grid_cross_able", true);
            boolean route_dis_ride_able = NetworkCodec.getBoolean(context, "route_dis_limit_ride_able", true);
            boolean route_dis_walk_able = NetworkCodec.getBoolean(context, "route_dis_limit_walk_able", true);
            boolean route_dis_truck_able = NetworkCodec.getBoolean(context, "route_dis_limit_truck_able", true);

            // Default limits when the config supplies none: ride 1200, walk 100, truck 5000.
            int route_dis_ride_max = NetworkCodec.getInt(context, "route_dis_limit_ride_max", 1200);
            int route_dis_walk_max = NetworkCodec.getInt(context, "route_dis_limit_walk_max", 100);
            int route_dis_truck_max = NetworkCodec.getInt(context, "route_dis_limit_truck_max", 5000);

            this.naviSetting = new NaviSetting(this.context, this.naviCoreHolder);
            this.naviSetting.setRequestGridCross(req);
            // The restriction codes passed are 1 for ride, 2 for walk and 5 for truck, each paired
            // with its enabled flag and its maximum.
            this.naviSetting.setCalRouteRestriction(1, route_dis_ride_able, route_dis_ride_max);
            this.naviSetting.setCalRouteRestriction(2, route_dis_walk_able, route_dis_walk_max);
            this.naviSetting.setCalRouteRestriction(5, route_dis_truck_able, route_dis_truck_max);
            this.voicePlayer = VoicePlayer.getInstance(context);
        } catch (Throwable throwable) {
            throwable.printStackTrace();

            ErrorReporter.report(throwable, "AMapNavi", "init");
        }

    }

    @Override
    public final boolean startNavi(int naviType) {
        boolean started = false;
        try {
            // A missing holder also yields -1 here.
            int currentNaviType = this.naviCoreHolder != null ? this.naviCoreHolder.naviType : -1;
            if(-1 == currentNaviType) {
                if(1 == naviType) {
                    if(!this.useExtraGpsData) {
                        try {
                            LocationManager locationManager = (LocationManager)this.context.getSystemService("location");
                            // The provider list is read only once per instance.
                            if(!this.gpsChecked) {
                                try {
                                    List<String> providers = locationManager.getAllProviders();
                                    // A null provider list counts as having no gps provider.
                                    this.gpsAvailable = providers != null && providers.contains("gps");
                                    this.gpsChecked = true;
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            }

                            boolean gpsOpen = this.gpsAvailable;
                            int sdkInt = Build.VERSION.SDK_INT;
                            // Android's location_mode 0 is off and 2 is battery saving, and
                            // neither uses the gps provider, so either forces the flag false even
                            // when the provider exists. Example: provider present with mode 3
                            // keeps true, while mode 2 gives false.
                            int mode = Settings.Secure.getInt(this.context.getContentResolver(), "location_mode", 0);
                            if(mode == 0 || mode == 2) {
                                gpsOpen = false;
                            }

                            if(this.naviCoreHolder != null) {
                                // The flag is posted as message 35 on the listeners handler, so
                                // listeners receive it on that handler's thread rather than
                                // inline.
                                this.naviCoreHolder.listeners.obtainMessage(35, Boolean.valueOf(gpsOpen)).sendToTarget();
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            ErrorReporter.report(throwable, "AMapNavi", "onGpsCheck");
                        }

                        // GPS start is attempted even when the check above threw, because that
                        // failure is caught in its own block.
                        this.startGPS();
                    }
                } else if(2 == naviType) {
                    this.setEmulatorNaviSpeed(this.emulatorSpeed);
                }

                // Statistics are built after this call; if building them throws, the catch still
                // returns the value already stored in started.
                started = this.naviCoreHolder.startNavi(naviType);
                StatEvent statEvent = new StatEvent(this.context, "navi", "7.6.0", "O004");
                JSONObject statData = new JSONObject();
                NetworkCallback holder = this.naviCoreHolder;
                // Records the engine type left by the last route calculation, or -1 without a
                // holder.
                statData.put("param_long_second", String.valueOf(holder != null ? holder.engineType : -1));
                statEvent.setContent(statData.toString());
                StatReporter.report(statEvent, this.context);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNaviCore", "startNavi");
        }

        return started;
    }

    @Override
    public final void stopNavi() {
        try {
            AMapNaviCoreLogger.addInfoLog("AMapNavi", "action:stopNavi");
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.stopNavi();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "stopNavi");
        }

    }

    @Override
    public final void pauseNavi() {
        try {
            if(this.naviCoreHolder != null) {
                AMapNaviCoreManager manager = this.naviCoreHolder.coreManager;
                if(manager != null) {
                    manager.pauseNavi();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "pauseNavi");
        }

    }

    @Override
    public final void resumeNavi() {
        try {
            if(this.naviCoreHolder != null) {
                AMapNaviCoreManager manager = this.naviCoreHolder.coreManager;
                if(manager != null) {
                    manager.resumeNavi();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "resumeNavi");
        }

    }

    @Override
    public final boolean calculateDriveRoute(List<NaviLatLng> fromList, List<NaviLatLng> viaList, List<NaviLatLng> avoidList, int strategy) {
        try {
            AMapNaviCoreLogger.addInfoLog("AMapNavi", "action:calculate");
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.engineType = 0;
                return this.naviCoreHolder.calculateDriveRoute(fromList, viaList, avoidList, strategy);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "calculateDriveRoute");
        }

        return false;
    }

    @Override
    public final boolean calculateDriveRoute(List<NaviLatLng> fromList, List<NaviLatLng> viaList, int strategy) {
        try {
            AMapNaviCoreLogger.addInfoLog("AMapNavi", "action:calculate");
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.engineType = 0;
                return this.naviCoreHolder.calculateDriveRoute(fromList, viaList, strategy);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "calculateDriveRoute1");
        }

        return false;
    }

    @Override
    public final boolean calculateDriveRoute(String fromPoiID, String toPoiID, List<String> wayPointIDs, int strategy) {
        try {
            AMapNaviCoreLogger.addInfoLog("AMapNavi", "action:calculate");
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.engineType = 0;
                this.naviCoreHolder.calculateDriveRouteByIds(fromPoiID, toPoiID, wayPointIDs, strategy);
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNaviCore", "calculateDriveRoute2");
        }

        return false;
    }

    @Override
    public final boolean calculateDriveRoute(String fromPoiID, List<String> wayPointIDs, int strategy) {
        try {
            AMapNaviCoreLogger.addInfoLog("AMapNavi", "action:calculate");
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.engineType = 0;
                this.naviCoreHolder.calculateDriveRouteToId(fromPoiID, wayPointIDs, strategy);
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNaviCore", "calculateDriveRoute3");
        }

        return false;
    }

    @Override
    public final boolean calculateDriveRoute(NaviPoi start, NaviPoi end, List<NaviPoi> wayPointIDs, int strategy) {
        try {
            AMapNaviCoreLogger.addInfoLog("AMapNavi", "action:calculate");
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.engineType = 0;
                this.naviCoreHolder.calculatePoiDriveRoute(start, end, wayPointIDs, strategy);
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "calculateDriveRoute4");
        }

        return false;
    }

    @Override
    public final boolean calculateWalkRoute(NaviLatLng toLatLng) {
        try {
            AMapNaviCoreLogger.addInfoLog("AMapNavi", "action:calculate");
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.engineType = 1;
                return this.naviCoreHolder.calculateWalkRouteTo(toLatLng);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "calculateWalkRoute");
        }

        return false;
    }

    @Override
    public final boolean calculateWalkRoute(NaviLatLng fromLatLng, NaviLatLng toLatLng) {
        try {
            AMapNaviCoreLogger.addInfoLog("AMapNavi", "action:calculate");
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.engineType = 1;
                return this.naviCoreHolder.calculateWalkRouteBetween(fromLatLng, toLatLng);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "calculateWalkRoute");
        }

        return false;
    }

    @Override
    public final boolean calculateWalkRoute(NaviPoi startPoi, NaviPoi endPoi, TravelStrategy travelStrategy) {
        try {
            AMapNaviCoreLogger.addInfoLog("AMapNavi", "action:calculate");
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.engineType = 1;
                NetworkCallback holder = this.naviCoreHolder;
                int strategyValue = travelStrategy.getValue();
                holder.startPoi = startPoi;
                holder.endPoi = endPoi;
                holder.travelStrategy = strategyValue;
                ExecutorProvider.get().execute(new WalkRouteTask(holder, startPoi, endPoi, strategyValue));
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "calculateWalkRoute POI");
        }

        return false;
    }

    @Override
    public final boolean calculateRideRoute(NaviLatLng naviLatLng) {
        try {
            AMapNaviCoreLogger.addInfoLog("AMapNavi", "action:calculate");
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.engineType = 2;
                return this.naviCoreHolder.calculateRideRouteTo(naviLatLng);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "calculateRideRoute");
        }

        return false;
    }

    @Override
    public final boolean calculateRideRoute(NaviLatLng sLatLng, NaviLatLng eLatLng) {
        try {
            AMapNaviCoreLogger.addInfoLog("AMapNavi", "action:calculate");
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.engineType = 2;
                return this.naviCoreHolder.calculateRideRouteBetween(sLatLng, eLatLng);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "calculateRideRoute");
        }

        return false;
    }

    @Override
    public final boolean calculateRideRoute(NaviPoi startPoi, NaviPoi endPoi, TravelStrategy travelStrategy) {
        try {
            AMapNaviCoreLogger.addInfoLog("AMapNavi", "action:calculate");
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.engineType = 2;
                NetworkCallback holder = this.naviCoreHolder;
                int strategyValue = travelStrategy.getValue();
                holder.startPoi = startPoi;
                holder.endPoi = endPoi;
                holder.travelStrategy = strategyValue;
                ExecutorProvider.get().execute(new RideRouteTask(holder, startPoi, endPoi, strategyValue));
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "calculateRideRoute POI");
        }

        return false;
    }

    @Override
    public final void destroy() {
        try {
            if(this.gpsManager != null) {
                GpsHelper helper = this.gpsManager.helper;
                // Same stop as stopGPS: only a helper marked started that has a worker is stopped.
                if(helper.started) {
                    GpsWorker worker = helper.worker;
                    if(worker != null) {
                        worker.stopLocation();
                        helper.started = false;
                    }
                }

                // The helper is then unregistered from its worker and the worker destroyed, so no
                // further fixes reach onLocationChanged.
                helper = this.gpsManager.helper;
                GpsWorker activeWorker = helper.worker;
                if(activeWorker != null) {
                    activeWorker.unregister(helper);
                    helper.worker.destroy();
                    helper.started = false;
                }

                this.gpsManager = null;
            }

            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.destroy();
                this.naviCoreHolder = null;
            }

            if(this.voicePlayer != null) {
                this.voicePlayer.destroy();
                this.voicePlayer = null;
            }

            // The connection holder and executor are static, so clearing them and shutting down
            // the executor affects every user of them in the process, not only this instance.
            ConnectionHolder.current = null;
            ExecutorService executor = ExecutorProvider.executor;
            if(executor != null && !executor.isShutdown()) {
                ExecutorProvider.executor.shutdown();
            }

            // The executor reference is nulled even when it was already shut down.
            ExecutorProvider.executor = null;
            this.naviSetting.destroy();
            AMapNaviCoreLogger.flushLog();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "destroy");
        }

    }

    @Override
    public final void addAMapNaviListener(AMapNaviListener aMapNaviListener) {
        try {
            if(this.naviCoreHolder != null) {
                ListenerRegistry registry = this.naviCoreHolder.listeners;
                if(!registry.naviListeners.contains(aMapNaviListener) && aMapNaviListener != null) {
                    registry.naviListeners.add(aMapNaviListener);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "addAMapNaviListener");
        }

    }

    @Override
    public final void removeAMapNaviListener(AMapNaviListener aMapNaviListener) {
        try {
            if(this.naviCoreHolder != null) {
                List<AMapNaviListener> naviListeners = this.naviCoreHolder.listeners.naviListeners;
                if(naviListeners != null) {
                    naviListeners.remove(aMapNaviListener);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "removeAMapNaviListener");
        }

    }

    @Override
    public final void addParallelRoadListener(ParallelRoadListener parallelRoadListener) {
        try {
            if(this.naviCoreHolder != null) {
                ListenerRegistry registry = this.naviCoreHolder.listeners;
                if(!registry.parallelRoadListeners.contains(parallelRoadListener) && parallelRoadListener != null) {
                    registry.parallelRoadListeners.add(parallelRoadListener);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNaviCore", "addParallelRoadListener");
        }

    }

    @Override
    public final void removeParallelRoadListener(ParallelRoadListener parallelRoadListener) {
        try {
            if(this.naviCoreHolder != null) {
                List<ParallelRoadListener> parallelRoadListeners = this.naviCoreHolder.listeners.parallelRoadListeners;
                if(parallelRoadListeners != null) {
                    parallelRoadListeners.remove(parallelRoadListener);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNaviCore", "removeParallelRoadListener");
        }

    }

    @Override
    public final void addAimlessModeListener(AimlessModeListener aimlessModeListener) {
        try {
            if(this.naviCoreHolder != null) {
                ListenerRegistry registry = this.naviCoreHolder.listeners;
                if(!registry.aimlessListeners.contains(aimlessModeListener) && aimlessModeListener != null) {
                    registry.aimlessListeners.add(aimlessModeListener);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNaviCore", "addAimlessModeListener");
        }

    }

    @Override
    public final void removeAimlessModeListener(AimlessModeListener aimlessModeListener) {
        try {
            if(this.naviCoreHolder != null) {
                List<AimlessModeListener> aimlessListeners = this.naviCoreHolder.listeners.aimlessListeners;
                if(aimlessListeners != null) {
                    aimlessListeners.remove(aimlessModeListener);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNaviCore", "removeAimlessModeListener");
        }

    }

    @Override
    public final void setDetectedMode(int mode) {
        try {
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.setDetectedMode(mode);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNaviCore", "setDetectedMode");
        }

    }

    @Override
    public final int getNaviType() {
        return this.naviCoreHolder != null?this.naviCoreHolder.naviType:-1;
    }

    @Override
    public final int getEngineType() {
        return this.naviCoreHolder != null?this.naviCoreHolder.engineType:-1;
    }

    @Override
    public final AMapNaviPath getNaviPath() {
        try {
            if(this.naviCoreHolder != null) {
                return this.naviCoreHolder.getNaviPath();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "getNaviPath");
        }

        return null;
    }

    @Override
    public final HashMap<Integer, AMapNaviPath> getNaviPaths() {
        try {
            if(this.naviCoreHolder != null) {
                return this.naviCoreHolder.getMultipleNaviPathsCalculated();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "getNaviPaths");
        }

        return null;
    }

    @Override
    public final NaviSetting getNaviSetting() {
        return this.naviSetting;
    }

    @Override
    public final boolean startGPS() {
        try {
            if(this.gpsManager != null) {
                this.gpsManager.helper.start(1000L);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "startGPS");
            return false;
        }

        return true;
    }

    @Override
    public final boolean stopGPS() {
        try {
            if(this.gpsManager != null) {
                GpsHelper helper = this.gpsManager.helper;
                if(helper.started) {
                    GpsWorker worker = helper.worker;
                    if(worker != null) {
                        worker.stopLocation();
                        helper.started = false;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "stopGPS");
            return false;
        }

        return true;
    }

    @Override
    public final void setIsUseExtraGPSData(boolean useExtraGPSData) {
        try {
            this.useExtraGpsData = useExtraGPSData;
            if(this.useExtraGpsData) {
                try {
                    if(this.gpsManager != null) {
                        this.gpsManager.stop();
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    ErrorReporter.report(throwable, "AMapNavi", "stopGPS");
                }
            } else {
                this.startGPS();
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "AMapNavi", "setIsUseExtraGPSData");
        }

    }

    @Override
    public final void setEmulatorNaviSpeed(int speed) {
        try {
            this.emulatorSpeed = speed;
            if(this.naviCoreHolder != null) {
                AMapNaviCoreManager manager = this.naviCoreHolder.coreManager;
                if(manager != null) {
                    if(speed < 9) {
                        speed = 9;
                    } else if(speed > 120) {
                        speed = 120;
                    }

                    manager.setEmulatorNaviSpeed(speed);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "setEmulatorNaviSpeed");
        }

    }

    @Override
    public final void selectMainPathID(long mainRouteID) {
        try {
            if(this.naviCoreHolder != null) {
                AMapNaviCoreManager manager = this.naviCoreHolder.coreManager;
                if(manager != null) {
                    manager.changeNaviPathToMainPath(mainRouteID);
                }
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "AMapNaviCore", "selectMainPathID");
        }

    }

    @Override
    public final List<AMapTrafficStatus> getTrafficStatuses(int startIndex, int endIndex) {
        try {
            if(this.naviCoreHolder != null) {
                return this.naviCoreHolder.getTrafficStatuses(startIndex, endIndex);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "getTrafficStatuses");
        }

        return null;
    }

    @Override
    public final void switchParallelRoad(int parallelRouteID) {
        try {
            if(this.naviCoreHolder != null) {
                AMapNaviCoreManager manager = this.naviCoreHolder.coreManager;
                if(manager != null) {
                    manager.switchParallelRoad(parallelRouteID);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNaviCore", "switchParallelRoad");
        }

    }

    @Override
    public final void switchParallelRoad() {
        try {
            if(this.naviCoreHolder != null) {
                AMapNaviCoreManager manager = this.naviCoreHolder.coreManager;
                if(manager != null) {
                    manager.switchParallelRoad(1);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "switchParallelRoad");
        }

    }

    @Override
    public final void setMultipleRouteNaviMode(boolean isSwitchMultipleRouteMode) {
        try {
            if(this.naviCoreHolder != null) {
                AMapNaviCoreManager multiPathsNaviMode = this.naviCoreHolder.coreManager;
                if(multiPathsNaviMode != null) {
                    multiPathsNaviMode.setMultiPathsNaviMode(isSwitchMultipleRouteMode);
                }
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "AMapNaviCore", "setMultipleRouteNaviMode");
        }

    }

    @Override
    public final boolean selectRouteId(int routeID) {
        try {
            if(this.naviCoreHolder != null) {
                return this.naviCoreHolder.selectRouteId(routeID);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "selectRouteId");
        }

        return false;
    }

    @Override
    public final void setCarNumber(String firstChar, String carNumber) {
        try {
            if(this.naviCoreHolder != null) {
                if(this.naviCoreHolder.carInfo == null) {
                    this.naviCoreHolder.carInfo = new AMapCarInfo();
                }

                this.naviCoreHolder.carInfo.setCarNumber(firstChar.concat(carNumber));
                AMapNaviCoreManager location = this.naviCoreHolder.coreManager;
                if(location != null) {
                    location.setVehicleInfo(this.naviCoreHolder.carInfo);
                    location.setETARestriction(true);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "setCarNumber()");
        }

    }

    @Override
    public final void setCarInfo(AMapCarInfo aMapCarInfo) {
        try {
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.setCarInfo(aMapCarInfo);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "setCarInfo");
        }

    }

    @Override
    public final boolean isGpsReady() {
        return this.naviCoreHolder != null?this.naviCoreHolder.gpsReady:false;
    }

    @Override
    public final List<AMapNaviGuide> getNaviGuideList() {
        try {
            if(this.naviCoreHolder != null) {
                return this.naviCoreHolder.getNaviGuideList();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "getNaviGuideList");
        }

        return null;
    }

    @Override
    public final com.amap.api.navi.model.NaviInfo getNaviInfo() {
        try {
            if(this.naviCoreHolder != null) {
                return this.naviCoreHolder.getNaviInfo();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNaviCore", "getNaviInfo");
        }

        return null;
    }

    @Override
    public final void setReCalculateRouteForYaw(boolean isReCalculateRouteForYaw) {
        try {
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.setReCalculateRouteForYaw(isReCalculateRouteForYaw);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "setReCalculateRouteForYaw");
        }

    }

    @Override
    public final void setReCalculateRouteForTrafficJam(boolean isReCalculateRouteForTrafficJam) {
        try {
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.setReCalculateRouteForTrafficJam(isReCalculateRouteForTrafficJam);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "setReCalculateRouteForTrafficJam");
        }

    }

    @Override
    public final boolean setBroadcastMode(int broadCastMode) {
        try {
            if(this.naviCoreHolder != null) {
                AMapNaviCoreManager manager = this.naviCoreHolder.coreManager;
                if(manager != null) {
                    manager.setBroadcastMode(broadCastMode);
                }

                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "setBroadcastMode");
        }

        return false;
    }

    @Override
    public final void startAimlessMode(int aimlessModeType) {
        if(aimlessModeType > 0 && aimlessModeType <= 3) {
            try {
                if(!this.aimlessModeActive) {
                    if(this.naviCoreHolder != null) {
                        this.naviCoreHolder.engineType = 0;
                        NetworkCallback holder = this.naviCoreHolder;
                        AMapNaviCoreManager manager = holder.coreManager;
                        if(manager != null) {
                            manager.setCruiseDetectedMode(aimlessModeType);
                        }
                        Handler handler = holder.listeners;
                        if(handler != null) {
                            handler.obtainMessage(26, Integer.valueOf(3)).sendToTarget();
                        }
                        holder.naviType = 3;
                        this.startGPS();
                        // The active flag is set only when a holder exists, so without a holder a
                        // later call tries again.
                        this.aimlessModeActive = true;
                    }

                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                ErrorReporter.report(throwable, "AMapNaviCore", "startAimlessMode");
            }

        }
    }

    @Override
    public final void stopAimlessMode() {
        try {
            if(this.aimlessModeActive) {
                if(this.naviCoreHolder != null) {
                    NetworkCallback holder = this.naviCoreHolder;
                    AMapNaviCoreManager manager = holder.coreManager;
                    if(manager != null) {
                        manager.setCruiseDetectedMode(0);
                    }
                    Handler handler = holder.listeners;
                    if(handler != null) {
                        handler.obtainMessage(38).sendToTarget();
                    }
                    holder.naviType = -1;
                    this.aimlessModeActive = false;
                }

            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNaviCore", "stopAimlessMode");
        }

    }

    @Override
    public final void setSoTimeout(int overtime) {
        try {
            NetConfig.soTimeout = overtime < 3000?3000:overtime;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNaviCore", "setSoTimeout");
        }

    }

    @Override
    public final void setConnectionTimeout(int overtime) {
        try {
            NetConfig.connectionTimeout = overtime < 3000?3000:overtime;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNaviCore", "setConnectionTimeout");
        }

    }

    @Override
    public final void setSoundQuality(SoundQuality soundQuality) {
    }

    @Override
    public final void setTimeForOneWord(int timeForOneWord) {
    }

    @Override
    public final void setExtraGPSData(Location location) {
        try {
            if(location != null && this.useExtraGpsData) {
                dispatchLocation(1, location);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "setExtraGPSData");
        }
    }

    @Override
    public final void setExtraGPSData(int offlineType, Location location) {
        if(location != null) {
            try {
                if(this.useExtraGpsData) {
                    dispatchLocation(offlineType, location);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                ErrorReporter.report(throwable, "AMapNavi", "setExtraGPSData");
            }

        }
    }

    @Override
    public final boolean startGPS(long timeInterval, int offsetTime) {
        try {
            if(this.gpsManager != null) {
                this.gpsManager.helper.start(timeInterval);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "startGPS");
            return false;
        }

        return true;
    }

    @Override
    public final void setUseInnerVoice(boolean newState) {
        try {
            this.useInnerVoice = newState;
            NaviGlobals.voiceFlag = false;
            NaviFlags.linkVoiceCallback = false;
            NaviFlags.useInnerVoice = newState;
            if(newState) {
                this.addAMapNaviListener(this.voicePlayer);
            } else {
                this.removeAMapNaviListener(this.voicePlayer);
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "AMapNavi", "setUseInnerVoice");
        }

    }

    @Override
    public final void setUseInnerVoice(boolean newState, boolean isLinkVoiceCallBack) {
        try {
            this.useInnerVoice = newState;
            NaviGlobals.voiceFlag = false;
            NaviFlags.linkVoiceCallback = isLinkVoiceCallBack;
            NaviFlags.useInnerVoice = newState;
            if(newState) {
                this.addAMapNaviListener(this.voicePlayer);
            } else {
                this.removeAMapNaviListener(this.voicePlayer);
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "AMapNavi", "setUseInnerVoice");
        }

    }

    @Override
    public final int strategyConvert(boolean congestion, boolean avoidhightspeed, boolean cost, boolean hightspeed, boolean multipleroute) {
        try {
            if(this.naviCoreHolder != null) {
                return this.naviCoreHolder.strategyConvert(congestion, avoidhightspeed, cost, hightspeed, multipleroute);
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "AMapNavi", "strategyConvert");
        }

        return 0;
    }

    @Override
    public final boolean getIsUseExtraGPSData() {
        return this.useExtraGpsData;
    }

    @Override
    public final boolean getIsUseInnerVoice() {
        return this.useInnerVoice;
    }

    @Override
    public final boolean readTrafficInfo(int type) {
        try {
            if(this.naviCoreHolder != null) {
                boolean isRead = false;
                NetworkCallback engineHolder = this.naviCoreHolder;
                if(engineHolder != null) {
                    AMapNaviCoreManager manager = engineHolder.coreManager;
                    if(manager != null) {
                        if(engineHolder.engineType == 0) {
                            isRead = manager.playTRManual(type);
                        } else {
                            isRead = manager.playTravelTRManual();
                        }
                    }
                }

                return isRead;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "readTrafficInfo");
        }

        return false;
    }

    @Override
    public final boolean readNaviInfo() {
        try {
            if(this.naviCoreHolder != null) {
                boolean isRead = true;
                NetworkCallback engineHolder = this.naviCoreHolder;
                AMapNaviCoreManager manager = engineHolder.coreManager;
                if(manager != null) {
                    if(engineHolder.engineType == 0) {
                        isRead = manager.playNaviManual();
                    } else {
                        isRead = manager.playTravelTRManual();
                    }
                }

                return isRead;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "readNaviInfo");
        }

        return false;
    }

    @Override
    public final void setGpsWeakDetecedInterval(long interval) {
        if(this.naviCoreHolder != null) {
            if(interval > 15000L) {
                interval = 15000L;
            } else if(interval < 5000L) {
                interval = 5000L;
            }

            AMapNaviCoreManager manager = this.naviCoreHolder.coreManager;
            if(manager != null) {
                manager.setGPSWeakDetecedInterval((int)(interval / 1000L));
            }
        }

    }

    @Override
    public final void setAMapNaviOnlineCarHailingType(AMapNaviOnlineCarHailingType aMapNaviOnlineCarHailingType) {
        try {
            if(this.naviCoreHolder != null) {
                AMapNaviOnlineCarHailingType hailingType = AMapNaviOnlineCarHailingType.NONE;
                boolean isOpenGaode = NetworkCodec.getBoolean(this.naviCoreHolder.context, "online_car_hailing_able", true);
                if(isOpenGaode) {
                    hailingType = aMapNaviOnlineCarHailingType;
                }

                AMapNaviCoreManager manager = this.naviCoreHolder.coreManager;
                if(manager != null) {
                    manager.setOnlineCarHailingType(hailingType.getValue());
                }
            }

            StatEvent statEvent = new StatEvent(this.context, "navi", "7.6.0", "O007");
            JSONObject statData = new JSONObject();
            statData.put("amap_navi_share", String.valueOf(aMapNaviOnlineCarHailingType.getValue()));
            statEvent.setContent(statData.toString());
            StatReporter.report(statEvent, this.context);
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "AMapNavi", "setAMapNaviOnlineCarHailingType");
        }

    }

    @Override
    public final boolean playTTS(String content, boolean canCover) {
        boolean enable = NetworkCodec.getBoolean(this.context, "tts_custom_able", true);
        if(!enable) {
            return false;
        } else {
            boolean enableVoiceCallback = NetworkCodec.getBoolean(this.context, "tts_custom_forcible", true);
            SoundInfo soundInfo = new SoundInfo();
            soundInfo.text = content;
            soundInfo.type = -200;
            boolean priority = canCover && enableVoiceCallback;
            soundInfo.priority = priority?1:-2;
            soundInfo.uId = 0;
            if(this.naviCoreHolder != null) {
                AMapNaviCoreManager manager = this.naviCoreHolder.coreManager;
                if(manager != null) {
                    manager.playCustomTTS(soundInfo);
                }

                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final boolean reCalculateRoute(int calculateTimeOut) {
        try {
            AMapNaviCoreLogger.addInfoLog("AMapNavi", "action:recalculate");
            if(this.naviCoreHolder != null) {
                if(this.naviCoreHolder.engineType == 0) {
                    return this.naviCoreHolder.reCalculateRoute(calculateTimeOut);
                } else {
                    return this.naviCoreHolder.reCalculateTravelRoute();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            ErrorReporter.report(throwable, "AMapNavi", "reCalculateRoute");
        }

        return false;
    }

    @Override
    public final String getRouteSdkVersion() {
        return this.naviCoreHolder != null?(this.naviCoreHolder.coreManager == null?null:this.naviCoreHolder.coreManager.getRouteSdkVersion()):null;
    }

    @Override
    public final String getRouteVersion() {
        return this.naviCoreHolder != null?(this.naviCoreHolder.coreManager == null?null:this.naviCoreHolder.coreManager.getRouteVersion()):null;
    }

    @Override
    public final void refreshNaviInfo() {
        NetworkCallback holder = this.naviCoreHolder;
        if(holder != null) {
            DriveInfoCache driveCache = holder.driveInfoCache;
            if(driveCache != null) {
                Handler handler = driveCache.handler;
                if(handler != null) {
                    AMapNaviLocation location = driveCache.lastLocation;
                    if(location != null) {
                        handler.obtainMessage(22, location).sendToTarget();
                    }
                    NaviInfo[] naviInfos = driveCache.naviInfos;
                    if(naviInfos != null) {
                        // Each native NaviInfo is copied into an InnerNaviInfo at the same index,
                        // taking remaining distance and time, path ID, current segment and current
                        // link. The three messages below are sent only when the cached array
                        // exists.
                        InnerNaviInfo[] innerInfos = new InnerNaviInfo[naviInfos.length];
                        int index = 0;
                        for(NaviInfo info : naviInfos) {
                            innerInfos[index] = new InnerNaviInfo();
                            innerInfos[index].setPathRetainDistance(info.routeRemainDist);
                            innerInfos[index].setPathRetainTime(info.routeRemainTime);
                            innerInfos[index].setPathId(info.pathID);
                            innerInfos[index].setCurStep(info.curSegIdx);
                            innerInfos[index].setCurLink(info.curLinkIdx);
                            index++;
                        }
                        driveCache.handler.obtainMessage(1, driveCache.primaryInfo).sendToTarget();
                        driveCache.handler.obtainMessage(27, driveCache.secondaryInfo).sendToTarget();
                        driveCache.handler.obtainMessage(60, innerInfos).sendToTarget();
                    }
                    // Message 63 is posted whenever the handler exists, even with nothing cached.
                    driveCache.handler.sendEmptyMessage(63);
                    LocParallelRoads parallelRoads = driveCache.parallelRoads;
                    if(parallelRoads != null) {
                        driveCache.handler.obtainMessage(6, parallelRoads).sendToTarget();
                    }
                }
                // The same handler is read again as a ListenerRegistry to post its statusFlag
                // under message 36.
                ListenerRegistry registry = holder.driveInfoCache.handler;
                if(registry != null) {
                    registry.obtainMessage(36, Boolean.valueOf(registry.statusFlag)).sendToTarget();
                }
            }

            NaviStateCache stateCache = holder.naviStateCache;
            if(stateCache != null) {
                stateCache.refresh();
            }

            TravelInfoCache travelCache = holder.travelInfoCache;
            if(travelCache != null) {
                Handler travelHandler = travelCache.handler;
                if(travelHandler != null) {
                    AMapNaviLocation travelLocation = travelCache.lastLocation;
                    if(travelLocation != null) {
                        travelHandler.obtainMessage(22, travelLocation).sendToTarget();
                    }
                    // Travel guidance is replayed only when the travel cache holds navigation
                    // data.
                    if(travelCache.naviData != null) {
                        travelCache.handler.obtainMessage(1, travelCache.primaryInfo).sendToTarget();
                        travelCache.handler.obtainMessage(27, travelCache.secondaryInfo).sendToTarget();
                    }
                }
            }
        }

    }

    @Override
    public final void startSpeak() {
        try {
            if(this.voicePlayer != null) {
                this.voicePlayer.speakEnabled = true;
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "AMapNavi", "startSpeak");
        }

    }

    @Override
    public final void stopSpeak() {
        try {
            if(this.voicePlayer != null) {
                this.voicePlayer.speakEnabled = false;
                this.voicePlayer.stop();
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "AMapNavi", "stopSpeak");
        }

    }

    @Override
    public final boolean pushDriveRouteWithData(byte[] data, NaviPoi start, NaviPoi dest, List<NaviPoi> wayList, int strategy) {
        if(this.naviCoreHolder != null) {
            this.naviCoreHolder.pushDriveRouteWithData(data, start, dest, wayList, strategy);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final long getNaviCoreManager() {
        return this.naviCoreHolder != null && this.naviCoreHolder.coreManager != null?this.naviCoreHolder.coreManager.getNativePtr():0L;
    }

    /**
     * Receives built-in GPS fixes from the helper registered in the constructor. While extra GPS
     * mode is on they are dropped, so the holder gets fixes from one source at a time; otherwise
     * each fix goes through as type 2 and marks GPS ready.
     */
    public final void onLocationChanged(Location location) {
        try {
            if(this.useExtraGpsData) {
                return;
            }
            dispatchLocation(2, location);
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.gpsReady = true;
            }
        } catch (Throwable throwable) {
            ErrorReporter.report(throwable, "AMapNavi", "onLocationChanged");
        }
    }

    /**
     * Common path for built-in and caller fixes into the holder's setLocation; a null location
     * throws at toString and is reported instead of being forwarded.
     */
    public final void dispatchLocation(final int locationType, final Location location) {
        try {
            (new StringBuilder("--->  InternalLocation onLocationChanged ")).append(location.toString());
            if(this.naviCoreHolder != null) {
                this.naviCoreHolder.setLocation(locationType, location);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();

            ErrorReporter.report(throwable, "AMapNavi", "setLocation");
        }

    }
}
