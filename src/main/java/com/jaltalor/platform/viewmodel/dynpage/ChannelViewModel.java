/*
 * Loads the channel list that drives a dynamic page and reports the outcome to a ChannelNavigator.
 * geneChannelParams encodes the device and SDK parameters. A flatMap then either reuses the static
 * sChannelList or requests the list from the dynamic page service. On success the observer writes
 * the statics and TemporaryProperty, then compares the list JSON with the cacheChannels snapshot.
 * It shows either the equal-cache view or the success view, and it persists a new snapshot only
 * when the list changed. callStatistics refreshes the same statics in the background with delayed
 * retries and never touches the UI.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import android.app.Application;
import android.content.Context;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.common.cache.CacheChannels;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelList;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.DeviceIdUtil;
import com.jaltalor.platform.utils.EncryptUtil;
import com.jaltalor.platform.utils.GsonHelper;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.cache.ACache;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述 : 动态页面数据处理
 */
public class ChannelViewModel{

    /**
     * Shared by every instance and by the static callStatistics. sAppSN records the SN that the
     * stored sChannelList was fetched for, so both request paths reuse sChannelList only while the
     * current SN still equals it.
     */
    public static String sAppSN;
    /**
     * Holds the last successful channel response; both paths set it only when hasSuccess() is
     * true.
     */
    public static ChannelList sChannelList;

    public final SubscriptionEnable subscriptionEnable;
    public final Context context;
    public final ChannelNavigator navigator;
    /**
     * Holds the snapshot that each new response is compared against. getCache() sets it from disk,
     * and onNext rebuilds it after a changed list; until either happens it is null and every
     * response counts as changed.
     */
    public CacheChannels cacheChannels;

    public ChannelViewModel(SubscriptionEnable subscriptionEnable, Context context, ChannelNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.context = context;
        this.navigator = navigator;
    }

    /**
     * Delegates with isForceRefresh false, so a stored sChannelList for the same SN is reused
     * instead of requesting the network.
     */
    public void loadChannelList() {
        loadChannelList(false);
    }

    public void loadChannelList(boolean isForceRefresh) {
        callChannelList(isForceRefresh);
    }


