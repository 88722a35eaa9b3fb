/*
 * Bridges a navigation core's observer callbacks to app route and navigation listeners, and runs
 * the core's network requests. Each callback packs its arguments into a message with a numeric
 * code and posts it to one handler thread, whose switch unpacks it and calls the listener.
 * Outgoing requests run on a shared executor as route or guide tasks, and their results come back
 * through the same handler as codes 1 and 2, which feed the network callback. Shutting down
 * removes the handler, so any later post or result is dropped. Listeners are therefore called on
 * the handler thread, in the order messages were posted.
 */
package app.navi.observer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.autonavi.ae.guide.model.CalcRouteInfo;
import com.autonavi.ae.guide.model.CrossImageInfo;
import com.autonavi.ae.guide.model.CruiseCongestionInfo;
import com.autonavi.ae.guide.model.CruiseFacilityInfo;
import com.autonavi.ae.guide.model.CruiseTimeAndDistInfo;
import com.autonavi.ae.guide.model.ExitDirectionInfo;
import com.autonavi.ae.guide.model.LaneInfo;
import com.autonavi.ae.guide.model.ManeuverInfo;
import com.autonavi.ae.guide.model.NaviFacility;
import com.autonavi.ae.guide.model.NaviInfo;
import com.autonavi.ae.guide.model.NaviTravelDistanceInfo;
import com.autonavi.ae.guide.model.ServerErrorInfo;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocParallelRoads;
import com.autonavi.amap.navicore.AMapNaviCoreLogger;
import com.autonavi.amap.navicore.AMapNaviCoreObserver;
import com.autonavi.amap.navicore.model.CoreNaviCongestionInfo;
import com.autonavi.amap.navicore.model.NaviCameraInfo;
import com.autonavi.amap.navicore.model.RouteNotifyData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import core.network.NetworkCodec;
import common.util.text.builder.LogBuilder;

/**
 * Apart from readResourceFile, readAsset and isPlaying, each observer callback returns at once
 * after posting; the listener work is done later on the handler thread.
 */
public final class NaviObserverImpl implements AMapNaviCoreObserver {
    /**
     * Stays null if the constructor returned early. readAsset and the network tasks use it without
     * a null check.
     */
    public Context context = null;
    /**
     * Receives the decoded result of each network request sent through onRequestSend.
     */
    public NetworkCallback networkCallback = null;
    /**
     * Gets route events (route errors, notify data, current, backup and multi-route updates). May
     * be null, and each dispatch checks for that.
     */
    public RouteListener routeListener = null;
    /**
     * Gets guidance and cruise events such as location, lanes, cameras, voice and facilities. May
     * be null, and each dispatch checks for that.
     */
    public NaviListener naviListener = null;
    /**
     * Owns the looper that the handler runs on. It is created only when the constructor gets a
     * non-null context and network callback.
     */
    public HandlerThread handlerThread = null;
    /**
     * Also serves as the "still running" flag: postMessage drops messages while it is null, both
     * before setup and after shutdown.
     */
    public ObserverHandler handler = null;

    public NaviObserverImpl(Context context, NetworkCallback networkCallback, RouteListener routeListener, NaviListener naviListener) {
        // Without a context or a network callback, no field is set and no thread is started. The
        // object then ignores every posted event, and posts from network tasks are dropped the
        // same way.
        if (context == null || networkCallback == null) {
            return;
        }
        this.context = context;
        this.networkCallback = networkCallback;
        this.routeListener = routeListener;
        this.naviListener = naviListener;

        // A dedicated thread keeps listener delivery off the core's calling thread and makes all
        // dispatch run one message at a time.
        handlerThread = new HandlerThread("AMapNaviCoreObserverImpl Thread");
        handlerThread.start();
        handler = new ObserverHandler(handlerThread.getLooper());
    }

