/*
 * Turns one finished play of a track into a play record row, saves it through the player cache
 * helper and then runs the upload records manager. The track supplies the descriptive fields and
 * the caller supplies the start time, the duration and the seconds actually played. The return
 * value tells only whether the row was saved.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.common.player.UploadRecordsManager;
import com.jaltalor.platform.database.player.PlayerCacheHelper;
import com.jaltalor.platform.database.player.entity.PlayRecordTable;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.GsonHelper;
import com.jaltalor.platform.utils.Logger;

/**
 * 播放流程上传
 *
 */
public class UploadPlayHistoryImpl {
    /**
     * 播放流程上传
     *
     * @param track     播放音频详情实体
     * @param startedAt 音频开始播放的Unix时间戳
     * @param playedSecs 音频的实际播放时长
     */
    public static boolean uploadPlayHistory(XmlyTrack track, long startedAt, int duration, int playedSecs) {
        // A zero start time or a non-positive duration returns false before anything is written.
        if (startedAt == 0 || duration <= 0) {
            return false;
        }
        // Zero played seconds is accepted; only negative values are rejected.
        if (playedSecs < 0) {
            return false;
        }
        PlayRecordTable table = new PlayRecordTable();
        table.setTrackId(track.getId());//音频id
        table.setAlbumId(track.getAlbumId());// 专辑ID
        table.setStartedAt(startedAt);// 开始播放时间
        table.setPlayType((byte) 0);//音频播放目标所在的页面类型
        table.setUploadState((byte) 0);
        table.setTitle(track.getTitle());
        table.setTrackTotal(track.getDuration());
        table.setFileSize(track.getSize());
        table.setArtist(track.getArtist());
        table.setUrl(track.getUrl());
        table.setImgUrl(track.getImgUrl());
        table.setAlbumTitle(track.getAlbumTitle());
        table.setPlayedSecs(playedSecs);// 实际播放时长
        table.setDuration(duration);
        // saveRecordTable signals failure with -1; any other result counts as saved.
        boolean b = PlayerCacheHelper.getInstance(AppInstance.sApplication).saveRecordTable(table) != -1;
        Logger.v("uploadPlayHistoryTAG", "table", b, GsonHelper.toJson(table));
        // The upload manager is called even when the save failed.
        UploadRecordsManager.getInstance(AppInstance.sApplication).call();
        return b;
    }
}
