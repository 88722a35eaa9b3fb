// Stand-in for AMap's navigation engine, com.amap.api.navi.AMapNavi of navi-3dmap 10.0.800, whose
// route planning and guidance run in the native libAMapSDK_NAVI that can't load on the JVM. Only
// the members the app calls. A route is planned as straight legs from the newest start point over
// the way points to the newest end point; guidance reports the remaining distance and time
// (driven at a steady 50 km/h) to the listeners. No voice: setUseInnerVoice/stopSpeak keep state only.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

    /** Route error code when a start or end point is missing. */
    private static final int ERROR_NO_POINTS = 3;
    private static final double SPEED_METRES_PER_SECOND = 50_000d / 3600d;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private boolean useInnerVoice;
    private int routeId;
    private int pathDistance = -1;
    private boolean navigating;

    public static synchronized AMapNavi getInstance(Context context) throws AMapException {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.navigating = false;
            instance.listeners.clear();
            instance.handler.removeCallbacksAndMessages(null);
        }
        instance = null;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }

    /** One bit per wish: congestion 1, no highway 2, no toll 4, highway first 8, several routes 16. */
    public int strategyConvert(boolean congestion, boolean avoidHighSpeed, boolean cost, boolean highSpeed, boolean multipleRoute) {
        return (congestion ? 1 : 0) | (avoidHighSpeed ? 2 : 0) | (cost ? 4 : 0) | (highSpeed ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            pathDistance = -1;
            handler.post(() -> {
                AMapCalcRouteResult result = new AMapCalcRouteResult(ERROR_NO_POINTS);
                for (AMapNaviListener l : new ArrayList<>(listeners)) {
                    l.onCalculateRouteFailure(ERROR_NO_POINTS);
                    l.onCalculateRouteFailure(result);
                }
            });
            return false;
        }
        List<NaviLatLng> points = new ArrayList<>();
        points.add(from.get(from.size() - 1));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(to.size() - 1));
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            metres += distance(points.get(i - 1), points.get(i));
        }
        pathDistance = (int) Math.round(metres);
        final int[] ids = {++routeId};
        handler.post(() -> {
            AMapCalcRouteResult result = new AMapCalcRouteResult(0);
            result.setRouteid(ids);
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                l.onCalculateRouteSuccess(ids);
                l.onCalculateRouteSuccess(result);
            }
        });
        return true;
    }

    public boolean startNavi(int naviType) {
        if (pathDistance < 0) {
            return false;
        }
        navigating = true;
        final NaviInfo info = new NaviInfo();
        info.setPathRetainDistance(pathDistance);
        info.setCurStepRetainDistance(pathDistance);
        info.setPathRetainTime((int) Math.round(pathDistance / SPEED_METRES_PER_SECOND));
        handler.post(() -> {
            for (AMapNaviListener l : new ArrayList<>(listeners)) {
                l.onStartNavi(naviType);
                if (navigating) {
                    l.onNaviInfoUpdate(info);
                }
            }
        });
        return true;
    }

    public void stopNavi() {
        navigating = false;
    }

    public void stopSpeak() {
    }

    /** Great-circle distance in metres. */
    private static double distance(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000d * Math.asin(Math.sqrt(h));
    }
}
