/*
 * Builds play-history records. onRecordStart copies the current track into one pending
 * PlayRecordTable. onRecordSave then fills in played seconds and duration, writes the record
 * through PlayerCacheHelper, triggers UploadRecordsManager and clears the pending record. Calls
 * must come in start-then-save order: a save with no pending record does nothing, and a second
 * start replaces an unsaved record. The upload manager is also triggered once when an instance is
 * constructed.
 */
package com.jaltalor.platform.common.player;

import android.content.Context;

import androidx.annotation.Keep;

import com.jaltalor.platform.database.player.PlayerCacheHelper;
import com.jaltalor.platform.database.player.entity.PlayRecordTable;
import com.jaltalor.platform.player.audio.core.interceptor.PlayRecordable;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.NumberUtil;

public class PlayRecordableImpl implements PlayRecordable {

    public final Context context;
    public final PlayerCacheHelper cacheHelper;
    /**
     * The single record between onRecordStart and a successful onRecordSave; null when nothing is
     * pending.
     */
    public PlayRecordTable recordTable;

    @Keep
    public PlayRecordableImpl(Context context) {
        this.context = context;

        cacheHelper = PlayerCacheHelper.getInstance(context);
        // Triggers the upload of already stored records as soon as the recorder is created.
        UploadRecordsManager.getInstance(context).call();
    }

    @Override
    public void onRecordStart(Playable playable, boolean playTypeFlag) {
        // mService is tested first, and the || stops there when it is null, so getPlayCache() is
        // read only when mService is set.
        if (PlayerService.mService == null || PlayerService.getPlayCache().getType() == PlayerExtra.TYPE_USER_SDK) {
            //用户SDK模式 不记录播放历史
            Logger.v("PlayRecordableImpl onRecordStart() isUserSdkMode");
            return;
        }
        if (playable.invalidAlbum()) {
            Logger.d("PlayRecordableImpl", "onRecordStart() can not record. title = ", playable.getTitle());
            return;
        }
        // Ids that NumberUtil.isInteger rejects are skipped, so every stored record carries an id
        // it accepts.
        if (!NumberUtil.isInteger(playable.getId())) {
            Logger.w("PlayRecordableImpl", "onRecordStart() can not record. title = ", playable.getTitle()
                    , "   playable.getId() = ", playable.getId());
            return;
        }
        Logger.d("PlayRecordableImpl", "onRecordStart() title = ", playable.getTitle());
        // record start time
        recordTable = new PlayRecordTable();
        recordTable.setTrackId(playable.getId());
        recordTable.setAlbumId(playable.getAlbumId());
        recordTable.setStartedAt(System.currentTimeMillis());
        // Stores the boolean flag as byte 1 or 0. Every new record starts with upload state 0.
        recordTable.setPlayType((byte) (playTypeFlag ? 1 : 0));
        recordTable.setUploadState((byte) 0);
        recordTable.setTitle(playable.getTitle());
        recordTable.setTrackTotal(playable.getDuration());
        recordTable.setFileSize(playable.getSize());
        recordTable.setArtist(playable.getArtist());
        recordTable.setUrl(playable.getUrl());
        recordTable.setImgUrl(playable.getImgUrl());
        recordTable.setAlbumTitle(playable.getAlbumTitle());
    }

    /**
     * A duration of 0 is never written. Otherwise the result is true whenever the cache helper
     * returns anything other than -1.
     */
    private boolean saveRecordTable(PlayRecordTable recordTable) {
        if (recordTable.getDuration() == 0) {
            Logger.w("PlayRecordableImpl", "saveRecordTable() failure ", recordTable.getTitle(), "   getDuration = 0");
            return false;
        }
        return cacheHelper.saveRecordTable(recordTable) != -1;
    }

    @Override
    public void onRecordSave(int playTimeTotal, int progress) {
        Logger.d("PlayRecordableImpl", "onRecordSave() playTimeTotal = ", playTimeTotal, "   progress = ", progress);
        if (recordTable == null) {
            return;
        }
        // A save needs a positive total and non-negative progress. For example, (300, 0) is saved
        // with 0 played seconds, while (0, 50) leaves the pending record for a later call.
        if (playTimeTotal > 0 && progress >= 0) {
            recordTable.setPlayedSecs(progress);
            recordTable.setDuration(playTimeTotal);
            boolean isSuccess = saveRecordTable(recordTable);
            // The upload is triggered even when the database write failed.
            UploadRecordsManager.getInstance(context).call();
            if (!isSuccess) {
                Logger.w("PlayRecordableImpl", "onRecordSave() " + recordTable.getTitle() + "   save database failure!!!");
            }
            // Cleared after every save attempt, so one start produces at most one write.
            recordTable = null;
        }
    }

}
