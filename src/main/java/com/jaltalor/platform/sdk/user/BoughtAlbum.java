package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.sdk.XmlyAlbum;

import java.util.List;

/**
 * 已购专辑。
 */
public interface BoughtAlbum {
    interface BoughtAlbumCallback {
        void onBoughtAlbumSuccess(List<XmlyAlbum> albums);

        void onBoughtAlbumFailure(Exception e);
    }

    interface HasBoughtAlbumCallback {
        void onSuccess(boolean hasBought);

        void onFailure(Exception e);
    }
}
