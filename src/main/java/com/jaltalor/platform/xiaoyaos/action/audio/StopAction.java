/*
 * Handles a stop request by calling pause on the dispatcher's player, then reporting success,
 * speaking a confirmation and signalling completion. It returns true and has no failure path.
 */
package com.jaltalor.platform.xiaoyaos.action.audio;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.action.NluAction;

/**
 * 停止播放
 */
public class StopAction implements NluAction {

    public StopAction() {
    }

    @Override
    public void init(InitParam param) {
    }

    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback callback) {
        callback.onActionStart();
        NluDispatcher.Holder.INSTANCE.getXyOSPlayer().pause();
        callback.onActionSuccess();
        callback.onSpeech("停止播放", 2);
        callback.onCompleted();
        return true;
    }
}
