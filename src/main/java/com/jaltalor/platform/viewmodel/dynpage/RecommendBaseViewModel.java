/*
 * Builds a recommendation tag from the optional baby profile and fetches recommended subjects for
 * it, passing the entity list to the navigator or signalling an error. setBabyInfo must run before
 * loadRecommendData for the profile to affect the tag. The subscription is registered with
 * subscriptionEnable.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import android.text.TextUtils;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubjectsByTag;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * For: 推荐正常处理加载数据
 */
public class RecommendBaseViewModel {

    /**
     * Used for the request when no profile or age tag exists, and by RecommendViewModel as the
     * displayed tag in that case.
     */
    public static final String DEFAULT_RECOMMEND_TAG = "3-6岁";
    public String recommendTag;
    public BabyInfo babyInfo;

    public final SubscriptionEnable subscriptionEnable;
    public RecommendNavigator navigator;

    public RecommendBaseViewModel(SubscriptionEnable subscriptionEnable, RecommendNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public void loadRecommendData() {
        // Without a profile or age tag the default is used and sex is ignored; otherwise the tag
        // is age tag, comma, sex, e.g. age tag "4-5岁" with sex "1" gives "4-5岁,男", and any other
        // sex value, null included, gives "女".
        if (babyInfo == null || TextUtils.isEmpty(babyInfo.getAgeTag())) {
            recommendTag = DEFAULT_RECOMMEND_TAG;
        } else {
            String babySex = "1".equals(babyInfo.getBabySex()) ? "男" : "女";
            recommendTag = babyInfo.getAgeTag() + "," + babySex;
        }
        // Requests page 1 with 50 entries; this model does no paging.
        Subscription subscription = HttpClient.Builder.getDynamicPageService().getSubjectsByTag(recommendTag, 1, 50).
                subscribeOnMainUI(new Observer<GetSubjectsByTag>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.d("ChannelFragment", "recommend loadCardData()", e);
                        navigator.showRecommendErrorView();
                    }

                    @Override
                    public void onNext(GetSubjectsByTag getSubjectsByTag) {
                        if (!getSubjectsByTag.hasSuccess()) {
                            // An unsuccessful response goes through onError with a null throwable,
                            // so it is logged and shows the same error view as a network failure.
                            onError(null);
                            return;
                        }
                        GetSubjectsByTag.Page page = getSubjectsByTag.getResult().getPage();
                        navigator.parseCommendList(page.getList());
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void setBabyInfo(BabyInfo babyInfo) {
        this.babyInfo = babyInfo;
    }

    public interface RecommendNavigator {
        void parseCommendList(List<GetSubject.Entity> dataList);

        void showRecommendErrorView();
    }
}
