/*
 * Issues the two network requests behind a channel page. loadCardData fetches the channel's card
 * list. requestChannelInfo fetches the channel's top section, optionally after
 * ValidateKeyViewModel confirms the key, and optionally delayed. Both report through one
 * CardViewNavigator with separate failure callbacks for the cards and the top section. Both
 * register their Subscriptions with the shared SubscriptionEnable, which must be non-null. The two
 * requests are independent and may be issued in either order.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.dynamicpage.CardBean;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelCardPage;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelTop;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.viewmodel.ValidateKeyViewModel;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 卡片基础类
 */
public class CardBaseViewModel {

    private final SubscriptionEnable subscriptionEnable;
    private CardViewNavigator navigator;

    public CardBaseViewModel(SubscriptionEnable subscriptionEnable, CardViewNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    /**
     * 专门用于加载卡片数据
     *
     * @param channelId
     */
    public void loadCardData(String channelId) {
        Subscription channelCardSubscription = HttpClient.Builder.getDynamicPageService().getChannelCardPage(channelId, 1, 50, 2, Constants.CHANNEL_SHOW_TERMINAL_TYPE)
                .subscribeOnMainUI(new CommonObserver<ChannelCardPage>() {
                    @Override
                    public void onNext(ChannelCardPage channelCardPage) {
                        // A failed response is routed through this observer's own onError with an
                        // empty message, so both failure paths log and end in
                        // showCardLoadFailedView.
                        if (!channelCardPage.hasSuccess()) {
                            onError("");
                            return;
                        }
                        navigator.showCardList(channelCardPage.getResult().getPage().getList());
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.d("ChannelFragment", "cardViewModel loadCardData()", msg);
                        navigator.showCardLoadFailedView();
                    }
                });
        subscriptionEnable.addSubscription(channelCardSubscription);
    }

    /**
     * Validates the key by default before the top section is requested.
     */
    public void requestChannelInfo(String channelId, int delayTime) {
        requestChannelInfo(true, channelId, delayTime);
    }

    public void requestChannelInfo(boolean needValidate, final String channelId, final int delayTime) {
        if (!needValidate) {
            mRequestChannelInfo(channelId, delayTime);
            return;
        }

        // Each call creates a new ValidateKeyViewModel. The top request starts only from
        // onStateFact; a failed check reports its message through showTopLoadFailedView and sends
        // no request.
        ValidateKeyViewModel validateKeyViewModel = new ValidateKeyViewModel(subscriptionEnable, new ValidateKeyViewModel.StateNavigator() {
            @Override
            public void onStateLie(String msg) {
                navigator.showTopLoadFailedView(msg);
            }

            @Override
            public void onStateFact() {
                mRequestChannelInfo(channelId, delayTime);
            }
        });
        validateKeyViewModel.valid();
    }

    /**
     * Builds the top-section request and delays its emission only when the delay is positive; zero
     * or a negative value sends it at once.
     */
    private void mRequestChannelInfo(String channelId, int dealy) {
        Observable<ChannelTop> observable = HttpClient.Builder.getDynamicPageService().getChannelTop(channelId, 0, 2, Constants.CHANNEL_SHOW_TERMINAL_TYPE);
        if (dealy > 0) {
            observable = observable.delay(dealy);
        }
        Subscription topSubscription = observable.subscribeOnMainUI(new CommonObserver<ChannelTop>() {

            @Override
            public void onError(String msg) {
                Logger.d("ChannelFragment", "requestChannelInfo()", msg);
                // Null here marks a transport error, while a failed response below passes the
                // server message.
                navigator.showTopLoadFailedView(null);
            }

            @Override
            public void onNext(ChannelTop channelTopResult) {
                if (!channelTopResult.hasSuccess()) {
                    navigator.showTopLoadFailedView(channelTopResult.getMsg());
                    return;
                }
                navigator.showChannelTopView(channelTopResult);
            }

        });

        subscriptionEnable.addSubscription(topSubscription);
    }

    public interface CardViewNavigator {

        void showTopLoadFailedView(String msg);

        void showChannelTopView(ChannelTop channelTopResult);

        void showCardLoadFailedView();

        void showCardList(List<CardBean> cardList);
    }
}
