/*
 * Handles a rewind request: it resolves the number of seconds (30 by default), announces it, then
 * seeks the dispatcher's player back from its current position. Callbacks run in a fixed order:
 * start, then speech, then failure or success, then completed.
 */
package com.jaltalor.platform.xiaoyaos.action.audio;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.XyOSPlayer;
import com.jaltalor.platform.xiaoyaos.action.NluAction;

/**
 * 倒退x秒
 */
public class FastBackwardAction implements NluAction {

    public FastBackwardAction() {
    }

    @Override
    public void init(InitParam param) {
    }

    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback callback) {
        callback.onActionStart();
        int seconds = FastForwardAction.findFastSecond(nlu, response, 30);

        final XyOSPlayer xyOSPlayer = NluDispatcher.Holder.INSTANCE.getXyOSPlayer();
        // The amount is spoken before the duration check, so it is announced even when the seek
        // then fails.
        callback.onSpeech("倒退" + FastForwardAction.parseSecond(seconds), 2);
        int progress = xyOSPlayer.getCurrentPlayProgress();
        int duration = xyOSPlayer.getCurrentPlayDuration();
        if (duration == 0) {
            callback.onActionFailure("倒退失败");
        } else {
            // Positions are in milliseconds and are clamped at 0, so 30 seconds back from 10000 ms
            // seeks to 0 rather than -20000.
            xyOSPlayer.seekTo(Math.max(0, progress - seconds * 1000));
            callback.onActionSuccess();
        }
        callback.onCompleted();
        return true;
    }
}
