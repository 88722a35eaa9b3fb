/*
 * Reports click events from dynamic pages to the statistics API. collectClickEvent picks a handler
 * by event type. Each handler gathers the page and resource fields from the EventCollection and
 * refreshes the device id. It then adds the app key, OS type and current user id and fires a
 * request whose errors are only logged. One shared instance, created on the first getInstance
 * call, keeps its app key for its lifetime.
 */
package com.jaltalor.platform.utils;

import android.content.Context;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.dynamicpage.EventCollection;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.BaseResult;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.rxcore.Observer;

public class ClickEventCollect {

    public static final String TAG = "ClickEventCollect";

    public static ClickEventCollect instance;

    public String appKey;
    public String deviceId;

    /**
     * Creates the instance lazily, so the context of the first call fixes appKey and later
     * contexts are ignored.
     */
    public static ClickEventCollect getInstance(Context context) {
        if (instance == null) {
            instance = new ClickEventCollect(context);
        }
        return instance;
    }

    /**
     * Reads the app key once from Properties. deviceId stays unset until the first event is
     * reported.
     */
    public ClickEventCollect(Context context) {
        this.appKey = Properties.getInstance(context).getJaltalorAppKey();
    }

    /**
     * Returns the uid of the token UserManager currently picks, or null when there is none, so a
     * request may carry a null user id.
     */
    private String getXmlyUserId() {
        AccessToken xmlyUser = UserManager.getInstance().getAccessTokenIntelligent();
        return xmlyUser != null ? xmlyUser.getUid() : null;
    }

    /**
     * 点击事件采集
     *
     * @param eventCollection 点击事件采集bean
     */
    public void collectClickEvent(EventCollection eventCollection) {
        Logger.v(TAG, "collectClickEvent() " + eventCollection);
        // Type 1 goes to the banner handler, 2 to navigation and 3 to card. Any other value is
        // only logged at debug level, and nothing is sent.
        switch (eventCollection.getEventType()) {
            case 1:
                callBannerEvent(eventCollection);
                break;
            case 3:
                callCardEvent(eventCollection);
                break;
            case 2:
                callNavigationEvent(eventCollection);
                break;
            default:
                Logger.d(TAG, "collectClickEvent() default " + eventCollection);
                break;
        }
    }

    /**
     * 广告点击事件
     *
     * @param eventCollection 点击事件采集bean
     */
    private void callBannerEvent(EventCollection eventCollection) {
        String parentId = eventCollection.getUIId();
        String parentTitle = eventCollection.getUITitle();
        int clickType = eventCollection.getResourceType();
        String clickId = eventCollection.getResourceId();
        String clickTitle = eventCollection.getResourceName();
        // deviceId is a shared field rewritten before every request, so it holds the id used by
        // the latest report.
        deviceId = DeviceIdUtil.id(AppInstance.get());
        // The request is asynchronous. onNext and onCompleted ignore the response, and onError
        // logs a warning tagged Banner, so a failed report is dropped without retry.
        HttpClient.Builder.getStatisticsApiService()
                .recordBannerClick(appKey, eventCollection.getChannelId(), parentId,
                        parentTitle, clickType, clickId, clickTitle, Constants.CLIENT_OS_TYPE, deviceId, getXmlyUserId())
                .subscribeOnMainUI(new Observer<BaseResult>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.w(TAG, "Banner", e);
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                    }
                });
    }

    /**
     * 列表卡片点击事件
     *
     * @param eventCollection 点击事件采集bean
     */
    private void callCardEvent(EventCollection eventCollection) {
        String parentId = eventCollection.getUIId();
        String parentTitle = eventCollection.getUITitle();
        int clickType = eventCollection.getResourceType();
        String clickId = eventCollection.getResourceId();
        String clickTitle = eventCollection.getResourceName();
        deviceId = DeviceIdUtil.id(AppInstance.get());
        // Same flow as the banner report, except that the card endpoint takes two further
        // arguments, which are passed as null.
        HttpClient.Builder.getStatisticsApiService()
                .recordCardClick(appKey, eventCollection.getChannelId(), parentId, parentTitle,
                        clickType, clickId, clickTitle,
                        Constants.CLIENT_OS_TYPE, deviceId, getXmlyUserId(), null, null)
                .subscribeOnMainUI(new Observer<BaseResult>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.w(TAG, "Card", e);
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                    }
                });
    }

    /**
     * 筛选导航点击事件
     *
     * @param eventCollection 点击事件采集bean
     */
    private void callNavigationEvent(EventCollection eventCollection) {
        String parentId = eventCollection.getUIId();
        String parentTitle = eventCollection.getUITitle();
        int clickType = eventCollection.getResourceType();
        String clickId = eventCollection.getResourceId();
        String clickTitle = eventCollection.getResourceName();
        deviceId = DeviceIdUtil.id(AppInstance.get());
        // Same flow as the banner report against the navigation endpoint, with failures logged
        // under Navigation.
        HttpClient.Builder.getStatisticsApiService()
                .recordNavigationClick(appKey, eventCollection.getChannelId(), parentId,
                        parentTitle, clickType, clickId, clickTitle, Constants.CLIENT_OS_TYPE, deviceId, getXmlyUserId())
                .subscribeOnMainUI(new Observer<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.w(TAG, "Navigation", e);
                    }

                    @Override
                    public void onNext(BaseResult baseResult) {
                    }
                });
    }

}
