/*
 * Fetches the full category list on each loadTags call and passes it to AlbumClassifyTagsNavigator
 * through main-UI callbacks, registering the request with the shared SubscriptionEnable.
 */
package com.jaltalor.platform.viewmodel.album;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.CategoriesList;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class AlbumClassifyTagsViewModel {

    public final SubscriptionEnable subscriptionEnable;
    public AlbumClassifyTagsNavigator navigator;

    public AlbumClassifyTagsViewModel(SubscriptionEnable subscriptionEnable,
                                      AlbumClassifyTagsNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public void loadTags() {
        Subscription subscription = HttpClient.Builder.getResAlbumService().categoriesList()
                .subscribeOnMainUI(new CommonObserver<List<CategoriesList.Category>>() {

                    @Override
                    public void onError(String s) {
                        // Transport errors and empty results both end in showLoadFailedView, which
                        // carries no message.
                        navigator.showLoadFailedView();
                    }

                    @Override
                    public void onNext(List<CategoriesList.Category> categories) {
                        // A null or empty list counts as a failure, so showCategoryList is only
                        // called with at least one category.
                        if (categories != null && !categories.isEmpty()) {
                            navigator.showCategoryList(categories);
                        }else {
                            navigator.showLoadFailedView();
                        }
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

}
