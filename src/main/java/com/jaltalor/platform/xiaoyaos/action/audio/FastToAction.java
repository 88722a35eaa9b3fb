/*
 * Handles a seek-to-time request: it reads an absolute time in seconds, announces it, and seeks
 * the dispatcher's player there without looking at the current position.
 */
package com.jaltalor.platform.xiaoyaos.action.audio;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.XyOSPlayer;
import com.jaltalor.platform.xiaoyaos.action.NluAction;

/**
 * 快进到指定时间
 */
public class FastToAction implements NluAction {

    public FastToAction() {
    }

    @Override
    public void init(InitParam param) {
    }

    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback callback) {
        callback.onActionStart();

        // The default is 0, so a request without a duration slot seeks to the start.
        int seconds = FastForwardAction.findFastSecond(nlu, response, 0);
        callback.onSpeech("快进到" + FastForwardAction.parseSecond(seconds), 2);

        final XyOSPlayer xyOSPlayer = NluDispatcher.Holder.INSTANCE.getXyOSPlayer();
        int duration = xyOSPlayer.getCurrentPlayDuration();
        if (duration == 0) {
            callback.onActionFailure("快进失败");
        } else {
            // Capped at the duration: 90 seconds seeks to 90000 ms when the track is at least that
            // long.
            xyOSPlayer.seekTo(Math.min(duration, seconds * 1000));
            callback.onActionSuccess();
        }
        callback.onCompleted();
        return true;
    }
}
