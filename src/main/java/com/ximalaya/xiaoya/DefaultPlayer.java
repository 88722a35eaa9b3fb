/*
 * Plays audio for the native layer through one ExoPlayer per instance and reports started, paused,
 * resumed, stopped, finished and error events through NativeFuncManager.callPlayerObserver with
 * the observer pointer and source id. A setSource overload must run first: it takes a new id,
 * queues preparation of a file, URL, native stream or attachment source on BackgroundTaskRunner,
 * and sets hasSrouce, which play, pause, stop and resume check. Controls queue their player calls
 * on that runner and return at once, while getDuration and getOffset block on a latch until the
 * runner has read the player.
 */
package com.ximalaya.xiaoya;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.ximalaya.evtaria.player.IPlayer;
import com.ximalaya.xiaoya.util.BackgroundTaskRunner;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 默认的播放器，当应用没有将播放事件分发到播放器时，使用此播放器。
 */
public class DefaultPlayer implements IPlayer {

    /**
     * Counts instances across the process; each new DefaultPlayer takes the next number for its
     * TAG.
     */
    public static int nextInstanceNumber = 1;
    /**
     * Shared by all instances: every setSource call takes the next value, so ids keep rising
     * across players and do not restart when a new player is created.
     */
    public static int nextSourceId = 1;
    public String TAG = "DefaultPlayer\u00a0java层" + (nextInstanceNumber++);

    public final ExoPlayer mExoPlayer;
    /**
     * Native observer pointer from setObserver, sent back with every callPlayerObserver call; it
     * is 0 until setObserver runs.
     */
    public long mObserverPtr;
    /**
     * Read when each queued task runs, not when it is queued, so a callback queued before a newer
     * setSource reports the newer id.
     */
    public int mSourceId;
    /**
     * Set as soon as a setSource overload queues its preparation, before prepare actually runs,
     * and cleared by stop, by a playback error and at the end of playback; play, pause, stop and
     * resume return false while it is false.
     */
    public boolean hasSrouce = false;

    /**
     * Volatile because the runner thread writes these values and the calling thread reads them
     * after the latch is released.
     */
    public volatile long mCurOffset = 0;
    public CountDownLatch mCurOffsetLatch = new CountDownLatch(1);
    public volatile long mCurDuration = 0;
    public CountDownLatch mCurDurationLatch = new CountDownLatch(1);


