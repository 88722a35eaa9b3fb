/*
 * Speaks the server's reply text as the last step of its chains, and handles the result only when
 * the output speech is non-empty PlainText.
 */
package com.jaltalor.platform.xiaoyaos.action;

import android.text.TextUtils;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;

/**
 * 播报无规则 ,内容即 outputSpeech内的.
 *
 */
public class SpeechAction implements NluAction {

    @Override
    public void init(InitParam initParam) {
        /** empty **/
    }

    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback callback) {
        NluEntity.OutputSpeech outputSpeech = response.getOutputSpeech();
        // Any other speech type, or a missing or empty text, returns false, so the dispatcher
        // reports onNoResult.
        if (outputSpeech != null && !TextUtils.isEmpty(outputSpeech.getText())) {
            if ("PlainText".equals(outputSpeech.getType())) {
                callback.onSpeech(outputSpeech.getText(), NluAction.TIP_LEVEL_A);
                callback.onCompleted();
                return true;
            }
        }
        return false;
    }

}
