/*
 * Relays navigation-engine travel callbacks to the app's UI handler and keeps the guidance state
 * built from them. Each engine callback posts the data it receives, tagged with an integer code,
 * to a private handler thread; the EventHandler switches on that code and either turns engine data
 * into SDK model objects posted to uiHandler, or passes network results back to the
 * NetworkCallback. Route data is rebuilt into the paths map, keyed by path index plus 12, and
 * selectedPath is picked from that map. Engine network requests run on a shared executor and come
 * back as message 1. Once reset runs, sendMessage drops every later callback.
 */
package app.navi.observer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviGuide;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.NaviPath;
import com.autonavi.ae.guide.model.CalcRouteInfo;
import com.autonavi.ae.guide.model.NaviInfoEvent;
import com.autonavi.ae.guide.model.SoundInfo;
import com.autonavi.ae.pos.LocInfo;
import com.autonavi.ae.pos.LocMatchInfo;
import com.autonavi.ae.route.model.NaviGuideItem;
import com.autonavi.ae.route.model.POIInfo;
import com.autonavi.ae.route.route.TravelRoute;
import com.autonavi.ae.route.route.TravelRouteLink;
import com.autonavi.ae.route.route.TravelRouteSegment;
import com.autonavi.amap.navicore.AMapNaviCoreLogger;
import com.autonavi.amap.navicore.AMapNaviCoreManager;
import com.autonavi.amap.navicore.AMapNaviCoreTravelObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import core.net.NetworkCodec;
import common.util.text.builder.LogBuilder;

public final class NaviCoreObserver implements AMapNaviCoreTravelObserver {
    public Context context;
    public EventHandler eventHandler;
    public HandlerThread handlerThread;
    /**
     * One NaviInfo instance is reused for every guidance event: updateNaviEvent overwrites its
     * fields and posts the same object each time.
     */
    public NaviInfo naviInfo;
    public InnerNaviInfo innerNaviInfo;
    /**
     * Most recent matched location, replaced on each message 3; NaviStatus.lastLocation is given
     * the same object.
     */
    public AMapNaviLocation lastLocation;
    public NaviInfoEvent lastEvent;
    public NetworkCallback naviContext;
    public NaviPath selectedPath;
    /**
     * Route id to path, where the id is the engine path index plus 12; initNaviPaths refills it
     * and selectRoute reads it.
     */
    public Map<Integer, NaviPath> paths = new HashMap<>();
    /**
     * Route ids in engine path order, such as {12, 13} for two paths; it keeps its old value when
     * the engine reports no paths.
     */
    public int[] pathIds;
    /**
     * Copied from the NetworkCallback in the constructor, so a handler set on the callback later
     * is not seen here; every UI post is guarded by a null check on it.
     */
    public UiHandler uiHandler;

    /**
     * Starts the worker thread at once and binds EventHandler to its looper, so callbacks can be
     * queued as soon as the object exists; HandlerThread.getLooper waits until the thread's looper
     * is ready.
     */
    public NaviCoreObserver(NetworkCallback naviContext) {
        this.naviContext = naviContext;
        this.context = naviContext.context;
        this.uiHandler = naviContext.uiHandler;
        this.naviInfo = new NaviInfo();
        this.innerNaviInfo = new InnerNaviInfo();
        this.handlerThread = new HandlerThread("AMapNaviCoreObserverImpl Thread");
        this.handlerThread.start();
        this.eventHandler = new EventHandler(this.handlerThread.getLooper());
    }

    /**
     * Synchronized with reset, so a message is either queued before the handler is cleared or
     * dropped after it; once reset has run, every callback becomes a no-op.
     */
    public final synchronized void sendMessage(int messageId, Object obj) {
        if (this.eventHandler == null) {
            return;
        }
        this.eventHandler.obtainMessage(messageId, obj).sendToTarget();
    }

