/*
 * Runs a turn-by-turn driving navigation screen on the AMap navigation SDK, with the SDK's own
 * panels hidden and this activity's text views and turn icon drawn in their place. initData
 * registers the activity as SDK and location listener, then builds one start point from stored
 * preferences and one end point from intent extras. The SDK's onInitNaviSuccess callback
 * calculates a route, onCalculateRouteSuccess starts guidance, and onNaviInfoUpdate refreshes the
 * views on each update. A shared LiveData can replace the destination at any time and trigger a
 * fresh calculation. onDestroy releases the listeners, the observer, the map view and the
 * navigator.
 */
package com.miroria.app.phone.home.modules.navgation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.NextTurnTipView;
import com.jalrino.lib.superv.SuperV;
import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.business.ai.SuperVHelper;
import com.miroria.app.phone.home.common.GlobalShareLiveData;
import com.miroria.app.phone.home.common.MediaPlayerKt;
import com.miroria.app.phone.home.common.ui.base.BaseActivity;
import com.miroria.app.phone.home.modules.navgation.bean.ErrorInfo;
import com.miroria.app.phone.home.modules.navgation.bean.NavigationBean;
import com.miroria.app.phone.home.utils.MyLocationUtils;
import com.miroria.app.phone.home.utils.PreferenceNavUtil;
import com.miroria.app.phone.home.utils.ReceiveLocationListener;

import com.blankj.utilcode.util.GsonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

public class NavigationActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener, ReceiveLocationListener {

    public AMapNaviView naviView;

    /**
     * Within this class lat and lng are read only by a log line in setRoutePoints, and the route
     * start comes from stored preferences instead.
     */
    public double lng;
    public float accuracy;
    public double lat;
    public TextView naviInfoText;
    public TextView arrivalTimeText;
    public ImageView backImage;
    public TextView roadLongText;
    public TextView nextRoadText;
    public NextTurnTipView nextTurnTipView;
    public MyLocationUtils locationUtils;
    public TextView returnText;
    public TextView continueText;
    public TextView exitText;

    //起点终点坐标
    public List<NaviLatLng> startPoints;
    /**
     * Both lists are created in initData before the first setRoutePoints call, so setRoutePoints
     * and updateRoutePoints must not run earlier or they hit null lists.
     */
    public List<NaviLatLng> endPoints;

    //经过点坐标
    public List<NaviLatLng> wayPoints = new ArrayList<>();

    public NaviLatLng endLatLng;
    /**
     * Stays null if AMapNavi.getInstance throws in initData, which is why onDestroy checks it
     * before stopping.
     */
    public AMapNavi aMapNavi;
    /**
     * Kept in a field because observeForever is not tied to the activity lifecycle, so onDestroy
     * needs this exact instance to remove it.
     */
    private Observer<NavigationBean> wantNavigationObserver;
    public ImageView voiceImage;
    public ImageView overviewButton;
    /**
     * Read before it is toggled in OverviewClickListener. Starting at false means the first tap
     * recovers lock mode and the second shows the overview.
     */
    public boolean overviewMode = false;

