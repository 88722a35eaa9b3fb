/*
 * Handles a previous-track request: the dispatcher's player moves back one item, then success is
 * reported before the announcement and completion. Unlike the next action, the phrase is spoken
 * after the player call.
 */
package com.jaltalor.platform.xiaoyaos.action.audio;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.action.NluAction;

/**
 * 上一首
 */
public class PreviousAction implements NluAction {

    public PreviousAction() {
    }

    @Override
    public void init(InitParam param) {
    }

    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback callback) {
        callback.onActionStart();
        NluDispatcher.Holder.INSTANCE.getXyOSPlayer().prev();
        callback.onActionSuccess();
        callback.onSpeech("上一首", 2);
        callback.onCompleted();
        return true;
    }
}
