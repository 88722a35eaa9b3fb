/*
 * Loads paged album lists for a category, filtered by a set of tags and a calcDimension value,
 * through the metadataAlbums request. Tags live in attributesSparseArray, keyed by a caller-chosen
 * position, and are flattened into one key:value; string on every request. Results go to
 * interNavigator as the raw response when it is set, and otherwise to navigator as list and paging
 * callbacks. Changing calcDimension resets mPage to basePage. loadNextPage raises mPage by one and
 * requests again. Each request's subscription is added to the shared SubscriptionEnable.
 */
package com.jaltalor.platform.viewmodel.album;

import android.util.SparseArray;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.MetadataList;
import com.jaltalor.platform.http.bean.net.res.V2AlbumsList;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Description : 分类内列表的viewModel,针对新的
 */

public class AlbumClassifyListViewModel {

    public final SubscriptionEnable subscriptionEnable;
    public AlbumListNavigator navigator;
    /**
     * When non-null at the time of loadData, it receives every result for that request and
     * navigator is not called.
     */
    public Navigator interNavigator;

    public String categoryId;
    /** 筛选的标签 */
    public final SparseArray<MetadataList.Attributes> attributesSparseArray = new SparseArray<>();
    /**
     * Sent unchanged with each request; defaults to 0, and a different value passed to
     * setCalcDimension restarts paging.
     */
    public int calcDimension;
    /**
     * Page size sent with each request, 15 unless setCount changes it.
     */
    public int count ;
    /** 基准页 */
    public int basePage=1;
    /** 当前页的页码 */
    public int mPage = basePage;


    public AlbumClassifyListViewModel(SubscriptionEnable subscriptionEnable, AlbumListNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
        count = 15;
    }

    /**将集合中所有标签拼接为一个字符串*/
    private String parseAttributes(SparseArray<MetadataList.Attributes> attributesSparseArray){

        // Entries are joined in ascending key order as key:value; with a trailing semicolon, e.g.
        // positions -1 and 2 holding (19, A) and (5, B) give "19:A;5:B;"; an empty array gives an
        // empty string.
        StringBuilder builder=new StringBuilder();
        int size = attributesSparseArray.size();
        for (int i = 0; i < size ; i++) {
            MetadataList.Attributes attributes = attributesSparseArray.valueAt(i);
            builder.append(attributes.getAttrKey());
            builder.append(":");
            builder.append(attributes.getAttrValue());
            builder.append(";");
        }

        return builder.toString();
    }

    public int getPage() {
        return mPage;
    }

    /**
     * The observer is chosen once, when the request is made, so setting interNavigator afterwards
     * does not redirect a request already sent.
     */
    public void loadData() {
        Subscription subscription = HttpClient.Builder.getResAlbumService()
                .metadataAlbums(categoryId,parseAttributes(attributesSparseArray),calcDimension,mPage,count)
                .subscribeOnMainUI(interNavigator != null ? new CommonObserver<V2AlbumsList.Json>(){

                    @Override
                    public void onError(String error) {
                        interNavigator.onAlbumFailure(error);
                    }

                    @Override
                    public void onNext(V2AlbumsList.Json albumsJson) {
                        interNavigator.onAlbumSuccess(albumsJson);
                    }
                }:new CommonObserver<V2AlbumsList.Json>() {

                    @Override
                    public void onError(String s) {
                        navigator.showLoadFailedView(null);
                    }

                    @Override
                    public void onNext(V2AlbumsList.Json json) {

                        navigator.showLoadSuccessView();
                        // The first page is recognised by comparing the server's currentPage with
                        // basePage: with basePage 2, page 2 goes to showAdapterView and page 3
                        // goes to refreshAdapter. A null album list skips both calls, but the
                        // success view is still shown.
                        if (json.getCurrentPage() == basePage) {
                            if(json.getAlbums()!=null){
                                navigator.showAdapterView(json.getAlbums());
                            }
                        } else {
                            if(json.getAlbums()!=null){
                                navigator.refreshAdapter(json.getAlbums());
                            }
                        }
                        // A currentPage equal to or beyond totalPage marks the end, e.g. page 4 of
                        // 4.
                        if (json.getCurrentPage()>=json.getTotalPage()) {
                            navigator.showListNoMoreLoading();
                        }
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    /**
     * mPage is raised before the request and is not lowered if the request fails.
     */
    public void loadNextPage() {
        mPage++;
        loadData();
    }

    /**向标签结合中添加一个标签*/
    public void putAttributes(int position,MetadataList.Attributes attributes){
        // Putting at a position that is already used replaces its tag, so each position acts as
        // one filter slot; paging is not reset.
        attributesSparseArray.put(position,attributes);
    }

    public void removeAttributes(int position){
        attributesSparseArray.remove(position);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCalcDimension(int calcDimension) {
        // Passing the current value again keeps mPage, so only a real change restarts from
        // basePage.
        if(this.calcDimension!=calcDimension){
            //当排名类型发生变化时 重置起始页
            mPage = basePage;
            this.calcDimension = calcDimension;
        }
    }

    /**
     * 设置 列表展示起始页
     * @param basePage
     */
    public void setBasePage(int basePage) {
        this.basePage = basePage;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPage(int page) {
        this.mPage = page;
    }

    public void setInterNavigator(Navigator interNavigator) {
        this.interNavigator = interNavigator;
    }

    public interface Navigator {
        void onAlbumSuccess(V2AlbumsList.Json json);
        void onAlbumFailure(String error);
    }
}
