package com.jaltalor.platform.viewmodel.album;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import java.util.List;

/**
 * Where the guess-you-like albums go.
 */
public interface AlbumGuessLikeNavigator {
    void showLoadSuccessView(List<Album> albums);

    void showLoadFailedView();
}
