/*
 * Keeps the audio player's settings in two places. Mobile-network permission, playback mode, last
 * progress with its item id, and playlist position are read and written through one private
 * SharedPreferences file. The notification flag and the choice of media player factory live only
 * in static fields for the life of the process. The factory is built lazily from a class reference
 * and rebuilt after that class is swapped. The built-in factory yields an ExoPlayer-backed player
 * only for .m3u8 URLs and returns null otherwise.
 */
package com.jaltalor.platform.player.audio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltalor.platform.player.audio.core.exo.ExoInternalMediaPlayer;
import com.jaltalor.platform.player.audio.core.interceptor.PlayerInterceptor;
import com.jaltalor.platform.player.audio.core.local.IMediaPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;

/**
 * 自定义设置
 */

public class PlayerSetting {
    public static final String SETTING_ENABLE_MOBILE_NET = "setting_enable_mobile_net";
    public static final String SETTING_PLAYBACK_MODE = "setting_playback_mode";
    public static final String SETTING_PLAY_PROGRESS = "setting_play_progress";
    public static final String SETTING_PLAY_PROGRESS_ID = "setting_play_progress_id";
    public static final String SETTING_PLAY_LIST_POSITION = "setting_play_list_position";
    public static final String SETTING_SHOW_NOTIFICATION = "setting_show_notification";

    /**
     * Set by getInstance on first use; the application context of that first caller is the one
     * kept for the life of the process.
     */
    public static PlayerSetting instance;
    /**
     * Held in memory only and never written to the preferences file, so it returns to true in each
     * new process.
     */
    public static boolean showNotification = true;//是否显示通知，默认显示
    public SharedPreferences mSharedPreferences;

    public PlayerSetting(Context applicationContext) {
        mSharedPreferences = applicationContext.getSharedPreferences("JaltalorMusicPlayerSetting.conf", Context.MODE_PRIVATE);
    }

    /**
     * Storing the application context rather than the given one means the cached instance keeps no
     * reference to a caller's Activity.
     */
    public static PlayerSetting getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerSetting(context.getApplicationContext());
        }
        return instance;
    }

    public static MediaPlayerCreator mediaPlayerCreator;
    /**
     * Defaults to the built-in .m3u8 creator; getMediaPlayerCreator instantiates whatever class is
     * set here on first use.
     */
    public static Class<? extends MediaPlayerCreator> mediaPlayerCreatorClass = ExoMediaPlayerCreator.class;

    public static MediaPlayerCreator getMediaPlayerCreator() {
        if (mediaPlayerCreator == null) {
            mediaPlayerCreator = (MediaPlayerCreator) ClassUtil.createFromClass(mediaPlayerCreatorClass);
        }
        return mediaPlayerCreator;
    }

    public static void setMediaPlayerCreator(Class<? extends MediaPlayerCreator> creatorClass) {
        // The cached creator is dropped only when the class actually changes, so setting the same
        // class again keeps the existing instance; the next getMediaPlayerCreator call builds one
        // from the new class.
        if (mediaPlayerCreatorClass != creatorClass) {
            mediaPlayerCreator = null;
        }
        mediaPlayerCreatorClass = creatorClass;
    }

    public static void setShowNotification(boolean show) {
        showNotification = show;
    }

    public static boolean showNotification() {
        return showNotification;
    }

    public boolean enableMobileNet() {
        return mSharedPreferences.getBoolean(SETTING_ENABLE_MOBILE_NET, false);
    }

    public int getPlayProgress() {
        return mSharedPreferences.getInt(SETTING_PLAY_PROGRESS, 0);
    }

    public String getPlayProgressId() {
        return mSharedPreferences.getString(SETTING_PLAY_PROGRESS_ID, null);
    }

    public PlaybackMode getPlaybackMode() {
        // The mode is stored as its enum ordinal, with 0 as the default, so reordering or removing
        // PlaybackMode constants changes what saved values mean, and a saved index past the last
        // constant makes the array lookup throw.
        int index = mSharedPreferences.getInt(SETTING_PLAYBACK_MODE, 0);
        return PlaybackMode.values()[index];
    }

    public int getPlaylistPosition() {
        return mSharedPreferences.getInt(SETTING_PLAY_LIST_POSITION, 0);
    }

    public void setMobileNetEnable(boolean enable) {
        mSharedPreferences.edit().putBoolean(SETTING_ENABLE_MOBILE_NET, enable).apply();
    }

    public void setPlayProgress(int progress) {
        mSharedPreferences.edit().putInt(SETTING_PLAY_PROGRESS, progress).apply();
    }

    public void setPlayProgressId(String progressId) {
        mSharedPreferences.edit().putString(SETTING_PLAY_PROGRESS_ID, progressId).apply();
    }

    public void setPlaybackMode(PlaybackMode mode) {
        mSharedPreferences.edit().putInt(SETTING_PLAYBACK_MODE, mode.ordinal()).apply();
    }

    public void setPlaylistPosition(int position) {
        mSharedPreferences.edit().putInt(SETTING_PLAY_LIST_POSITION, position).apply();
    }

    public interface MediaPlayerCreator {
        IMediaPlayer createMediaPlayer(Context context, Playable item, PlayerInterceptor interceptor);
    }

    public static class ExoMediaPlayerCreator implements MediaPlayerCreator {
        @Override
        public IMediaPlayer createMediaPlayer(Context context, Playable item, PlayerInterceptor interceptor) {
            // Null is returned in every case this creator does not handle: an empty URL, a URL
            // with no path, a path not ending in .m3u8, or ExoPlayer classes missing from the
            // classpath.
            String url = item.getUrl();
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if (path == null) {
                return null;
            }
            // Only the path is checked, so a URL whose path ends in .m3u8 still matches when a
            // query string follows it, while .m3u8 appearing only in the query does not match.
            if (!path.endsWith(".m3u8")) {
                return null;
            }
            // The check is by class name at runtime, so the ExoPlayer library can be left out of
            // the build; in that case this creator yields nothing even for .m3u8 URLs.
            boolean isExoPlayerExist = ClassUtil.existClass("com.google.android.exoplayer2.Player");
            if (!isExoPlayerExist) {
                return null;
            }
            return new ExoInternalMediaPlayer(context, interceptor);
        }
    }

}
