/*
 * Turns three broadcasts into player commands sent through CommandFactory: audio becoming noisy
 * pauses, the custom user action maps a command extra when enabled and aimed at this package, and
 * media button key events map key codes to commands. The headset hook key is counted across
 * presses so quick repeats become next or previous, which needs the click state and handler to be
 * static so it survives from one receiver instance to the next. Handled media keys are consumed
 * when the broadcast is ordered.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

import com.jaltalor.platform.player.audio.command.CommandFactory;
import com.jaltalor.platform.player.audio.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class MediaButtonIntentReceiver extends BroadcastReceiver {
    public static final String TAG = "MediaBtnReceiver";
    /**
     * Time of the previous headset press, compared against 300 ms to tell whether presses form one
     * burst.
     */
    public static long lastClickTime;
    public static int continueClickTimer = 1;
    /**
     * Created without a looper argument, so it uses the looper of the thread that first loads this
     * class.
     */
    public static Handler mHandler = new Handler();
    /**
     * Gates only the custom user action; noisy and media button broadcasts are handled regardless.
     */
    public static boolean actionEnable = true;
    public static final String ACTION_USER = "com.miroria.player";

    public interface CommandCallback {
        void onCommand(String str);
    }

    public MediaButtonIntentReceiver() {
    }

    // 耳机键：双击为下一首，三击及以上为上一首
    private void analyseHeadSetHookCommand(String command, CommandCallback callback) {
        // Each press posts its command 300 ms later, and the second and later presses of a burst
        // cancel what is pending, so only the last press acts. Example: presses at 0 and 200 ms
        // give count 2, the toggle from the first is removed and next runs at 500 ms; a third at
        // 400 ms replaces it with previous at 700 ms.
        if (System.currentTimeMillis() - lastClickTime < 300) {
            ++continueClickTimer;
        } else {
            continueClickTimer = 1;
        }
        lastClickTime = System.currentTimeMillis();
        if (continueClickTimer == 2) {
            mHandler.removeCallbacksAndMessages(null);
            command = "com.jaltalor.player.next";
        } else if (continueClickTimer >= 3) {
            mHandler.removeCallbacksAndMessages(null);
            command = "com.jaltalor.player.pre";
        }
        final String finalCommand = command;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onCommand(finalCommand);
            }
        }, 300);
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.d(TAG, "onReceive()", action);
        String command;
        if ("android.media.AUDIO_BECOMING_NOISY".equals(action)) {
            sendCommand(context, "com.jaltalor.player.pause");
        } else if (actionEnable && ACTION_USER.equals(action)) {
            command = intent.getStringExtra("command");
            String pn = intent.getStringExtra("packageName");
            Logger.d(TAG, "onReceive() command", command, pn);
            // A missing command is dropped; a missing package name is accepted, but one naming
            // another package is ignored.
            if (command == null || pn != null && !pn.equals(context.getPackageName())) {
                return;
            }

            switch (command) {
                case "play":
                    sendCommand(context, "com.jaltalor.player.play");
                    break;
                case "pause":
                    sendCommand(context, "com.jaltalor.player.pause");
                    break;
                case "stop":
                    sendCommand(context, "com.jaltalor.player.stop");
                    break;
                case "toggle":
                    sendCommand(context, "com.jaltalor.player.toggle");
                    break;
                case "next":
                    sendCommand(context, "com.jaltalor.player.next");
                    break;
                case "previous":
                    sendCommand(context, "com.jaltalor.player.pre");
                default:
            }
        } else if ("android.intent.action.MEDIA_BUTTON".equals(action)) {
            // A media button intent without a key event is ignored.
            KeyEvent event = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
            if (event == null) {
                return;
            }

            int keyCode = event.getKeyCode();
            int keyAction = event.getAction();
            // The volume keys are only logged and map to no command, so they are neither sent nor
            // aborted.
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    Logger.d(TAG, "volume_up");
                default:
                    command = null;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    Logger.d(TAG, "volume_down");
                    command = null;
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    // Hook starts as toggle; the click counting may replace it with next or
                    // previous.
                    command = "com.jaltalor.player.toggle";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    command = "com.jaltalor.player.toggle";
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = "com.jaltalor.player.stop";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = "com.jaltalor.player.next";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = "com.jaltalor.player.pre";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = "com.jaltalor.player.play";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = "com.jaltalor.player.pause";
                    break;
            }

            Logger.v(TAG, "KeyEvent", keyCode, keyAction, event.getRepeatCount());
            if (command != null) {
                // Only KeyEvent.ACTION_DOWN sends the command, so the matching key-up does not
                // send it twice.
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                        this.analyseHeadSetHookCommand(command, new CommandCallback() {
                            @Override
                            public void onCommand(String command) {
                                MediaButtonIntentReceiver.this.sendCommand(context, command);
                                Logger.v(TAG, "onCommand()", command);
                            }
                        });
                    } else {
                        this.sendCommand(context, command);
                    }
                }

                // Runs for both down and up of a handled key, so receivers of lower priority see
                // neither.
                if (this.isOrderedBroadcast()) {
                    this.abortBroadcast();
                }
            }
        }
    }

    public void sendCommand(Context context, String command) {
        CommandFactory instance = CommandFactory.getInstance(context);
        // Every command carries a fresh map tagging its source as this receiver.
        Map<String, Object> map = new HashMap<>();
        map.put("from", "MediaBtnReceiver");
        instance.sendCommand(command, map);
    }
}
