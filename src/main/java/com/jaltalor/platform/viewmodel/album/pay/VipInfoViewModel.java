/*
 * Fetches the membership product list from the pay album service and hands it to a Navigator,
 * keeping the first successful non-empty list in a static field so later calls answer from memory
 * without a request. The request is keyed by the app key and serial number from Properties plus
 * the device id. A failed response, a missing or empty list, or a transport error each end in
 * onFailure. The optional SubscriptionEnable receives the request's Subscription so its owner can
 * manage it.
 */
package com.jaltalor.platform.viewmodel.album.pay;

import android.app.Application;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.pay.VipInfoResult;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.DeviceIdUtil;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 会员信息
 */
public class VipInfoViewModel {

    /**
     * Shared by every caller for the life of the process; it is set only after a successful
     * response with a non-empty list and is never cleared in this class.
     */
    private static List<VipInfoResult.Membership> vipInfoResults;

    /**
     * 获取会员产品信息，成功结果会被缓存
     */
    public static void queryVipInfoList(SubscriptionEnable subscriptionEnable, final Navigator navigator) {
        // A cache hit answers synchronously, before this method returns, and makes no network call
        // or subscription.
        if (vipInfoResults != null) {
            navigator.onSuccess(vipInfoResults);
            return;
        }
        Application sApplication = AppInstance.sApplication;

        Properties properties = Properties.getInstance(sApplication);
        Subscription subscription = HttpClient.Builder.getResPayAlbumPayService().getVipInfoList(properties.getJaltalorAppKey(),
                DeviceIdUtil.id(sApplication), properties.getJaltalorSN()).subscribeOnMainUI(new CommonObserver<VipInfoResult>() {
            @Override
            public void onNext(VipInfoResult vipInfoResult) {
                if (!vipInfoResult.isSuccess()) {
                    navigator.onFailure(vipInfoResult.getMsg());
                    return;
                }
                VipInfoResult.Info info = vipInfoResult.getInfo();
                if (info == null || info.getMembership_infos() == null || info.getMembership_infos().isEmpty()) {
                    // A successful response with no membership entries is reported as a failure
                    // with an empty message and is not cached, so the next call asks the server
                    // again.
                    navigator.onFailure("");
                    return;
                }
                vipInfoResults = info.getMembership_infos();
                navigator.onSuccess(info.getMembership_infos());
            }

            @Override
            public void onError(String msg) {
                navigator.onFailure(msg);
            }
        });
        // Null is allowed; the request still runs but is not registered with any owner.
        if (subscriptionEnable != null) {
            subscriptionEnable.addSubscription(subscription);
        }
    }

    public interface Navigator {

        void onSuccess(List<VipInfoResult.Membership> vipInfoResults);

        void onFailure(String msg);
    }
}