    public DefaultPlayer() {
        SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(EvtariaSDK.instance.getContext()).build();
        // The controls below reach the player from BackgroundTaskRunner's thread, which the player
        // only warns about (as before 2.12) instead of throwing.
        exoPlayer.setThrowsWhenUsingWrongThread(false);
        mExoPlayer = exoPlayer;
        mExoPlayer.addListener(new com.google.android.exoplayer2.Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // stop(true) resets the player and drops the failed source before the error is
                // reported; hasSrouce is cleared afterwards, so later play calls return false
                // until a new setSource.
                mExoPlayer.stop(true);
                //回调给C++层
                NativeFuncManager.callPlayerObserver(mObserverPtr, NativeFuncManager.OBSERVER_FLAG_ON_PLAYBACK_ERROR, mSourceId);

                hasSrouce = false;
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only STATE_ENDED is handled; with REPEAT_MODE_ONE set by the stream overload the
                // player loops and this state is not reached.
                if (playbackState == ExoPlayer.STATE_ENDED) {
                    mExoPlayer.stop(true);
                    hasSrouce = false;
                    NativeFuncManager.callPlayerObserver(
                            mObserverPtr, NativeFuncManager.OBSERVER_FLAG_ON_PLAYBACK_FINISHED, mSourceId);
                }
            }

        });
    }

    @Override
    public void setObserver(long observerPtr) {
        mObserverPtr = observerPtr;
    }

    @Override
    public boolean play() {
        // With the player disabled, the matching callback is sent at once and true returned, with
        // no source check and no ExoPlayer call; pause, stop and resume do the same.
        if (!EvtariaSDK.instance.isPlayerEnabled()) {
            NativeFuncManager.callPlayerObserver(
                    mObserverPtr, NativeFuncManager.OBSERVER_FLAG_ON_PLAYBACK_STARTED, mSourceId);
            return true;
        }

        // Without a source, false is returned and no callback is sent.
        if (!hasSrouce) {
            return false;
        }
        // True is returned once the task is queued; the started callback comes later, from the
        // runner thread, after setPlayWhenReady.
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                mExoPlayer.setPlayWhenReady(true);
                //回调给C++层
                NativeFuncManager.callPlayerObserver(mObserverPtr, NativeFuncManager.OBSERVER_FLAG_ON_PLAYBACK_STARTED, mSourceId);

            }
        });
        return true;
    }

    @Override
    public boolean pause() {
        if (!EvtariaSDK.instance.isPlayerEnabled()) {
            NativeFuncManager.callPlayerObserver(
                    mObserverPtr, NativeFuncManager.OBSERVER_FLAG_ON_PLAYBACK_PAUSED, mSourceId);
            return true;
        }
        if (!hasSrouce) {
            return false;
        }
        // A pause while the player is not set to play is refused.
        if (!mExoPlayer.getPlayWhenReady()) {
            return false;
        }
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                mExoPlayer.setPlayWhenReady(false);
                //回调给C++层
                NativeFuncManager.callPlayerObserver(mObserverPtr, NativeFuncManager.OBSERVER_FLAG_ON_PLAYBACK_PAUSED, mSourceId);

            }
        });

        return true;
    }

    @Override
    public boolean stop() {
        if (!EvtariaSDK.instance.isPlayerEnabled()) {
            NativeFuncManager.callPlayerObserver(
                    mObserverPtr, NativeFuncManager.OBSERVER_FLAG_ON_PLAYBACK_STOPPED, mSourceId);
            return true;
        }
        if (!hasSrouce) {
            return false;
        }
        // Cleared before the task is queued, so play, pause and resume called right after stop
        // already see no source and return false.
        hasSrouce = false;
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // stop(true) also resets the player, so a new setSource is needed before playing
                // again.
                mExoPlayer.stop(true);
                //回调给C++层
                NativeFuncManager.callPlayerObserver(mObserverPtr, NativeFuncManager.OBSERVER_FLAG_ON_PLAYBACK_STOPPED, mSourceId);

            }
        });
        return true;
    }

    @Override
    public boolean resume() {
        if (!EvtariaSDK.instance.isPlayerEnabled()) {
            NativeFuncManager.callPlayerObserver(
                    mObserverPtr, NativeFuncManager.OBSERVER_FLAG_ON_PLAYBACK_RESUMED, mSourceId);
            return true;
        }
        if (!hasSrouce) {
            return false;
        }
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                mExoPlayer.setPlayWhenReady(true);
                //回调给C++层
                NativeFuncManager.callPlayerObserver(mObserverPtr, NativeFuncManager.OBSERVER_FLAG_ON_PLAYBACK_RESUMED, mSourceId);

            }
        });

        return true;
    }

    @Override
    public boolean seekPosition(final int position) {
        if (!EvtariaSDK.instance.isPlayerEnabled()) {
            return true;
        }
        // No hasSrouce check and no callback: the seek is queued whether or not a source is set.
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                String message = "seekPosition" + position;
                long currentPosition = mExoPlayer.getCurrentPosition();
                // Relative seek: position is in seconds and is added to the current position in
                // milliseconds, so 30000 ms and position 15 give seekTo(45000); a negative
                // position moves back.
                mExoPlayer.seekTo(currentPosition + position*1000);
            }
        });

        return true;
    }

    @Override
    public long getDuration() {
        if (!EvtariaSDK.instance.isPlayerEnabled()) {
            return 0;
        }
        // A fresh latch per call, so the queued task releases only this call's wait.
        final CountDownLatch latch = new CountDownLatch(1);
        mCurDurationLatch = latch;

        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Milliseconds are truncated to seconds: 185432 ms gives 185. An unknown
                // duration (C.TIME_UNSET) gives 0.
                mCurDuration = mExoPlayer.getDuration() == C.TIME_UNSET ? 0 : mExoPlayer.getDuration() / 1000;
                String message = "getDuration: " + mCurDuration;
                latch.countDown();
            }
        });

        try {
            String message = "子线程 等待中 getDuration = " + mCurDuration;
            // Blocks the caller until the runner task has read the duration, for at most 1000
            // seconds; on timeout or interruption the value left by an earlier query is returned.
            latch.await(1000, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mCurDuration;
    }

    @Override
    public long getOffset() {
        if (!EvtariaSDK.instance.isPlayerEnabled()) {
            return 0;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        mCurOffsetLatch = latch;
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Milliseconds are truncated to whole seconds: 61999 ms gives 61.
                mCurOffset = mExoPlayer.getCurrentPosition() / 1000;
                String message = "getOffset: " + mCurOffset;
                latch.countDown();
            }
        });

        try {
            String message = "子线程 等待中 mCurOffset = " + mCurOffset;
            latch.await(1000, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return mCurOffset;
    }

    @Override
    public int setSource(final String path, boolean isRepeat) {
        String message = path + "isRepeat:" + isRepeat;
        mSourceId = nextSourceId++;
        // The file prepared is always the default alarm ringtone, model/alarm_default_ringtone.mp3
        // under the app's external files directory.
        final String ringtonePath = EvtariaSDK.instance.
                getContext().getExternalFilesDir(null).getAbsolutePath() + "/model/alarm_default_ringtone.mp3";
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.fromFile(new File(ringtonePath));

                FileDataSourceFactory fileDataSource = new FileDataSourceFactory(null);

                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(fileDataSource)
                        .createMediaSource(uri);

                mExoPlayer.prepare(mediaSource);

            }
        });
        // Set right after queueing, before prepare has run on the runner thread.
        hasSrouce = true;
        return mSourceId;
    }

    @Override
    public int setSource(String url, int offset) {
        String message = url + ",offset:" + offset;
        mSourceId = nextSourceId++;
        // With the player disabled, a new id is still returned, but nothing is prepared and
        // hasSrouce is left unchanged.
        if (!EvtariaSDK.instance.isPlayerEnabled()) {
            return mSourceId;
        }
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse(url);

                // DefaultDataSourceFactory picks the data source from the URI scheme, so network
                // URLs and local files both work; "evtaria demo" is the user agent sent with HTTP
                // requests.
                DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(
                        EvtariaSDK.instance.getContext(), "evtaria demo", null
                );

                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(uri);

                mExoPlayer.prepare(mediaSource);
                // offset is in seconds: 90 seeks to 90000 ms right after prepare.
                mExoPlayer.seekTo(offset*1000);

            }
        });
        hasSrouce = true;
        return mSourceId;
    }

    @Override
    public int setSource(long attachmentReaderPtr) {
        mSourceId = nextSourceId++;
        if (!EvtariaSDK.instance.isPlayerEnabled()) {
            return mSourceId;
        }

        BackgroundTaskRunner.runInBackground(() -> {
            prepareProgressiveSource(attachmentReaderPtr);
        });

        hasSrouce = true;

        return mSourceId;
    }

    @Override
    public int setSource(final long streamPtr, final boolean isRepeat){
        mSourceId = nextSourceId++;
        if (!EvtariaSDK.instance.isPlayerEnabled()) {
            return mSourceId;
        }
        BackgroundTaskRunner.runInBackground(new Runnable() {
            @Override
            public void run() {
                String message = "获取I流指针" + streamPtr;
                // Every data source the media source creates wraps the same native stream pointer.
                DataSource.Factory dataSourceFactory = new DataSource.Factory() {
                    @Override
                    public DataSource createDataSource() {
                        return new NativeDataSource(streamPtr);
                    }
                };

                ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.EMPTY);

                mExoPlayer.prepare(mediaSource);

                // REPEAT_MODE_ONE loops the single source, so the finished callback is not sent
                // while repeat is on.
                mExoPlayer.setRepeatMode(isRepeat
                        ? com.google.android.exoplayer2.Player.REPEAT_MODE_ONE
                        : com.google.android.exoplayer2.Player.REPEAT_MODE_OFF);

            }
        });
        hasSrouce = true;
        return mSourceId;

    }

    public static DataSource createAttachmentDataSource(long attachmentReaderPtr) {
        return new AttachmentReaderDataSource(attachmentReaderPtr);

    }


    /**
     * Every createDataSource call returns a new AttachmentReaderDataSource wrapping the same
     * pointer, so all of them draw from one native reader.
     */
    private void prepareProgressiveSource(long attachmentReaderPtr) {
        String message = "获取I流指针" + attachmentReaderPtr;

        DataSource.Factory dataSourceFactory = () -> new AttachmentReaderDataSource(attachmentReaderPtr);

        ProgressiveMediaSource progressiveMediaSource;

        // Only Mp3Extractor is offered, so the stream is parsed as MP3 without probing other
        // formats; flags 0 and C.TIME_UNSET keep its defaults and force no first-sample timestamp.
        progressiveMediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory,
                new ExtractorsFactory() {
                    @Override
                    public Extractor[] createExtractors() {
                        return new Extractor[]{
                                new Mp3Extractor(0, C.TIME_UNSET)};
                    }
                })
                .createMediaSource(Uri.EMPTY);

        mExoPlayer.prepare(progressiveMediaSource);
    }
}
