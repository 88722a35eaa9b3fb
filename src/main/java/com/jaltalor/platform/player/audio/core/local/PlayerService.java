/*
 * Runs the audio player as an Android service and hands a binder to clients, each of whose calls
 * is forwarded to one shared player engine through the static mService reference. The engine's
 * events go back through a chain of listeners. Each link relays the event to the remote client,
 * keeps the notification in step and saves the position and progress to settings. The recordable
 * link also adds up listening time for each track. On the next start, initPlayerService reads the
 * saved playlist and position back, so playback resumes where it left off.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.IAIDLInterceptor;
import com.jaltalor.platform.player.audio.IAidlPlayerListener;
import com.jaltalor.platform.player.audio.IAidlPlayerService;
import com.jaltalor.platform.player.audio.core.PlayerEngine;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.interceptor.PlayRecordable;
import com.jaltalor.platform.player.audio.core.interceptor.PlayerInterceptor;
import com.jaltalor.platform.player.audio.core.notification.NotificationConfig;
import com.jaltalor.platform.player.audio.core.notification.OutNotificationConfig;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.player.audio.util.AudioHelper;
import com.jaltalor.platform.player.audio.util.ClassUtil;
import com.jaltalor.platform.player.audio.util.Logger;
import com.jaltalor.platform.player.audio.util.PlayCache;
import com.jaltalor.platform.player.audio.util.PlayerSetting;

import java.util.List;

/**
 * Audio player Service
 */

public class PlayerService extends Service {

    /**
     * Optional class used to build the engine's interceptor. It must be set before the service
     * first initializes; when nothing can be built from it, the default interceptor is used.
     */
    public static Class<? extends PlayerInterceptor> playerInterceptorClass;
    /**
     * Optional class used to build the play recorder, through a constructor that takes a Context.
     * When nothing can be built from it, the default recorder is used.
     */
    public static Class<? extends PlayRecordable> playRecordableClass;

    /**
     * The static instance that the nested stub and listener classes reach the service through. It
     * is set in initPlayerService and cleared first thing in onDestroy, so their calls do nothing
     * after teardown starts.
     */
    public static PlayerService mService;
    public PlayerServiceStubImpl playerServiceStub;

    /**
     * Returns null before the service is created or once onDestroy has run.
     */
    public static PlayerService getService() {
        return mService;
    }

    public PlayerListener playerEngineListener;
    public NotificationConfig notificationConfig;
    public PlayerEngine playerEngine;
    public BroadcastReceiver userReceiver;
    public AudioHelper focusHelper;
    public PlayCache playCache;
    public PlayerSetting playerSetting;

    @Override
    public IBinder onBind(Intent intent) {
        // onBind may run before or after onCreate; initPlayerService is idempotent, so either
        // order leaves the same single set of objects.
        initPlayerService();
        Logger.d("PlayerService", "local PlayerService onBind()");
        return playerServiceStub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initPlayerService();
        Logger.d("PlayerService", "local PlayerService onCreate()");
    }

