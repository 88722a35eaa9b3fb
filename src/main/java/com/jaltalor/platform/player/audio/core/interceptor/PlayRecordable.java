/*
 * Hooks for saving and starting a play record, with a fallback implementation that only logs a
 * warning for each call.
 */
package com.jaltalor.platform.player.audio.core.interceptor;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.util.Logger;

/**
 * 播放记录保存接口
 *
 */
public interface PlayRecordable {
    /**
     * 播放记录准备保存
     *
     * @param playIOId 播放记录 IO ID
     * @param position 播放进度
     */
    void onRecordSave(int playIOId, int position);

    /**
     * 播放记录开始
     *
     * @param playable       播放对象
     * @param isPlayComplete 是否播放完成
     */
    void onRecordStart(Playable playable, boolean isPlayComplete);


    /**
     * Stores nothing; each call only logs its arguments, and onRecordStart reads the playable's
     * title, so the playable must not be null.
     */
    class DefaultPlayRecordable implements PlayRecordable {
        @Override
        public void onRecordSave(int playIOId, int position) {
            Logger.w("PlayRecordable", "onRecordSave() Not IMPL...", playIOId, position);
        }

        @Override
        public void onRecordStart(Playable playable, boolean isPlayComplete) {
            Logger.w("PlayRecordable", "onRecordStart() Not IMPL...", playable.getTitle(), isPlayComplete);
        }
    }
}
