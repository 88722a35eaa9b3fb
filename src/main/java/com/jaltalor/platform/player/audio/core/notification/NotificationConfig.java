/*
 * Registers itself as a broadcast receiver for six package-specific notification actions and turns
 * each received action into a player command sent through CommandFactory. Actions it does not
 * recognise go to the overridable handleAction. Subclasses build the notification and react to
 * play-state changes. Posting and cancelling both use one fixed id, so a shown notification is
 * always replaced, never duplicated. Registration happens in the constructor, and release undoes
 * it and removes the notification.
 */
package com.jaltalor.platform.player.audio.core.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Build;
import android.content.Intent;
import android.content.IntentFilter;

import com.jaltalor.platform.player.audio.command.CommandFactory;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.util.Logger;

/**
 * 内部状态通知栏配置，可由此配置通知栏样式和事件接收
 */
public abstract class NotificationConfig extends BroadcastReceiver {
    public static final String TAG = "NotificationConfig";
    /**
     * The same id is used by updateNotification and cancelNotification, so each update replaces
     * the single shown notification.
     */
    public static final int NOTIFICATION_ID = 100568;

    public final Context mContext;
    public final NotificationCmd Cmd;
    /**
     * True until the constructor has registered the receiver and true again after release.
     * Subclasses check it so that late callbacks skip reposting.
     */
    public boolean isReleaseNotification = true;

    public NotificationConfig(Context context) {
        this.mContext = context;
        // Must be created before the filter below, which reads its action strings.
        Cmd = new NotificationCmd(context);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Cmd.ACTION_PLAY);
        intentFilter.addAction(Cmd.ACTION_PAUSE);
        intentFilter.addAction(Cmd.ACTION_TOGGLE_PLAY);
        intentFilter.addAction(Cmd.ACTION_NEXT);
        intentFilter.addAction(Cmd.ACTION_PRE);
        intentFilter.addAction(Cmd.ACTION_STOP);

        // Context.RECEIVER_NOT_EXPORTED exists only from API 33, so older versions fall back to
        // the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only this app's own notification PendingIntents send these actions.
            mContext.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(this, intentFilter);
        }
        // Cleared only after registration returns; if registerReceiver throws, the flag stays
        // true.
        isReleaseNotification = false;
    }

    /**
     * Adds a further registration of this receiver for subclass-defined actions. Those actions
     * reach onReceive's final branch and then handleAction. The single unregisterReceiver call in
     * release removes every filter registered for this receiver.
     */
    public void addAction(String... actions) {
        IntentFilter intentFilter = new IntentFilter();
        for (String action : actions) {
            intentFilter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only this app's own notification PendingIntents send these actions.
            mContext.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(this, intentFilter);
        }
    }

    /**
     * 构建通知栏内容
     */
    public abstract Notification buildNotification(Context context, Playable playable);

    /**
     * 播放状态改变的时候回调此方法
     */
    public abstract void onPlayStateChange(boolean isPlay);

    /**
     * Ignores actions by default; subclasses override it to handle actions added through
     * addAction.
     */
    public void handleAction(String action) {
    }

    public void cancelNotification(Context context) {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.cancel(NOTIFICATION_ID);
    }

    public void updateNotification(Context context, Notification notification) {
        NotificationManager notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notifyManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Every action shares request code 1000, but PendingIntents are also told apart by the
     * Intent's action, so each action gets its own PendingIntent. FLAG_UPDATE_CURRENT refreshes an
     * existing one.
     */
    public PendingIntent getPendingBroadcastWithAction(Context context, String action) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                1000, new Intent(action), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Maps the hash-suffixed broadcast action back to the plain command string. For example,
     * ACTION_NEXT, which is "com.jaltalor.player.next" plus the hash, becomes
     * "com.jaltalor.player.next".
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.d(TAG, "onReceive()", action);
        // The constants are the receivers of equals, so a null action falls through every branch
        // to handleAction(null).
        if (Cmd.ACTION_PLAY.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.play");
        } else if (Cmd.ACTION_PAUSE.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.pause");
        } else if (Cmd.ACTION_TOGGLE_PLAY.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.toggle");
        } else if (Cmd.ACTION_NEXT.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.next");
        } else if (Cmd.ACTION_PRE.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.pre");
        } else if (Cmd.ACTION_STOP.equals(action)) {
            CommandFactory.getInstance(context).sendCommand("com.jaltalor.player.stop");
        } else {
            handleAction(action);
        }
    }

    /**
     * Sets the flag first so image callbacks that arrive later skip reposting. unregisterReceiver
     * throws IllegalArgumentException for a receiver that is not registered, so a second call
     * stops before cancelNotification.
     */
    public void release() {
        isReleaseNotification = true;
        mContext.unregisterReceiver(this);
        cancelNotification(mContext);
    }

    public class NotificationCmd {
        public final String ACTION_PLAY;
        public final String ACTION_STOP;
        public final String ACTION_PAUSE;
        public final String ACTION_NEXT;
        public final String ACTION_PRE;
        public final String ACTION_TOGGLE_PLAY;

        public NotificationCmd(Context context) {
            // The suffix depends on the package name, so apps that embed this class listen for
            // different action strings. A null context gives suffix 0. A negative hash adds a
            // minus sign, e.g. "com.jaltalor.player.play-123".
            int hashCode = context == null ? 0 : context.getPackageName().hashCode();
            ACTION_PLAY = "com.jaltalor.player.play" + hashCode;
            ACTION_STOP = "com.jaltalor.player.stop" + hashCode;
            ACTION_PAUSE = "com.jaltalor.player.pause" + hashCode;
            ACTION_NEXT = "com.jaltalor.player.next" + hashCode;
            ACTION_PRE = "com.jaltalor.player.pre" + hashCode;
            ACTION_TOGGLE_PLAY = "com.jaltalor.player.toggle" + hashCode;
        }
    }
}
