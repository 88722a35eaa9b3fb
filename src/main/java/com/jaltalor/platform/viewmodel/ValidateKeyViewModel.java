/*
 * Checks the configured app key and package name with a remote service and reports the verdict
 * through StateNavigator. valid puts both values in a map, turns it into JSON with GsonHelper,
 * encodes it with EncryptUtil and sends it. The response's success flag, or a request error,
 * decides which callback runs. stateValid mirrors the most recent verdict.
 */
package com.jaltalor.platform.viewmodel;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.ValidState;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.EncryptUtil;
import com.jaltalor.platform.utils.GsonHelper;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于动态判断key的有效性，并将结果回调给导航器
 */
public class ValidateKeyViewModel {

    private StateNavigator navigator;
    /**
     * False until a successful response arrives, and set back to false on rejection or error, so a
     * later failed check overrides an earlier success.
     */
    private boolean stateValid = false;

    /**
     * Package-private; set in the constructor and given each request's subscription.
     */
    SubscriptionEnable subscriptionEnable;

    public ValidateKeyViewModel(SubscriptionEnable subscriptionEnable, StateNavigator validateKeyNavigator) {
        navigator = validateKeyNavigator;
        this.subscriptionEnable = subscriptionEnable;
    }

    /**
     * 验证appKey和packageName，结果返回到{@link StateNavigator}接口实现类的相关方法中。
     */
    public void valid() {
        // These keys become the JSON field names, e.g. {"appKey":…,"packageName":…}; HashMap does
        // not fix their order.
        Map<String, Object> validParam = new HashMap<>();
        validParam.put("appKey", Properties.getInstance(AppInstance.sApplication).getJaltalorAppKey());
        validParam.put("packageName", Properties.getInstance(AppInstance.sApplication).getRealAppPackId());
        String validValues = GsonHelper.toJson(validParam);
        // Logs the JSON before encoding; the request carries only the encoded string.
        Logger.v("validParam", validValues);


        Subscription subscription = HttpClient.Builder.getDynamicPageService().validateState(EncryptUtil.encoder(validValues))
                .subscribeOnMainUI(new CommonObserver<ValidState>() {
                    @Override
                    public void onNext(ValidState validState) {
                        if (!validState.hasSuccess()) {
                            stateValid = false;
                            // On rejection the server's message is passed on for display.
                            navigator.onStateLie(validState.getMsg());
                        } else {
                            stateValid = true;
                            navigator.onStateFact();
                        }
                    }

                    @Override
                    public void onError(String e) {
                        stateValid = false;
                        // A null message tells the navigator the request itself failed, as opposed
                        // to a server rejection, which carries the server's message.
                        navigator.onStateLie(null);
                    }
                });

        subscriptionEnable.addSubscription(subscription);
    }


    public interface StateNavigator {
        /**
         * 有效
         */
        void onStateFact();

        /**
         * 无效
         *
         * @param msg 原因，请求出错时为null
         */
        void onStateLie(String msg);
    }
}
