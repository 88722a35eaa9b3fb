package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.sdk.XmlyAlbum;

import java.util.List;

/**
 * 相关推荐专辑。
 */
public interface RelativeAlbum {
    interface RelativeAlbumCallback {
        void onRelativeAlbumSuccess(List<XmlyAlbum> albums);

        void onRelativeAlbumFailure(Exception e);
    }
}
