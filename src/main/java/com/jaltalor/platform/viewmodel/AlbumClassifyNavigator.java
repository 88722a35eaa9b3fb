/*
 * The tag loader reports through these: the loaded select items on success, or an error message on
 * failure.
 */
package com.jaltalor.platform.viewmodel;

import com.jaltalor.platform.http.bean.net.res.MetadataList;

import java.util.List;

/**
 * 触发加载标签的时候，页面需要做些什么
 */
public interface AlbumClassifyNavigator {

    void showLoadSuccess(List<MetadataList.SelectItem> mSelectItemList);

    void showLoadFailedView(String errorMsg);

}
