/*
 * Loads the list of album categories and converts each server category into the SDK's Category
 * before passing the list to the callback. The view model and its navigator are built on the first
 * query only, so the navigator keeps that first call's callback. Later queries reuse them and only
 * trigger loadTags again. Failures carry no server message.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.http.bean.net.res.CategoriesList;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.viewmodel.album.AlbumClassifyTagsNavigator;
import com.jaltalor.platform.viewmodel.album.AlbumClassifyTagsViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.List;

public class CategoryListImpl implements XmlyRequest {
    public final SimpleSubscriptionEnable subscriptionEnable;

    public CategoryListImpl() {
        subscriptionEnable = new SimpleSubscriptionEnable();
    }

    public AlbumClassifyTagsViewModel tagsViewModel;

    /**
     * Later calls deliver results to the first call's callback, because the captured callback is
     * never replaced.
     */
    public XmlyRequest queryCategoriesList(final XmlyCategory.CategoryListCallback callback) {
        if (tagsViewModel == null) {
            tagsViewModel = new AlbumClassifyTagsViewModel(subscriptionEnable,
                    new AlbumClassifyTagsNavigator() {
                        @Override
                        public void showCategoryList(List<CategoriesList.Category> categories) {
                            List<Category> result = ConverterManager.parseToList(new Converter<CategoriesList.Category, Category>() {
                                @Override
                                public Category convert(CategoriesList.Category from) {
                                    Category category = new Category();
                                    category.setId(from.getId());
                                    category.setCategoryName(from.getCategoryName());
                                    // The large cover image becomes the single cover URL.
                                    category.setCoverUrl(from.getCoverUrlLarge());
                                    return category;
                                }
                            }, categories);
                            callback.onSuccess(result);
                        }

                        @Override
                        public void showLoadFailedView() {
                            // Fixed message text, since the navigator passes no error details.
                            callback.onFailure(new ServerException("空资源"));
                        }
                    });
        }
        // Runs on every call, including the first, and shares subscriptionEnable with cancel.
        tagsViewModel.loadTags();
        return this;
    }

    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }
}
