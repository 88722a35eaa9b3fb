package com.jaltalor.platform.player.audio.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.util.Logger;

import java.io.Serializable;
import java.util.Map;

/**
 * 播放命令：以 action 启动 PlayerService，由 PlayerService.onStartCommand 执行。
 */
public class CommandFactory {
    private static final String TAG = "CommandFactory";
    private static volatile CommandFactory sInstance;
    private final Context mContext;

    private CommandFactory(Context context) {
        mContext = context.getApplicationContext();
    }

    public static CommandFactory getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CommandFactory.class) {
                if (sInstance == null) {
                    sInstance = new CommandFactory(context);
                }
            }
        }
        return sInstance;
    }

    public void sendCommand(String action) {
        sendCommand(action, null);
    }

    /**
     * Extras go into the intent; values that are neither String, Number, Boolean nor
     * Serializable are passed as their text.
     */
    public void sendCommand(String action, Map<String, Object> extras) {
        Intent intent = new Intent(mContext, PlayerService.class);
        intent.setAction(action);
        if (extras != null) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, Object> entry : extras.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof Serializable) {
                    bundle.putSerializable(entry.getKey(), (Serializable) value);
                } else if (value != null) {
                    bundle.putString(entry.getKey(), value.toString());
                }
            }
            intent.putExtras(bundle);
        }
        startService(mContext, intent);
    }

    /**
     * Returns false when the system refuses the start (a background app may not start a service).
     */
    public static boolean startService(Context context, Intent intent) {
        try {
            return context.startService(intent) != null;
        } catch (RuntimeException e) {
            Logger.w(TAG, "startService() failed", e);
            return false;
        }
    }
}
