package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;

import java.util.List;

/**
 * 订阅专辑。
 */
public interface SubscribedAlbum {
    interface SubscribeCallback {
        /**
         * @param subscribed 操作后是否为已订阅
         */
        void onSuccess(boolean subscribed);

        void onFailure(Exception e);
    }

    interface SubscribedAlbumCallback {
        void onSubscribedAlbumSuccess(List<XmlyAlbum> albums, XmlyPage page);

        void onSubscribedAlbumFailure(Exception e);
    }
}