    /**
     * 调用列表数据
     */
    private void callChannelList(final boolean isForceRefresh) {
        // The SN is read once and captured, so the reuse check and the later sAppSN update both
        // use the SN that was current when the call started.
        final String appSN = Properties.getInstance(context).getJaltalorSN();
        CommonObserver<ChannelList> channelListMyCommonObserver = new CommonObserver<ChannelList>() {

            @Override
            public void onError(String defaultMsg) {
                Logger.w("FragmentMusic", "getChannelList() onError", defaultMsg);
                navigator.showErrorView(null, false);
            }

            @Override
            public void onNext(ChannelList channelList) {
                // An unsuccessful response shows the error view with the server message and leaves
                // the statics and the disk cache untouched.
                if (!channelList.hasSuccess()) {
                    Logger.d("FragmentMusic", "getChannelList() onNext getChannelList errorCode = ", channelList.getCode()
                            , "   msg = " + channelList.getMsg());
                    navigator.showErrorView(channelList.getMsg(), true);
                    return;
                }
                sChannelList = channelList;
                sAppSN = appSN;

                ChannelList.Result result = channelList.getResult();
                // The server sends this flag as an int, and only the value 1 turns it on.
                boolean showXmlyCategory = result.getShowXmlyCategory() == 1;
                int industryId = result.getIndustryId();
                int hotWordCategoryId = CommonUtils.getSafeInteger(result.getLinkHotWordsCategoryId());
                String showModeList = result.getShowModelList();
                final int isGeneralizeApp = result.getIsGeneralizeApp();
                final String payType = result.getPayType();
                final int authPaid = result.getAuthPaid();
                final int authVipFree = result.getAuthVipFree();
                // The result settings, including the show mode chosen by getMainShowModeList, are
                // pushed on every successful response before the cache comparison, so they update
                // even when the list is unchanged.
                TemporaryProperty.getInstance(getContext()).setProperty(showXmlyCategory, industryId, hotWordCategoryId, showModeList, isGeneralizeApp, payType, authPaid, authVipFree, result.getOsParams().getWelcomeWord(),getMainShowModeList(result.getList()));
                String channelListJson = GsonHelper.toJson(result.getList());
                // Only the serialized channel list is compared, so a response that differs only in
                // fields like industryId still counts as equal when the list JSON matches.
                if (isCacheAllEqual(cacheChannels, channelListJson)) {
                    Logger.d("JaltalorMusicFragment", "loadChannelList() isCacheAllEqual.");
                    // When the list is equal, the view gets a copy of it through a separate
                    // callback and the disk cache is not rewritten.
                    navigator.showEqualCacheView(new ArrayList<>(result.getList()));
                    return;
                }
                navigator.showSuccessView(new ArrayList<>(result.getList()));
                // The new snapshot replaces the field before it is persisted under the key that
                // getCache reads, so the next response in this instance is compared against what
                // was just shown.
                cacheChannels = new CacheChannels();
                cacheChannels.channelList = channelListJson;
                cacheChannels.showXmlyCategory = showXmlyCategory;
                cacheChannels.industryId = industryId;
                cacheChannels.hotWordCategoryId = hotWordCategoryId;
                cacheChannels.showModelList = showModeList;
                ACache.get(AppInstance.getBaseAppDir()).put("JaltalorMusicFragmentChannelList", cacheChannels);

            }
        };

        // The encoded parameters are built first, and then flatMap picks the source. It reuses
        // sChannelList when it is set, refresh is not forced and the SN matches; otherwise it
        // requests the network. The encoded string goes unused when the stored list is reused.
        Subscription subscription = geneChannelParams(getContext(), DeviceIdUtil.id(context), appSN).flatMap(new Func1<String, Observable<ChannelList>>() {
                    @Override
                    public Observable<ChannelList> call(String params) {
                        //如果已经有请求到的数据了，则从全局变量中获取数据，不用从网络中请求
                        if (null != sChannelList && !isForceRefresh && appSN.equals(sAppSN)) {
                            Logger.d("FragmentMusic", "getChannelList() sChannelList");
                            // Wrapping the stored list in an Observable lets both branches feed
                            // the same observer.
                            return Observable.create(new Func1<Void, ChannelList>() { // 模拟网络请求返回ChannelList
                                @Override
                                public ChannelList call(Void aVoid) {
                                    return sChannelList;
                                }
                            });
                        }
                        return HttpClient.Builder.getDynamicPageService().getChannelList(params);
                    }
                })
                .subscribeOnMainUI(channelListMyCommonObserver);
        // Registering the subscription with subscriptionEnable lets the owner cancel the pending
        // request.
        subscriptionEnable.addSubscription(subscription);
    }


