/*
 * Wraps a single AMap location client that reports position continuously once it is built. Each
 * good fix is saved as strings into the navigation preferences, uploaded through SuperV and passed
 * on to the registered listeners. getInstance builds the one instance, and its constructor runs
 * initLocation, which configures the client, attaches locationListener and starts locating.
 * Callers subscribe with addLocationListener and removeLocationListener. destroyLocation tears the
 * client down, and nothing here rebuilds it afterwards.
 */
package com.miroria.app.phone.home.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalrino.lib.superv.SuperV;

import java.util.ArrayList;
import java.util.List;

public class MyLocationUtils {

    /**
     * Subscribers notified in insertion order on each successful fix; addLocationListener keeps
     * nulls and duplicates out of this list.
     */
    public List<ReceiveLocationListener> receiveLocationListeners;

    public static MyLocationUtils instance;
    public PreferenceNavUtil preferenceNavUtil;

    /**
     * Lazily creates the one shared instance from the first Context passed; later Context
     * arguments are ignored, and construction already starts locating.
     */
    public static MyLocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new MyLocationUtils(context);
        }
        return instance;
    }

    /**
     * Null and already-present listeners are ignored, so adding the same listener twice still
     * yields one callback per fix.
     */
    public void addLocationListener(ReceiveLocationListener l){
        if(l != null){
            if (!this.receiveLocationListeners.contains(l)) {
                this.receiveLocationListeners.add(l);
            }
        }
    }

    public void removeLocationListener(ReceiveLocationListener l){
        if(l != null){
            if (this.receiveLocationListeners.contains(l)) {
                this.receiveLocationListeners.remove(l);
            }
        }
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient = null;
    //声明mlocationOption对象
    public AMapLocationClientOption locationOption = null;


    /**
     * The preference helper and the listener list are set up before initLocation, because
     * initLocation starts locating and the location callback writes to both.
     */
    public MyLocationUtils(Context context) {
        //初始化client
        preferenceNavUtil = PreferenceNavUtil.getInstance(context);
        this.receiveLocationListeners = new ArrayList<>();
        initLocation(context);
    }


    public void  initLocation(Context context){
        //初始化定位
        try {
            // If construction throws, locationClient stays null and initLocation returns before
            // attaching the listener or starting, so no fix ever arrives.
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化定位参数
        locationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // This option replaces the one above at the assignment below. It asks for continuous fixes
        // every 2000 ms with a 30000 ms network timeout, address data (the source of getCity) and
        // cached results allowed.
        AMapLocationClientOption option = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //是否优先返回GPS定位结果
        option.setGpsFirst(false);
        //设置网络请求超时时间，单位毫秒
        option.setHttpTimeOut(30000);
        //设置定位间隔,单位毫秒
        option.setInterval(2000);
        //设置是否需要显示地址信息
        option.setNeedAddress(true);

        /** 设置是否只定位一次*/
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        /**用于设置发起定位请求的协议。*/
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        /** 设置是否使用传感器*/
        option.setSensorEnable(false);

        option.setWifiScan(true);
        option.setLocationCacheEnable(true);

        locationOption = option;
        if (locationClient == null) {
            return;
        }
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        // Attaches the callback that persists, uploads and fans out each fix.
        locationClient.setLocationListener(locationListener);

        //启动定位
        startLocation();
    }


    /**
     * Releases the client and clears both fields; afterwards startLocation and stopLocation have
     * no client to call, and getInstance keeps returning this same instance.
     */
    public void destroyLocation() {
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 开始定位。
     */
    public void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位。
     */
    public void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }


    /**
     * 定位监听
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        // Only fixes with error code 0 are used; a null location or any other code is dropped
        // silently. For a fix at longitude 116.4, String.valueOf stores "116.4" in preferences and
        // sends the same string upstream.
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                //errorCode等于0代表定位结果正确
                if (location.getErrorCode() == 0) {
                    preferenceNavUtil.setLocationCity(location.getCity());
                    preferenceNavUtil.setLongitude(String.valueOf(location.getLongitude()));
                    preferenceNavUtil.setLatitude(String.valueOf(location.getLatitude()));

                    SuperV.INSTANCE.uploadAndUpdateLocationInfo(String.valueOf(location.getLongitude()),
                            String.valueOf(location.getLatitude()));

                    if (receiveLocationListeners.isEmpty()) {
                        return;
                    }

                    // Iterates with ArrayList's fail-fast iterator, so a listener that adds or
                    // removes listeners from inside onReceiveAMapLocation makes this loop throw
                    // ConcurrentModificationException.
                    for(ReceiveLocationListener l:receiveLocationListeners){
                        l.onReceiveAMapLocation(location);
                    }
                }
            }
        }
    };
}
