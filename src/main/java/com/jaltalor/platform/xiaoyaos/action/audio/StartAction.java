/*
 * Handles a start-playback request by calling play on the dispatcher's player, then reporting
 * success, speaking a confirmation and signalling completion. It returns true and has no failure
 * path.
 */
package com.jaltalor.platform.xiaoyaos.action.audio;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.action.NluAction;

/**
 * 开始播放
 */
public class StartAction implements NluAction {

    public StartAction() {
    }

    @Override
    public void init(InitParam param) {
    }

    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback callback) {
        callback.onActionStart();
        NluDispatcher.Holder.INSTANCE.getXyOSPlayer().play();
        callback.onActionSuccess();
        callback.onSpeech("开始播放", 2);
        callback.onCompleted();
        return true;
    }
}
