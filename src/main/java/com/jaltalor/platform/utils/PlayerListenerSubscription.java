/*
 * Ties a PlayerListener's registration with FxPlayerManager to a Subscription: the constructor
 * adds the listener, unsubscribe removes it and clears the field, and isUnsubscribed reports
 * whether that field is null.
 */
package com.jaltalor.platform.utils;

import android.util.Log;

import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.rxcore.Subscription;

/**
 * 播放器监听订阅
 */
public class PlayerListenerSubscription implements Subscription {

    public PlayerListener playerListener;

    public PlayerListenerSubscription(PlayerListener playerListener) {
        this.playerListener = playerListener;
        FxPlayerManager.getInstance(AppInstance.sApplication).addListener(playerListener);
        Log.v("PlaySubscription", "addListener " + playerListener);
    }

    @Override
    public void unsubscribe() {
        FxPlayerManager.getInstance(AppInstance.sApplication).removeListener(playerListener);
        Log.v("PlaySubscription", "removeListener " + playerListener);
        // Clearing the field is what marks the subscription as ended.
        playerListener = null;
    }

    @Override
    public boolean isUnsubscribed() {
        return playerListener == null;
    }
}
