/*
 * Wraps an ExoPlayer instance behind a MediaPlayer-style API: callers register MediaPlayer
 * listener interfaces, set a source string, call prepareAsync and then start, pause or seek.
 * setDataSource turns the string into an HLS or progressive media source built on a cached
 * HTTP-backed factory, and prepareAsync hands that source to the player. The inner event listener
 * turns ExoPlayer state changes into prepared, buffering, completion and error callbacks, using
 * the preparing and buffering flags and the last reported state. After release, player calls are
 * ignored or return 0 or false; reset builds a fresh player, so a source must be set again.
 */
package com.jaltalor.platform.player.audio.core.exo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.jaltalor.platform.player.audio.util.Logger;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * 封装ExoPlayer
 *
 */
public class ExoMediaPlayer {

    public Context mAppContext;
    public SimpleExoPlayer mInternalPlayer;
    public String mDataSource;
    public MediaSource mMediaSource;
    /**
     * True from prepareAsync until the first READY state, so that READY is reported as prepared
     * rather than as the end of buffering.
     */
    public boolean mIsPreparing;
    /**
     * Set when buffering starts after preparation, so the next READY can report that buffering has
     * finished.
     */
    public boolean mIsBuffering;
    /**
     * Together with lastReportedPlayWhenReady, holds the previous callback values so that repeated
     * identical state reports are not dispatched twice.
     */
    public int lastReportedPlaybackState;
    public boolean lastReportedPlayWhenReady;
    public PlaybackParameters mSpeedPlaybackParameters;

    public MediaPlayer.OnCompletionListener onCompletionListener;
    public MediaPlayer.OnPreparedListener onPreparedListener;
    public MediaPlayer.OnErrorListener onErrorListener;
    public MediaPlayer.OnInfoListener onInfoListener;
    public MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;

    /**
     * Created lazily by getDataSourceFactory and not cleared by release, so it is reused across
     * reset.
     */
    public DataSource.Factory defaultFactory;

    public ExoMediaPlayer(Context context) {
        // The application context is kept and later reused to build the default data source
        // factory.
        mAppContext = context.getApplicationContext();
        lastReportedPlaybackState = Player.STATE_IDLE;
        initPlayer();
    }