    /**
     * Runs on the worker thread and dispatches on message.what; each case casts message.obj to the
     * type its sender posted, so a code and its payload type must stay paired.
     */
    final class EventHandler extends Handler {
        EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            SoundInfo soundInfo;
            NaviInfoEvent naviInfoEvent;
            try {
                switch (message.what) {
                    // Code 1 comes from NetworkTask; the response is handed to the NetworkCallback
                    // together with the request id the engine supplied.
                    case 1:
                    case 2:
                        try {
                            GuideResult guideResult = (GuideResult) message.obj;
                            NetworkCallback networkCallback = NaviCoreObserver.this.naviContext;
                            int requestId = guideResult.requestId;
                            // A present body reports code 100 and a missing one code 6, so a
                            // failed request (body null) still reaches notifyResult rather than
                            // being dropped.
                            int resultCode = guideResult.body != null ? 100 : 6;
                            networkCallback.notifyResult(requestId, resultCode, guideResult.body, guideResult.text);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        return;
                    case 3:
                        NaviCoreObserver.updateLocation(NaviCoreObserver.this, (LocInfo) message.obj);
                        return;
                    case 4:
                        CalcRouteInfo calcRouteInfo = (CalcRouteInfo) message.obj;
                        NaviCoreObserver.reportCalcError(NaviCoreObserver.this, calcRouteInfo);
                        return;
                    case 5:
                        soundInfo = (SoundInfo) message.obj;
                        try {
                            // A sound type of -200 becomes play type 4 and every other type
                            // becomes 1; the play type travels as arg1 of UI message 17, with the
                            // text as obj.
                            int playType = soundInfo.type == -200 ? 4 : 1;
                            if (NaviCoreObserver.this.uiHandler != null) {
                                NaviCoreObserver.this.uiHandler.obtainMessage(17, playType, 0, soundInfo.text).sendToTarget();
                            }
                        } catch (Throwable t) {
                            ErrorReporter.report(t, "gObserver", "onPlayTTS");
                            t.printStackTrace();
                        }
                        return;
                    case 6:
                        naviInfoEvent = (NaviInfoEvent) message.obj;
                        NaviCoreObserver.updateNaviEvent(NaviCoreObserver.this, naviInfoEvent);
                        return;
                    case 7:
                        // Unboxes the stop index posted by onNaviStop; advance is called on the
                        // NetworkCallback before the UI hears of the stop.
                        int intValue = (Integer) message.obj;
                        try {
                            if (NaviCoreObserver.this.naviContext != null) {
                                NaviCoreObserver.this.naviContext.advance();
                            }
                            if (NaviCoreObserver.this.uiHandler != null) {
                                // The UI receives the index plus one, so an engine index of 0 is
                                // posted as 1.
                                NaviCoreObserver.this.uiHandler.obtainMessage(9, Integer.valueOf(intValue + 1)).sendToTarget();
                            }
                        } catch (Throwable t) {
                            ErrorReporter.report(t, "gObserver", "onNaviStop");
                            t.printStackTrace();
                        }
                        return;
                    case 8:
                        RouteDataUpdate routeDataUpdate = (RouteDataUpdate) message.obj;
                        NaviCoreObserver.reportCalcSuccess(NaviCoreObserver.this, routeDataUpdate.naviType, routeDataUpdate.calcType, routeDataUpdate.routeIndex);
                        return;
                    case 9:
                        // Selection is applied before the UI is told, so selectedPath already
                        // matches the id sent with message 43; message 61 follows only when the
                        // engine flagged a change.
                        RouteSelection routeSelection = (RouteSelection) message.obj;
                        int routeId = routeSelection.routeId;
                        boolean notify = routeSelection.notify;
                        try {
                            NaviCoreObserver.this.selectRoute(routeId);
                            if (NaviCoreObserver.this.uiHandler != null) {
                                NaviCoreObserver.this.uiHandler.obtainMessage(43, Integer.valueOf(routeId)).sendToTarget();
                                if (notify) {
                                    NaviCoreObserver.this.uiHandler.obtainMessage(61).sendToTarget();
                                }
                            }
                        } catch (Throwable t) {
                            ErrorReporter.report(t, "MyRouteObserver", "onSelectRouteId");
                            t.printStackTrace();
                        }
                        return;
                    case 10:
                        // Signal 1 sets gpsStrong and signal 2 reports a weak signal to the UI;
                        // any other value, for example 0, leaves both false.
                        int signalStrength = ((Integer) message.obj).intValue();
                        if (NaviCoreObserver.this.naviContext != null) {
                            NaviCoreObserver.this.naviContext.gpsStrong = signalStrength == 1;
                        }
                        NaviCoreObserver naviCoreObserver = NaviCoreObserver.this;
                        boolean weakSignal = false;
                        if (signalStrength == 2) {
                            weakSignal = true;
                        }
                        if (naviCoreObserver.uiHandler != null) {
                            naviCoreObserver.uiHandler.obtainMessage(36, Boolean.valueOf(weakSignal)).sendToTarget();
                            return;
                        }
                        return;
                    default:
                        break;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Builds the paths for the calculated routes, then tells the UI the route ids (message 28) and
     * the result (message 40), then logs a success event; any exception ends the report silently
     * after its stack trace is printed.
     */
    public static void reportCalcSuccess(NaviCoreObserver observer, int naviType, int calcType, int routeIndex) {
        try {
            // Must run first: it fills pathIds, which both UI messages and the result object
            // carry.
            observer.initNaviPaths(naviType, routeIndex);
            AMapCalcRouteResult result = new AMapCalcRouteResult();
            result.setCalcRouteType(NaviGlobals.toCalcRouteType(calcType));
            result.setRouteid(observer.pathIds);
            if (observer.uiHandler != null) {
                observer.uiHandler.obtainMessage(28, observer.pathIds).sendToTarget();
                observer.uiHandler.obtainMessage(40, result).sendToTarget();
            }
            EventLogger eventLogger = new EventLogger(observer.context, "navi", "7.6.0", "O006");
            JSONObject json = new JSONObject();
            json.put("amap_navi_calculation", "1");
            // Navi type 3 is logged as "1" and every other type as "2".
            json.put("amap_navi_type", naviType == 3 ? "1" : "2");
            json.put("amap_navi_calculation_type", String.valueOf(calcType));
            eventLogger.setContent(json.toString());
            EventLogSender.send(eventLogger, observer.context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Converts a failed route calculation into an AMapCalcRouteResult for the UI (message 41) plus
     * the bare error code (message 29), and logs a failure event carrying a fail type derived from
     * that code.
     */
    public static void reportCalcError(NaviCoreObserver naviCoreObserver, CalcRouteInfo calcRouteInfo) {
        int errorCode;
        int failType;
        try {
            int defaultFailType;
            // State 10000 means the error came from the REST service: its infoCode is parsed and
            // converted by NetworkCodec; a non-numeric infoCode throws here and the whole report
            // is skipped by the outer catch.
            if (calcRouteInfo.state == 10000) {
                defaultFailType = 2;
                errorCode = NetworkCodec.convertErrorCode(Integer.parseInt(calcRouteInfo.errorInfo.infoCode));
            } else {
                defaultFailType = 3;
                errorCode = calcRouteInfo.state;
                // Other engine states are used as the error code directly, except that 13 becomes
                // 19 and 19 becomes 20.
                if (errorCode == 13) {
                    errorCode = 19;
                } else if (errorCode == 19) {
                    errorCode = 20;
                }
            }
            AMapCalcRouteResult aMapCalcRouteResult = new AMapCalcRouteResult();
            aMapCalcRouteResult.setCalcRouteType(NaviGlobals.toCalcRouteType(calcRouteInfo.type));
            aMapCalcRouteResult.setErrorCode(errorCode);
            aMapCalcRouteResult.setErrorDescription(calcRouteInfo.stateText);
            // The detail string keeps the raw calculation type, engine error code, state and REST
            // info code side by side, so the original values survive the remapping above.
            aMapCalcRouteResult.setErrorDetail("原始算路类型为：" + calcRouteInfo.type + "原始引擎错误码为：" + calcRouteInfo.errorCode + "开平错误码为：" + calcRouteInfo.state + "rest服务错误码" + calcRouteInfo.errorInfo.infoCode);
            NetworkCodec.reportErrorInfo(calcRouteInfo.errorInfo, errorCode);
            if (naviCoreObserver.uiHandler != null) {
                naviCoreObserver.uiHandler.obtainMessage(41, aMapCalcRouteResult).sendToTarget();
                naviCoreObserver.uiHandler.obtainMessage(29, Integer.valueOf(errorCode)).sendToTarget();
            }
            // Codes 19 and 2 force fail type 1; for example, state 13 maps to 19 and so to type 1,
            // while state 19 maps to 20 and keeps the default type 3.
            if (19 == errorCode || 2 == errorCode) {
                failType = 1;
            } else {
                failType = defaultFailType;
            }
            JSONObject json = new JSONObject();
            json.put("amap_navi_calculation", "0");
            json.put("amap_navi_calculation_fail_type", String.valueOf(failType));
            json.put("amap_navi_calculation_fail_code", String.valueOf(errorCode));
            // Mode 2 is logged as "1" and any other mode as "2".
            json.put("amap_navi_type", calcRouteInfo.mode == 2 ? "1" : "2");
            json.put("amap_navi_calculation_type", String.valueOf(calcRouteInfo.type));
            EventLogger eventLogger = new EventLogger(naviCoreObserver.context, "navi", "7.6.0", "O006");
            eventLogger.setContent(json.toString());
            EventLogSender.send(eventLogger, naviCoreObserver.context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns the engine's matched position into an AMapNaviLocation, stores it as the last location
     * both here and in NaviStatus, and posts it to the UI when navigation is active.
     */
    public static void updateLocation(NaviCoreObserver naviCoreObserver, LocInfo locInfo) {
        try {
            // Only the first match is used; an empty MatchInfos array throws and is caught below,
            // so no location is stored for that update.
            LocMatchInfo locMatchInfo = locInfo.MatchInfos[0];
            // Engine coordinates are in units of 1/3600000 degree.
            double latitude = locMatchInfo.stPos.lat / 3600000.0d;
            // For example, a stored value of 144000000 becomes 40.0 degrees.
            double longitude = locMatchInfo.stPos.lon / 3600000.0d;
            AMapNaviLocation aMapNaviLocation = new AMapNaviLocation();
            aMapNaviLocation.setAccuracy(locInfo.posAcc);
            aMapNaviLocation.setAltitude(NaviStatus.altitude);
            aMapNaviLocation.setBearing(locMatchInfo.course);
            aMapNaviLocation.setSpeed(locInfo.speed);
            aMapNaviLocation.setCurStepIndex(locMatchInfo.segmCur);
            aMapNaviLocation.setCurLinkIndex(locMatchInfo.linkCur);
            aMapNaviLocation.setCurPointIndex(locMatchInfo.posCur);
            int i = 1;
            // Type 1 when the NetworkCallback's naviMode is 2 and type 2 otherwise; reading
            // naviMode assumes the NetworkCallback is non-null.
            aMapNaviLocation.setType(2 == naviCoreObserver.naviContext.naviMode ? 1 : 2);
            // A road-match flag of 1 or 2 counts as matched (status 1); any other value gives 0.
            aMapNaviLocation.setMatchStatus((locMatchInfo.isOnGuideRoad == 1 || locMatchInfo.isOnGuideRoad == 2) ? i : 0);
            aMapNaviLocation.setCoord(new NaviLatLng(latitude, longitude));
            aMapNaviLocation.setTime(System.currentTimeMillis());
            // A flag value of 128 alone marks location type 1; all other values give 0.
            aMapNaviLocation.setLocationType(locMatchInfo.isOnGuideRoad == 128 ? 1 : 0);
            // The speed is truncated to an int and stored in the shared NaviInfo, so the next
            // guidance post carries it.
            naviCoreObserver.naviInfo.setCurrentSpeed((int) locInfo.speed);
            naviCoreObserver.lastLocation = aMapNaviLocation;
            NaviStatus.lastLocation = naviCoreObserver.lastLocation;
            // With naviMode 0 the location is still stored but no UI message 22 is sent.
            if (naviCoreObserver.naviContext.naviMode != 0 && naviCoreObserver.uiHandler != null) {
                naviCoreObserver.uiHandler.obtainMessage(22, aMapNaviLocation).sendToTarget();
            }
        } catch (Throwable t) {
            ErrorReporter.report(t, "gObserver", "updateNaviInfo");
            t.printStackTrace();
        }
    }

    /**
     * Copies one guidance event into the shared NaviInfo, mirrors it into innerNaviInfo and posts
     * both to the UI; a null event returns before anything changes.
     */
    public static void updateNaviEvent(NaviCoreObserver naviCoreObserver, NaviInfoEvent naviInfoEvent) {
        if (naviInfoEvent == null) {
            return;
        }
        try {
            naviCoreObserver.lastEvent = naviInfoEvent;
            naviCoreObserver.naviInfo.pathID = naviInfoEvent.pathID;
            // The engine's event type is shifted by one, so an engine type of 0 is stored as 1.
            naviCoreObserver.naviInfo.setNaviType(naviInfoEvent.type + 1);
            naviCoreObserver.naviInfo.setCurrentRoadName(naviInfoEvent.curRoadName);
            naviCoreObserver.naviInfo.setNextRoadName(naviInfoEvent.nextRoadName);
            naviCoreObserver.naviInfo.setPathRetainDistance(naviInfoEvent.routeRemainDist);
            naviCoreObserver.naviInfo.setPathRetainTime(naviInfoEvent.routeRemainTime);
            naviCoreObserver.naviInfo.setCurStepRetainDistance(naviInfoEvent.segmentRemainDist);
            naviCoreObserver.naviInfo.setCurStepRetainTime(naviInfoEvent.segmentRemainTime);
            naviCoreObserver.naviInfo.setCurStep(naviInfoEvent.curSegIdx);
            naviCoreObserver.naviInfo.setCurLink(naviInfoEvent.curLinkIdx);
            naviCoreObserver.naviInfo.setCurPoint(naviInfoEvent.curPointIdx);
            naviCoreObserver.naviInfo.m_Split = naviInfoEvent.split;
            naviCoreObserver.naviInfo.setIconType(naviInfoEvent.maneuverID);
            // innerNaviInfo is refreshed from naviInfo only after every field above is set, so
            // both objects describe the same event.
            naviCoreObserver.innerNaviInfo.setInnerNaviInfo(naviCoreObserver.naviInfo);
            if (naviCoreObserver.uiHandler != null) {
                // The UI gets the same two instances each time, and later events rewrite them on
                // the worker thread.
                naviCoreObserver.uiHandler.obtainMessage(1, naviCoreObserver.naviInfo).sendToTarget();
                naviCoreObserver.uiHandler.obtainMessage(27, naviCoreObserver.innerNaviInfo).sendToTarget();
            }
        } catch (Throwable t) {
            ErrorReporter.report(t, "MyGuideObserver", "onUpdateNaviInfo");
            t.printStackTrace();
        }
    }

    /**
     * Rebuilds every engine path for the given navi type into NaviPath objects, with steps, links,
     * coordinates, traffic lights, bounds and guides, stores them under id index+12, then selects
     * selectedRouteId.
     */
    public final synchronized void initNaviPaths(int naviType, int selectedRouteId) {
        try {
            if (naviContext == null) {
                return;
            }
            AMapNaviCoreManager coreManager = naviContext.coreManager;
            int pathCount = 0;
            if (coreManager != null) {
                pathCount = coreManager.getTravelPathCount(naviType);
            }
            // With no engine manager or a zero path count it returns before clearing, so the
            // previous paths, pathIds and selection stay in place.
            if (pathCount <= 0) {
                return;
            }
            paths.clear();
            pathIds = new int[pathCount];
            // Each path has its own try block: if building one fails, the partly filled NaviPath
            // is still stored under its id and the loop goes on to the next path.
            for (int pathIndex = 0; pathIndex < pathCount; pathIndex++) {
                NaviPath naviPath = new NaviPath();
                try {
                    AMapNaviCoreManager routeCoreManager = naviContext.coreManager;
                    TravelRoute travelRoute = routeCoreManager == null ? null : routeCoreManager.getTravelRoute(pathIndex, naviType);
                    if (travelRoute != null) {
                        POIInfo startInfo = travelRoute.getStartInfo();
                        naviPath.setStartPoint(new NaviLatLng(startInfo.latitude, startInfo.longitude));
                        POIInfo endInfo = travelRoute.getEndInfo();
                        naviPath.setEndPoint(new NaviLatLng(endInfo.latitude, endInfo.longitude));
                        naviPath.setPathId(travelRoute.getPathID());
                        naviPath.setAllLength(travelRoute.getLength());
                        naviPath.setAllTime(travelRoute.getTravelTime());
                        naviPath.setStepsCount(travelRoute.getSegmentCount());
                        naviPath.setRouteType(naviType);
                        naviPath.setLabels(travelRoute.getPathText());
                        naviPath.setTrafficIncident(travelRoute.getRouteIncident());
                        AMapNaviStep step;
                        ArrayList steps = new ArrayList();
                        ArrayList coords = new ArrayList();
                        ArrayList trafficLights = new ArrayList();
                        int segmentCount = travelRoute.getSegmentCount();
                        // Running point count across all segments of this path, so each step's
                        // start and end indexes point into the path's combined coordinate list.
                        int pointIndex = 0;
                        // Extremes start at the opposite limits so the first point sets all four;
                        // a path with no link points keeps these sentinel values in its bounds.
                        double minLat = Double.MAX_VALUE;
                        double minLng = Double.MAX_VALUE;
                        double maxLat = -Double.MAX_VALUE;
                        double maxLng = -Double.MAX_VALUE;
                        for (int segmentIndex = 0; segmentIndex < segmentCount; segmentIndex++) {
                            TravelRouteSegment segment = travelRoute.getSegment(segmentIndex);
                            step = new AMapNaviStep();
                            step.setTime(segment.getTravelTime());
                            step.setIconType(segment.getManeuverIconID());
                            step.setLength(segment.getLength());
                            step.setStartIndex(pointIndex);
                            // Points are stored as longitude, latitude pairs.
                            double[] segmentPoints = segment.getPoints();
                            ArrayList stepCoords = new ArrayList();
                            if (segmentPoints != null) {
                                int coordIndex = 0;
                                while (true) {
                                    // Stops before a lone trailing value: an array of length 5
                                    // gives points from indexes 0–1 and 2–3, and index 4 is
                                    // ignored.
                                    if (coordIndex >= segmentPoints.length - 1) {
                                        break;
                                    }
                                    stepCoords.add(new NaviLatLng(segmentPoints[coordIndex + 1], segmentPoints[coordIndex]));
                                    pointIndex++;
                                    coordIndex += 2;
                                }
                            }
                            // For a first segment of 3 points, start is 0 and end is 2, and the
                            // next segment starts at 3; a segment with no points gets an end index
                            // one below its start.
                            step.setEndIndex(pointIndex - 1);
                            step.setCoords(stepCoords);
                            coords.addAll(stepCoords);
                            ArrayList links = new ArrayList();
                            for (int linkIndex = 0; linkIndex < segment.getLinkCount(); linkIndex++) {
                                TravelRouteLink link = segment.getLink(linkIndex);
                                AMapNaviLink naviLink = new AMapNaviLink();
                                naviLink.setTime(link.getTravelTime());
                                naviLink.setRoadClass(link.getRoadClass());
                                naviLink.setRoadName(link.getRoadName());
                                naviLink.setOwnership(link.getOwnership());
                                naviLink.setRoadType(link.getRoadType());
                                naviLink.setTrafficLights(link.hasTrafficLight());
                                naviLink.setLength(link.getLength());
                                double[] linkPoints = link.getPoints();
                                // A link with a traffic light contributes its last point, read
                                // from the final pair as longitude then latitude; links with fewer
                                // than two values contribute none.
                                if (link.hasTrafficLight() && linkPoints.length > 1) {
                                    trafficLights.add(new NaviLatLng(linkPoints[linkPoints.length - 1], linkPoints[linkPoints.length - 2]));
                                }
                                ArrayList linkCoords = new ArrayList();
                                // The bounding box is built from link points, not segment points,
                                // so only coordinates that appear inside links widen it.
                                for (int linkPointIndex = 0; linkPointIndex < linkPoints.length - 1; linkPointIndex += 2) {
                                    double lat = linkPoints[linkPointIndex + 1];
                                    double lng = linkPoints[linkPointIndex];
                                    linkCoords.add(new NaviLatLng(lat, lng));
                                    if (maxLat < lat) {
                                        maxLat = lat;
                                    }
                                    if (maxLng < lng) {
                                        maxLng = lng;
                                    }
                                    if (minLat > lat) {
                                        minLat = lat;
                                    }
                                    if (minLng > lng) {
                                        minLng = lng;
                                    }
                                }
                                naviLink.setCoords(linkCoords);
                                links.add(naviLink);
                            }
                            step.setLinks(links);
                            // Set only after setLinks, so the count is read once the step's links
                            // are attached.
                            step.setTrafficLightCount(step.getTrafficLightNumber());
                            steps.add(step);
                        }
                        naviPath.setLightList(trafficLights);
                        naviPath.setListStep(steps);
                        naviPath.setList(coords);
                        naviPath.setMaxCoordForPath(new NaviLatLng(maxLat, maxLng));
                        naviPath.setMinCoordForPath(new NaviLatLng(minLat, minLng));
                        naviPath.setCenter(NaviGlobals.computeCenter(minLat, minLng, maxLat, maxLng));
                        naviPath.setBounds(new LatLngBounds(1, new LatLng(minLat, minLng), new LatLng(maxLat, maxLng)));
                        ArrayList guides = new ArrayList();
                        AMapNaviCoreManager guideCoreManager = naviContext.coreManager;
                        NaviGuideItem[] travelNaviGuideList = guideCoreManager == null ? null : guideCoreManager.getTravelNaviGuideList(pathIndex, naviType);
                        // The guide array is taken from the engine per path index; if the manager
                        // or the list is null, the length read throws and the per-path catch
                        // records it.
                        int length = travelNaviGuideList.length;
                        for (int guideIndex = 0; guideIndex < length; guideIndex++) {
                            guides.add(new AMapNaviGuide(travelNaviGuideList[guideIndex]));
                        }
                        naviPath.setGuideList(guides);
                        naviPath.setGuideGroups(travelRoute.getGuideGroups());
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                    ErrorReporter.report(t, "rObserver", "initNaviPath1");
                }
                // Route ids are the path index offset by 12.
                pathIds[pathIndex] = pathIndex + 12;
                paths.put(pathIndex + 12, naviPath);
            }
            // Runs after the map is fully rebuilt, so selection sees the new paths.
            selectRoute(selectedRouteId);
        } catch (Throwable t) {
            ErrorReporter.report(t, "MyRouteObserver", "initNaviPath");
            t.printStackTrace();
        }
    }

    /**
     * Clears route state and shuts down the worker thread; it is meant to be the last call, since
     * sendMessage drops messages afterwards.
     */
    public final synchronized void reset() {
        try {
            paths.clear();
            selectedPath = null;
            if (this.eventHandler != null) {
                // Pending messages are removed and the handler cleared before the thread quits, so
                // queued engine data is discarded rather than processed during shutdown.
                this.eventHandler.removeCallbacksAndMessages(null);
                this.eventHandler = null;
            }
            if (handlerThread != null) {
                // quitSafely lets a message already being handled finish before the looper stops.
                handlerThread.quitSafely();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the path stored under routeId plus 12, but only when the map holds more entries
     * than routeId; otherwise selectedPath keeps its previous value. With paths {12, 13}, routeId
     * 1 selects the path stored under 13, and routeId 2 changes nothing.
     */
    public final void selectRoute(int routeId) {
        if (paths == null) {
            return;
        }
        if (paths.size() > routeId) {
            selectedPath = paths.get(routeId + 12);
        }
    }


    /**
     * Performs one engine network request off the engine's thread and always answers with message
     * 1, so the engine receives a result for its request id whether the call succeeds or fails.
     */
    final class NetworkTask implements Runnable {

        @Override
        public final void run() {
            try {
                // The URL was built from the base URL and query before the task was queued; the
                // two extra strings are passed through unchanged.
                HttpResponse response = NetworkCodec.request(context, this.url, this.body, this.param1, this.param2);
                byte[] bodyBytes = response != null ? response.body : null;
                // The response text is taken from the response itself, so it can accompany a null
                // body.
                String responseText = NetworkCodec.getResponseText(response);
                sendMessage(1, new GuideResult(this.requestId, bodyBytes, responseText, null));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                ErrorReporter.report(throwable, "rObserver", "RouteTask run");
                // On failure body and text are both null, which the handler reports as result code
                // 6.
                sendMessage(1, new GuideResult(this.requestId, null, null, null));
            }
        }

        public int requestId;
        public byte[] body;
        public String param1;
        public String param2;
        public String url;

        public NetworkTask(int type, int requestId, byte[] body, String param1, String param2, String url) {
            this.requestId = requestId;
            this.body = body;
            this.param1 = param1;
            this.param2 = param2;
            this.url = url;
        }
    }


    /**
     * Runs the request only when sendEnable is set; otherwise the call is ignored and no result
     * message is ever sent for that request id.
     */
    @Override
    public final void onRequestSend(boolean sendEnable,
            int callType,
            int requestId,
            byte[] body,
            String baseUrl,
            String query,
            String param1,
            String param2) {
        if(sendEnable) {
            AMapNaviCoreLogger.addInfoLog("networkImp", "action:send");
            // The request runs on the shared executor rather than on the worker thread, so a slow
            // call does not delay location or guidance messages queued behind it.
            ExecutorProvider.get().execute(new NetworkTask(callType, requestId, body, param1, param2, LogBuilder.buildParams(baseUrl, query)));
        }
    }

    @Override
    public final boolean isPlaying() {
        // Reports the global playback flag to the engine rather than any state kept in this
        // observer.
        return NaviGlobals.playing;
    }

    /**
     * Returns the guides of the currently selected path, or null when no path is selected or
     * reading the list throws.
     */
    public final List<AMapNaviGuide> getNaviGuideList() {
        try {
            if (selectedPath != null) {
                return selectedPath.getGuideList();
            } else {
                return null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
            ErrorReporter.report(t, "AMapNaviCoreTravelObserver", "getNaviGuideList");
            return null;
        }
    }


    /**
     * Like the other callbacks below, this only queues its argument on the worker thread; the
     * processing happens in EventHandler under the matching code.
     */
    @Override
    public final void onLocInfoUpdate(LocInfo locInfo) {
        sendMessage(3, locInfo);
    }

    @Override
    public final void onNaviStop(int index) {
        sendMessage(7, Integer.valueOf(index));
    }


    @Override
    public final void onNewRouteError(CalcRouteInfo calcRouteInfo) {
        sendMessage(4, calcRouteInfo);
    }

    @Override
    public final void onPlayTTS(SoundInfo soundInfo) {
        sendMessage(5, soundInfo);
    }

    @Override
    public final void onReroute(int changedType) {
    }

    @Override
    public final void onUpdateCurrentRoute(int routeIndex, boolean changed) {
        // The route index and change flag are boxed together so message 9 can carry both.
        sendMessage(9, new RouteSelection(routeIndex, changed));
    }

    @Override
    public final void onUpdateGPSSignalStrength(int signalStrength) {
        // The int is autoboxed to an Integer, which case 10 unboxes.
        sendMessage(10, signalStrength);
    }

    @Override
    public final void onUpdateRouteData(int naviType, int calcType, int routeIndex) {
        // The three values are boxed into one object for message 8, which passes them on to
        // reportCalcSuccess.
        sendMessage(8, new RouteDataUpdate(naviType, calcType, routeIndex));
    }
    
    @Override
    public final void onUpdateTravelNaviInfo(NaviInfoEvent naviInfoEvent) {
        sendMessage(6, naviInfoEvent);
    }



     /**
      * Payload of message 9: the route id to select and whether the UI also gets message 61.
      */
     private final class RouteSelection {
        public int routeId;
        public boolean notify;
        
        public RouteSelection(int routeId, boolean notify) {
            this.routeId = routeId;
            this.notify = notify;
        }
    }
     
    /**
     * Payload of message 8, carrying the arguments of onUpdateRouteData unchanged.
     */
    private final class RouteDataUpdate {
        public int naviType;
        public int calcType;
        public int routeIndex;

        public RouteDataUpdate(int naviType, int calcType, int routeIndex) {
            this.naviType = naviType;
            this.calcType = calcType;
            this.routeIndex = routeIndex;
        }
    }
    
}
