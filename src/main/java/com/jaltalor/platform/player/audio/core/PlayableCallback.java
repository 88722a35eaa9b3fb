/*
 * Callback for a Playable delivered asynchronously; onSuccess must be implemented, while onFailure
 * by default only logs a warning under the FxPlayerManager tag.
 */
package com.jaltalor.platform.player.audio.core;

import androidx.annotation.Keep;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.util.Logger;

@Keep
public abstract class PlayableCallback {
    public void onFailure(Exception e) {
        Logger.w("FxPlayerManager", "PlayableCallback onFailure", e);
    }

    public abstract void onSuccess(Playable playable);
}
