/*
 * Lets the player rewrite an audio URL just before it becomes the data source; the default returns
 * it unchanged.
 */
package com.jaltalor.platform.player.audio.core.interceptor;

public interface PlayerInterceptor {
    String convertAudioUrl(String audioUrl);

    /**
     * 默认实现，原样返回音频 URL。
     */
    class DefaultPlayerInterceptor implements PlayerInterceptor {
        @Override
        public String convertAudioUrl(String audioUrl) {
            return audioUrl;
        }
    }
}
