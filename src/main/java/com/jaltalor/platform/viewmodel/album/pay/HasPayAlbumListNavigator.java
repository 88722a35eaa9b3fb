package com.jaltalor.platform.viewmodel.album.pay;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import java.util.List;

/**
 * What the bought-albums page shows.
 */
public interface HasPayAlbumListNavigator {
    void showLoadSuccessView();

    void showLoadFailedView(Exception e);

    void showAdapterView(List<Album> albums);
}
