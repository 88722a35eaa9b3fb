/*
 * Loads the track list of one FM channel and reports it to a Navigator. The caller sets channelId,
 * then calls loadData with a sort key and direction. The request also carries a device id derived
 * from the application. Results arrive on the main UI path, and the subscription is registered
 * with subscriptionEnable.
 */
package com.jaltalor.platform.viewmodel.myfm;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.myfm.KeyAlbumBean;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.DeviceIdUtil;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * description: 我的FM频道内容列表——根据频道ID返回专辑对应的声音列表
 */
public class FMChannelViewModel {

    public String channelId;
    public final SubscriptionEnable subscriptionEnable;
    public Navigator navigator;

    public interface Navigator {
        void onSuccess(List<Track> datas);
        void onFailure(String message);
    }

    public FMChannelViewModel(SubscriptionEnable subscriptionEnable, Navigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public void loadData(String sort, String direction){
        // channelId is read when the call is made, so setChannelId must come first. sort and
        // direction are passed through unchanged.
        final Subscription subscription = HttpClient.Builder.getMyFMService()
                .getKeyAlbum(channelId, DeviceIdUtil.id(AppInstance.sApplication),sort,direction)
                .subscribeOnMainUI(new CommonObserver<KeyAlbumBean>() {
                    @Override
                    public void onNext(KeyAlbumBean basicModel) {
                        // A response whose track list CommonUtils.isNullOrEmpty rejects is
                        // reported through onFailure rather than as an empty success.
                        if (CommonUtils.isNullOrEmpty(basicModel.getTracks())){
                            navigator.onFailure("tracks is empty!");
                            return;
                        }

                        navigator.onSuccess(basicModel.getTracks());
                    }

                    @Override
                    public void onError(String message) {
                        navigator.onFailure(message);
                    }
                });

        subscriptionEnable.addSubscription(subscription);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * navigator is not final, so the target can be swapped. The observer reads this field when a
     * response is delivered, so responses arriving after the swap go to the new navigator.
     */
    public void setNavigator(Navigator navigator) {
        this.navigator = navigator;
    }
}
