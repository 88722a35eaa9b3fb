/*
 * Extends the platform MediaPlayer so that loading a playable can first pass through an
 * interceptor and its URL through a PlayerInterceptor, and so that a seek made while preparing is
 * held back until start. prepareAsync picks the path: with an interceptor it waits for onContinue,
 * otherwise it posts the load to the main thread, and both end in the platform prepareAsync. The
 * error and info listeners are kept in fields as well as passed to the platform, so these paths
 * can report through them. The preparing flag is set by the caller and cleared by reset and
 * release.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.IAIDLInterceptor;
import com.jaltalor.platform.player.audio.IAIDLInterceptorCallback;
import com.jaltalor.platform.player.audio.core.interceptor.PlayerInterceptor;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.util.Logger;

/**
 * 音频内部播放器
 */
public class InternalMediaPlayer extends MediaPlayer implements IMediaPlayer {
    public static final String TAG = "PlayerEngineImpl";
    public boolean preparing = false;
    public boolean playAfterPrepare = false;
    public boolean isLocalCachePlay = false;
    public int bufferingPercent = 0;
    /**
     * Position saved by a seek made while preparing; 0 means none pending, so a pending seek to 0
     * cannot be told from no seek.
     */
    public int seekToMillis = 0;
    /**
     * Bound to the main looper, so loads posted here run on the main thread whatever thread
     * prepareAsync or the interceptor callback used.
     */
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    public OnErrorListener onErrorListener;
    public OnInfoListener onInfoListener;
    public IAIDLInterceptor mInterceptor;
    public Playable playable;
    public boolean isPlayInterrupt = false;
    public final PlayerInterceptor playerInterceptor;

    public InternalMediaPlayer(PlayerInterceptor playerInterceptor) {
        this.playerInterceptor = playerInterceptor;
    }

    @Override
    public int getBufferingPercent() {
        return bufferingPercent;
    }

    @Override
    public int getCurrentPosition() {
        // A pending seek wins over the engine's position, e.g. seekTo(5000) during preparation
        // reports 5000 until start applies it.
        return seekToMillis > 0 ? seekToMillis : super.getCurrentPosition();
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

    /**
     * With an interceptor, the data source is set only after onContinue. A RemoteException is
     * logged and reported to onError. Without one, loading is posted to the main thread
     * directly. Failures reach onError with what -202002 and extra -1, or the interceptor's
     * errCode on interrupt.
     */
    @Override
    public void prepareAsync() {
        if (mInterceptor != null) {
            try {
                mInterceptor.process(playable, new IAIDLInterceptorCallback.Stub() {
                    @Override
                    public void onContinue(final Playable playable) {
                        try {
                            // This callback may arrive on another thread; the data source is set
                            // here and only the prepare step is posted to the main thread.
                            InternalMediaPlayer.this.setDataSource(playerInterceptor.convertAudioUrl(playable.getUrl()));
                            Logger.v(TAG, "prepareAsync() onContinue()", playable.getUrl());
                            mMainHandler.post(new Runnable() {
                                public void run() {
                                    if (onErrorListener != null) {
                                        if (onInfoListener != null) {
                                            // Ends the buffering state that onProcessIng may have
                                            // started.
                                            onInfoListener.onInfo(InternalMediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
                                        }
                                        InternalMediaPlayer.super.prepareAsync();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Logger.w(TAG, "prepareAsync() onContinue()", e);
                            if (onErrorListener != null) {
                                onErrorListener.onError(InternalMediaPlayer.this,
                                        -202002, -1);
                            }
                        }
                    }

                    @Override
                    public void onProcessIng() {
                        if (onInfoListener != null) {
                            onInfoListener.onInfo(InternalMediaPlayer.this, MEDIA_INFO_BUFFERING_START, 0);
                        }
                    }

                    @Override
                    public void onInterrupt(int errCode) {
                        // Clears playAfterPrepare and records the interrupt before reporting the
                        // error, so a listener that reads these flags sees the new values.
                        isPlayInterrupt = true;
                        playAfterPrepare = false;
                        Logger.v(TAG, "prepareAsync() onInterrupt()", errCode, onErrorListener);
                        if (onInfoListener != null) {
                            onInfoListener.onInfo(InternalMediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
                        }
                        if (onErrorListener != null) {
                            // The interceptor's errCode travels as extra, under the same what as
                            // other load failures.
                            onErrorListener.onError(InternalMediaPlayer.this, -202002,
                                    errCode);
                        }
                    }
                });
            } catch (RemoteException e) {
                Logger.w(TAG, "prepareAsync()", e);
                if (onErrorListener != null) {
                    onErrorListener.onError(InternalMediaPlayer.this,
                            -202002, -1);
                }
            }
        } else {
            mMainHandler.post(new Runnable() {
                public void run() {
                    try {
                        // Runs on the main thread; the data source must be set before the platform
                        // prepare, so both stay in this order.
                        InternalMediaPlayer.this.setDataSource(playerInterceptor.convertAudioUrl(playable.getUrl()));
                        InternalMediaPlayer.super.prepareAsync();
                    } catch (Exception e) {
                        Logger.w(TAG, "prepareAsync() else", e);
                        if (onErrorListener != null) {
                            onErrorListener.onError(InternalMediaPlayer.this,
                                    -202002, -1);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        preparing = false;
        // Nulling the error listener makes any load still queued on the main handler skip its
        // prepare, which would otherwise hit a released player.
        onErrorListener = null;
        super.release();
    }

    @Override
    public void reset() {
        preparing = false;
        // Drops any pending seek so it does not carry over to the next data source.
        seekToMillis = 0;
        super.reset();
    }

    @Override
    public void seekTo(int millis) {
        // 准备中无法 seek，先记下位置，在 start() 时再跳转
        if (preparing) {
            seekToMillis = millis;
        } else {
            super.seekTo(millis);
        }
    }

    @Override
    public void setBufferingPercent(int bufferingPercent) {
        this.bufferingPercent = bufferingPercent;
    }

    @Override
    public void setIInterceptor(IAIDLInterceptor interceptor) {
        this.mInterceptor = interceptor;
    }

    @Override
    public void setLocalCachePlay(boolean localCachePlay) {
        isLocalCachePlay = localCachePlay;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        // Kept in a field too, because the interceptor paths report errors through this listener
        // themselves.
        super.setOnErrorListener(onErrorListener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
        super.setOnInfoListener(onInfoListener);
    }

    @Override
    public void setPlayAfterPrepare(boolean playAfterPrepare) {
        this.playAfterPrepare = playAfterPrepare;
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
        // The held position is applied after playback begins and then cleared, so
        // getCurrentPosition reads the engine again.
        super.start();
        if (seekToMillis > 0) {
            seekTo(seekToMillis);
            seekToMillis = 0;
        }
    }
}
