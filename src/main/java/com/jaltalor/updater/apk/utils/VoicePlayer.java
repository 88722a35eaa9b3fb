/*
 * Plays one audio clip while holding transient audio focus, taking it from an app asset when the
 * path starts with "assets/" and otherwise handing the path straight to MediaPlayer. play() builds
 * a MediaPlayer, prepares it asynchronously and starts it from the prepared callback. Completion,
 * errors and focus loss all lead to stop(), which releases the player, clears the field and runs
 * the done callback. The mediaPlayer field is the shared state: while it is non-null, play() does
 * nothing until stop() has run.
 */
package com.jaltalor.updater.apk.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

public class VoicePlayer {

    public final Context context;
    public String voicePath;
    public AudioManager mAudioManager;
    public MediaPlayer mediaPlayer;
    public Runnable onDoneRunnable;
    /**
     * True from just before prepareAsync until the prepared or error callback runs; completion
     * events that arrive while it is set are ignored.
     */
    public boolean isOnPrepare = false;

    public VoicePlayer(Context context, String voicePath) {
        this.context = context;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.voicePath = voicePath;
    }

    /**
     * Returns at once if a player already exists, so a second call neither restarts nor stacks the
     * clip; call stop() before replaying.
     */
    public void play() {
        if (mediaPlayer != null) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            if (voicePath.startsWith("assets/")) {
                // openFd takes a path relative to the assets folder, so the prefix is removed;
                // "assets/voice/a.mp3" opens "voice/a.mp3". openFd throws for compressed assets,
                // and that ends in the catch below.
                AssetFileDescriptor fileDescriptor = context.getAssets().openFd(voicePath.replace("assets/", ""));
                try {
                    // The asset sits inside the package file, so the offset and length select its
                    // bytes within the shared descriptor.
                    mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                } finally {
                    // setDataSource lets the caller close the descriptor once it returns, so it is
                    // closed on both success and failure.
                    fileDescriptor.close();
                }
            } else {
                mediaPlayer.setDataSource(voicePath);
            }

            //准备完成及播放完成回调
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    isOnPrepare = false;
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (isOnPrepare) {//仍在准备中，忽略
                        return;
                    }
                    stop();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not also fire
                    // onCompletion; stop() then releases the player and runs the done callback.
                    isOnPrepare = false;
                    stop();
                    return true;
                }
            });
            // Set before prepareAsync so that a completion callback arriving before onPrepared is
            // dropped.
            isOnPrepare = true;
            mediaPlayer.prepareAsync();
            //音频焦点
            mAudioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
            // Any failure while opening or preparing releases and clears the player so a later
            // play() can try again; the done callback does not run on this path.
            Log.w("VoicePlayer", "VoicePlayer()", e);
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    public void setOnDoneRunnable(Runnable onDoneRunnable) {
        this.onDoneRunnable = onDoneRunnable;
    }

    /**
     * Returns early when nothing is loaded, so if completion and focus loss both call this, the
     * done callback runs only once per play().
     */
    public void stop() {
        Log.w("VoicePlayer", "stop() " + mediaPlayer);
        if (mediaPlayer == null) {
            return;
        }
        mAudioManager.abandonAudioFocus(focusChangeListener);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        mediaPlayer.release();
        mediaPlayer = null;
        // Runs after the field is cleared, so the callback may call play() again to start a new
        // clip.
        if (onDoneRunnable != null) onDoneRunnable.run();
    }

    public final AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only permanent or transient loss stops playback; loss that allows ducking, and every
            // gain, is ignored.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    stop();
                    break;
            }
        }
    };
}
