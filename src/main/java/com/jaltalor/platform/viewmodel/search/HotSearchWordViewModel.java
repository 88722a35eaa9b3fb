/*
 * Fetches the hot search word list from the search service and caches it in a static array that
 * every instance shares. loadData builds the request from the industry id, app key, OS type,
 * device id, serial number and version name. A successful response is stored before it is passed
 * to the Navigator, while failures go only to the Navigator. The static init and getHotWords path
 * uses a throwaway instance with a logging Navigator and no subscription holder, so that request
 * is not tied to any lifecycle.
 */
package com.jaltalor.platform.viewmodel.search;

import android.app.Application;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.search.GetHotWordList;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.DeviceIdUtil;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.Arrays;

public class HotSearchWordViewModel {
    private final SubscriptionEnable subscriptionEnable;
    private      Navigator           mNavigator;
    /**
     * Written only from a successful response in loadData, so it stays null until one arrives.
     */
    private static String[] shotWords;

    public static String[] getHotWords() {
        // Returns the array as it stands when init returns, so a call made before any successful
        // response has been stored returns null.
        init();
        return shotWords;
    }

    public static void init() {
        // A null or empty cache triggers a fetch, so an empty result from the server leads to a
        // refetch on every call.
        if (null != shotWords && shotWords.length > 0) {
            return;
        }
        new HotSearchWordViewModel(null, new Navigator() {
            @Override
            public void onSuccess(String[] result) {
                Logger.d("SearchTAG", "onSuccess()", Arrays.toString(result));
            }

            @Override
            public void onFailure(String tip) {
                Logger.d("SearchTAG", "onFailure()", tip);
            }
        }).loadData();
    }

    public HotSearchWordViewModel(SubscriptionEnable subscriptionEnable, Navigator mNavigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.mNavigator = mNavigator;
    }

    public void loadData() {
        Application context = AppInstance.sApplication;
        Subscription subscribe = HttpClient.Builder.getResSearchService().getHotWordList(TemporaryProperty.getInstance(context).getIndustryId(), Properties.getInstance(context).getJaltalorAppKey(), Constants.CLIENT_OS_TYPE, DeviceIdUtil.id(context), Properties.getInstance(context).getJaltalorSN(), JaltalorPlatform.getVersionName())
                .subscribeOnMainUI(new CommonObserver<GetHotWordList>() {

                    @Override
                    public void onNext(GetHotWordList data) {
                        // A response that reports no success leaves the cached array untouched.
                        if (!data.hasSuccess()) {
                            mNavigator.onFailure(data.getMsg());
                            return;
                        }
                        shotWords = data.getResult();

                        mNavigator.onSuccess(data.getResult());
                    }

                    @Override
                    public void onError(String error) {
                        mNavigator.onFailure(error);
                    }
                });
        // Only instances given a holder register the subscription; the static init path passes
        // null.
        if (null != this.subscriptionEnable) {
            subscriptionEnable.addSubscription(subscribe);
        }
    }

    public interface Navigator {
        void onSuccess(String[] result);

        void onFailure(String tip);
    }
}