    @Override
    public int bindLayout() {
        return R.layout.activity_navagation;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        roadLongText = findViewById(R.id.tv_navigation_road_long);
        nextRoadText = findViewById(R.id.tv_next_road);
        backImage = findViewById(R.id.iv_hied_nac);
        naviInfoText = findViewById(R.id.tv_show_nv);
        arrivalTimeText = findViewById(R.id.tv_nav_time);
        returnText = findViewById(R.id.tv_nv_return);
        continueText = findViewById(R.id.tv_nv_carry_on);
        exitText = findViewById(R.id.tv_nv_drop_out);

        nextTurnTipView = findViewById(R.id.iv_navigation_bg);
        voiceImage = findViewById(R.id.imv_voice);
        naviView = findViewById(R.id.navi_view);
        naviView.setAMapNaviViewListener(this);
        AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
        // With false, the screen follows the device's normal sleep settings during guidance.
        viewOptions.setScreenAlwaysBright(false);
        viewOptions.setLayoutVisible(false);//隐藏导航view,自己写导航view

        naviView.setViewOptions(viewOptions);
        overviewButton = findViewById(R.id.iv_overview);
        // Each listener gets this activity and reaches its views through the static accessors, so
        // the views must be found above before any click can arrive.
        overviewButton.setOnClickListener(new OverviewClickListener(this));
        returnText.setOnClickListener(new ReturnClickListener(this));
        exitText.setOnClickListener(new ExitClickListener(this));
        //回到锁车状态
        continueText.setOnClickListener(new ContinueClickListener(this));
        //退出页面
        backImage.setOnClickListener(new BackClickListener(this));
        AppInstanceCacheUtil.INSTANCE.setNavDataCache(true);

        voiceImage.setOnClickListener(new VoiceClickListener(this));

    }

