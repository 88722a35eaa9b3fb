/*
 * Fetches the header data of one listen list by id and hands it to a Navigator. A caller sets id,
 * then calls loadData. The request goes through the listen-list service and its result is
 * delivered on the main UI path. The subscription is registered with subscriptionEnable so the
 * owner can manage it.
 */
package com.jaltalor.platform.viewmodel.listenlist;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.listenlist.V2ColumnsGetBatch;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * desc:听单头数据接口
 */
public class ListenHeadViewModel {

    public String id;//听单Id
    public final SubscriptionEnable subscriptionEnable;
    public final Navigator navigator;

    public interface Navigator {
        void onListenListSuccess(V2ColumnsGetBatch.Columns model);
        void onListenListFailure(String message);
    }

    public ListenHeadViewModel(SubscriptionEnable subscriptionEnable, Navigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public void loadData(){
        // id is read when the request is built, so setId must come first. The failure message
        // below reads id again when the response arrives.
        final Subscription subscription = HttpClient.Builder.getListenListService()
                .v2ColumnsGetBatch(id)
                .subscribeOnMainUI(new CommonObserver<V2ColumnsGetBatch.Json>() {
                    @Override
                    public void onNext(V2ColumnsGetBatch.Json basicModel) {
                        // An empty column list goes to onListenListFailure instead of success, so
                        // get(0) below is only reached when there is at least one column.
                        if (basicModel.getColumns().isEmpty()) {
                            navigator.onListenListFailure("no column found for id " + id);
                            return;
                        }
                        navigator.onListenListSuccess(basicModel.getColumns().get(0));//取第一条数据，一个id只匹配一条
                    }

                    @Override
                    public void onError(String message) {
                        navigator.onListenListFailure(message);
                    }
                });

        subscriptionEnable.addSubscription(subscription);
    }

    public void setId(String id) {
        this.id = id;
    }
}
