/*
 * Loads recommended albums and hands them to AlbumGuessLikeNavigator after passing them through
 * SearchAlbumViewModel.cleanVipAlbum with hasAuthVip. loadDataByCategory chooses between two
 * requests. One is a plain request for likeCount albums. The other, used when the stored category
 * is the children's one, asks for twice as many and keeps only albums in the child category. If
 * too few child albums remain, a one-off AlbumClassifyListViewModel loads a tagged category list
 * and reports into the same navigator. Every request registers with the shared SubscriptionEnable.
 */
package com.jaltalor.platform.viewmodel.album;

import com.jaltalor.platform.Constants;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.MetadataList;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.DeviceIdUtil;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.viewmodel.search.SearchAlbumViewModel;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class AlbumsGuessLikeViewModel {

    public final SubscriptionEnable subscriptionEnable;

    public AlbumGuessLikeNavigator navigator;
    /**
     * Number of albums asked for; minLikeCount starts equal to it and sets how many child albums
     * are enough.
     */
    public int likeCount = 3;
    public int minLikeCount = likeCount;

    public boolean containsPaid;
    public boolean hasAuthVip;

    public AlbumsGuessLikeViewModel(SubscriptionEnable subscriptionEnable, AlbumGuessLikeNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
        // Requests start without paid albums and with hasAuthVip true until setContainsPaid or
        // setHasAuthVip changes them.
        containsPaid = false;
        hasAuthVip = true;
    }

    public void loadDataByCategory() {
        // The children flag is read from TemporaryProperty on each call, so the branch can differ
        // between calls.
        if (TemporaryProperty.getInstance(AppInstance.sApplication).isChildrenCategory()) {
            loadData(); //加载儿童推荐
        } else {
            Subscription subscription = HttpClient.Builder.getResAlbumService()
                    .v2AlbumsGuessLike(2, DeviceIdUtil.id(AppInstance.sApplication), likeCount, containsPaid)
                    .subscribeOnMainUI(new CommonObserver<List<Album>>() {
                        @Override
                        public void onError(String s) {
                            navigator.showLoadFailedView();
                        }

                        @Override
                        public void onNext(List<Album> albums) {
                            // Only a null list counts as failure here; an empty list is passed on
                            // as a success.
                            if (albums != null ) {
                                navigator.showLoadSuccessView(SearchAlbumViewModel.cleanVipAlbum(albums, hasAuthVip));
                            } else {
                                navigator.showLoadFailedView();
                            }
                        }
                    });
            subscriptionEnable.addSubscription(subscription);
        }
    }

    /**
     * Asks for likeCount*2 albums, 6 for the default 3, then keeps only those whose category is
     * CATEGORY_ID_CHILD; up to that many can be shown.
     */
    private void loadData(){
        Subscription subscription = HttpClient.Builder.getResAlbumService()
                .v2AlbumsGuessLike(2, DeviceIdUtil.id(AppInstance.sApplication), likeCount*2, containsPaid)
                .subscribeOnMainUI(new CommonObserver<List<Album>>() {
                    @Override
                    public void onError(String s) {
                        navigator.showLoadFailedView();
                    }

                    @Override
                    public void onNext(List<Album> list) {
                        if (list != null ) {
                            List<Album> childrenAlbumList=new ArrayList<>();
                            for (Album album : list) {
                                //当前为儿童推荐 默认只请求儿童相关的
                                if(album.getCategoryId()==Constants.CATEGORY_ID_CHILD){
                                    childrenAlbumList.add(album);
                                }
                            }
                            // Fewer matches than minLikeCount, e.g. 2 of 6 with a minimum of 3,
                            // discards the filtered list and starts a new request for page 1 of
                            // the default list.
                            if(childrenAlbumList.size()>=minLikeCount){
                                navigator.showLoadSuccessView(SearchAlbumViewModel.cleanVipAlbum(childrenAlbumList, hasAuthVip));
                            }else {
                                //没有儿童相关的服数据,显示默认数据 所有故事
                                loadDefaultGuessLike(1);
                            }
                        } else {
                            navigator.showLoadFailedView();
                        }
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    /**加载默认的故事*/
    private void loadDefaultGuessLike(int page) {
        // The helper view model shares subscriptionEnable, and with no interNavigator its results
        // arrive through this adapter. Both list callbacks map to showLoadSuccessView, a null or
        // empty list maps to failure, and the success-view and no-more callbacks do nothing.
        AlbumClassifyListViewModel viewModel = new AlbumClassifyListViewModel(subscriptionEnable, new AlbumListNavigator() {
            @Override
            public void showLoadSuccessView() {

            }

            @Override
            public void showLoadFailedView(String msg) {
                navigator.showLoadFailedView();
            }

            @Override
            public void showAdapterView(List<Album> list) {
                if (list != null && !list.isEmpty()) {
                    navigator.showLoadSuccessView(SearchAlbumViewModel.cleanVipAlbum(list, hasAuthVip));
                } else {
                    navigator.showLoadFailedView();
                }
            }

            @Override
            public void refreshAdapter(List<Album> list) {
                showAdapterView(list);
            }

            @Override
            public void showListNoMoreLoading() {

            }
        });

        //故事 默认楼层 内容标签
        final MetadataList.Attributes attributes = new MetadataList.Attributes();
        // A single tag stored at position -1, so the filter string sent becomes "19:故事;".
        attributes.setAttrKey(19);
        attributes.setAttrValue("故事");
        viewModel.putAttributes(-1, attributes);

        // Order matters: setCalcDimension(1) differs from the default 0 and resets mPage to
        // basePage, and setPage runs afterwards so the requested page is the one sent.
        viewModel.setCategoryId("6");
        viewModel.setCalcDimension(1);
        viewModel.setCount(likeCount);
        viewModel.setPage(page);
        viewModel.loadData();

    }


    /**
     * Also reloads hasAuthVip from TemporaryProperty, overwriting an earlier setHasAuthVip; call
     * setHasAuthVip after this one to override it.
     */
    public void setContainsPaid(boolean containsPaid) {
        this.containsPaid = containsPaid;
        hasAuthVip = TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP();
    }

    public void setHasAuthVip(boolean hasAuthVip) {
        this.hasAuthVip = hasAuthVip;
    }

    /**
     * Resets minLikeCount to the same value, so a custom threshold must be set with
     * setMinLikeCount after this call.
     */
    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;

        /**或者和likeCount相同，或者代码中写入*/
        minLikeCount = likeCount;
    }

    public void setMinLikeCount(int minLikeCount) {
        this.minLikeCount = minLikeCount;
    }
}