    // must call this method before get playerEngine object
    private void initPlayerService() {
        // Every block below is guarded by a null check, so repeat calls from onCreate, onBind and
        // onStartCommand only fill in what is missing. playerSetting and playerEngineListener must
        // exist before the engine block, because it reads the playback mode and attaches the
        // listener.
        mService = this;
        if (playerServiceStub == null) {
            playerServiceStub = new PlayerServiceStubImpl();
        }

        if (playerEngineListener == null) {
            PlayRecordable playRecordable = (PlayRecordable) ClassUtil.createFromClass(playRecordableClass, new Class[]{Context.class}, new Object[]{this});
            if (playRecordable == null) {
                playRecordable = new PlayRecordable.DefaultPlayRecordable();
            }
            // Developer mode gets the logging subclass. Both choices extend PlayerListenerImpl,
            // which setAidlPlayerListener relies on when it casts.
            playerEngineListener = Logger.MODE_DEVELOPER ? new LoggerPlayerListener(playRecordable) : new PlayerListenerRecordable(playRecordable);
        }

        if (playCache == null) {
            playCache = new PlayCache(this);
        }
        if (playerSetting == null) {
            playerSetting = PlayerSetting.getInstance(this);
        }

        if (playerEngine == null) {
            PlayerInterceptor playerInterceptor = (PlayerInterceptor) ClassUtil.createFromClass(playerInterceptorClass);
            if (playerInterceptor == null) {
                playerInterceptor = new PlayerInterceptor.DefaultPlayerInterceptor();
            }
            // The engine starts in the playback mode last saved by setPlaybackMode.
            playerEngine = new PlayerEngineImpl(this, playerSetting.getPlaybackMode(), playerInterceptor);
            playerEngine.setListener(playerEngineListener);

            // Restores the cached playlist. The saved progress is in seconds, so a saved 42 seeks
            // to 42000 ms. The saved track id is applied after that.
            if (playCache.getPlayableList() != null) {
                playerEngine.setPlaylist(playCache.getPlayableList());
                int index = playerSetting.getPlaylistPosition();
                playerEngine.skipTo(index, false);
                playerEngine.seekTo(playerSetting.getPlayProgress() * 1000);
                playerEngine.seekToId(playerSetting.getPlayProgressId());
            }
        }
        if (focusHelper == null) {
            // The audio-focus helper is given the engine so focus changes can control playback. It
            // must be created after the engine exists.
            focusHelper = new AudioHelper(getApplicationContext(), playerEngine);
            ((PlayerEngineImpl) playerEngine).setAudioFocus(focusHelper);
        }

        // The notification is built only when the global setting enables it. Every
        // notifyNotification method checks for null, so without it they do nothing.
        if (notificationConfig == null && PlayerSetting.showNotification) {
            notificationConfig = new OutNotificationConfig(this);
        }

        if (userReceiver == null) {
            userReceiver = new MediaButtonIntentReceiver();
            // Other apps send com.miroria.player, so the receiver is exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(userReceiver, new IntentFilter("com.miroria.player"), Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(userReceiver, new IntentFilter("com.miroria.player"));
            }
        }
    }

    /**
     * A static class, so it holds no service reference. Each call reads mService at call time and
     * returns a neutral value (false, 0, null or -1) when the service is gone.
     */
    static class PlayerServiceStubImpl extends IAidlPlayerService.Stub {

        public PlayerServiceStubImpl() {
        }

        @Override
        public void setListener(IAidlPlayerListener playerListener) throws RemoteException {
            Logger.v("PlayerServiceStubImpl setListener()", playerListener, mService);
            if (mService != null) {
                // Attaching a new remote listener replaces any earlier one. It is also how a
                // listener dropped after a RemoteException gets reconnected.
                mService.setAidlPlayerListener(playerListener);
            }
        }

        @Override
        public void play() {
            PlayerService service = mService;
            // Copies mService and its engine into locals before the null check, so this call is
            // unaffected if onDestroy clears them in between.
            PlayerEngine engine = service != null ? service.playerEngine : null;
            if (engine != null) {
                engine.play();
            }
        }

        @Override
        public void pause() {
            if (mService != null) {
                mService.playerEngine.pause();
            }
        }

        @Override
        public void stop() {
            if (mService != null) {
                mService.playerEngine.stop();
            }
        }

        @Override
        public boolean toggle() {
            if (mService != null) {
                return mService.playerEngine.toggle();
            }
            return false;
        }

        @Override
        public void seekTo(int msec) {
            if (mService != null) {
                mService.playerEngine.seekTo(msec);
            }
        }

        @Override
        public void setPlaylist(List<Playable> list, PlaylistPage page, String albumTag, byte type) {
            if (mService != null) {
                // Updates the engine first and then the cache. The cache keeps the page, album tag
                // and type, which is what gets restored after a restart.
                mService.playerEngine.setPlaylist(list);
                mService.playCache.setPlaylist(list, page, albumTag, type);
            }
        }

        @Override
        public void setPlaylistOnly(List<Playable> list) {
            if (mService != null) {
                mService.playerEngine.setPlaylist(list);
                // Caches only the list, without page, album tag or type.
                mService.playCache.setPlaylist(list);
            }
        }

        @Override
        public void addPlaylist(boolean isMoreList, List<Playable> list) {
            if (mService != null) {
                mService.playerEngine.addPlaylist(isMoreList, list);
                mService.playCache.addPlaylist(isMoreList, list);
            }
        }

        @Override
        public void setPlaybackMode(PlaybackMode playbackMode) {
            if (mService != null) {
                mService.playerEngine.setPlaybackMode(playbackMode);
                // Saving the mode lets initPlayerService start the next engine in it.
                mService.playerSetting.setPlaybackMode(playbackMode);
            }
        }

        @Override
        public PlaybackMode getPlaybackMode() {
            if (mService != null) {
                return mService.playerEngine.getPlaybackMode();
            }
            return null;
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            if (mService != null) {
                mService.playerEngine.setVolume(leftVolume, rightVolume);
            }
        }

        @Override
        public void setIInterceptor(IAIDLInterceptor interceptor) {
            if (mService != null) {
                mService.playerEngine.setIInterceptor(interceptor);
            }
        }

        @Override
        public int getPlaylistSize() {
            if (mService != null) {
                return mService.playerEngine.getPlaylistSize();
            }
            return 0;
        }

        @Override
        public int getCurrentPosition() {
            if (mService != null) {
                return mService.playerEngine.getCurrentPosition();
            }
            return 0;
        }

        @Override
        public List<Playable> getPlaylist() {
            if (mService != null) {
                return mService.playerEngine.getPlaylist();
            }
            return null;
        }

        @Override
        public Playable getCurrentPlayable() {
            if (mService != null) {
                return mService.playerEngine.getCurrentPlayable();
            }
            return null;
        }

        @Override
        public PlaylistPage getCurrentPlaylistPage() throws RemoteException {
            // Answered from the cache, not the engine, through the static accessor. It returns
            // null when the service is gone.
            if (getPlayCache() != null) {
                return getPlayCache().getPlaylistPage();
            }
            return null;
        }

        @Override
        public String getCurrentAlbumTag() throws RemoteException {
            if (getPlayCache() != null) {
                return getPlayCache().getAlbumTag();
            }
            return null;
        }

        @Override
        public byte getCurrentType() throws RemoteException {
            if (getPlayCache() != null) {
                return getPlayCache().getType();
            }
            // -1 marks that there is no service, as distinct from any stored type.
            return -1;
        }

        @Override
        public void skipTo(int index, boolean isImmediately) {
            if (mService != null) {
                mService.playerEngine.skipTo(index, isImmediately);
            }
        }

        @Override
        public void next() {
            if (mService != null) {
                mService.playerEngine.next();
            }
        }

        @Override
        public void prev() {
            if (mService != null) {
                mService.playerEngine.prev();
            }
        }

        @Override
        public boolean isPlaying() {
            if (mService != null) {
                return mService.playerEngine.isPlaying();
            }
            return false;
        }

        @Override
        public boolean isPlayDuration() throws RemoteException {
            if (mService != null) {
                return mService.playerEngine.isPlayDuration();
            }
            return false;
        }

        @Override
        public int getCurrentPlayDuration() {
            if (mService != null) {
                return mService.playerEngine.getCurrentPlayDuration();
            }
            return 0;
        }

        @Override
        public int getCurrentPlayProgress() {
            if (mService != null) {
                return mService.playerEngine.getCurrentPlayProgress();
            }
            return 0;
        }

        @Override
        public void releasePlayer() throws RemoteException {
            if (mService != null) {
                mService.releasePlayer();
            }
        }

        @Override
        public int getAudioSessionId() {
            if (mService != null) {
                return mService.playerEngine.getAudioSessionId();
            }
            return 0;
        }
    }

    /**
     * The cast holds for every listener that initPlayerService creates, since both choices extend
     * PlayerListenerImpl.
     */
    private void setAidlPlayerListener(IAidlPlayerListener playerListener) {
        Logger.v("PlayerService setAidlPlayerListener()", playerListener, playerEngineListener);
        if (playerEngineListener != null) {
            ((PlayerListenerImpl) playerEngineListener).setAidlPlayerListener(playerListener);
        }
    }

    /**
     * Base of the listener chain. Each event goes to the remote client first, then to the
     * service's notification and settings. Any RemoteException drops the remote listener rather
     * than spreading the error back into the engine.
     */
    static class PlayerListenerImpl implements PlayerListener {
        public IAidlPlayerListener aidlPlayerListener;

        public PlayerListenerImpl() {
        }

        public void setAidlPlayerListener(IAidlPlayerListener aidlPlayerListener) {
            this.aidlPlayerListener = aidlPlayerListener;
        }

        public void handleRemoteException(RemoteException e) {
            Logger.d("PlayListener", "handleRemoteException()", e);
            // Later events skip the remote side until setListener installs a listener again.
            aidlPlayerListener = null;
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isUserAction) {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onTrackChanged(playable, isUserAction);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
            if (mService != null) {
                // Rebuilds the foreground notification for the new track. It then saves the
                // current index, a progress of zero and the track id, which initPlayerService
                // reads back on restart.
                mService.notifyNotificationPlayableChange(playable);
                mService.playerSetting.setPlaylistPosition(mService.playerEngine.getCurrentPosition());
                mService.playerSetting.setPlayProgress(0);
                mService.playerSetting.setPlayProgressId(playable.getId());
            }
        }

        @Override
        public boolean onTrackStart() {
            try {
                if (aidlPlayerListener != null) {
                    boolean b = aidlPlayerListener.onTrackStart();
                    if (b && mService != null) {
                        mService.notifyNotificationPlay();
                    }
                    // The remote client's answer is returned to the engine. The notification
                    // switches to playing only when that answer is true.
                    return b;
                }
            } catch (RemoteException e) {
                handleRemoteException(e);
            }
            // The default is true when no remote listener is attached or the call failed. In that
            // case the notification is not switched to playing here.
            return true;
        }

        @Override
        public void onTrackStop() {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onTrackStop();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }

            if (mService != null) {
                mService.notifyNotificationPause();
            }
        }

        @Override
        public void onTrackPause() {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onTrackPause();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }

            if (mService != null) {
                mService.notifyNotificationPause();
            }
        }

        @Override
        public boolean onTrackCompletion() {
            if (aidlPlayerListener != null) {
                try {
                    // When the remote client answers, its result is returned right away and the
                    // steps below are skipped. They run only when no listener is set or the remote
                    // call threw.
                    return aidlPlayerListener.onTrackCompletion();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }

            if (mService != null) {
                mService.notifyNotificationPause();
                mService.playerSetting.setPlayProgress(0);
            }
            return true;
        }

        @Override
        public void onTrackBuffering(int percent) {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onTrackBuffering(percent);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }

        @Override
        public void onTrackProgress(int percent, int currentProgress) {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onTrackProgress(percent, currentProgress);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }

            if (mService != null) {
                // Saves the latest progress on every tick, in the same unit that initPlayerService
                // multiplies by 1000 when it seeks.
                mService.playerSetting.setPlayProgress(currentProgress);
            }
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onTrackStreamError(what, extra);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }

            if (mService != null) {
                mService.notifyNotificationPause();
                mService.playerSetting.setPlayProgress(0);
            }
        }

        @Override
        public void onListCompletion() {
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onListCompletion();
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }
    }

    /**
     * Tracks one listening record per track. It opens on a track change and closes on stop,
     * completion, stream error or the next track change. Time is added between events as seconds
     * measured from eventTime.
     */
    static class PlayerListenerRecordable extends PlayerListenerImpl {

        /**
         * Receives the start and save calls for each record.
         */
        public PlayRecordable playRecordable;
        /**
         * Last playback position reported by onTrackProgress, passed on when the record is saved.
         */
        public int progressSeconds = 0;
        /**
         * Seconds of listening added up for the open record.
         */
        public int playTimeTotal = 0;
        /**
         * True while a record is open. It keeps a record from being saved twice.
         */
        public boolean isLifeRecycle = false;
        /**
         * Wall-clock milliseconds of the last start or pause event. 0 means no event yet for this
         * record.
         */
        public long eventTime = 0;

        public PlayerListenerRecordable(PlayRecordable playRecordable) {
            this.playRecordable = playRecordable;
        }

        /**
         * Adds the time since the last event, then saves the record and closes it. For example,
         * with a total of 100 and an eventTime 30 seconds ago, the record is saved with 130.
         * Calling it again does nothing until a new track opens a record.
         */
        public void callLifeRecycleEnd() {
            if (isLifeRecycle) {
                if (eventTime > 0) {
                    playTimeTotal = (int) (playTimeTotal + (System.currentTimeMillis() - eventTime) / 1000);
                }
                // A total above 604800 seconds, which is seven days, is saved as 0.
                if (playTimeTotal > 24 * 60 * 60 * 7) {
                    playTimeTotal = 0;
                }
                playRecordable.onRecordSave(playTimeTotal, progressSeconds);
                isLifeRecycle = false;
            }
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isUserAction) {
            // The previous record must be closed before the counters are reset. Otherwise its time
            // would be lost.
            callLifeRecycleEnd();
            isLifeRecycle = true;
            playTimeTotal = 0;
            progressSeconds = 0;
            eventTime = 0;
            playRecordable.onRecordStart(playable, isUserAction);
            super.onTrackChanged(playable, isUserAction);
        }

        @Override
        public boolean onTrackStart() {
            // Adds the seconds since the last event only when the gap is under 300. For example, a
            // gap of 120 adds 120, while a gap of 400 is only logged.
            if (isLifeRecycle && eventTime > 0) {
                int spaceTime = (int) ((System.currentTimeMillis() - eventTime) / 1000);
                if (spaceTime < 5 * 60) {
                    playTimeTotal += spaceTime;
                } else {
                    Logger.d("playRecordableTag", "onTrackStart() spaceTime = " + spaceTime);
                }
            }
            // Every start restarts the measuring point, whether or not any time was added.
            eventTime = System.currentTimeMillis();
            return super.onTrackStart();
        }

        @Override
        public void onTrackStop() {
            callLifeRecycleEnd();
            super.onTrackStop();
        }

        @Override
        public void onTrackPause() {
            if (isLifeRecycle) {
                if (eventTime > 0) {
                    int spaceTime = (int) ((System.currentTimeMillis() - eventTime) / 1000);
                    // Unlike onTrackStart, the gap added here has no upper limit.
                    playTimeTotal += spaceTime;
                }
            }
            eventTime = System.currentTimeMillis();
            super.onTrackPause();
        }

        @Override
        public boolean onTrackCompletion() {
            callLifeRecycleEnd();
            return super.onTrackCompletion();
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            callLifeRecycleEnd();
            super.onTrackStreamError(what, extra);
        }

        @Override
        public void onTrackProgress(int percent, int currentProgress) {
            // Only remembers the position. Time is added up from events, not from progress ticks.
            this.progressSeconds = currentProgress;
            super.onTrackProgress(percent, currentProgress);
        }
    }

    /**
     * Adds log lines around each event. All other behaviour comes from PlayerListenerRecordable.
     */
    static class LoggerPlayerListener extends PlayerListenerRecordable {

        public LoggerPlayerListener(PlayRecordable playRecordable) {
            super(playRecordable);
        }

        @Override
        public void onTrackChanged(Playable playable, boolean isUserAction) {
            Logger.d("LoggerPlayerListener", "onTrackChanged() title = " + playable.getTitle());
            super.onTrackChanged(playable, isUserAction);
        }

        @Override
        public boolean onTrackStart() {
            Logger.d("LoggerPlayerListener", "onTrackStart()", aidlPlayerListener);
            return super.onTrackStart();
        }

        @Override
        public void onTrackStop() {
            Logger.d("LoggerPlayerListener", "onTrackStop()");
            super.onTrackStop();
        }

        @Override
        public void onTrackPause() {
            Logger.d("LoggerPlayerListener", "onTrackPause()");
            super.onTrackPause();
        }

        @Override
        public boolean onTrackCompletion() {
            Logger.d("LoggerPlayerListener", "onTrackCompletion()");
            return super.onTrackCompletion();
        }

        @Override
        public void onTrackBuffering(int percent) {
            Logger.v("LoggerPlayerListener", "onTrackBuffering() percent = " + percent);
            // Forwards the event to the remote listener directly instead of calling super. The
            // result is the same as the base method.
            if (aidlPlayerListener != null) {
                try {
                    aidlPlayerListener.onTrackBuffering(percent);
                } catch (RemoteException e) {
                    handleRemoteException(e);
                }
            }
        }

        @Override
        public void onTrackProgress(int percent, int currentProgress) {
            Logger.v("LoggerPlayerListener", "onTrackProgress() " + "bufferPercent = " + percent + "   seconds = " + currentProgress);
            super.onTrackProgress(percent, currentProgress);
        }

        @Override
        public void onTrackStreamError(int what, int extra) {
            Logger.d("LoggerPlayerListener", "onTrackStreamError() " + "what = " + what + "   extra = " + extra);
            super.onTrackStreamError(what, extra);
        }
    }

    // release player and close notification
    public void releasePlayer() {
        // Stops playback and removes the notification and foreground state. The service itself and
        // its engine stay alive.
        Logger.d("PlayerService", "releasePlayer()", playerEngine, notificationConfig);
        if (playerEngine != null) {
            playerEngine.stop();
        }

        if (notificationConfig != null) {
            notificationConfig.cancelNotification(this);
        }

        PlayerService.this.stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("PlayerService", "onStartCommand() action = " + (intent == null ? "null" : intent.getAction()));
        // A null intent is passed on to the default handling, without initializing or acting on
        // anything.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        initPlayerService();

        String action = intent.getAction();
        triggerEvent(action);
        // Sticky, so the system restarts the service if it is killed.
        return START_STICKY;
    }

    private void triggerEvent(String action) {
        if (action == null) {
            return;
        }
        // Maps the notification and remote-control actions onto engine calls. "pre" maps to prev,
        // and unknown actions are ignored.
        switch (action) {
            case "com.jaltalor.player.toggle":
                playerEngine.toggle();
                break;
            case "com.jaltalor.player.play":
                playerEngine.play();
                break;
            case "com.jaltalor.player.pause":
                playerEngine.pause();
                break;
            case "com.jaltalor.player.stop":
                playerEngine.stop();
                if (mService != null) {
                    // Stop also leaves the foreground, whereas pause keeps the notification in the
                    // foreground.
                    mService.notifyNotificationStop();
                }
                break;
            case "com.jaltalor.player.pre":
                playerEngine.prev();
                break;
            case "com.jaltalor.player.next":
                playerEngine.next();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("PlayerService", "onUnbind()");
        return super.onUnbind(intent);
    }

    private void notifyNotificationPlayableChange(Playable playable) {
        if (notificationConfig != null && mService != null) {
            // Uses one fixed id, so each track change replaces the same foreground notification.
            PlayerService.this.startForeground(100568, notificationConfig.buildNotification(this, playable));
        }
    }

    private void notifyNotificationPlay() {
        if (notificationConfig != null && mService != null) {
            notificationConfig.onPlayStateChange(true);
        }
    }

    private void notifyNotificationPause() {
        if (notificationConfig != null && mService != null) {
            notificationConfig.onPlayStateChange(false);
        }
    }

    /**
     * Marks the notification paused, then removes it together with the foreground state.
     */
    private void notifyNotificationStop() {
        notifyNotificationPause();
        PlayerService.this.stopForeground(true);
    }

    @Override
    public void onDestroy() {
        Logger.d("PlayerService", "local PlayerService onDestroy()");
        // Cleared first, so stub calls and listener callbacks that arrive during teardown become
        // no-ops.
        mService = null;
        stopForeground(true);
        if (focusHelper != null) {
            focusHelper.destroy();
        }
        if (playerEngine != null) {
            playerEngine.stop();
            // Nulling the fields lets a later initPlayerService in the same instance rebuild them.
            playerEngine = null;
        }
        if (notificationConfig != null) {
            notificationConfig.release();
            notificationConfig = null;
        }
        if (userReceiver != null) {
            unregisterReceiver(userReceiver);
            userReceiver = null;
        }

        super.onDestroy();
    }

    /**
     * Static so the stub can reach the cache. It returns null once the service is destroyed.
     */
    public static PlayCache getPlayCache() {
        if (mService == null) {
            return null;
        }
        return mService.playCache;
    }

}
