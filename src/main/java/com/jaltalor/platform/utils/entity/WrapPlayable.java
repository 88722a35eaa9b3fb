/*
 * Wraps a Playable with a lazily filled download flag, so DownloadManager is asked once per
 * wrapper and later calls reuse the cached answer unless the public flag is reset.
 */
package com.jaltalor.platform.utils.entity;

import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 包装音频实体，并缓存其下载状态。
 *
 */
public class WrapPlayable {
    public byte hasDownload;
    public Playable playable;

    public WrapPlayable(Playable playable) {
        hasDownload = 0;
        this.playable = playable;
    }

    /**
     * 首次调用时查询下载状态并缓存结果（0：未查询，1：未下载，2：已下载）。
     *
     * @return 是否已下载。
     */
    public boolean hasDownload() {
        if (hasDownload == 0)
            hasDownload = (byte) (DownloadManager.hasDownloaded(playable) ? 2 : 1);
        return hasDownload == 2;
    }
}
