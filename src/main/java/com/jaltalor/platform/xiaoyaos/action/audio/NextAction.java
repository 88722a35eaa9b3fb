/*
 * Handles a next-track request by announcing it, moving the dispatcher's player to the next item,
 * then reporting success and completion. It always returns true and never reports failure.
 */
package com.jaltalor.platform.xiaoyaos.action.audio;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.action.NluAction;

/**
 * 下一首
 */
public class NextAction implements NluAction {

    public NextAction() {
    }

    @Override
    public void init(InitParam param) {
    }

    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback callback) {
        callback.onActionStart();
        callback.onSpeech("下一首", 2);
        NluDispatcher.Holder.INSTANCE.getXyOSPlayer().next();
        callback.onActionSuccess();
        callback.onCompleted();
        return true;
    }
}
