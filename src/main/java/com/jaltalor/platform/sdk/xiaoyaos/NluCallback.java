package com.jaltalor.platform.sdk.xiaoyaos;

/**
 * 语音文字指令（NLU）处理过程的回调。
 */
public interface NluCallback {
    /**
     * 识别到意图，返回 true 表示宿主已处理，不再执行内置动作。
     */
    boolean onIntent(String intent, String text);

    void onNoResult(String word, String text);

    void onCompleted();

    void onError(String error);

    void onActionStart();

    void onActionSuccess();

    void onActionFailure(String error);

    /**
     * 需要播报的文字。
     */
    void onSpeech(String speech, int type);
}
