/*
 * Outcomes an interceptor reports: continue with a playable, interrupt with an error code, or say
 * processing is still pending.
 */
package com.jaltalor.platform.player.audio.core.interceptor;

import com.jaltalor.platform.player.audio.entity.Playable;

public interface InterceptorCallback {
    /**
     * 继续处理当前音频
     */
    void onContinue(Playable playable);

    /**
     * 中断播放
     */
    void onInterrupt(int errCode);

    /**
     * 拦截器正在处理中
     */
    void onProcessIng();
}
