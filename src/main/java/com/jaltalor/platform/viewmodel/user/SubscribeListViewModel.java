/*
 * Pages through the user's subscribed albums using a timeline cursor. loadFirstPage resets the
 * cursor to 0, and loadNextPage reuses it. Each response of up to 20 albums is first passed
 * through SearchAlbumViewModel.cleanVipAlbum with the VIP flag. It then either replaces the list
 * or is added to it through the navigator, and the cursor moves to the smallest album timeline in
 * that page.
 */
package com.jaltalor.platform.viewmodel.user;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.user.SubscribeAlbums;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.user.CompoundToken;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.viewmodel.search.SearchAlbumViewModel;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

/**
 * 订阅专辑列表View Model.
 */
public class SubscribeListViewModel {

    /**
     * A value of 0 means the first page. Any other value is the smallest album timeline from the
     * last page loaded and is sent as the cursor for the next request.
     */
    public long timeline = 0;
    public int totalCount;
    public final SubscriptionEnable subscriptionEnable;
    public Navigator navigator;

    public SubscribeListViewModel(SubscriptionEnable subscriptionEnable, Navigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    //查询已订阅专辑
    private void querySubscribeList() {
        // The VIP flag is read once, when the request starts, and is used for this page only.
        final boolean isVIP = TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP();
        Subscription subscription = UserHandler.Instance.INSTANCE.callCompoundToken()
                .flatMap(new Func1<CompoundToken, Observable<SubscribeAlbums>>() {
                    @Override
                    public Observable<SubscribeAlbums> call(CompoundToken compoundToken) {
                        return HttpClient.Builder.getUserSubscribeService()
                                .subscribeGetAlbumsByUid(timeline, 20, true, compoundToken.accessToken,
                                        compoundToken.thirdUid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<SubscribeAlbums>() {
                    @Override
                    public void onError(String errorMsg) {
                        navigator.showLoadFailedView(errorMsg);
                    }

                    @Override
                    public void onNext(SubscribeAlbums result) {
                        // A null or empty page is treated as the end of the list. timeline and
                        // totalCount stay unchanged, so calling loadNextPage again repeats the
                        // same request.
                        if (result == null || CommonUtils.isNullOrEmpty(result.getSubscribeAlbums())) {
                            navigator.showListNoMoreLoading();
                            return;
                        }
                        totalCount = result.getTotalCount();
                        // The cursor chooses the navigator call: at 0 the page replaces the shown
                        // list through showAdapterView, and otherwise it goes to refreshAdapter.
                        if (timeline == 0) {
                            navigator.showAdapterView(SearchAlbumViewModel.cleanVipAlbum(result.getSubscribeAlbums(), isVIP));
                        } else {
                            navigator.refreshAdapter(SearchAlbumViewModel.cleanVipAlbum(result.getSubscribeAlbums(), isVIP));
                        }
                        // The cursor advances only after a non-empty page has been shown. For
                        // example, timelines 500, 320 and 410 leave the cursor at 320.
                        timeline = findMinTimeline(result.getSubscribeAlbums());
                        Logger.v("SubscribeTAG", "timeline", timeline);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * Returns the smallest timeline in the list. Because onNext returns before this on an empty
     * page, the empty-list result of 0 is not reached from this class.
     */
    private long findMinTimeline(List<Album> albums) {
        if (CommonUtils.isNullOrEmpty(albums)) {
            return 0;
        }
        // Starting at Long.MAX_VALUE ensures the first album's timeline is always taken as the
        // initial minimum.
        long timeline = Long.MAX_VALUE;
        for (Album album : albums) {
            if (album.getTimeline() < timeline) {
                timeline = album.getTimeline();
            }
        }
        return timeline;
    }


    public int getTotalCount() {
        return totalCount;
    }

    /**
     * 加载第一页( 初始化 )
     */
    public void loadFirstPage() {
        // Resetting the cursor makes the result go to showAdapterView, so it replaces any list
        // already shown.
        timeline = 0;
        querySubscribeList();
    }

    /**
     * 加载下一页
     */
    public void loadNextPage() {
        // Continues from the cursor left by the last non-empty page. Before any page has loaded,
        // the cursor is still 0, which behaves like the first page.
        querySubscribeList();
    }

    public interface Navigator {
        void showAdapterView(List<Album> itemAdapterList);

        void showLoadFailedView(String errorMsg);

        void showListNoMoreLoading();

        void refreshAdapter(List<Album> albums);

    }
}
