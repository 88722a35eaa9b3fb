/*
 * Loads the list of FM channels for the app key and reports it to a Navigator, caching the first
 * successful response in a static field. A response counts as successful only when hasSuccess is
 * true and its data list is non-empty; anything else goes to onFailure with the response's
 * message. Once cached, every later loadData call on any instance replays the cached value through
 * the same observer instead of calling the service.
 */
package com.jaltalor.platform.viewmodel.myfm;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.myfm.FmChannel;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

public class MyFmViewModel {
    /**
     * Shared by all instances. Within this class it is only written on success, and nothing here
     * clears it.
     */
    public static FmChannel fmChannel;
    public final SubscriptionEnable subscriptionEnable;
    public final Navigator navigator;

    public interface Navigator {
        void onSuccess(List<FmChannel.Channel> datas);
        void onFailure(String message);
    }

    public MyFmViewModel(SubscriptionEnable subscriptionEnable, Navigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public void loadData(){
        // One observer serves both the cached and the network path, so the success check runs the
        // same way for each.
        CommonObserver<FmChannel> observer = new CommonObserver<FmChannel>() {
            @Override
            public void onNext(FmChannel basicModel) {
                if (basicModel.hasSuccess() && !CommonUtils.isNullOrEmpty(basicModel.getData())) {
                    fmChannel = basicModel;
                    navigator.onSuccess(basicModel.getData());
                } else
                    navigator.onFailure(basicModel.getMsg());
            }

            @Override
            public void onError(String message) {
                navigator.onFailure(message);
            }
        };

        // 已缓存频道列表时直接返回缓存
        if (fmChannel!=null) {
            // The cached value is wrapped in an Observable, so the same observer gets it through
            // the main UI path. This subscription is added to subscriptionEnable.
            final Subscription cachedSubscription = Observable.create(new Func1<Void, FmChannel>() {
                @Override
                public FmChannel call(Void aVoid) {
                    return fmChannel;
                }
            })
                    .subscribeOnMainUI(observer);
            subscriptionEnable.addSubscription(cachedSubscription);
            return;
        }

        // The app key comes from Properties for the application instance. The subscription is
        // registered the same way as the cached one.
        final Subscription subscription = HttpClient.Builder.getMyFMService()
                .getFmChannelList(Properties.getInstance(AppInstance.sApplication).getJaltalorAppKey())
                .subscribeOnMainUI(observer);
        subscriptionEnable.addSubscription(subscription);
    }
}
