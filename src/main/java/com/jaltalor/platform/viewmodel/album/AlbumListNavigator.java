package com.jaltalor.platform.viewmodel.album;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import java.util.List;

/**
 * What an album list page shows as its pages of albums load.
 */
public interface AlbumListNavigator {
    void showLoadSuccessView();

    void showLoadFailedView(String msg);

    void showAdapterView(List<Album> list);

    void refreshAdapter(List<Album> list);

    void showListNoMoreLoading();
}
