/*
 * Declares the single step an interceptor runs on a playable, reporting its outcome through a
 * callback.
 */
package com.jaltalor.platform.player.audio.core.interceptor;

import com.jaltalor.platform.player.audio.entity.Playable;

public interface IInterceptor {
    void process(Playable playable, InterceptorCallback callback);
}