    /**
     * Synchronized with postMessage, so a post can't reach the handler while this method is
     * clearing it.
     */
    public final synchronized void shutdown() {
        try {
            if (handler != null) {
                // Passing null drops every pending message and callback, so queued events are
                // discarded instead of delivered.
                handler.removeCallbacksAndMessages(null);
                // Clearing the reference makes every later postMessage, including results from
                // network tasks still running, a no-op.
                handler = null;
            }
            if (handlerThread != null) {
                // quitSafely lets the looper finish messages already due. The queue was just
                // emptied, so the thread ends soon after.
                handlerThread.quitSafely();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Every callback and network task goes through here. Int arguments are autoboxed to Integer,
     * and the handler casts them back when it dispatches.
     */
    public final synchronized void postMessage(int what, Object obj) {
        if (handler != null) handler.obtainMessage(what, obj).sendToTarget();
    }

    /**
     * Carries the three arguments of onUpdateNaviInfo through one message. Code 9 splits them into
     * two listener calls.
     */
    private final class NaviUpdateData {
        public NaviUpdateData(NaviInfo[] naviInfos, ExitDirectionInfo exitDirectionInfo,
                              NaviTravelDistanceInfo naviTravelDistanceInfo) {
            this.naviInfos = naviInfos;
            this.exitDirection = exitDirectionInfo;
            this.travelDistance = naviTravelDistanceInfo;
        }

        public NaviInfo[] naviInfos     = null;
        public ExitDirectionInfo  exitDirection = null;
        public NaviTravelDistanceInfo travelDistance = null;
    }

    /**
     * Keeps a maneuver and its visibility flag together for code 14.
     */
    private final class ManeuverData {
        public ManeuverData(ManeuverInfo maneuver, boolean visible) {
            this.maneuver = maneuver;
            this.isVisible = visible;
        }

        public ManeuverInfo maneuver  = null;
        public boolean  isVisible = false;
    }

    /**
     * Carries the start and end camera of an interval section and the distance argument for code
     * 20.
     */
    private final class IntervalCameraData {
        public IntervalCameraData(NaviCameraInfo startCamera, NaviCameraInfo endCamera, int naviDist) {
            this.startCamera = startCamera;
            this.endCamera = endCamera;
            this.distance = naviDist;
        }

        public NaviCameraInfo startCamera = null;
        public NaviCameraInfo endCamera  = null;
        public int  distance    = -1;
    }

    /**
     * Carries the current route number and whether a refresh should follow, for code 28.
     */
    private final class RouteUpdateData {
        public RouteUpdateData(int currRouteID, boolean updateRouteEntity) {
            this.routeIndex = currRouteID;
            this.needsRefresh = updateRouteEntity;
        }

        public int  routeIndex   = -1;
        public boolean  needsRefresh = false;
    }

    /**
     * Carries the request id, adopt flag and response text of onUpdateMutiRouteData under the
     * field names pathId, isMain and roadName, for code 30.
     */
    private final class MultiRouteData {
        public MultiRouteData(int tag, boolean tab, String content) {
            this.pathId   = tag;
            this.isMain   = tab;
            this.roadName = content;
        }

        public int  pathId   = -1;
        public boolean  isMain   = false;
        public String roadName  = null;
    }

    /**
     * Built for code 31. The constructor stores only its second, third and fourth arguments, in
     * count, index and text.
     */
    private final class NotMultiRouteData {
        public NotMultiRouteData(int padding, int pathId, int roadId, String roadName) {
            this.count    = pathId;
            this.index    = roadId;
            this.text     = roadName;
        }

        public int  count    = -1;
        public int  index    = -1;
        public String text     = null;
    }

    /**
     * Carries the suggested and current path ids, an int, and a road name for code 23. The int
     * arrives as naviPathIndex and is stored as saveTime.
     */
    private final class SuggestChangePathData {
        public SuggestChangePathData(long newPathID, long oldPahtID, int naviPathIndex, String newRoadName) {
            this.newPathId = newPathID;
            this.oldPathId = oldPahtID;
            this.saveTime = naviPathIndex;
            this.roadName = newRoadName;
        }

        public long newPathId = -1L;
        public long oldPathId = -1L;
        public int  saveTime = -1;
        public String roadName  = null;
    }

    /**
     * Answers straight from a global flag instead of going through the handler, so the core gets
     * the answer on its own thread.
     */
    @Override
    public final boolean isPlaying() {
        return NaviGlobals.isPlaying;
    }

    /**
     * Called from code 23 on the handler thread. The string built first is never used. The
     * listener call gets the four values unchanged.
     */
    public static void notifySuggestChangePath(NaviObserverImpl observer, long newPathID, long oldPahtID, int naviPathIndex, String newRoadName) {
        new StringBuilder()
                .append("onSuggestChangePath===>")
                .append("newPathID:").append(newPathID).append(", ")
                .append("oldPathID:").append(oldPahtID).append(", ")
                .append("saveTime: ").append(naviPathIndex).append(", ")
                .append("roadName: ").append(newRoadName);
        if (null != observer.naviListener)
            observer.naviListener.onSuggestChangePath(newPathID, oldPahtID, naviPathIndex, newRoadName);
    }

    /**
     * Called from code 5. It forwards the route calculation info to the route listener, if there
     * is one.
     */
    public static void notifyRouteError(NaviObserverImpl observer, CalcRouteInfo info) {
        new StringBuilder()
                .append("onNewRouteError() ")
                .append("mode==> ").append(info.mode).append(" ")
                .append("type==> ").append(info.type).append(" ")
                .append("errorCode==>").append(info.errorCode).append(" ")
                .append("state===>").append(info.state);

        if (null != observer.routeListener)
            observer.routeListener.onNewRouteError(info);
    }

    /**
     * Called from code 33. Nothing is reported unless a navigation listener is set, even though
     * the report itself goes to ErrorReporter and not to that listener.
     */
    public static void reportServerError(NaviObserverImpl observer, ServerErrorInfo serverErrorInfo) {
        if (observer.naviListener != null) {
            // These stay at their initial values if the header isn't valid JSON or lacks a key. If
            // "gsid" parses but "csid" is missing, only gsid is filled in.
            String gsid = "";
            String csid = "";
            try {
                try {
                    // The response header is expected to be a JSON object holding the two ids.
                    JSONObject jsonObject = new JSONObject(serverErrorInfo.responseHeader);
                    gsid = jsonObject.getString("gsid");
                    csid = jsonObject.getString("csid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a JSON failure too, so the server error is reported even when the ids
                // could not be read.
                ErrorReporter.reportServerError(NaviGlobals.getContext(), serverErrorInfo.urlPath, "", gsid, csid, serverErrorInfo.infoCode);
            } catch (Throwable t) {
                // Any other failure, such as a null serverErrorInfo, is logged here instead of
                // escaping to the handler.
                ErrorReporter.logException(t, "gObserver", "onNotRouteRestServerError");
                t.printStackTrace();
            }
        }
    }

    /**
     * Called synchronously by the core. It looks up files under the "navi/" asset folder, so the
     * name "x.dat" reads the asset "navi/x.dat".
     */
    @Override
    public final byte[] readResourceFile(String fileName) {
        try {
            String readResourceName = "navi/" + fileName;
            NaviResources resources = NaviResources.Holder.INSTANCE;
            // Failures inside readAsset are caught there, so this returns null for a missing or
            // unreadable asset rather than throwing.
            return readAsset(readResourceName);
        } catch (Throwable t) {
            ErrorReporter.logException(t, "AMapNaviCoreObserverImpl", "readResourceFile");
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a whole asset into memory. It returns null for an empty name, or for an IO error or
     * out-of-memory error while reading.
     */
    public final byte[] readAsset(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        } else {
            InputStream inputStream = null;
            ByteArrayOutputStream byteArrayOutputStream = null;
            byte[] result = null;
            try {
                inputStream = context.getAssets().open(fileName);
                byteArrayOutputStream = new ByteArrayOutputStream();
                // Reads in 1024-byte chunks. A 2500-byte asset takes three reads of 1024, 1024 and
                // 452 bytes, then a read that returns -1 and ends the loop.
                byte[] buffer = new byte[1024];
                int read = 0;
                while ((read = inputStream.read(buffer, 0, 1024)) > 0) {
                    byteArrayOutputStream.write(buffer, 0, read);
                }
                result = byteArrayOutputStream.toByteArray();  //最后转换成byte[]
                new StringBuilder().append("readAssets===>fileName:").append(fileName).append(", result success!!!!");
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
    }

    @Override
    public final void onUpdateViaPass(int passIndex) {
        // The codes posted by the callbacks below (3 to 33) are matched by the cases in
        // ObserverHandler.handleMessage. Changing a code in one place means changing it in the
        // other.
        postMessage(18, passIndex);
    }

    @Override
    public final void onNewRouteNotifyData(RouteNotifyData routeNotifyData) {
        postMessage(6, routeNotifyData);
    }

    @Override
    public final void onLocInfoUpdate(LocInfo locInfo) {
        postMessage(3, locInfo);
    }

    @Override
    public final void onParallelRoadUpdate(LocParallelRoads locParallelRoads) {
        postMessage(4, locParallelRoads);
    }

    @Override
    public final void onHideNaviLaneInfo() {
        postMessage(13, null);
    }

    @Override
    public final void onShowNaviCamera(NaviCameraInfo[] naviCameraInfos) {
        postMessage(19, naviCameraInfos);
    }

    @Override
    public final void onNaviStop(int naviType) {
        postMessage(17, naviType);
    }

    @Override
    public final void onPlayTTS(SoundInfo soundInfo) {
        postMessage(7, soundInfo);
    }

    @Override
    public final void onShowCrossImage(CrossImageInfo crossImageInfo) {
        postMessage(10, crossImageInfo);
    }

    @Override
    public final void onNewRouteError(CalcRouteInfo calcRouteInfo) {
        postMessage(5, calcRouteInfo);
    }

    @Override
    public final void onShowNaviManeuver(ManeuverInfo maneuverInfo, boolean visible) {
        // Two-argument callbacks are wrapped in a holder object because a message carries just one
        // obj.
        postMessage(14, new ManeuverData(maneuverInfo, visible));
    }

    @Override
    public final void onUpdateNotMutiRouteData(int reqId, int errCode, int retCode, String retMsg) {
        // NotMultiRouteData receives reqId, errCode, retCode and retMsg in that order, and drops
        // the first.
        postMessage(31, new NotMultiRouteData(reqId, errCode, retCode, retMsg));
    }

    @Override
    public final void onUpdateSAPA(NaviFacility[] naviFacilityInfos) {
        postMessage(16, naviFacilityInfos);
    }

    @Override
    public final void onHasUpdateTMCLightBar() {
        postMessage(15, null);
    }

    @Override
    public final void onUpdateNaviInfo(NaviInfo[] naviInfos, ExitDirectionInfo exitDirectionInfo,
                                       NaviTravelDistanceInfo naviTravelDistanceInfo) {
        // All three values travel together, so the listener gets matching navi info, travel
        // distance and exit direction from one update.
        postMessage(9, new NaviUpdateData(naviInfos, exitDirectionInfo, naviTravelDistanceInfo));
    }

    @Override
    public final void onUpdateMutiRouteData(int reqId, boolean adopt, String resp) {
        postMessage(30, new MultiRouteData(reqId, adopt, resp));
    }

    @Override
    public final void onHideCrossImage(int crossImageType) {
        postMessage(11, crossImageType);
    }

    @Override
    public final void onUpdateCurrentRoute(int currentRoute, boolean recalc) {
        // recalc becomes needsRefresh, which decides whether code 28 also calls onRouteRefresh.
        postMessage(28, new RouteUpdateData(currentRoute, recalc));
    }

    @Override
    public final void onReroute(int heading) {
        postMessage(22, heading);
    }

    /**
     * Runs the request in the background and returns at once. The result comes back to the core
     * later through networkCallback, keyed by requestId.
     */
    @Override
    public final void onRequestSend(boolean isRouteRequest, int requestType, int requestId, byte[] body, String url, String params) {
        // Route requests are logged first and answer with code 1. All others go through GuideTask
        // and answer with code 2.
        if (isRouteRequest) {
            AMapNaviCoreLogger.addInfoLog("networkImp", "action:send");
            // The final URL is built from url and params before the task is queued, so the task
            // only sends.
            ExecutorProvider.getExecutor().execute(new RouteTask(requestType, requestId, body, LogBuilder.buildUrl(url, params)));
        } else {
            ExecutorProvider.getExecutor().execute(new GuideTask(requestType, requestId, body, LogBuilder.buildUrl(url, params)));
        }
    }

    @Override
    public final void onShowNaviLaneInfo(LaneInfo laneInfo) {
        postMessage(12, laneInfo);
    }

    @Override
    public final void onUpdateTMCCongestionInfo(CoreNaviCongestionInfo congestionInfo) {
        postMessage(21, congestionInfo);
    }

    @Override
    public final void onShowNaviIntervalCamera(NaviCameraInfo startCamera, NaviCameraInfo endCamera, int naviDist) {
        postMessage(20, new IntervalCameraData(startCamera, endCamera, naviDist));
    }

    @Override
    public final void onPlayRing(int type) {
        postMessage(8, type);
    }

    @Override
    public final void onSuggestChangePath(long newPathID, long oldPahtID, int naviPathIndex, String newRoadName) {
        postMessage(23, new SuggestChangePathData(newPathID, oldPahtID, naviPathIndex, newRoadName));
    }

    @Override
    public final void onNotRouteRestServerError(ServerErrorInfo serverErrorInfo) {
        postMessage(33, serverErrorInfo);
    }

    @Override
    public final void onUpdateCruiseFacility(CruiseFacilityInfo[] cruiseFacilityInfos) {
        postMessage(24, cruiseFacilityInfos);
    }

    @Override
    public final void onUpdateCruiseTimeAndDist(CruiseTimeAndDistInfo cruiseTimeAndDistInfo) {
        postMessage(25, cruiseTimeAndDistInfo);
    }

    @Override
    public final void onUpdateCruiseCongestionInfo(CruiseCongestionInfo cruiseCongestionInfo) {
        postMessage(26, cruiseCongestionInfo);
    }

    @Override
    public final void onUpdateElecCameraInfo(CruiseFacilityInfo[] cruiseFacilityInfos) {
        postMessage(27, cruiseFacilityInfos);
    }

    @Override
    public final void onUpdateBackupRoute(long[] backupRouteIds) {
        postMessage(29, backupRouteIds);
    }

    @Override
    public final void onUpdateGPSSignalStrength(int strenth) {
        postMessage(32, strenth);
    }

    /**
     * Runs on the observer thread, one message at a time. Each case casts msg.obj back to the type
     * its posting method put in, so codes and payload types must stay paired.
     */
    final class ObserverHandler extends Handler {
        public ObserverHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                // Unknown codes match no case and are ignored. Any exception from a cast or a
                // listener is caught and printed below, so one bad message doesn't stop the
                // thread.
                switch (msg.what) {
                    case 1:
                    case 2:
                        try {
                            // 如果网络回调不为空则执行
                            if (msg.obj != null && networkCallback != null) {
                                // Codes 1 and 2 come from RouteTask and GuideTask. Both are
                                // handled the same way, because GuideResult carries everything the
                                // callback needs.
                                GuideResult result = ((GuideResult) msg.obj);
                                // The status passed on comes only from whether response data
                                // exists: null data gives 6, as after a failed request, and any
                                // byte array gives 100.
                                networkCallback.onResponse(result.requestId, result.data == null ? 6 : 100, result.data, result.message, result.extraData);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        break;
                    case 3: {
                        LocInfo info = (LocInfo) msg.obj;
                        if (null != naviListener)
                            naviListener.onLocInfoUpdate(info);
                    }
                    break;
                    case 4: {
                        LocParallelRoads info = (LocParallelRoads) msg.obj;
                        if (null != naviListener)
                            naviListener.onParallelRoadUpdate(info);
                    }
                    break;
                    case 5: {
                        CalcRouteInfo info = (CalcRouteInfo) msg.obj;
                        notifyRouteError(NaviObserverImpl.this, info);
                    }
                    break;
                    case 6: {
                        RouteNotifyData info = (RouteNotifyData) msg.obj;
                        if (null != routeListener)
                            routeListener.onNewRouteNotifyData(info);
                    }
                    break;
                    case 7: {
                        SoundInfo info = (SoundInfo) msg.obj;
                        new StringBuilder().append("onPlayTTS").append(" ").append("SoundInfo.text==> ").append(info.text);
                        if (null != naviListener)
                            naviListener.onPlayTTS(info);
                    }
                    break;
                    case 8: {
                        // The Integer was autoboxed in postMessage, so unboxing here needs a
                        // non-null obj. That holds, since the callbacks pass int values.
                        int info = (Integer) msg.obj;
                        if (null != naviListener)
                            naviListener.onPlayRing(info);
                    }
                    break;
                    // One core update becomes two listener calls, with navi info and travel
                    // distance first and then the exit direction.
                    case 9: {
                        NaviUpdateData info = (NaviUpdateData) msg.obj;
                        if (null != naviListener) {
                            naviListener.onUpdateNaviInfo(info.naviInfos, info.travelDistance);
                            naviListener.onUpdateExitDirectionInfo(info.exitDirection);
                        }
                    }
                    break;
                    case 10: {
                        CrossImageInfo info = (CrossImageInfo) msg.obj;
                        if (null != naviListener)
                            naviListener.onShowCrossImage(info);
                    }
                    break;
                    case 11: {
                        int info = (Integer) msg.obj;
                        if (null != naviListener)
                            naviListener.onHideCrossImage(info);
                    }
                    break;
                    case 12: {
                        LaneInfo info = (LaneInfo) msg.obj;
                        if (null != naviListener)
                            naviListener.onShowNaviLaneInfo(info);
                    }
                    break;
                    case 13:
                        if (null != naviListener)
                            naviListener.onHideNaviLaneInfo();
                        break;
                    case 14: {
                        ManeuverData data = (ManeuverData) msg.obj;
                        if (null != naviListener)
                            naviListener.onShowNaviManeuver(data.maneuver, data.isVisible);
                    }
                    break;
                    case 15:
                        if (null != naviListener)
                            naviListener.onHasUpdateTMCLightBar();
                        break;
                    case 16: {
                        NaviFacility[] info = (NaviFacility[]) msg.obj;
                        if (null != naviListener)
                            naviListener.onUpdateSAPA(info);
                    }
                    break;
                    case 17: {
                        // The core's stop type is shifted by one before it reaches the listener,
                        // so a naviType of 0 is delivered as 1 and 2 as 3.
                        int info = (Integer) msg.obj;
                        if (null != naviListener)
                            naviListener.onNaviStop(info + 1);
                    }
                    break;
                    case 18: {
                        int info = (Integer) msg.obj;
                        if (null != naviListener)
                            naviListener.onUpdateViaPass(info);
                    }
                    break;
                    case 19: {
                        NaviCameraInfo[] info = (NaviCameraInfo[]) msg.obj;
                        if (null != naviListener)
                            naviListener.onShowNaviCamera(info);
                    }
                    break;
                    case 20: {
                        IntervalCameraData data = (IntervalCameraData) msg.obj;
                        if (null != naviListener)
                            naviListener.onShowNaviIntervalCamera(data.startCamera, data.endCamera, data.distance);
                    }
                    break;
                    case 21: {
                        CoreNaviCongestionInfo info = (CoreNaviCongestionInfo) msg.obj;
                        if (null != naviListener)
                            naviListener.onUpdateTMCCongestionInfo(info);
                    }
                    break;
                    case 22: {
                        int info = (Integer) msg.obj;
                        if (null != naviListener)
                            naviListener.onReroute(info);
                    }
                    break;
                    // Goes through notifySuggestChangePath, so the listener receives the stored
                    // saveTime as its third argument.
                    case 23: {
                        SuggestChangePathData data = (SuggestChangePathData) msg.obj;
                        notifySuggestChangePath(NaviObserverImpl.this, data.newPathId, data.oldPathId, data.saveTime, data.roadName);
                    }
                    break;
                    case 24: {
                        CruiseFacilityInfo[] info = (CruiseFacilityInfo[]) msg.obj;
                        if (naviListener != null) {
                            naviListener.onUpdateCruiseFacility(info);
                        }
                    }
                    break;
                    case 25: {
                        CruiseTimeAndDistInfo info = (CruiseTimeAndDistInfo) msg.obj;
                        new StringBuilder().append("onUpdateCruiseTimeAndDist ").append("driveTime:").append(info.driveTime).append(" driveDist:").append(info.driveDist);
                        if (null != naviListener)
                            naviListener.onUpdateCruiseTimeAndDist(info);
                    }
                    break;
                    case 26: {
                        CruiseCongestionInfo info = (CruiseCongestionInfo) msg.obj;
                        if (null != naviListener)
                            naviListener.onUpdateCruiseCongestionInfo(info);
                    }
                    break;
                    case 27: {
                        CruiseFacilityInfo[] info = (CruiseFacilityInfo[]) msg.obj;
                        if (null != naviListener)
                            naviListener.onUpdateElecCameraInfo(info);
                    }
                    break;
                    // The current-route notice always comes before the refresh, so a listener can
                    // rely on the new route number when it refreshes.
                    case 28: {
                        RouteUpdateData data = (RouteUpdateData) msg.obj;
                        if (null != routeListener)
                            routeListener.onUpdateCurrentRoute(data.routeIndex);
                        // Set from the recalc flag of onUpdateCurrentRoute. When it is false, only
                        // onUpdateCurrentRoute is called.
                        if (data.needsRefresh) {
                            if (null != routeListener)
                                routeListener.onRouteRefresh();
                        }
                    }
                    break;
                    case 29: {
                        long[] info = (long[]) msg.obj;
                        if (null != routeListener)
                            routeListener.onUpdateBackupRoute(info);
                    }
                    break;
                    case 30: {
                        MultiRouteData data = (MultiRouteData) msg.obj;
                        if (null != routeListener)
                            routeListener.onUpdateMutiRouteData(data.pathId, data.isMain, data.roadName);
                    }
                    break;
                    case 31: {
                        // count, index and text hold the core's errCode, retCode and retMsg, which
                        // are passed on in that order.
                        NotMultiRouteData data = (NotMultiRouteData) msg.obj;
                        if (null != routeListener)
                            routeListener.onUpdateNotMutiRouteData(data.count, data.index, data.text);
                    }
                    break;
                    case 32: {
                        int info = (Integer) msg.obj;
                        if (null != naviListener)
                            naviListener.onUpdateGPSSignalStrength(info);
                    }
                    break;
                    // Server errors don't go to a listener here. reportServerError sends them to
                    // the error reporter.
                    case 33: {
                        ServerErrorInfo info = (ServerErrorInfo) msg.obj;
                        reportServerError(NaviObserverImpl.this, info);
                    }
                    break;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Sends one route request on an executor thread and always posts code 1 back, with data on
     * success and with null fields on any failure.
     */
    final class RouteTask implements Runnable {
        public int    requestId = -1;
        public int    routeType = -1;
        /**
         * Taken as given from the core. Its bytes are decoded as UTF-8 text before sending.
         */
        public final byte[] body;
        public String url = null;

        public RouteTask(int type, int id, byte[] data, String requestUrl) {
            routeType = type;
            requestId = id;
            body = data;
            url = requestUrl;
        }

        @Override
        public final void run() {
            try {
                byte[] bytes = null;
                byte[] extraBytes = null;
                SecondaryResult secondaryResult = null;
                HttpResponse response = null;

                // The body is decoded to a String and then encoded back to UTF-8 in each branch
                // below. For bytes that aren't valid UTF-8, this round trip can change what is
                // sent.
                String payload = new String(body, "UTF-8");
                // Type 2 sends the plain UTF-8 payload.
                if (routeType == 2) {
                    response = NetworkCodec.sendRouteRequest(context, url, routeType, payload.getBytes("UTF-8"));
                } else if (routeType == 3) {
                    response = NetworkCodec.sendRouteRequest(context, url, routeType, payload.getBytes("UTF-8"));
                    secondaryResult = NetworkCodec.parseResult(response);
                } else {
                    // Every other route type wraps the payload with NetworkCodec.encode using the
                    // version string "1.0" before sending.
                    byte[] encoded = NetworkCodec.encode("1.0", payload.getBytes("UTF-8"));
                    response = NetworkCodec.sendRouteRequest(context, url, routeType, encoded);
                }

                // A null response leaves bytes null, so the handler reports status 6 to the
                // network callback.
                if (response != null) bytes = response.data;
                if (secondaryResult != null) extraBytes = secondaryResult.data;
                // Called even when response is null, so the codec has to handle a missing
                // response.
                String message = NetworkCodec.getResponseMessage(response);

                // The result returns to the handler thread instead of calling networkCallback from
                // here, so all callbacks happen on one thread. If shutdown has already run, it is
                // dropped.
                postMessage(1, new GuideResult(requestId, bytes, message, extraBytes));
            } catch (Throwable t) {
                t.printStackTrace();
                ErrorReporter.logException(t, "rObserver", "RouteTask run");
                // On failure the same request id is still answered, with null data, so the core is
                // told the request ended, with status 6.
                postMessage(1, new GuideResult(requestId, null, null, null));
            }
        }
    }

    /**
     * Sends one non-route request on an executor thread and posts code 2 back, with no extra data.
     */
    final class GuideTask implements Runnable {
        public int requestType = -1;
        public int requestId = -1;
        public final byte[] body;
        public String url = null;

        public GuideTask(int type, int id, byte[] data, String requestUrl) {
            requestType = type;
            requestId = id;
            body = data;
            url = requestUrl;
        }

        @Override
        public final void run() {
            try {
                byte[] bytes = null;
                String message = null;
                HttpResponse response = null;

                // Starts from the raw body. The branch below replaces it with the encoded form for
                // every type except 2 and 4.
                byte[] payload = this.body;
                // request types 2 and 4 are sent without encoding
                if (requestType != 2 && requestType != 4) {
                    payload = NetworkCodec.encode("1.0", this.body);
                }

                // Unlike RouteTask, the raw bytes are sent without a String round trip, and the
                // request type is passed through to the codec.
                response = NetworkCodec.sendGuideRequest(requestType, context, url, payload);
                if (response != null) bytes = response.data;
                message = NetworkCodec.getResponseMessage(response);

                // Uses code 2 so the handler passes the result to networkCallback, keyed by this
                // task's request id.
                postMessage(2, new GuideResult(requestId, bytes, message, null));
            } catch (Throwable t) {
                t.printStackTrace();
                ErrorReporter.logException(t, "gObserver", "GuideTask run(" + requestType + "," + requestId + ")");
                // The failure path answers with null data, which the handler turns into status 6
                // for this request id.
                postMessage(2, new GuideResult(requestId, null, null, null));
            }
        }
    }
}
