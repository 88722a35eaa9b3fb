/*
 * Builds the all-categories page. load asks AlbumClassifyTagsViewModel for the category tags, and
 * on success updateSuccess wraps them in a fixed three-entry list that is tagged for the adapter
 * and handed to the Navigator. The list holds a divider, a title, and an AllCategory block
 * carrying the categories and the RecyclerView. setRecyclerView must be called before the tags
 * arrive, because updateSuccess reads the field at that moment. A failed tag load only triggers
 * showErrorView.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.DividerEntity;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.dynamicpage.entity.SourceSort;
import com.jaltalor.platform.dynamicpage.entity.nav.AllCategory;
import com.jaltalor.platform.dynamicpage.entity.title.TitleEntity;
import com.jaltalor.platform.http.bean.net.res.CategoriesList;
import com.jaltalor.platform.viewmodel.album.AlbumClassifyTagsNavigator;
import com.jaltalor.platform.viewmodel.album.AlbumClassifyTagsViewModel;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class AllCategoryViewModel {

    private final SubscriptionEnable subscriptionEnable;
    private Navigator navigator;
    private RecyclerView recyclerView;

    public AllCategoryViewModel(SubscriptionEnable subscriptionEnable, Navigator navigator) {
        this.subscriptionEnable = subscriptionEnable;
        this.navigator = navigator;
    }

    public void load() {
        // A fresh tag view model is created on every call, so calling load twice issues two
        // requests and can deliver the list twice.
        new AlbumClassifyTagsViewModel(subscriptionEnable, new AlbumClassifyTagsNavigator() {
            @Override
            public void showLoadFailedView() {
                navigator.showErrorView();
            }

            @Override
            public void showCategoryList(List<CategoriesList.Category> contents) {
                updateSuccess(contents);
            }
        }).loadTags();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Public, so a caller that already holds categories can build the page without load; it can be
     * called more than once and builds a new list each time.
     */
    public void updateSuccess(List<CategoriesList.Category> serverCategories) {
        List<SimpleSourceSort> viewList = new ArrayList<>();
        viewList.add(new DividerEntity(20));
        viewList.add(new TitleEntity("分类"));
        viewList.add(new AllCategory(serverCategories, recyclerView));
        // Tags every entry with SORT_ALL_CATEGORY through ChannelAdapter before the list reaches
        // the navigator.
        ChannelAdapter.setSourceSort(viewList, SourceSort.SORT_ALL_CATEGORY);
        navigator.showViewList(viewList);
    }

    public interface Navigator {

        void showErrorView();

        void showViewList(List<SimpleSourceSort> viewList);
    }
}
