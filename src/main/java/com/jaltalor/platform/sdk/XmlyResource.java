package com.jaltalor.platform.sdk;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 资源相关回调。
 */
public interface XmlyResource {

    /**
     * 专辑详情及其声音分页。
     */
    interface AlbumDetailPage {
        void onPageSuccess(XmlyAlbum album, ArrayList<XmlyTrack> tracks, XmlyPage page);

        void onPageFailure(Exception e);
    }

    /**
     * 宿主接管专辑详情页的打开。
     */
    interface AlbumDetailCallback {
        void onAlbumDetailPageStart(Activity activity, AlbumCore albumCore);
    }

    /**
     * 宿主接管播放入口的点击。
     */
    interface OnPlayEntranceClick {
        void onPlayEntranceClick(Activity activity);
    }
}
