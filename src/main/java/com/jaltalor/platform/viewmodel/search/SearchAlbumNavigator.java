package com.jaltalor.platform.viewmodel.search;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import java.util.List;

/**
 * Album results of a search.
 */
public interface SearchAlbumNavigator extends SearchBaseNavigator<List<Album>> {
}
