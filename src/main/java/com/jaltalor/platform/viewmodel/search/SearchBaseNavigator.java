package com.jaltalor.platform.viewmodel.search;

/**
 * What a search result list shows as its pages load.
 */
public interface SearchBaseNavigator<T> {
    void showLoadSuccessView();

    void showLoadFailedView(String msg);

    void showAdapterView(T data);

    void refreshAdapter(T data);

    void showListNoMoreLoading();
}
