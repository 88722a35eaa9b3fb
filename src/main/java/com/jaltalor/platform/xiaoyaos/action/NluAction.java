/*
 * Contract for one step in the dispatcher's action chain: each action is created fresh, given an
 * InitParam, then asked to handle the result through execNlu. Returning true means the action has
 * taken over the callback, including its completion; returning false lets the next action try. The
 * TIP_LEVEL constants are passed as the level argument of onSpeech.
 */
package com.jaltalor.platform.xiaoyaos.action;

import android.content.Context;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.utils.CloseCollector;

public interface NluAction {

    int TIP_LEVEL_A = 1;

    int TIP_LEVEL_B = 2;

    int TIP_LEVEL_C = 3;

    void init(InitParam initParam);

    /**
     * @param nlu       nlu包含intent、domain等细节
     * @param response  响应主体
     * @param callback  nlu消费回调
     * @return true     action成功处理了nlu模块，方法结束
     * false    action没有处理nlu模块
     */
    boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback callback);

    /**
     * The two-argument constructor leaves mOriginText null.
     */
    class InitParam {
        public final CloseCollector closeCollector;
        public final Context context;
        public String mOriginText;

        public InitParam(CloseCollector closeCollector, Context context) {
            this.closeCollector = closeCollector;
            this.context = context;
        }

        public InitParam(CloseCollector closeCollector, Context context, String originText) {
            this.closeCollector = closeCollector;
            this.context = context;
            mOriginText = originText;
        }
    }
}
