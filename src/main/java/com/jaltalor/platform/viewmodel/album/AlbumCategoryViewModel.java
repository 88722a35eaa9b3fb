/*
 * Fetches one page of albums for a category from the album service and reports the outcome to an
 * AlbumListNavigator through main-UI callbacks. Callers set originCategoryId, may set mPage with
 * setPage, then call loadData; loadNextPage raises mPage by one and runs the same request. The
 * page number the server returns decides whether the list is filled anew or handed to
 * refreshAdapter. The last page also triggers showListNoMoreLoading. Each request's subscription
 * is handed to the shared SubscriptionEnable.
 */
package com.jaltalor.platform.viewmodel.album;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.album.AlbumCategoryList;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * Description : 分类内列表的viewModel
 */

public class AlbumCategoryViewModel {

    public final SubscriptionEnable subscriptionEnable;
    public AlbumListNavigator navigator;

    public String originCategoryId;
    /**
     * Page number sent with each request, starting at 1; the page size is fixed at 16 in loadData.
     */
    public int mPage=1;

    public AlbumCategoryViewModel(SubscriptionEnable subscriptionEnable, AlbumListNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public int getPage() {
        return mPage;
    }

    /**
     * mPage is not changed here, so a failed request leaves it at the page that failed, and a
     * later loadData asks for that same page again.
     */
    public void loadData() {
        Subscription subscription = HttpClient.Builder.getResAlbumService()
                .getAlbumListByCategoryId(originCategoryId,mPage,16)
                .subscribeOnMainUI(new Observer<AlbumCategoryList>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing errors are logged and reported with a null message,
                        // while server-side failures below pass the response's own message.
                        Logger.w("AlbumCategory","onError()",e);
                        navigator.showLoadFailedView(null);
                    }

                    @Override
                    public void onNext(AlbumCategoryList bean) {
                        // A response that arrived but is not marked successful shows only the
                        // failure view, with the server's message; no list callbacks run.
                        if (!bean.hasSuccess()) {
                            navigator.showLoadFailedView(bean.getMsg());
                            return;
                        }
                        navigator.showLoadSuccessView();
                        AlbumCategoryList.Page page = bean.getResult().getPage();
                        // The branch follows the server's pageNo, not mPage: pageNo 1 goes to
                        // showAdapterView, and pageNo 3 goes to refreshAdapter.
                        if (page.getPageNo() == 1) {
                            navigator.showAdapterView(page.getList());
                        } else {
                            navigator.refreshAdapter(page.getList());
                        }
                        // Reaching or passing the total page count ends paging.
                        if (page.getPageNo() >= page.getTotalPage()) {
                            navigator.showListNoMoreLoading();
                        }

                    }
                });
        // The subscription is registered with the shared SubscriptionEnable so its owner holds it
        // together with the screen's other requests.
        subscriptionEnable.addSubscription(subscription);
    }

    public void loadNextPage() {
        mPage++;
        loadData();
    }


    public void setOriginCategoryId(String originCategoryId) {
        this.originCategoryId = originCategoryId;
    }

    public void setPage(int page) {
        this.mPage = page;
    }

    /**
     * Callbacks the view implements; loadData calls them from the main-UI observer.
     */
    public interface AlbumListNavigator {

        void showLoadSuccessView();
        void showLoadFailedView(String msg);

        void showAdapterView(List<AlbumCategoryList.Album> list);
        void refreshAdapter(List<AlbumCategoryList.Album> list);
        void showListNoMoreLoading();
    }
}
