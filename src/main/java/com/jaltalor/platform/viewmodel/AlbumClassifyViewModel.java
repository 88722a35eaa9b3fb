/*
 * Loads album tag options for one dimension and reports them through AlbumClassifyNavigator.
 * loadTags starts a request with subscribeOnMainUI. A result list goes to showLoadSuccess, and an
 * error goes to showLoadFailedView. The subscription is handed to the supplied SubscriptionEnable
 * instead of being kept here.
 */
package com.jaltalor.platform.viewmodel;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.MetadataList;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 专辑标签的业务实现
 */
public class AlbumClassifyViewModel {

    private final SubscriptionEnable subscriptionEnable;

    private AlbumClassifyNavigator mNavigator;

    public AlbumClassifyViewModel(SubscriptionEnable subscriptionEnable, AlbumClassifyNavigator albumClassifyNavigator) {
        this.subscriptionEnable = subscriptionEnable;
        mNavigator = albumClassifyNavigator;
    }

    /***
     * @param dim 专辑的标签
     */
    public void loadTags(String dim) {

        // Each call starts a new request; nothing here cancels a previous one, so overlapping
        // calls can each reach the navigator.
        Subscription subscribe = HttpClient.Builder.getResAlbumService().metadataList(dim)
                .subscribeOnMainUI(new CommonObserver<List<MetadataList.SelectItem>>(){

                    @Override
                    public void onNext(List<MetadataList.SelectItem> selectItems) {
                        mNavigator.showLoadSuccess(selectItems);
                    }

                    @Override
                    public void onError(String error) {
                        // The error text is dropped and null is passed, so the view must supply
                        // its own failure message.
                        mNavigator.showLoadFailedView(null);
                    }
                });
        // Added only after subscribing, so the owner receives the live subscription for this
        // request.
        subscriptionEnable.addSubscription(subscribe);

    }
}
