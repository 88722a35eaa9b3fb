/*
 * Pages through the subjects of one category, loading page mPage of pageSize entries and telling
 * the navigator whether to show a first page, extend its list, or stop paging. categoryId,
 * pageSize and mPage are plain state read by loadData, so setters must run before a load.
 * loadNextPage advances mPage and loads again.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubjectCategory;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SubjectCategoryViewModel {
    public String categoryId;
    /**
     * Default of 15 entries per page unless setPageSize changes it before loading.
     */
    public int pageSize = 15;
    public int mPage = 1;

    public SubjectCategoryNavigator navigator;
    public SubscriptionEnable subscriptionEnable;

    public SubjectCategoryViewModel(SubscriptionEnable subscriptionEnable, SubjectCategoryNavigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void loadData() {
        Subscription subscription = HttpClient.Builder.getResSubjectService().getSubjectCategory(categoryId, mPage, pageSize)
                .subscribeOnMainUI(new Observer<GetSubjectCategory>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        navigator.showLoadFailedView(null);
                    }

                    @Override
                    public void onNext(GetSubjectCategory getSubjectCategory) {
                        if (!getSubjectCategory.hasSuccess()) {
                            navigator.showLoadFailedView(getSubjectCategory.getMsg());
                            return;
                        }
                        // Success is signalled before the list is checked, so it is shown even
                        // when the page's list is null.
                        navigator.showLoadSuccessView();
                        GetSubjectCategory.Page page = getSubjectCategory.getResult().getPage();

                        // The branch follows the pageNo the server returns, not mPage: pageNo 1
                        // goes to showAdapterView and any other page to refreshAdapter, and a null
                        // list is skipped either way.
                        if (page.getPageNo() == 1) {
                            if (page.getList() != null) {
                                navigator.showAdapterView(page.getList());
                            }

                        } else {
                            if (page.getList() != null) {
                                navigator.refreshAdapter(page.getList());
                            }
                        }
                        // Fires once pageNo reaches or passes totalPage.
                        if (page.getPageNo() >= page.getTotalPage()) {
                            // With totalPage 3, only pageNo 3 or higher gets here; a totalPage of
                            // 0 or 1 makes the first page the last.
                            navigator.showListNoMoreLoading();
                        }
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }

    public void loadNextPage() {
        // Incremented before loading, so the call after the first load requests page 2.
        mPage++;
        loadData();
    }
}
