package com.miroria.app.phone.home.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.jalrino.lib.superv.SuperV;
import com.miroria.app.phone.home.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取定位信息
 */
public class LocationUtils {

    /**
     * The instance is created on the first getInstance call, and later calls ignore their context.
     */
    public static LocationUtils instance;

    public PreferenceUtil preferenceUtil;
    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption locationOption = null;

    public List<ReceiveLocationListener> listeners;

    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Only errorCode 0 is handled. A failed fix changes nothing and reaches no listener.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    preferenceUtil.setLocationCity(amapLocation.getCity());
                    preferenceUtil.setLongitude(String.valueOf(amapLocation.getLongitude()));
                    preferenceUtil.setLatitude(String.valueOf(amapLocation.getLatitude()));
                    // Preferences are saved and the location is uploaded before any listener is
                    // told. With the 2000 ms interval, this repeats about every two seconds.
                    SuperV.INSTANCE.uploadAndUpdateLocationInfo(String.valueOf(amapLocation.getLongitude()), String.valueOf(amapLocation.getLatitude()));
                    if (listeners.isEmpty()) {
                        return;
                    }
                    for (ReceiveLocationListener receiveListener : listeners) {
                        receiveListener.onReceiveAMapLocation(amapLocation);
                    }
                }
            }
        }
    };

    public static LocationUtils getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtils(context);
        }
        return instance;
    }


    /**
     * city must be non-null. If the search object cannot be built, no query runs and neither
     * callback fires.
     */
    public void getLatlon(String city, OnCommonLocationListener locationListener) {
        GeocodeSearch geocodeSearch = null;
        try {
            geocodeSearch = new GeocodeSearch(App.Companion.getCONTEXT());
        } catch (Exception e) {
            e.printStackTrace();
        }
        GeocodeSearch.OnGeocodeSearchListener searchListener = new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int resultCode) {
                // Only status 1000 is handled, so any other status calls neither onSuccess nor
                // onFail.
                if (resultCode == 1000) {
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                            geocodeResult.getGeocodeAddressList().size() > 0) {
                        // Only the first matching address is used.
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        double latitude = address.getLatLonPoint().getLatitude();
                        double longitude = address.getLatLonPoint().getLongitude();
                        String adcode = address.getAdcode();
                        Logger.e("'LocationUtils'", adcode + "");
                        Logger.e("'LocationUtils'", latitude + "");
                        Logger.e("'LocationUtils'", longitude + "");
                        if (locationListener != null) {
                            locationListener.onSuccess(latitude, longitude);
                        }
                    } else {
                        if (locationListener != null) {
                            locationListener.onFail("地名出错");
                        }
                        Logger.i("'LocationUtils'", "地名出错====");
                    }
                }
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int resultCode) {

            }
        };

        if (geocodeSearch != null) {
            geocodeSearch.setOnGeocodeSearchListener(searchListener);
        }
        GeocodeQuery query = new GeocodeQuery(city.trim(), "29");// 第一个参数表示地址，第二个参数表示查询城市
        if (geocodeSearch != null) {
            geocodeSearch.getFromLocationNameAsyn(query);
        }

    }


    /**
     * 初始化定位
     */
    public void initLocation(Context context) {
        //初始化client
        try {
            locationClient = new AMapLocationClient(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        locationOption = new AMapLocationClientOption();

        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        AMapLocationClientOption mOption;

        //初始化定位参数
        mOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否GPS优先
        mOption.setGpsFirst(false);
        //设置定位请求超时时间为30秒
        mOption.setHttpTimeOut(30000);
        //设置定位间隔为2000ms
        mOption.setInterval(2000);
        //设置是否需要显示地址信息
        mOption.setNeedAddress(true);
        //设置是否单次定位
        mOption.setOnceLocation(false);
        //设置是否只返回最近精度最高的一次定位结果
        mOption.setOnceLocationLatest(false);
        //设置定位协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //设置是否使用设备传感器
        mOption.setSensorEnable(false);
        //设置是否开启wifi扫描
        mOption.setWifiScan(true);
        //设置是否使用缓存定位
        mOption.setLocationCacheEnable(true);
        locationOption = mOption;
        if (locationClient == null) {
            return;
        }
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);

        //开始定位
        startLocation();

    }

    /**
     * Constructing the object starts locating at once, because initLocation ends with
     * startLocation.
     */
    public LocationUtils(Context context) {
        preferenceUtil = PreferenceUtil.getInstance(context);
        listeners = new ArrayList<>();
        initLocation(context);
    }

    public void addLocationListener(ReceiveLocationListener listener) {
        // Null and already-added listeners are ignored, so each listener is notified at most once
        // per fix.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        if (null != locationClient) {
            locationClient.onDestroy();
            // Once the client is cleared, startLocation and stopLocation must not be called, since
            // they use it without a null check.
            locationClient = null;
            locationOption = null;
        }
    }

    public void removeLocationListener(ReceiveLocationListener listener) {
        if (listener == null || !listeners.contains(listener)) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();

    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // This needs a live client, so it must not be called after destroyLocation.
        locationClient.stopLocation();
    }

}
