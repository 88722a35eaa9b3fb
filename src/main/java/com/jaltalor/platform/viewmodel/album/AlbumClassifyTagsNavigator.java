package com.jaltalor.platform.viewmodel.album;

import com.jaltalor.platform.http.bean.net.res.CategoriesList;

import java.util.List;

/**
 * 专辑分类标签页
 */
public interface AlbumClassifyTagsNavigator {

    void showCategoryList(List<CategoriesList.Category> categoryList);

    void showLoadFailedView();
}
