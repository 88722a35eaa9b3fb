package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;

import java.util.List;

/**
 * 专辑搜索结果。
 */
public interface SearchAlbumCallback {
    void onSearchAlbumSuccess(List<XmlyAlbum> albums, XmlyPage page);

    void onSearchAlbumFailure(Exception e);
}
