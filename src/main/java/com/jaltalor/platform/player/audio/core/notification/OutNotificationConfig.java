/*
 * Builds the media notification for a Playable, with a compact and an expanded RemoteViews whose
 * buttons send this package's broadcast actions. Cover art is loaded afterwards and written into
 * those same views before the stored notification is reposted. The last built notification and its
 * views are kept in fields shared by buildNotification, onPlayStateChange and the image callback.
 * Until buildNotification has run, play-state changes and image results are skipped.
 */
package com.jaltalor.platform.player.audio.core.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.util.ImageLoader;
import com.jaltalor.platform.player.audio.util.Logger;

/**
 * 外部状态通知栏配置，可由此配置通知栏样式和事件接收
 */
public class OutNotificationConfig extends NotificationConfig {
    /**
     * Kept from the last build so onPlayStateChange can swap the play button icon on these same
     * views before reposting.
     */
    public RemoteViews contentViews;
    public RemoteViews bigContentViews;
    public Playable mSongInfo;

    /**
     * Null until the first build; onPlayStateChange and image callbacks do nothing while it is
     * null.
     */
    public Notification mNotification;

    public OutNotificationConfig(Context context) {
        super(context);
    }

    @Override
    public Notification buildNotification(Context context, Playable songInfo) {
        Logger.v(TAG, "build()", context, songInfo);
        this.mSongInfo = songInfo;
        // Runs on every build so the channel exists before the builder below refers to channelId.
        buildNotificationChannel(context);
        Notification.Builder notificationBuilder;
        // API 26 is where the channel-id constructor and notification channels start.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationBuilder = new Notification.Builder(context, channelId);
        } else {
            notificationBuilder = new Notification.Builder(context);
        }
        // No default sound, vibration or lights are used, and setOnlyAlertOnce makes later notify
        // calls with the same id update silently.
        notificationBuilder.setSmallIcon(R.drawable.jaltalor_player_notification_logo)          //通知栏图标
                .setContentTitle(songInfo.getTitle())                                                   //设置主题
                .setContentText(songInfo.getArtist())                                                  //设置内容
                .setDefaults(0)
                .setVibrate(null)
                .setSound(null)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis());                                  //设置出现时间
        // Built with isPlaying true, so a fresh notification shows the stop drawable until
        // onPlayStateChange(false) changes it.
        contentViews = buildView(context, songInfo, true);
        notificationBuilder.setContent(contentViews);  //通知栏
        // setCustomBigContentView is available from API 24; below that only the compact view is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            bigContentViews = buildBigView(context, songInfo, true);
            notificationBuilder.setCustomBigContentView(bigContentViews);
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }
        // Tapping the notification opens this package's launcher activity; setPackage(null) clears
        // the package on the returned intent.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            launchIntent.setPackage(null);
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(contentIntent);
        mNotification = notificationBuilder.build();
        return mNotification;
    }

    /**
     * The compact layout wires only play/pause and next. The default cover is set first so the
     * view shows an image until loading completes.
     */
    private RemoteViews buildView(Context context, Playable songInfo, boolean isPlaying) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.jaltalor_player_notification);
        remoteView.setTextViewText(R.id.tv_music_name, songInfo.getTitle());
        remoteView.setTextViewText(R.id.tv_artist, songInfo.getArtist());
        remoteView.setImageViewResource(R.id.btn_play_pause, isPlaying ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);

        remoteView.setImageViewResource(R.id.iv_music_cover, R.drawable.jaltalor_notification_default_cover_mini);

        // The loader keeps this exact RemoteViews and later sets the downloaded bitmap on it.
        loadImage(context, songInfo.getImgUrl(), remoteView);
        remoteView.setOnClickPendingIntent(R.id.btn_play_pause, getPendingBroadcastWithAction(context, Cmd.ACTION_TOGGLE_PLAY));
        remoteView.setOnClickPendingIntent(R.id.btn_next_music, getPendingBroadcastWithAction(context, Cmd.ACTION_NEXT));
        return remoteView;
    }

    /**
     * The expanded layout adds previous and a close button that sends ACTION_STOP.
     */
    private RemoteViews buildBigView(Context context, Playable songInfo, boolean isPlaying) {
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.jaltalor_player_notification_big);
        remoteView.setTextViewText(R.id.tv_music_name, songInfo.getTitle());
        remoteView.setTextViewText(R.id.tv_artist, songInfo.getArtist());
        remoteView.setImageViewResource(R.id.btn_play_pause_big, isPlaying ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);
        remoteView.setImageViewResource(R.id.iv_music_cover, R.drawable.jaltalor_notification_default_cover_mini);
        loadImage(context, songInfo.getImgUrl(), remoteView);
        remoteView.setOnClickPendingIntent(R.id.btn_pre_music_big, getPendingBroadcastWithAction(context, Cmd.ACTION_PRE));
        remoteView.setOnClickPendingIntent(R.id.btn_play_pause_big, getPendingBroadcastWithAction(context, Cmd.ACTION_TOGGLE_PLAY));
        remoteView.setOnClickPendingIntent(R.id.btn_next_music_big, getPendingBroadcastWithAction(context, Cmd.ACTION_NEXT));
        remoteView.setOnClickPendingIntent(R.id.btn_destroy_big, getPendingBroadcastWithAction(context, Cmd.ACTION_STOP));
        return remoteView;
    }

    /**
     * Changes the icon on the stored views and reposts the stored notification under the fixed id.
     * true shows the stop drawable and false the play drawable.
     */
    @Override
    public void onPlayStateChange(boolean isPlay) {
        Logger.v(TAG, "change()", isPlay, mNotification);
        if (mNotification == null) {
            Logger.w(TAG, "onPlayStateChange() mNotification is Null");
            return;
        }
        if (contentViews != null) {
            contentViews.setImageViewResource(R.id.btn_play_pause, isPlay ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);
        }
        if (bigContentViews != null) {
            bigContentViews.setImageViewResource(R.id.btn_play_pause_big, isPlay ? R.drawable.jaltalor_notification_player_stop : R.drawable.jaltalor_notification_player_play);
        }
        updateNotification(mContext, mNotification);
    }

    /**
     * Fixed channel id used both to create the channel and to build the notification; the name and
     * description are the user-visible channel texts.
     */
    public final String channelId = "JaltalorPlayerID";
    public final String channelName = "喜马拉雅播放器";
    public final String channelDescription = "听书听课听故事，上喜马拉雅";

    /**
     * Creates the channel only on API 26 and above, at default importance, with lights, vibration
     * and sound all turned off.
     */
    private void buildNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(channelDescription);
            channel.enableLights(false);
            channel.setVibrationPattern(null);
            channel.enableVibration(false);
            channel.setSound(null, null);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager!=null) {
                manager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * posted loads run on that thread.
     */
    public Handler mHandler = new Handler();

    /**
     * Each call starts one load. When it finishes, the bitmap goes onto the given view and the
     * stored notification is reposted, unless none has been built or release has run.
     */
    private void loadImage(final Context context, final String imageUrl, final RemoteViews remoteView) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ImageLoader.loadDrawable(context, imageUrl, new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable resource) {
                        if (mNotification != null && !isReleaseNotification) {
                            remoteView.setImageViewBitmap(R.id.iv_music_cover, parseBitmap(resource));
                            updateNotification(mContext, mNotification);
                        } else {
                            Logger.v(TAG, "loadImage onReady()", mNotification, isReleaseNotification);
                        }
                    }
                });
            }
        };
        // ImageLoader is started on the main thread
        if(Looper.getMainLooper().getThread() == Thread.currentThread()){
            runnable.run();
        }else{
            // Off the main thread the load is posted to mHandler instead of being started
            // directly.
            mHandler.post(runnable);
        }
    }

    /**
     * A BitmapDrawable returns its own bitmap. Any other drawable is drawn into a new bitmap of
     * its intrinsic size, which must be positive, because createBitmap throws for a width or
     * height of -1.
     */
    public Bitmap parseBitmap(Drawable resource) {
        Logger.v(TAG, "onResourceReady()", resource, resource instanceof BitmapDrawable);
        if (resource instanceof BitmapDrawable) {
            return ((BitmapDrawable) resource).getBitmap();
        }
        final int intrinsicWidth = resource.getIntrinsicWidth();
        final int intrinsicHeight = resource.getIntrinsicHeight();

        // Drawables that are not opaque get ARGB_8888 to keep alpha. Opaque ones get RGB_565,
        // which uses 2 bytes per pixel instead of 4.
        final Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, resource.getOpacity() != PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        final Canvas canvas = new Canvas(bitmap);
        // draw paints into the drawable's bounds, so they are set to cover the whole bitmap.
        resource.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        resource.draw(canvas);
        return bitmap;
    }
}