    @Override
    public void initData() {
        locationUtils = MyLocationUtils.getInstance(this);
        locationUtils.addLocationListener(this);

        // locationUtils is already registered at this point, and the early finish on failure still
        // reaches onDestroy, which removes it.
        try {
            aMapNavi = AMapNavi.getInstance(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        aMapNavi.addAMapNaviListener(this);
        // The SDK speaks guidance itself; VoiceClickListener silences it with stopSpeak before
        // starting speech recognition.
        aMapNavi.setUseInnerVoice(true);

        startPoints = new ArrayList<>();
        endPoints = new ArrayList<>();

        Intent intent = getIntent();
        // Double.parseDouble throws NullPointerException for a missing extra and
        // NumberFormatException for non-numeric text, and neither is caught here, so both extras
        // must be present and numeric.
        setRoutePoints(intent.getStringExtra("endLng"), intent.getStringExtra("endlat"));


        // Each non-null value replaces the start/end pair and recalculates right away through
        // onInitNaviSuccess. The SDK's own init callback is bypassed.
        wantNavigationObserver = new Observer<NavigationBean>() {
            @Override
            public void onChanged(NavigationBean navigationBean) {
                if (navigationBean != null) {
                    updateRoutePoints(NavigationActivity.this,navigationBean.getEndLng(), navigationBean.getEndlat());
                    NavigationActivity.this.onInitNaviSuccess();
                }
            }
        };
        // observeForever hands over any value the LiveData already holds at once, so a destination
        // posted earlier replaces the intent's destination and starts a calculation as soon as
        // this line runs.
        GlobalShareLiveData.INSTANCE.getWantNavigationLiveData().observeForever(wantNavigationObserver);

    }

    public final void setRoutePoints(String endLng, String endlat) {

        // Both start coordinates are stored as strings and parsed the same way as the extras, so
        // an empty or malformed preference value throws here.
        double log = Double.parseDouble(PreferenceNavUtil.getInstance(this).getLatitude());
        double lat = Double.parseDouble(PreferenceNavUtil.getInstance(this).getLongitude());
        Double endLongitude = Double.parseDouble(endLng);
        Double endLatitude = Double.parseDouble(endlat);
        // NaviLatLng takes latitude first, so for endLng "116.4" and endlat "39.9" this builds
        // NaviLatLng(39.9, 116.4).
        endLatLng = new NaviLatLng(endLatitude, endLongitude);
        NaviLatLng naviLatLng = new NaviLatLng(log, lat);
        Log.v("Tessa", "--sList---" + this.lng + "lat---" + this.lat);
        // The lists are reset here, so each call leaves only the latest start and end point.
        startPoints.clear();
        endPoints.clear();
        startPoints.add(naviLatLng);
        Log.v("Tessa", "--sList---" + lat + "startLongitude---" + log);
        endPoints.add(endLatLng);
    }


    /**
     * Static accessors used by the listener classes below.
     */
    public static void updateRoutePoints(NavigationActivity navigationActivity, String endLng, String endlat) {
        navigationActivity.setRoutePoints(endLng,endlat);
    }

    public static ImageView getOverviewView(NavigationActivity navigationActivity) {
        return navigationActivity.overviewButton;
    }

    public static TextView getContinueText(NavigationActivity navigationActivity) {
        return navigationActivity.continueText;
    }

    public static TextView getExitText(NavigationActivity navigationActivity) {
        return navigationActivity.exitText;
    }

    public static TextView getNaviInfoText(NavigationActivity navigationActivity) {
        return navigationActivity.naviInfoText;
    }

    public static TextView getArrivalTimeText(NavigationActivity navigationActivity) {
        return navigationActivity.arrivalTimeText;
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onInitNaviFailure() {
        Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInitNaviSuccess() {

        /**
         * 方法: int strategy=aMapNavi.strategyConvert(congestion, avoidhightspeed, cost, hightspeed, multipleroute); 参数:
         *
         * @构造导航策略，其中 congestion 躲避拥堵 avoidhightspeed 不走高速 cost 避免收费 hightspeed 高速优先 multipleroute
         *                         多路径
         **/
        int strategy = 0;
        try {
            //再次强调，最后一个参数为true时代表多路径，否则代表单路径
            strategy = aMapNavi.strategyConvert(true, false, false, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // wayPoints starts empty and nothing in this class adds to it, so the route runs straight
        // from the single start point to the single end point.
        aMapNavi.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {
        Log.i("tessa","--播放类型--"+i+"--文字--"+s);
    }

    @Override
    public void onGetNavigationText(String s) {
        //播放内容:SDK会在此回调中提供当前语音导航播报字符串；
        Log.i("tessa","--文字--"+s);
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {
        //取消导航返回
        finish();
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        Log.e("dm", "--------------------------------------------");
        // ErrorInfo.getError turns the numeric code into the message text shown here and in the
        // toast.
        Log.i("dm", "路线计算失败：错误码=" + errorInfo + ",Error Message= " + ErrorInfo.getError(errorInfo));
        Log.i("dm", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
        Log.e("dm", "--------------------------------------------");
        Toast.makeText(this, "errorInfo：" + errorInfo + ",Message：" + ErrorInfo.getError(errorInfo), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // Only this int[] overload starts guidance; the AMapCalcRouteResult overload further down
        // just logs.
        aMapNavi.startNavi(1);
    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviViewLoaded() {
        Log.d("Tessa", "导航页面加载成功");
        Log.d("Tessa", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
    }

    @Override
    public void onMapTypeChanged(int i) {
        Log.e("Tessa", "--onMapTypeChanged--");
    }

    @Override
    public void onNaviCancel() {
        // Finishing leads to onDestroy, which stops and destroys the navigator and removes every
        // listener.
        finish();
    }

    @Override
    public boolean onNaviBackClick() {
        Log.e("Tessa", "--onNaviBackClick--");
        return true;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onScanViewButtonClick() {
        //全览按钮回调,底图切换至全览状态
        Log.v("Tessa", "---全览按钮--");
    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewShowMode(int i) {
        // Mode 3 shows the continue/exit buttons and hides guidance text. Mode 1 restores it.
        // Other modes leave visibility unchanged. ReturnClickListener and ContinueClickListener make the same
        // switches and must stay in step.
        if (i == 3) {
            //显示带按钮的view
            continueText.setVisibility(View.VISIBLE);
            exitText.setVisibility(View.VISIBLE);

            //隐藏view
            naviInfoText.setVisibility(View.GONE);
            arrivalTimeText.setVisibility(View.GONE);
        }

        if (i == 1) {
            //隐藏带按钮的view
            continueText.setVisibility(View.GONE);
            exitText.setVisibility(View.GONE);

            //显示原来的view
            naviInfoText.setVisibility(View.VISIBLE);
            arrivalTimeText.setVisibility(View.VISIBLE);
        }
        Log.e("Tessa", "--onNaviViewShowMode--" + i);
    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {
        Log.e("Tessa", "--onNaviRouteNotify--");
    }

    @Override
    public void onGpsSignalWeak(boolean b) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {
        Log.e("Tessa", "--onCalculateRouteFailure--");
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
        Log.e("Tessa", "--onCalculateRouteSuccess--");
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }


    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }


    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {
        Log.e("Tessa", "--showModeCross--");
    }

    @Override
    public void hideModeCross() {
        Log.e("Tessa", "--hideModeCross--");
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {
        Log.v("Tessa", "--aMapLaneInfo--" + GsonUtils.toJson(aMapLaneInfo));
    }

    @Override
    public void hideLaneInfo() {

    }


    @Override
    public void notifyParallelRoad(int i) {
        // 0, 1 and 2 are logged as the main/side road transition, the main road and the side road;
        // any other value returns without logging.
        if (i == 0) {
            Log.d("Tessa", "当前在主辅路过渡");
            return;
        }
        if (i == 1) {
            Log.d("Tessa", "当前在主路");
            return;
        }
        if (i == 2) {
            Log.d("Tessa", "当前在辅路");
            return;
        }
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        Log.v("Tessa", "-naviinfo-" + GsonUtils.toJson(naviInfo));
        //更新路口图标
        if (naviInfo.getIconBitmap() != null) {
            nextTurnTipView.setImageBitmap(naviInfo.getIconBitmap());
        } else {
            nextTurnTipView.setIconType(naviInfo.getIconType());
        }
        nextRoadText.setText(naviInfo.getNextRoadName());
        // This shows the distance left in the current step, while the text below shows what is
        // left on the whole path.
        roadLongText.setText(NaviUtil.formatKM(naviInfo.getCurStepRetainDistance()));
        int time = naviInfo.getPathRetainTime();
        String timeS = NaviUtil.formatTimeS(time);
        String distance = NaviUtil.formatKM(naviInfo.getPathRetainDistance());
        naviInfoText.setText("剩余 " + distance + " " + timeS);


        //当天已过的秒数
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        int second = Calendar.getInstance().get(Calendar.SECOND);
        Log.e("Tessa", "---" + hour + "----" + minute + "---" + second);
        String arrivalTime = NaviUtil.formatTimeS(minute * 60 + hour * 60 * 60 + second + time);
        arrivalTimeText.setText("预计  " + arrivalTime + " 到达");
        //更新方向指示图标
        if (naviInfo.getIconBitmap() != null) {
            nextTurnTipView.setImageBitmap(naviInfo.getIconBitmap());
        }
    }



    @Override
    public void onReceiveAMapLocation(AMapLocation amapLocation) {
        // These fields only store the latest fix; nothing here recalculates the route from them.
        accuracy = amapLocation.getAccuracy();
        lat = amapLocation.getLatitude();
        lng = amapLocation.getLongitude();
    }


    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // naviView is assigned in initView, so it must already be set when super.onCreate returns,
        // or this call throws.
        naviView.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The map view has to get each lifecycle call from its host, which is why resume, pause,
        // destroy and save are passed on here.
        naviView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        naviView.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (locationUtils != null) {
            locationUtils.removeLocationListener(this);
        }
        // Without this removal the forever observer would keep this activity reachable and could
        // start route calculation on a navigator that is already destroyed.
        if (wantNavigationObserver != null) {
            GlobalShareLiveData.INSTANCE.getWantNavigationLiveData().removeObserver(wantNavigationObserver);
        }

        naviView.onDestroy();
        // Guidance is stopped before the navigator is destroyed, and both calls are skipped when
        // initData failed to get an instance.
        if (aMapNavi != null) {
            aMapNavi.stopNavi();
            aMapNavi.destroy();
        }
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the map view store its own state in the same bundle that onCreate later passes back
        // to it.
        naviView.onSaveInstanceState(outState);
    }

    /**
     * Toggles between the whole-route overview and the locked follow-car view; the icon always
     * shows the opposite state, so the button names the next action.
     */
    public static class OverviewClickListener implements View.OnClickListener {
        public final NavigationActivity activity;

        public OverviewClickListener(NavigationActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onClick(View view) {
            // The reference check means only the overview button can flip the mode, even if this
            // listener is attached to other views.
            if (view == NavigationActivity.getOverviewView(activity)) {
                if (activity.overviewMode) {
                    NavigationActivity.getOverviewView(activity).setImageDrawable(this.activity.getResources().getDrawable(R.mipmap.ic_quit_overview_nav));
                    this.activity.naviView.displayOverview();
                } else {
                    NavigationActivity.getOverviewView(activity).setImageDrawable(this.activity.getResources().getDrawable(R.mipmap.ic_overview_nav));
                    this.activity.naviView.recoverLockMode();
                }
                // The flag flips after each tap, so the branch taken next time is always the
                // opposite of this one.
                this.activity.overviewMode = !this.activity.overviewMode;
            }
        }
    }

    /**
     * Makes the same visibility switch as onNaviViewShowMode mode 3, but leaves the map's display
     * mode unchanged.
     */
    public static class ReturnClickListener implements View.OnClickListener {
        public final NavigationActivity activity;

        public ReturnClickListener(NavigationActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onClick(View view) {
            //显示带按钮的view
            NavigationActivity.getContinueText(activity).setVisibility(View.VISIBLE);
            NavigationActivity.getExitText(activity).setVisibility(View.VISIBLE);

            //隐藏view
            NavigationActivity.getNaviInfoText(activity).setVisibility(View.GONE);
            NavigationActivity.getArrivalTimeText(activity).setVisibility(View.GONE);
        }
    }

    public static class ExitClickListener implements View.OnClickListener {
        public final NavigationActivity activity;

        public ExitClickListener(NavigationActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onClick(View view) {
            // The spoken notice is queued before finish, and finish then leads to onDestroy, which
            // stops guidance.
            SuperV.INSTANCE.playTextLocalTts("导航已结束");
            this.activity.finish();
        }
    }

    public static class ContinueClickListener implements View.OnClickListener {
        public final NavigationActivity activity;

        public ContinueClickListener(NavigationActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onClick(View view) {
            // The map goes back to lock mode first, then the views get the same layout that
            // onNaviViewShowMode sets for mode 1.
            this.activity.naviView.recoverLockMode();

            //隐藏带按钮的view
            NavigationActivity.getContinueText(activity).setVisibility(View.GONE);
            NavigationActivity.getExitText(activity).setVisibility(View.GONE);

            //显示原来的view
            NavigationActivity.getNaviInfoText(activity).setVisibility(View.VISIBLE);
            NavigationActivity.getArrivalTimeText(activity).setVisibility(View.VISIBLE);
        }
    }

    public static class BackClickListener implements View.OnClickListener {
        public final NavigationActivity activity;

        public BackClickListener(NavigationActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onClick(View view) {
            // The zero enter animation and the close exit animation apply to the transition that
            // moveTaskToBack starts on the next line.
            this.activity.overridePendingTransition(0, R.anim.activity_close);
            // The whole task goes to the background without finishing, so guidance, listeners and
            // the observer stay active and the same instance comes back when the task returns.
            this.activity.moveTaskToBack(true);
        }
    }

    public static class VoiceClickListener implements View.OnClickListener {
        public final NavigationActivity activity;

        public VoiceClickListener(NavigationActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onClick(View view) {
            // The Kotlin function type expects a Unit result, so the Java lambda returns
            // Unit.INSTANCE after starting recognition from the callback passed to playStartMp3.
            MediaPlayerKt.playStartMp3(view.getContext(), player -> {
                SuperVHelper.INSTANCE.startRecognize();
                return Unit.INSTANCE;
            });
            // This runs right after the sound is requested and does not wait for the callback, so
            // the SDK's guidance voice is silenced at once.
            this.activity.aMapNavi.stopSpeak();
        }
    }
}