    private void initPlayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT, trackSelectionFactory);
        mInternalPlayer = new SimpleExoPlayer.Builder(mAppContext).setTrackSelector(trackSelector).build();
        AudioAttributes AUDIO_ATTRIBUTES = new AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .build();
        // Passing false means the player does not handle audio focus itself.
        mInternalPlayer.setAudioAttributes(AUDIO_ATTRIBUTES, false);
        // The listener is attached to each newly built player; without it no callbacks reach the
        // registered listeners.
        mInternalPlayer.addListener(eventListener);
    }

    public void setDataSource(String source) {
        this.mDataSource = source;
        mMediaSource = parseMediaSource();
    }

    /**
     * Returns silently when no source has been set. Stored speed parameters are applied before
     * prepare so that they take effect from the start of playback.
     */
    public void prepareAsync() {
        if (mMediaSource == null) {
            return;
        }
        if (mSpeedPlaybackParameters != null) {
            mInternalPlayer.setPlaybackParameters(mSpeedPlaybackParameters);
        }
        mIsPreparing = true;
        mInternalPlayer.prepare(mMediaSource);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        this.onPreparedListener = onPreparedListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener onInfoListener) {
        this.onInfoListener = onInfoListener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    /**
     * Every listener callback receives this method's result, which is null, as its MediaPlayer
     * argument.
     */
    public MediaPlayer getMediaPlayer() {
        return null;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public boolean isPlaying() {
        if (mInternalPlayer == null) {
            return false;
        }
        int playbackState = mInternalPlayer.getPlaybackState();
        // Buffering with playWhenReady set counts as playing, as does READY; IDLE and ENDED never
        // do.
        if (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING) {
            return mInternalPlayer.getPlayWhenReady();
        }
        return false;
    }

    /**
     * Clears every per-playback flag and the stored speed parameters, so the object starts from
     * IDLE. The cached data source factory is kept.
     */
    public void release() {
        if (mInternalPlayer != null) {
            mInternalPlayer.release();
            mInternalPlayer.removeListener(eventListener);
            mInternalPlayer = null;
        }
        mDataSource = null;
        mMediaSource = null;
        mIsPreparing = false;
        mIsBuffering = false;
        lastReportedPlaybackState = Player.STATE_IDLE;
        lastReportedPlayWhenReady = false;
        mSpeedPlaybackParameters = null;
    }

    /**
     * The new player from initPlayer has no source, because release cleared it; setDataSource and
     * prepareAsync are needed again.
     */
    public void reset() {
        release();
        initPlayer();
    }

    public void seekTo(int timeMs) {
        if (mInternalPlayer == null) {
            return;
        }
        mInternalPlayer.seekTo(timeMs);
    }

    public SimpleExoPlayer getPlayer() {
        return mInternalPlayer;
    }

    public int getAudioSessionId() {
        return mInternalPlayer == null ? 0 : mInternalPlayer.getAudioSessionId();
    }

    public int getBufferedPercentage() {
        return mInternalPlayer == null ? 0 : mInternalPlayer.getBufferedPercentage();
    }

    public int getDuration() {
        // An unknown duration (C.TIME_UNSET) is reported as 0, the value callers take as unknown.
        return mInternalPlayer == null || mInternalPlayer.getDuration() == C.TIME_UNSET ? 0 : (int) mInternalPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mInternalPlayer == null ? 0 : (int) mInternalPlayer.getCurrentPosition();
    }

    public void start() {
        if (mInternalPlayer == null) {
            return;
        }
        // After playback has ended, the position is rewound to 0 so that start plays from the
        // beginning instead of staying at the end.
        if (mInternalPlayer.getPlaybackState() == Player.STATE_ENDED) {
            seekTo(0);
        }
        mInternalPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        if (mInternalPlayer == null) {
            return;
        }
        mInternalPlayer.setPlayWhenReady(false);
    }

    public void stop() {
        if (mInternalPlayer == null) {
            return;
        }
        mInternalPlayer.stop();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mInternalPlayer != null) {
            // ExoPlayer takes one volume, so the two channels are averaged; for example, left 1.0
            // and right 0.0 give 0.5.
            mInternalPlayer.setVolume((leftVolume + rightVolume) / 2.0f);
        }
    }

    public Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger.d("ExoTAG", "onPlayerStateChanged()", playWhenReady, playbackState, mIsPreparing);
            // Only a change in either value is dispatched; the last reported values are still
            // updated below for every call.
            if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING: {
                        // Buffering during preparation is not reported; only buffering after
                        // prepared has been signalled sets the flag and reports the buffered
                        // percentage.
                        if (!mIsPreparing) {
                            if (onBufferingUpdateListener != null) {
                                onBufferingUpdateListener.onBufferingUpdate(getMediaPlayer(), mInternalPlayer.getBufferedPercentage());
                            }
                            mIsBuffering = true;
                        }
                    }
                    break;
                    case Player.STATE_READY: {
                        // Example: prepareAsync sets the preparing flag, the player goes BUFFERING
                        // (ignored) then READY, which fires onPrepared and clears the flag. A
                        // later BUFFERING then READY reports buffering twice and clears
                        // mIsBuffering.
                        if (mIsPreparing) {
                            if (onPreparedListener != null) {
                                onPreparedListener.onPrepared(getMediaPlayer());
                            }
                            mIsPreparing = false;
                        } else if (mIsBuffering) {
                            if (onBufferingUpdateListener != null) {
                                onBufferingUpdateListener.onBufferingUpdate(getMediaPlayer(), mInternalPlayer.getBufferedPercentage());
                            }
                            mIsBuffering = false;
                        }
                    }
                    break;
                    case Player.STATE_ENDED: {
                        if (onCompletionListener != null) {
                            onCompletionListener.onCompletion(getMediaPlayer());
                        }
                    }
                    break;
                }
            }
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            if (onErrorListener != null) {
                // ExoPlayer's exception details are not passed on; the error listener always gets
                // the same fixed code pair.
                onErrorListener.onError(getMediaPlayer(), -202002, -1);
            }
        }
    };

    private DataSource.Factory getDataSourceFactory() {
        if (defaultFactory == null) {
            // The arguments are the user agent, connect and read timeouts of 15000 ms each, and
            // permission to follow redirects across protocols.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("audio/mpeg", 15000, 15000, true);
            // Wrapping the HTTP factory in DefaultDataSourceFactory lets non-HTTP URIs such as
            // local files use the same factory.
            defaultFactory = new DefaultDataSourceFactory(mAppContext, dataSourceFactory);
        }
        return defaultFactory;
    }

    private MediaSource parseMediaSource() {
        Uri uri = Uri.parse(mDataSource);
        // The content type is inferred from the URI path alone, so query parameters do not affect
        // it.
        int inferContentType = Util.inferContentType(uri.getPath());
        // Any type other than HLS, including unknown or DASH, is treated as a progressive stream.
        if (inferContentType != C.TYPE_HLS) {
            return new ProgressiveMediaSource.Factory(getDataSourceFactory()).createMediaSource(MediaItem.fromUri(uri));
        }
        return new HlsMediaSource.Factory(getDataSourceFactory()).createMediaSource(MediaItem.fromUri(uri));
    }
}
