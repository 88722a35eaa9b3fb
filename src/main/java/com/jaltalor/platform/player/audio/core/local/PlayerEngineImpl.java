/*
 * Drives playback of a playlist through one IMediaPlayer at a time, rebuilding that player
 * whenever the selected track changes. Callers choose tracks with setPlaylist, skipTo, next or
 * prev and then call play(), which builds and prepares a player asynchronously. The player's
 * prepared, completion, buffering and error callbacks then steer later playback: they start
 * playback, advance through the list, load further pages or stop. The mode decides the step after
 * each track, and a Handler ticker reports progress once a second while playing. Each event is
 * passed to the PlayerListener, and playback is refused while no listener is set.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.jaltalor.platform.player.audio.IAIDLInterceptor;
import com.jaltalor.platform.player.audio.core.PlayerEngine;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.interceptor.PlayerInterceptor;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.Playlist;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.player.audio.util.AudioHelper;
import com.jaltalor.platform.player.audio.util.GsonHelper;
import com.jaltalor.platform.player.audio.util.Logger;
import com.jaltalor.platform.player.audio.util.PlayerSetting;

import common.util.text.builder.LogBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PlayerEngine backed by a local {@link IMediaPlayer}.
 */
public class PlayerEngineImpl implements PlayerEngine {
    
    public static final String TAG = "PlayerEngineImpl";
    
    public final Context context;

    /**
     * Created in the constructor with the no-argument Handler constructor, so it posts the
     * progress ticker to the looper of the thread that built this engine.
     */
    public Handler mHandler;
    /**
     * The single active player, or null after cleanUp; play() builds it on demand and replaces it
     * when it no longer matches the selected track.
     */
    public IMediaPlayer mCurrentMediaPlayer;

    /**
     * Pending seek in milliseconds, stored when seekTo arrives with no player; zero means no seek
     * is pending.
     */
    public int tempSeekToMillis;
    /**
     * Set by seekToId; play() applies the pending seek only to a player whose track id equals this
     * value.
     */
    public String tempSeekToMillisId;

    public PlayerListener mPlayerEngineListener;
    public PlaybackMode mPlaybackMode = PlaybackMode.NORMAL;
    public Playlist mPlaylist = null;

    /**
     * Handed to each player in build(), so a new interceptor only reaches players built after it
     * is set.
     */
    public IAIDLInterceptor mInterceptor;
    public PlayerInterceptor playerInterceptor;

    // 在FAIL_TIME_FRAME时间段内连续发生的失败会被累计
    public static final long FAIL_TIME_FRAME = 1000L;
    // N次失败认为player已经停止工作。
    public static final int ACCEPTABLE_FAIL_NUMBER = 2;
    // 最后一次播放失败的时间，当一个失败发生，判断和最后一次失败的时间差
    public long mLastFailTime;
    // the number of times current MediaPlayer fails
    public long mTimesFailed;

	/**
	 * Must be set through setAudioFocus before play() or pause(), which call it without a null
	 * check.
	 */
	public AudioHelper focusHelper;

	/**
	 * Only stored and returned here; nothing in this class fades the volume.
	 */
	public boolean isFadeVolume = false;

