/*
 * Adapts an ExoMediaPlayer to the IMediaPlayer contract and adds an optional interception step
 * before each prepare. prepareAsync gets the playable's URL either through the IAIDLInterceptor
 * callback or directly, converts it with PlayerInterceptor and sets it as the data source. It then
 * posts the real prepare to the main thread. Failures and interceptor interruptions go to the
 * registered OnErrorListener, and clearing that listener in release() also cancels any prepare
 * still queued.
 */
package com.jaltalor.platform.player.audio.core.exo;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.IAIDLInterceptor;
import com.jaltalor.platform.player.audio.IAIDLInterceptorCallback;
import com.jaltalor.platform.player.audio.core.interceptor.PlayerInterceptor;
import com.jaltalor.platform.player.audio.core.local.IMediaPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.util.Logger;

public class ExoInternalMediaPlayer extends ExoMediaPlayer implements IMediaPlayer {

    public static final String TAG = "PlayerEngineImpl";
    public final PlayerInterceptor playerInterceptor;
    public IAIDLInterceptor mInterceptor;
    public Handler mMainHandler;
    public Playable playable;
    public MediaPlayer.OnErrorListener onErrorListener;
    public boolean preparing = false;
    public boolean playAfterPrepare = false;
    public boolean isLocalCachePlay = false;
    public int bufferingPercent = 0;
    public int seekToMillis = 0;
    /** 是否被拦截器中断了播放 */
    public boolean isPlayInterrupt = false;

    public ExoInternalMediaPlayer(Context context, PlayerInterceptor interceptor) {
        super(context);
        // The real prepare always runs through this main-looper handler, whatever thread calls
        // prepareAsync or the interceptor callback.
        mMainHandler = new Handler(Looper.getMainLooper());
        playerInterceptor = interceptor;
    }

    @Override
    public int getBufferingPercent() {
        // Always returns -2, the value BufferingPlayerListener treats as buffering percent not
        // supported.
        return -2;
    }

    @Override
    public Playable getPlayable() {
        return playable;
    }

    @Override
    public boolean isLocalCachePlay() {
        return isLocalCachePlay;
    }

    @Override
    public boolean isPlayAfterPrepare() {
        return playAfterPrepare;
    }

    @Override
    public boolean isPlayInterrupt() {
        return isPlayInterrupt;
    }

    @Override
    public boolean isPreparing() {
        return preparing;
    }

    @Override
    public void prepareAsync() {
        if (mInterceptor != null) {
            try {
                // The interceptor answers through one of the callback methods. This call returns
                // without preparing, and the prepare happens only if onContinue runs.
                mInterceptor.process(playable, new IAIDLInterceptorCallback.Stub() {
                    @Override
                    public void onContinue(Playable playData) {
                        try {
                            Logger.v(TAG, "prepareAsync() onContinue()", playData.getUrl());
                            // The data source is set on the callback's thread before the prepare
                            // is posted; if conversion or setDataSource throws, the catch below
                            // reports it.
                            setDataSource(playerInterceptor.convertAudioUrl(playData.getUrl()));
                            mMainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //release()之后onErrorListener为空，此时不再准备
                                    if (onErrorListener != null) {
                                        ExoInternalMediaPlayer.super.prepareAsync();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Logger.w(TAG, "prepareAsync() onContinue()", e);
                            if (onErrorListener != null) {
                                // Reports with extra -1, whereas onInterrupt passes the
                                // interceptor's own error value as the extra.
                                onErrorListener.onError(getMediaPlayer(), -202002, -1);
                            }
                        }
                    }

                    @Override
                    public void onInterrupt(int err) {
                        // The flag is set before the error callback, so the handler can see
                        // through isPlayInterrupt() that the interceptor stopped playback.
                        isPlayInterrupt = true;
                        Logger.v(TAG, "prepareAsync() onInterrupt()", err, onErrorListener);
                        if (onErrorListener != null) {
                            onErrorListener.onError(getMediaPlayer(), -202002, err);
                        }
                    }

                    @Override
                    public void onProcessIng() {

                    }

                });
            } catch (RemoteException e) {
                // A warning is logged and the error is reported; no prepare follows.
                Logger.w(TAG, "prepareAsync()", e);
                if (onErrorListener != null) {
                    onErrorListener.onError(getMediaPlayer(), -202002, -1);
                }
            }
        } else {
            // Without an interceptor, setting the data source and preparing both run on the main
            // thread, and both are skipped once release() has cleared the error listener.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    //release()之后onErrorListener为空，此时不再准备
                    if (onErrorListener != null) {
                        setDataSource(playerInterceptor.convertAudioUrl(playable.getUrl()));
                        ExoInternalMediaPlayer.super.prepareAsync();
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        preparing = false;
        // The posted prepare runnables check this field, so a release before they run cancels the
        // prepare.
        onErrorListener = null;
        super.release();
    }

    @Override
    public void reset() {
        preparing = false;
        // A reset drops any seek recorded during preparing, so it is not applied when the next
        // item starts.
        seekToMillis = 0;
        super.reset();
    }

    @Override
    public void seekTo(int seekToMillis) {
        if (preparing) {
            //准备中时先记录即将跳转的位置，在start()时再跳转
            this.seekToMillis = seekToMillis;
        } else {
            // With no internal player, the seek is dropped rather than recorded.
            if (mInternalPlayer != null)mInternalPlayer.seekTo(seekToMillis);
        }
    }

    @Override
    public void setBufferingPercent(int bufferingPercent) {
        this.bufferingPercent = bufferingPercent;
    }

    @Override
    public void setIInterceptor(IAIDLInterceptor iInterceptor) {
        mInterceptor = iInterceptor;
    }

    @Override
    public void setLocalCachePlay(boolean isLocalCachePlay) {
        this.isLocalCachePlay = isLocalCachePlay;
    }

    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        // Sets both the field declared here and the superclass field of the same name; release()
        // clears only this class's copy.
        super.onErrorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    @Override
    public void setPlayAfterPrepare(boolean isPlayAfterPrepare) {
        playAfterPrepare = isPlayAfterPrepare;
    }

    @Override
    public void setPlayable(Playable playable) {
        this.playable = playable;
    }

    @Override
    public void setPreparing(boolean preparing) {
        this.preparing = preparing;
    }

    @Override
    public void start() {
        super.start();
        // Replays a pending seek after starting: seekTo(30000) while preparing is stored, then
        // sent here. preparing must already be false, or seekTo would only store the value again
        // before the next line zeroes it. A value of 0 means no seek is pending.
        if (seekToMillis > 0) {
            seekTo(seekToMillis);
            seekToMillis = 0;
        }
    }
}