    /**
     * 延迟请求频道列表并更新全局缓存，失败时延迟递增重试
     */
    public static void callStatistics(final Application application, final String deviceId, final int tryCount, final int delay) {
        // Waits delay seconds, then reuses sChannelList if it succeeded and matches the SN, and
        // otherwise requests the list. Only the statics are updated here.
        final String appSN = Properties.getInstance(application).getJaltalorSN();
        geneChannelParams(application, deviceId, appSN)
                .delay(delay * 1000L)
                .flatMap(new Func1<String, Observable<ChannelList>>() {

                    @Override
                    public Observable<ChannelList> call(String params) {
                        // 如果已经有请求到的数据,则从全局变量中获取数据,不用从网络中请求
                        if (null != sChannelList && sChannelList.hasSuccess() && appSN.equals(sAppSN)) {
                            Logger.w("StatisticTAG", "callStatistics() call() from cache...", tryCount);
                            return Observable.create(new Func1<Void, ChannelList>() { // 模拟网络请求返回ChannelList
                                @Override
                                public ChannelList call(Void aVoid) {
                                    return sChannelList;
                                }
                            });
                        }
                        return HttpClient.Builder.getDynamicPageService().getChannelList(params);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<ChannelList>() {

                    @Override
                    public void onError(String defaultMsg) {
                        Logger.w("StatisticTAG", "callStatistics() showSuccessView()", defaultMsg, tryCount);
                        // Each failure retries with tryCount + 1 and delay + 5 until tryCount
                        // reaches 3. For example, starting at tryCount 1 and delay 5, attempts run
                        // after 5, 10 and 15 seconds, and the third failure stops.
                        if (tryCount < 3) {//tryCount小于3时重试，每次延迟+5s
                            callStatistics(application, deviceId, tryCount + 1, delay + 5);
                        }
                    }

                    @Override
                    public void onNext(ChannelList channelList) {
                        if (channelList.hasSuccess()) {
                            //请求channel成功,更新缓存
                            sChannelList = channelList;
                            sAppSN = appSN;
                        } else {
                            // Calls this observer's own onError, so an unsuccessful server answer
                            // follows the same retry path as a transport error.
                            onError(channelList.getMsg());
                        }
                        Logger.i("StatisticTAG", "callStatistics() showSuccessView()", channelList.hasSuccess(), tryCount);
                    }
                });
    }


    /**
     * 获取编码后字符串
     */
    public static Observable<String> geneChannelParams(final Context context, final String deviceId, final String appSN) {
        // The JSON payload carries the app key, device id, current uid, pack id, client OS type, a
        // fixed version string and the SN. It is passed through EncryptUtil.encoder, and the
        // result becomes the params of the channel request.
        return Observable.create(new Func1<Void, String>() {
            @Override
            public String call(Void aVoid) {
                //SDK配置信息
                try {
                    JSONObject parameter = new JSONObject();
                    Properties properties = Properties.getInstance(context);
                    parameter.put("appKey", properties.getJaltalorAppKey());
                    parameter.put("deviceId", deviceId);
                    parameter.put("uid", UserManager.getUid());
                    parameter.put("packId", properties.getRealAppPackId());
                    parameter.put("clientOsType", Constants.CLIENT_OS_TYPE);
                    parameter.put("version", "1.7.1");
                    parameter.put("sn", appSN);
                    return EncryptUtil.encoder(parameter.toString());
                } catch (JSONException ex) {
                    // A JSON failure is rethrown as JaltalorException from inside the observable.
                    throw new JaltalorException(ex.getMessage());
                }
            }
        });
    }

    private Context getContext() {
        // Returns the application context rather than the context passed to the constructor.
        return context.getApplicationContext();
    }


    /**
     * 获取当前展示信息
     */
    private String getMainShowModeList(List<Channel> list) {
        // Returns the show mode of the first non-null channel marked as main. If no channel is
        // marked, it falls back to the first element's value; a null or empty list logs an error
        // and yields an empty string.
        if (list != null && !list.isEmpty()) {
            for (Channel item : list) {
                if (item != null && item.isMainChannel()) {
                    Logger.d(item.getShowModelList());
                    return item.getShowModelList();
                }
            }
            return list.get(0).getShowModelList();
        }
        Logger.e("getMainShowModeList error");
        return "";

    }

    /**
     * Callbacks for the outcomes of loadChannelList. showErrorView gets fillData true when the
     * server answered with a failure and false with a null message on transport errors. The other
     * two callbacks cover a changed list and a list equal to the cached snapshot.
     */
    public interface ChannelNavigator {
        void showErrorView(String msg, boolean fillData);

        void showSuccessView(ArrayList<Channel> list);

        void showEqualCacheView(ArrayList<Channel> list);

    }

    /**
     * 获取缓存的频道信息
     */
    public CacheChannels getCache() {
        // Reads the snapshot saved in onNext. If the entry is missing or has another type, this
        // returns null and leaves the field unchanged.
        Object object = ACache.get(AppInstance.getBaseAppDir()).getAsObject("JaltalorMusicFragmentChannelList");
        if (object instanceof CacheChannels) {
            cacheChannels = (CacheChannels) object;
            return cacheChannels;
        }
        return null;
    }

    /**
     * 判断缓存和服务器传来的channelList是否相同
     */
    public boolean isCacheAllEqual(CacheChannels cacheChannels, String channelList) {
        // A null on either side counts as different, so without a loaded snapshot every successful
        // response goes through showSuccessView.
        return cacheChannels != null && channelList != null && channelList.equals(cacheChannels.channelList);
    }
}