    /**
     * 实现自动定时更新播放进度
     */
    public Runnable mUpdateTimeTask = new Runnable() {

        @Override
        public void run() {
            // The task keeps rescheduling itself every 1000 ms while a listener is set, and stops
            // once the listener becomes null or removeCallbacks runs in pause, play or cleanUp.
            if (mPlayerEngineListener != null) {
                if (mCurrentMediaPlayer != null) {
                    // Position is divided by 1000 before it is reported, so 65400 becomes 65.
                    mPlayerEngineListener.onTrackProgress(mCurrentMediaPlayer.getBufferingPercent(), mCurrentMediaPlayer.getCurrentPosition()/1000);
                }
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public PlayerEngineImpl(Context context, PlaybackMode playbackMode, PlayerInterceptor playerInterceptor) {
        this.context = context;
        mPlaybackMode = playbackMode;
        this.playerInterceptor = playerInterceptor;

        mLastFailTime = 0;
        mTimesFailed = 0;

        mHandler = new Handler();
    }

    /**
     * Clean all {@link MediaPlayer} used.
     */
    private void cleanUp() {
        if (mCurrentMediaPlayer != null) {

            // The ticker is removed first so it cannot read a player that is about to be released.
            mHandler.removeCallbacks(mUpdateTimeTask);

            try {
                // stop() can throw IllegalStateException when the player is in a state that cannot
                // be stopped, such as still preparing; the finally block still releases it and
                // clears the field.
                mCurrentMediaPlayer.stop();
            } catch (IllegalStateException e) {
            } finally {
                mCurrentMediaPlayer.release();
                mCurrentMediaPlayer = null;
            }
        }
    }

    /**
     * build Step 1: 生成一个以track为基础的播放器
     */
    private IMediaPlayer createMediaPlayer(Playable track) {
        // A creator registered in PlayerSetting takes priority; the internal player on the music
        // stream is only the fallback when none is registered or it returns null.
        PlayerSetting.MediaPlayerCreator creator = PlayerSetting.getMediaPlayerCreator();
        IMediaPlayer mediaPlayer = null;
        if (creator != null) {
            mediaPlayer = creator.createMediaPlayer(context, track, playerInterceptor);
        }
        if (mediaPlayer != null) {
            return mediaPlayer;
        }
        InternalMediaPlayer internalMediaPlayer = new InternalMediaPlayer(playerInterceptor);
        internalMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        return internalMediaPlayer;
    }

    /**
     * build Step 2: 根据生成的播放器进入准备流程
     */
    private IMediaPlayer build(Playable track) {
        if (Logger.MODE_DEVELOPER) {
            Logger.v(TAG, LogBuilder.start("build() playList.track = ").append(GsonHelper.toJson(track)).toString());
        }

        // The player is created before the track checks below, so each early return must release
        // it.
        IMediaPlayer mediaPlayer = createMediaPlayer(track);

        // Tracks of type 4097 are refused with error -202002; stop() then clears the old player
        // and reports onTrackStop, and the null return makes play() give up.
        if (track.getType() == 4097) {
            if (mPlayerEngineListener != null) {
                mPlayerEngineListener.onTrackStreamError(-202002, 4097);
                mPlayerEngineListener.onTrackChanged(mPlaylist.getSelectedTrack(), false);
            }
            mediaPlayer.release();
            stop();
            return null;
        }

        // Empty or null URLs are refused the same way, reporting -1 for both error codes.
        if (TextUtils.isEmpty(track.getUrl())) {
            if (mPlayerEngineListener != null) {
                mPlayerEngineListener.onTrackStreamError(-1, -1);
                mPlayerEngineListener.onTrackChanged(mPlaylist.getSelectedTrack(), false);
            }
            mediaPlayer.release();
            stop();
            return null;
        }

        try {
			mediaPlayer.setLocalCachePlay(false);

            mediaPlayer.setPlayable(track);
            mediaPlayer.setIInterceptor(mInterceptor);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.v(TAG, "build() onCompletion()");
                    // Completion events that arrive while the player is still preparing are
                    // ignored.
                    if (mediaPlayer.isPreparing()) {
                        Logger.v(TAG, "build() mediaPlayer is preparing");
                        return;
                    }

                    boolean canPlayNext = true;
                    if (mPlayerEngineListener != null) {
                        // The listener can veto automatic advancing by returning false.
                        canPlayNext = mPlayerEngineListener.onTrackCompletion();
                    }
                    if (!canPlayNext) {
                        return;
                    }

                    /**
                     * 单曲循环
                     */
                    if (getPlaybackMode() == PlaybackMode.SINGLE_REPEAT) {
                        Logger.v(TAG, "build() onCompletion() SINGLE_REPEAT");
                        // The player is neither preparing nor playing after completion, so play()
                        // restarts the same player instead of rebuilding it.
                        play();
                    } else {
                        if (getPlaybackMode() == PlaybackMode.SHUFFLE) {
                            next();
                        } else {
                            // The list counts as finished only on its last track when no further
                            // page can be loaded.
                            boolean listCompletion = mPlaylist.isLastTrackOnList() && enableLoadNextPage() == null;
                            // In NORMAL mode a finished list stays on its last track; other modes
                            // call next(), which loads a further page or moves the selection
                            // onward.
                            if (getPlaybackMode() == PlaybackMode.NORMAL && listCompletion) {
                                //与完成选项一致
                            } else {
                                next();
                            }
                            // Fires whenever the list is finished, even in modes that called
                            // next() above.
                            if (listCompletion && mPlayerEngineListener != null) {
                                mPlayerEngineListener.onListCompletion();
                            }
                        }
                    }

                }
            });

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.setPreparing(false);
                    Logger.v(TAG, "PlayerEngineImpl onPrepared()");

                    /*如果准备完成后被停止播放 （列表加载,更换播放列表,切换睡眠,etc...）
                     *则不需要执行加载后的操作(如按下暂停,播放行为)*/
                    if (isEqualSelectedTrack(mediaPlayer.getPlayable()) && mediaPlayer.isPlayAfterPrepare()) {
                        mediaPlayer.setPlayAfterPrepare(false);
                        play();
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    Logger.v(TAG, LogBuilder.start("PlayerEngineImpl onBufferingUpdate() percent = ", percent));
                    mediaPlayer.setBufferingPercent(percent);
                    if (mPlayerEngineListener != null) {
                        mPlayerEngineListener.onTrackBuffering(percent);
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.w(TAG, "PlayerEngineImpl fail, what (" + what + ") extra (" + extra + ")");
                    // Unknown errors and -202002 are reported at once and stop playback.
                    if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN || what == -202002) {
                        if (mPlayerEngineListener != null) {
                            mPlayerEngineListener.onTrackStreamError(what, extra);
                        }
                    } else {
                        if (what != -1) {
                            // Other codes apart from -1 are returned as unhandled with no further
                            // action.
                            return false;
                        }
                        long now = System.currentTimeMillis();
                        // The window is measured from the first failure of a burst, because
                        // mLastFailTime is only updated on a reset. Failures at 5000, 5400 and
                        // 5800 ms count 1, 2 and 3, and the third stops playback; a failure at
                        // 6100 ms starts a new count of 1.
                        boolean again = now - mLastFailTime > FAIL_TIME_FRAME;
                        if (again) {
                            //重新计数，当前为一次
                            mTimesFailed = 1;
                            mLastFailTime = now;
                            Logger.w(TAG, LogBuilder.start(TAG + " ").append(mTimesFailed)
                                    .append(" fail within FAIL_TIME_FRAME").toString());
                            return false;
                        }
                        mTimesFailed++;
                        // Up to ACCEPTABLE_FAIL_NUMBER failures in a burst are tolerated and
                        // returned as unhandled.
                        if (mTimesFailed <= ACCEPTABLE_FAIL_NUMBER) {
                            return false;
                        }
                        Logger.w(TAG, TAG + " too many fails, aborting playback");
                        if (mPlayerEngineListener != null) {
                            mPlayerEngineListener.onTrackStreamError(what, extra);
                        }
                    }

                    stop();
                    return true;
                }
            });
            Logger.d(TAG, "Player [buffering] " + mediaPlayer.getPlayable().getTitle());
            // The preparing flag is raised before prepareAsync, so the other methods treat the
            // player as not yet usable until onPrepared clears it.
            mediaPlayer.setPreparing(true);
            mediaPlayer.prepareAsync();
            if (mPlayerEngineListener != null) {
                mPlayerEngineListener.onTrackChanged(mPlaylist.getSelectedTrack(), false);
            }
        } catch (Exception e) {
            Logger.w(TAG, LogBuilder.start("build() path = ").append(track.getUrl()).toString(), e);
            mediaPlayer.release();
            return null;
        }
        return mediaPlayer;
    }

    /**
     * A null first argument always gives false, even when both are null.
     */
    public static boolean equal(Object a, Object b) {
        return a != null && a.equals(b);
    }

    /**
     * 当前轨目是否就是playable指定的轨目
     * NOTE: playable.getUrl().equals("AutoFill")时，比较trackId
     */
    private boolean isEqualSelectedTrack(Playable playable) {
        Playable selected = mPlaylist.getSelectedTrack();
        if (playable == null || playable.getUrl() == null || selected == null) {
            return false;
        }

        String playableKey;
        String selectedKey;
        if (playable.getUrl().equals("AutoFill")) {
            playableKey = playable.getId();
            selectedKey = selected.getId();
        } else {
            playableKey = playable.getUrl();
            selectedKey = selected.getUrl();
        }
        return equal(playableKey, selectedKey);
    }

    /**
     * Guards against starting a second page load while one is in flight.
     */
    public boolean isLoadingNextPage = false;

    /**
     * Returns a loader only when the play cache, its page data and a loader exist and the loader
     * reports a further page; otherwise null, meaning the list cannot grow.
     */
    private final PlaylistLoader enableLoadNextPage() {
        if (PlayerService.getPlayCache() == null) {
            return null;
        }
        PlaylistPage playlistData = PlayerService.getPlayCache().getPlaylistPage();
        if (playlistData == null) {
            return null;
        }
        PlaylistLoader playlistLoader = PlaylistLoader.Factory.getPageLoader(playlistData);
        if (playlistLoader != null && playlistLoader.hasNextPage()) {
            return playlistLoader;
        }
        return null;
    }

    /**
     * True means a page load has started or is already running, so the caller should wait. False
     * means there are no more pages.
     */
    private boolean loadPlaylistNextPage() {
        PlaylistLoader playlistLoader = enableLoadNextPage();
        if (playlistLoader == null) {
            return false;
        }
        if (isLoadingNextPage) {
            Logger.d(TAG, "loadPlaylistNextPage() isLoadingNextPage ...");
            return true;
        }
        isLoadingNextPage = true;
        playlistLoader.setCallback(new PlaylistLoader.PageCallback() {

            @Override
            public void onLoadSuccess(int page, List<Playable> dataList) {
                isLoadingNextPage = false;
                // After a successful load, next() is retried so playback moves on.
                next();
            }

            @Override
            public void onLoadFailure() {
                // A failed load only clears the flag; playback stays on the current track.
                isLoadingNextPage = false;
            }
        });
        playlistLoader.loadNextPage();
        return true;
    }

    @Override
    public void addPlaylist(boolean playImmediately, List<Playable> playList) {
        Logger.v(TAG, "addPlaylist() playList = ", playList.size(), playImmediately);
        if (mPlaylist != null) {
            // Without a current playlist the tracks are dropped.
            mPlaylist.addTracks(playImmediately, playList);
        }
    }

    @Override
    public int getAudioSessionId() {
        if (mCurrentMediaPlayer != null) {
            return mCurrentMediaPlayer.getAudioSessionId();
        }
        return 0;
    }

    @Override
    public int getCurrentPlayDuration() {
        // Duration is reported as 0 while preparing.
        if (mCurrentMediaPlayer != null && !mCurrentMediaPlayer.isPreparing()) {
            return mCurrentMediaPlayer.getDuration();
        }
        return 0;
    }

    @Override
    public int getCurrentPlayProgress() {
        if (mCurrentMediaPlayer != null) {
            return mCurrentMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public Playable getCurrentPlayable() {
        if (mPlaylist != null) {
            return mPlaylist.getSelectedTrack();
        }
        return null;
    }

    @Override
    public int getCurrentPosition() {
        if (mPlaylist != null) {
            return mPlaylist.getSelectedIndex();
        }
        return 0;
    }

    @Override
    public PlaybackMode getPlaybackMode() {
        // The mode is read from the playlist rather than from mPlaybackMode, so this needs a
        // non-null playlist.
        return mPlaylist.getPlaylistPlaybackMode();
    }

    @Override
    public List<Playable> getPlaylist() {
        if (mPlaylist != null) {
            return mPlaylist.getAllTrackList();
        }
        return Collections.emptyList();
    }

    @Override
    public int getPlaylistSize() {
        if (mPlaylist != null) {
            return mPlaylist.size();
        }
        return 0;
    }

    @Override
    public boolean isFadeVolumeWhenStartOrPause() {
        return isFadeVolume;
    }

    @Override
    public boolean isPlayDuration() {
        if (mCurrentMediaPlayer == null) {
            return false;
        }
        // Unlike isPlaying, a player that is preparing with a start pending counts as playing, so
        // toggle() pauses it by cancelling the pending start.
        if (mCurrentMediaPlayer.isPreparing() && mCurrentMediaPlayer.isPlayAfterPrepare()) {
            return true;
        }
        return mCurrentMediaPlayer.isPlaying();
    }

    @Override
    public boolean isPlaying() {
        if (mCurrentMediaPlayer == null) {
            return false;
        }
        if (mCurrentMediaPlayer.isPreparing()) {
            return false;
        }
        return mCurrentMediaPlayer.isPlaying();
    }

    @Override
    public void next() {
        if (mPlaylist != null) {
            Logger.v(TAG, "next()", mPlaylist.isLastTrackOnList(), mPlaylist.getSelectedIndex());
            // On the last track a page load is tried first. If one starts or is running, the
            // callback calls next() again later.
            if (mPlaylist.isLastTrackOnList() && loadPlaylistNextPage()) {
                return;
            }
            mPlaylist.selectNext();
            play();
        }
    }

    @Override
    public void pause() {
		// Marks the pause as the user's before any early return.
		focusHelper.setIsUserPause(true);
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mCurrentMediaPlayer != null) {
            if (mCurrentMediaPlayer.isPreparing()) {
                // A player still preparing is only told not to start when preparation ends.
                mCurrentMediaPlayer.setPlayAfterPrepare(false);
                return;
            }

            if (mCurrentMediaPlayer.isPlaying()) {
                mCurrentMediaPlayer.pause();
                if (mPlayerEngineListener != null) {
                    mPlayerEngineListener.onTrackPause();
                }
            }
        }
    }

    @Override
    public void play() {
        play(true);
    }

    public void play(boolean byRequest) {
        // Without a listener nothing is played, and any current player is released so it stops
        // reading data.
        if (mPlayerEngineListener == null) {
            Logger.v(TAG, "play() mPlayerEngineListener.onTrackStart() is false.");
            cleanUp();//接口置空后还在读数据，停止播放
            return;
        }

        if (mPlaylist != null) {
			// Audio focus is requested on every call, before the player is built or checked.
			focusHelper.requestFocus();
            if (mCurrentMediaPlayer == null)
                mCurrentMediaPlayer = build(mPlaylist.getSelectedTrack());
            if (mCurrentMediaPlayer != null) {
                // A player built for another track, or flagged as interrupted, is released and
                // rebuilt for the selected track.
                if (!isEqualSelectedTrack(mCurrentMediaPlayer.getPlayable()) || mCurrentMediaPlayer.isPlayInterrupt()) {
                    cleanUp();
                    mCurrentMediaPlayer = build(mPlaylist.getSelectedTrack());//重建
                }
            }
            // A pending seek applies only to the track named by seekToId. Both values are cleared
            // either way, so a seek stored for one track is never applied to a later one. For
            // example seekTo(30000) with no player, then seekToId("a"), seeks track "a" to 30000
            // ms.
            if (mCurrentMediaPlayer != null && tempSeekToMillis > 0
                    && mCurrentMediaPlayer.getPlayable().getId().equals(tempSeekToMillisId)) {//需要首先做跳转
                mCurrentMediaPlayer.seekTo(tempSeekToMillis);
            }
            tempSeekToMillis = 0;
            tempSeekToMillisId = null;
            if (mCurrentMediaPlayer == null) {
                return;
            }

            // A prepared but idle player starts at once. The ticker is restarted with a 1000 ms
            // delay so only one copy is queued.
            if (!mCurrentMediaPlayer.isPreparing()) {
                if (!mCurrentMediaPlayer.isPlaying()) {
                    Logger.d(TAG, LogBuilder.start("Player [playing] ").append(mCurrentMediaPlayer.getPlayable().getTitle()).toString());

                    mHandler.removeCallbacks(mUpdateTimeTask);
                    mHandler.postDelayed(mUpdateTimeTask, 1000);

                    mCurrentMediaPlayer.start();
                    mPlayerEngineListener.onTrackStart();
                }
            } else if (byRequest) {
                mCurrentMediaPlayer.setPlayAfterPrepare(true);
            }
        }
    }

    @Override
    public void prev() {
        if (mPlaylist != null) {
            mPlaylist.selectPrev();
            play();
        }
    }

    @Override
    public void seekTo(int time) {
        if (Logger.MODE_DEVELOPER) {
            Logger.v(TAG, LogBuilder.start("seekTo() time = ", time, "   mCurrentMediaPlayer = ").append(mCurrentMediaPlayer).toString());
        }
        if (mCurrentMediaPlayer != null) {
            // With no player the time is kept for play() to apply once a player exists.
            mCurrentMediaPlayer.seekTo(time);
        } else {
            tempSeekToMillis = time;
        }
    }

    @Override
    public void seekToId(String id) {
        // Only stores the id; the seek time must come from seekTo.
        tempSeekToMillisId = id;
    }

    public void setAudioFocus(AudioHelper focusHelper) {
        this.focusHelper = focusHelper;
    }

    @Override
    public void setFadeVolumeWhenStartOrPause(boolean isFadeVolume) {
        this.isFadeVolume = isFadeVolume;
    }

    @Override
    public void setIInterceptor(IAIDLInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    @Override
    public void setListener(PlayerListener listener) {
        mPlayerEngineListener = listener;
    }

    @Override
    public void setPlayNextWhenError(boolean playNext) {
        //无用
    }

    @Override
    public void setPlaybackMode(PlaybackMode playbackMode) {
        // Kept for playlists created later by setPlaylist, and also applied to the current
        // playlist.
        mPlaybackMode = playbackMode;
        if (mPlaylist != null) {
            mPlaylist.setPlaylistPlaybackMode(playbackMode);
        }
    }

    @Override
    public void setPlaylist(List<Playable> playList) {
        Logger.v("PlayerServiceTAG", LogBuilder.start("setPlaylist() playList = ").append(playList.size()).toString());
        // The list is cast to ArrayList, so a non-empty list of any other List type throws
        // ClassCastException. An empty list clears the playlist but leaves the current player
        // alone.
        if (!playList.isEmpty()) {
            // create new playlist
            mPlaylist = new Playlist((ArrayList<Playable>) playList, mPlaybackMode);
        } else {
            mPlaylist = null;
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if (mCurrentMediaPlayer != null) {
            mCurrentMediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void skipTo(int index, boolean byRequest) {
        if (mPlaylist != null) {
            // Without byRequest only the selection moves; the next play() call sees the mismatch
            // and rebuilds the player.
            mPlaylist.select(index);
            if (byRequest) {
                play();
            }
        }
    }

    @Override
    public void stop() {
        // Releases the player first, so a listener reacting to onTrackStop finds no player.
        cleanUp();
        if (mPlayerEngineListener != null) {
            mPlayerEngineListener.onTrackStop();
        }
    }

    @Override
    public boolean toggle() {
        boolean playing = isPlayDuration();
        if (playing) {
            pause();
        } else {
            play();
        }
        // Returns the state before toggling, so true means playback was just paused.
        return playing;
    }

}
