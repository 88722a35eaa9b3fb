/*
 * Holds static hooks for opening an album detail page and the play entrance, and reports whether
 * the SDK runs in Data mode. Both hooks are null-checked, so events that arrive before
 * registration are dropped.
 */
package com.jaltalor.platform.sdk.impl;

import android.app.Activity;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyResource;

public class MainUIManager {

    /**
     * Static, so one registration serves every caller, and a later setCallback replaces the
     * earlier one.
     */
    public static XmlyResource.AlbumDetailCallback mCallback;
    public static XmlyResource.OnPlayEntranceClick onPlayEntranceClick;

    public static void setCallback(XmlyResource.AlbumDetailCallback callback) {
        mCallback = callback;
    }

    public static boolean isMainPageMode() {
        return JaltalorPlatform.sdkMode == JaltalorPlatform.SDKMode.Data;
    }

    public static void onAlbumDetailPageStart(Activity activity, AlbumCore albumCore) {
        if (mCallback != null) {
            mCallback.onAlbumDetailPageStart(activity, albumCore);
        }
    }

    public static void onPlayEntranceClick(Activity activity) {
        if(onPlayEntranceClick != null) {
            onPlayEntranceClick.onPlayEntranceClick(activity);
        }
    }

    public static void setOnPlayEntranceClick(XmlyResource.OnPlayEntranceClick onPlayEntranceClick) {
        MainUIManager.onPlayEntranceClick = onPlayEntranceClick;
    }
}
