/*
 * Hands the recognized intent to the registered OS holder's interceptAction so the host app can
 * handle it. When the host reports it handled the intent, the action signals success and
 * completion and stops the dispatch chain.
 */
package com.jaltalor.platform.xiaoyaos.action;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;

public class InterceptAction implements NluAction {

    public InitParam initParam;

    @Override
    public void init(InitParam initParam) {
        this.initParam = initParam;
    }

    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback callback) {
        boolean handled = NluDispatcher.Holder.INSTANCE
                .getEvtariaOSHolder().interceptAction(initParam.context, nlu, response);
        if (handled) {
            callback.onActionSuccess();
            callback.onCompleted();
        }
        return handled;
    }

}
