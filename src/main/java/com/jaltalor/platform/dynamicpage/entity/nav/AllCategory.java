package com.jaltalor.platform.dynamicpage.entity.nav;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.http.bean.net.res.CategoriesList;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

import java.util.List;

/**
 * 全部分类：the category list and the page's RecyclerView that AlbumClassifyTagView scrolls.
 */
public class AllCategory extends SimpleSourceSort implements BaseStyle {
    public List<CategoriesList.Category> categoryList;
    public RecyclerView recyclerView;

    public AllCategory(List<CategoriesList.Category> categoryList, RecyclerView recyclerView) {
        this.categoryList = categoryList;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.FOOTER_ALL_CATEGORY;
    }
}
