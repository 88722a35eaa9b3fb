/*
 * Tracks playback and buffer progress from player callbacks and turns them into a single buffering
 * on/off signal. Each overridden callback first updates the shared fields (isPlaying, hasInit,
 * trackBufferingPercent, trackProgress, trackDuration) and then calls calcBufferingState. That
 * method recomputes the flag and invokes the abstract onTrackBuffering(boolean) only when the flag
 * changes. Subclasses that override the other callbacks must call super, or these fields stop
 * being updated.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * @desc 带缓冲状态的回调
 */
public abstract class BufferingPlayerListener implements PlayerListener {
    /**
     * 是否缓冲中
     */
    public boolean isBuffering = false;
    /**
     * 是否正在播放
     */
    public boolean isPlaying = FxPlayerManager.sIsPlaying();
    /**
     * 缓冲状态是否初始化
     */
    public boolean hasInit = false;
    /**
     * 当前歌曲的缓冲精度 [0,100]。当BufferingPercent为-2时，不支持该功能
     */
    public int trackBufferingPercent;
    /**
     * 当前歌曲的播放进度（秒）
     */
    public int trackProgress;
    /**
     * 当前歌曲的时长（秒）
     */
    public int trackDuration;

    /**
     * 计算播放器的缓冲状态
     */
    private void calcBufferingState() {
        // Starts from false, so a paused or stopped player, one not yet initialised, or a percent
        // of -2 always yields not buffering.
        boolean isBuffering = false;
        //当正在播放、初始化过，并且，缓冲进度不为-2
        if (isPlaying && hasInit && trackBufferingPercent != -2) {
            // A percent or duration of 0 leaves nothing to compare against, so that case counts as
            // buffering.
            if (trackBufferingPercent > 0 && trackDuration > 0) {
                //缓冲位置比播放进度超前5秒以上时，不是缓冲状态
                //缓冲百分比达到98及以上时，不是缓冲状态
                if (trackBufferingPercent < 98) {
                    // Buffering means the buffered position is at most 5 seconds ahead of
                    // playback. For example, 50% of 200 s is 100 s: progress 94 gives 99 < 100
                    // (not buffering), and progress 95 gives 100 >= 100 (buffering).
                    isBuffering = trackProgress + 5 >= (int) (trackBufferingPercent * 0.01f * trackDuration);
                }
            } else {
                //还没有缓冲进度或时长时，视为缓冲状态
                isBuffering = true;
            }
        }
        //缓冲状态发生改变时
        if (this.isBuffering != isBuffering) {
            // Only a change notifies the subclass, so repeated progress ticks with the same
            // outcome cause no callback.
            this.isBuffering = isBuffering;
            onTrackBuffering(isBuffering);
        }
    }

    /**
     * 当播放器的缓冲状态发生改变时
     *
     * @param isBuffering true为缓冲状态，false为正常状态
     */
    public abstract void onTrackBuffering(boolean isBuffering);

    @Override
    public void onTrackBuffering(int percent) {
        trackBufferingPercent = percent;
        hasInit = true;
        calcBufferingState();
    }

    @Override
    public void onTrackChanged(Playable playable, boolean isAuto) {
        isPlaying = true;
        // Zeroing these values makes the new track count as buffering until its first progress
        // report supplies a percent and a duration.
        trackDuration = 0;
        trackProgress = 0;
        trackBufferingPercent = 0;
        hasInit = true;
        calcBufferingState();
    }

    @Override
    public boolean onTrackCompletion() {
        isPlaying = false;
        calcBufferingState();
        return true;
    }

    @Override
    public void onTrackPause() {
        isPlaying = false;
        calcBufferingState();
    }

    @Override
    public void onTrackProgress(int percent, int progress) {
        trackBufferingPercent = percent;
        trackProgress = progress;
        // Duration is read from the player manager rather than passed in, and divided by 1000 with
        // truncation to match the seconds used for progress.
        trackDuration = FxPlayerManager.sGetCurrentPlayDuration() / 1000;
        hasInit = true;
        calcBufferingState();
    }

    @Override
    public boolean onTrackStart() {
        isPlaying = true;
        calcBufferingState();
        return true;
    }

    @Override
    public void onTrackStop() {
        isPlaying = false;
        calcBufferingState();
    }

    @Override
    public void onTrackStreamError(int what, int extra) {
        isPlaying = false;
        calcBufferingState();
    }

    @Override
    public void onListCompletion() {
    }
}
