/*
 * Gives outside callers one process-wide entry point to the shared player manager, and every
 * playback, playlist, seek, mode and listener call is passed straight to it. A few calls shape the
 * data on the way: getPlayListTag cuts the list tag out of the manager's album tag, and
 * setPlaylist wraps the caller's tag and extra data in a PlayerExtra. After release the manager is
 * freed and this object must not be used again; getInstance then builds a fresh one.
 */
package com.jaltalor.platform.sdk;

import android.content.Context;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.player.audio.core.IAudioPlayManager;
import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;

import java.io.Serializable;
import java.util.List;

/**
 * 播放控制
 */
@NotProguard
public class JaltalorAudioPlayer {
    /**
     * Set back to null by release(), so the next getInstance call creates a new JaltalorAudioPlayer.
     */
    public static JaltalorAudioPlayer sInstance;
    public static final String FILL_PLAY = "AutoFill";
    public IAudioPlayManager playManager;

    public JaltalorAudioPlayer(Context context) {
        playManager = FxPlayerManager.getInstance(context);
    }

    /**
     * Only the first call's context reaches the player manager; later calls return the cached
     * object and ignore their argument.
     */
    public static JaltalorAudioPlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new JaltalorAudioPlayer(context);
        }
        return sInstance;
    }

    /**
     * 播放
     */
    public void play() {
        playManager.play();
    }

    /**
     * 暂停
     */
    public void pause() {
        playManager.pause();
    }

    /**
     * 停止
     */
    public void stop() {
        playManager.stop();
    }

    /**
     * 切换播放状态
     */
    public boolean toggle() {
        return playManager.toggle();
    }

    public int getAudioSessionId() {
        return playManager.getAudioSessionId();
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return playManager.isPlaying();
    }

    /**
     * 获取播放列表
     */
    public List<Playable> getPlaylist() {
        return playManager.getPlaylist();
    }

    /**
     * @param playListPosition 当前播放列表位置
     * @param autoPlay         列表变更后，是否自动播放
     */
    public void skipTo(int playListPosition, boolean autoPlay) {
        playManager.skipTo(playListPosition, autoPlay);
    }

    /**
     * 获取当前专辑列表标识
     */
    public String getPlayListTag() {
        String albumTag = playManager.getCurrentAlbumTag();
        if (albumTag == null) {
            return null;
        }
        // The album tag must contain exactly one ___ separator. abc___news gives news, while abc,
        // abc___ (split drops trailing empty parts) and a___b___c all give null.
        String[] split = albumTag.split("___");
        if (split.length != 2) {
            return null;
        }
        return split[1];
    }

    /**
     * 自定义的播放列表数据，外部自己定义
     *
     * @return 外部自定义
     */
    public Serializable getPlayListExtraData() {
        return playManager.getCurrentData();
    }

    /**
     * 获取当前播放专辑类型
     */
    public byte getCurrentType() {
        // The type is a byte here, unlike the int type codes in AlbumCore.
        return playManager.getCurrentType();
    }

    public int getCurrentPosition() {
        return playManager.getCurrentPosition();
    }

    /**
     * 当前播放时长
     */
    public int getCurrentPlayDuration() {
        return playManager.getCurrentPlayDuration();
    }

    /**
     * 下一首
     */
    public void next() {
        playManager.next();
    }

    /**
     * 上一首
     */
    public void prev() {
        playManager.prev();
    }

    public void addListener(PlayerListener listener) {
        playManager.addListener(listener);
    }

    public void removeListener(PlayerListener listener) {
        playManager.removeListener(listener);
    }

    /**
     * 获取播放进度
     */
    public int getCurrentPlayProgress() {
        return playManager.getCurrentPlayProgress();
    }

    /**
     * 切换到指定进度
     *
     * @param position 指定进度
     */
    public void seekTo(int position) {
        playManager.seekTo(position);
    }

    public void setPlaybackMode(PlaybackMode mode) {
        playManager.setPlaybackMode(mode);
    }

    public PlaybackMode getPlaybackMode() {
        return playManager.getPlaybackMode();
    }

    /**
     * 获取当前播放对象
     *
     * @return 返回实体
     */
    public Playable getCurrentPlayable() {
        return playManager.getCurrentPlayable();
    }

    public void getCurrentPlayable(PlayableCallback listener) {
        playManager.getCurrentPlayable(listener);
    }

    /**
     * 更新播放列表
     *
     * @param items    播放列表
     * @param listTag  列表标记，取值请参照getPlayListTag()方法
     * @param listData 播放列表的自定义数据
     */
    public void setPlaylist(List<Playable> items, String listTag, Serializable listData) {
        // The tag and extra data travel with the list inside PlayerExtra, marked with
        // TYPE_USER_SDK.
        playManager.setPlaylist(items, new PlayerExtra(listData, listTag, PlayerExtra.TYPE_USER_SDK));
    }

    public void release() {
        // The manager is released before both references are cleared; any caller still holding
        // this object afterwards gets a NullPointerException on its next call.
        playManager.releaseAll();
        playManager = null;
        sInstance = null;
    }
}
