/*
 * Gives app code one in-process entry point to a playback service reached over an AIDL binder, and
 * forwards each control or query call to the bound IAidlPlayerService. A call made before the
 * binding exists starts the service; control calls then go to WaitingConnectedExecute, which is
 * told once the connection arrives, while queries return fallback values. Service events arrive on
 * binder threads through AidlPlayerListenerImpl, are posted as Messages to UIHandler and are
 * passed on to the registered PlayerListener list on the handler's thread. The service also asks
 * this side to vet each Playable through IInterceptorImpl, which hands the work to an optional
 * IInterceptor created locally. A DeadObjectException clears the binding and starts the service
 * again.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.IAIDLInterceptor;
import com.jaltalor.platform.player.audio.IAIDLInterceptorCallback;
import com.jaltalor.platform.player.audio.IAidlPlayerListener;
import com.jaltalor.platform.player.audio.IAidlPlayerService;
import com.jaltalor.platform.player.audio.command.CommandFactory;
import com.jaltalor.platform.player.audio.core.IAudioPlayManager;
import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.core.interceptor.IInterceptor;
import com.jaltalor.platform.player.audio.core.interceptor.InterceptorCallback;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.player.audio.util.ClassUtil;
import com.jaltalor.platform.player.audio.util.ExtraSerializable;
import com.jaltalor.platform.player.audio.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 播放控制管理者
 */
public final class FxPlayerManager implements IAudioPlayManager {
	public static final String TAG = "FxPlayerManager";
	public static final String FILL_PLAY = "AutoFill";
	/**
	 * The one shared manager. getInstance creates it lazily, and release() or releaseAll() set it
	 * back to null, so the next access builds a fresh one.
	 */
	public static FxPlayerManager sInstance = null;
	/**
	 * The MSG_ codes are the Message.what values that AidlPlayerListenerImpl posts and UIHandler
	 * switches on; each must stay distinct and match a case there.
	 */
	public static final int MSG_TRACK_STREAM_ERROR = 1;// 播放出错
	public static final int MSG_TRACK_START = 2;// 播放开始
	public static final int MSG_TRACK_CHANGED = 3;// 播放切换
	public static final int MSG_TRACK_PROGRESS = 4;// 播放进度变化
	public static final int MSG_TRACK_BUFFERING = 5;// 缓冲进度变化
	public static final int MSG_TRACK_STOP = 6;
	public static final int MSG_TRACK_COMPLETION = 7;
	public static final int MSG_TRACK_PAUSE = 8;
	public static final int MSG_LIST_COMPLETE = 9;

	/**
	 * init() builds this with the no-argument Handler constructor, so it is bound to the Looper of
	 * the thread that constructs the manager, and every listener callback runs on that thread.
	 */
	public UIHandler uiHandler;
	public AidlPlayerListenerImpl aidlPlayerListener;
	public IAIDLInterceptor mIInterceptor;
	public IAidlPlayerService aidlPlayerService;
	/**
	 * Holds calls that arrive while no binding exists. onServiceConnected notifies it, and
	 * releaseAll releases it.
	 */
	public WaitingConnectedExecute waitingConnectedExecute;
	/**
	 * Listeners are notified in registration order. addListener keeps out nulls and duplicates.
	 */
	public List<PlayerListener> playerListeners = new ArrayList<>();

	@Override
	public void addListener(PlayerListener listener) {
		if (listener == null) {
			return;
		}
		// contains() uses equals(), so a listener equal to one already registered is skipped and
		// receives each event only once.
		if (!playerListeners.contains(listener)) {
			boolean add = playerListeners.add(listener);
			if (Logger.MODE_DEVELOPER) {
				Logger.v(TAG, "addListener() add = " + add + "   " + listener);

			}
		}
	}

	/**
	 * Always the application context taken in the constructor, so the manager keeps no reference
	 * to the caller's own context.
	 */
	public Context mContext;
	/**
	 * The current binding. Each createStartService call replaces it, and unBindService uses it to
	 * unbind the previous one.
	 */
	public ServiceConnection mConnection;

	/**
	 * Returns the live instance, or creates one from the context given to setApplication; with
	 * neither available it returns null, so callers must check.
	 */
	public static FxPlayerManager get() {
		if (sInstance != null) {
			return sInstance;
		} else if (applicationContext != null) {
			return getInstance(applicationContext);
		} else {
			return null;
		}
	}

	/**
	 * The check-then-create has no locking, so it relies on being called from one thread.
	 */
	public static FxPlayerManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FxPlayerManager(context);
		}
		return sInstance;
	}

	/**
	 * 获取当前播放位置
	 */
	public static int getPlayingPosition() {
		if (sInstance != null) {
			return sInstance.getCurrentPosition();
		}
		// With no instance this returns -1, whereas an instance that is not yet bound returns 0
		// from getCurrentPosition.
		return -1;

	}

	/**
	 * 获取当前播放的唯一标识
	 */
	public static String getPlayingTag() {
		if (sInstance != null) {
			return sInstance.getCurrentAlbumTag();
		}
		return null;
	}

	/**
	 * 获取当前播放的playable的Id
	 */
	public static String getPlayingTrackId() {
		// Reads sInstance once into a local, so a concurrent release() cannot null it between the
		// check and the call.
		FxPlayerManager fxPlayerManager = sInstance;
		if (fxPlayerManager != null) {
			String id = null;
			Playable currentPlayable = fxPlayerManager.getCurrentPlayable();
			if (currentPlayable != null) {
				id = currentPlayable.getId();
			}
			return id;
		}
		return null;
	}

	/**
	 * The handleX methods run on the UIHandler thread and call each listener in list order. A
	 * listener must not add or remove listeners inside a callback, because the for-each iterator
	 * over the ArrayList would throw ConcurrentModificationException.
	 */
	private void handleListComplete() {
		for (PlayerListener l : playerListeners) {
			l.onListCompletion();
		}
	}

	// 异常时调用
	private void handlePlayerService(Exception e) {
		Logger.w("FxPlayer", "handlePlayerService()", e);
		// Only a DeadObjectException drops the binding and starts the service again; other
		// exceptions are just logged. The restart is still subject to the five-second throttle in
		// createStartService.
		if (e instanceof DeadObjectException) {
			aidlPlayerService = null;
			createStartService();

		}
	}

	private void handleTrackBuffering(int buffer) {
		for (PlayerListener l : playerListeners) {
			l.onTrackBuffering(buffer);
		}
	}

	private void handleTrackChange(Playable playable, boolean hasNext) {
		for (PlayerListener l : playerListeners) {
			l.onTrackChanged(playable, hasNext);
		}
	}

	private void handleTrackCompletion() {
		for (PlayerListener l : playerListeners) {
			l.onTrackCompletion();
		}
	}

	private void handleTrackPause() {
		for (PlayerListener l : playerListeners) {
			l.onTrackPause();
		}
	}

	private void handleTrackProgress(int progress, int duration) {

		for (PlayerListener l : playerListeners) {
			l.onTrackProgress(progress, duration);
		}
	}

	private void handleTrackStart() {
		if (Logger.MODE_DEVELOPER) {
			Logger.d("LoggerPlayerListener", "handleTrackStart() "
					+ playerListeners);
		}
		for (PlayerListener l : playerListeners) {
			l.onTrackStart();
		}

	}

	private void handleTrackStop() {
		for (PlayerListener l : playerListeners) {
			l.onTrackStop();
		}
	}

	private void handleTrackStreamError(int code, int errorCode) {
		for (PlayerListener l : playerListeners) {
			l.onTrackStreamError(code, errorCode);
		}
	}

	/**
	 * Reports whether a binding exists, and when none does, starts an asynchronous start and bind.
	 * The first call therefore still returns false, and the caller queues its command or returns a
	 * default value.
	 */
	private boolean isConnectedState() {
		boolean connected = aidlPlayerService != null;
		if (!connected) {
			createStartService();
		}
		return connected;
	}

	/**
	 * 关闭试听：Wi-Fi 版页面退出时停止手机上的试听播放
	 */
	public static void closeTryListen() {
		// Stops only when something is playing. With no instance nothing happens and no service is
		// started.
		if (sInstance != null && sInstance.isPlaying()) {
			sInstance.stop();
		}
	}

	/**
	 * 释放整个播放器
	 */
	public static void release() {
		if (sInstance != null) {
			sInstance.releaseAll();
			// releaseAll already clears sInstance; this assignment repeats it.
			sInstance = null;
		}
	}

	@Deprecated
	public static int sGetCurrentPlayDuration() {
		if (sInstance != null) {
			return sInstance.getCurrentPlayDuration();
		}
		return 0;
	}

	public static boolean sIsPlayDuration() {
		if (sInstance != null) {
			return sInstance.isPlayDuration();
		}
		return false;
	}

	public static boolean sIsPlaying() {
		if (sInstance != null) {
			return sInstance.isPlaying();
		}
		return false;
	}

	public ExtraSerializable extraSerializable;
	public Serializable currentData;
	
	public static void setApplication(Context application){
		applicationContext=application;
	}
	/**
	 * Keeps the value in memory and writes it through ExtraSerializable. A null is stored as an
	 * empty string while currentData itself stays null, so a later getCurrentData goes to
	 * ExtraSerializable for its value.
	 */
	private void setCurrentData(Serializable data) {
		currentData = data;
		// Created on first use with the application context; getCurrentData does the same, so
		// either method may run first.
		if (this.extraSerializable == null) {
			this.extraSerializable = new ExtraSerializable(mContext);
		}
		if (data == null) {
			data = "";
		}
		extraSerializable.put(data);
		Logger.d(TAG,"setCurrentData()",currentData);
	}

	public static void setOutInterceptors(Class<? extends IInterceptor> classes) {
		mIInterceptorsClass = classes;
	}

	public static Class<? extends IInterceptor> mIInterceptorsClass;
	public static Class<? extends PlayerListener> playerListenerClass;
	public long lastCreateServiceTime;
	public static Context applicationContext;
	public IInterceptor mIInterceptors;

	// 如果没有，创建一个
	private void createStartService() {
		// Returns at once when already bound, so repeated calls cost little.
		if (aidlPlayerService != null) {
			Logger.d(TAG, "init() createStartService() aidlPlayerService != null");
			return;
		}
		// Allows at most one attempt per five seconds. If lastCreateServiceTime is 12,000 ms, a
		// call at 15,000 ms (3,000 ms later) is ignored and one at 17,500 ms (5,500 ms later)
		// proceeds. The field starts at 0, so the first call always passes.
		if ((System.currentTimeMillis() - lastCreateServiceTime) < 5_000) {
			Logger.d(TAG, "init() createStartService() time < 5000");
			return;
		}
		// The time is stamped before binding, so a bind that never connects still blocks retries
		// for five seconds.
		lastCreateServiceTime = System.currentTimeMillis();
		// Drops any earlier connection before a new ServiceConnection is made, so the old one is
		// not left registered beside it.
		unBindService();
		mConnection = new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				aidlPlayerService = IAidlPlayerService.Stub
						.asInterface(service);
				Logger.d(TAG, "bindPlayService() onServiceConnected() ", waitingConnectedExecute);
				try {
					// Registers the event listener and the interceptor before waking the waiting
					// calls, so queued commands run with callbacks in place. A RemoteException
					// here goes through handlePlayerService, but the waiting calls are still
					// notified.
					aidlPlayerService.setListener(aidlPlayerListener);
					aidlPlayerService.setIInterceptor(mIInterceptor);
				} catch (RemoteException e) {
					handlePlayerService(e);
				}
				waitingConnectedExecute.onServiceConnected();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Only clears the reference. The next public call sees no binding and calls
				// createStartService.
				aidlPlayerService = null;
				Logger.d(TAG, "bindPlayService() onServiceDisconnected()...");
			}
		};

		Intent intent = new Intent(mContext, PlayerService.class);
		// Binding happens only when CommandFactory.startService reports success. Otherwise
		// aidlPlayerService stays null until a later attempt after the throttle window.
		if (CommandFactory.startService(mContext,intent)) {
			mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			Logger.d(TAG,"init() startService()...");
		}

	}

	/**
	 * Builds the interceptor from mIInterceptorsClass on first use and caches it. A class set
	 * while nothing is cached is picked up by the next call, but a class set after creation is
	 * ignored.
	 */
	private IInterceptor getIInterceptors() {
		if (mIInterceptors==null) {
			if (mIInterceptorsClass!=null) {
				mIInterceptors=(IInterceptor) ClassUtil.createFromClass(mIInterceptorsClass);
			}
		}
		return mIInterceptors;
	}

	/**
	 * Calls init(), which starts the service bind right away, so constructing the manager has side
	 * effects.
	 */
	public FxPlayerManager(Context context) {
		this.mContext = context.getApplicationContext();
		Logger.d(TAG, "FxPlayerManager init()...");
		init();
	}

	@Override
	public void addPlaylist(boolean beforeCurrent, List<Playable> playlist) {
		// Control calls share one pattern: send to the service when bound and route exceptions to
		// handlePlayerService, or otherwise hand the call to waitingConnectedExecute. A call that
		// fails remotely is not queued again.
		if (isConnectedState()) {
			try {
				aidlPlayerService.addPlaylist(beforeCurrent, playlist);
			} catch (Exception e) {
				handlePlayerService(e);
			}

		} else {
			waitingConnectedExecute.addPlaylist(beforeCurrent, playlist);
		}

	}

	@Deprecated
	@Override
	public int getAudioSessionId() {
		// Queries are never queued. They return a fallback value (0, false, null or -1) both when
		// unbound and when the remote call fails.
		if (isConnectedState()) {
			try {
				return aidlPlayerService.getAudioSessionId();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		}
		return 0;
	}

	@Override
	public String getCurrentAlbumTag() {
		if (isConnectedState()) {
			try {
				return aidlPlayerService.getCurrentAlbumTag();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		}
		return null;
	}

	@Override
	public Serializable getCurrentData() {
		// Restores the value lazily from ExtraSerializable when nothing is held in memory, for
		// example after a new manager instance has been created.
		if (currentData == null) {
			if (extraSerializable == null) {
				extraSerializable = new ExtraSerializable(mContext);
			}
			currentData = (Serializable) extraSerializable.get();
		}
		Logger.d(TAG,"getCurrentData()",currentData);
		return currentData;
	}

	@Override
	public PlaylistLoader getCurrentPageLoader() {
		if (isConnectedState()) {
			try {
				PlaylistPage currentPlaylistPage = aidlPlayerService.getCurrentPlaylistPage();
				// Without a page from the service no loader is built, and null is returned.
				if (currentPlaylistPage!=null) {
					return PlaylistLoader.Factory.getPageLoader(currentPlaylistPage);
				}
			} catch (Exception e) {
				handlePlayerService(e);
			}
		}
		return null;
	}

	@Override
	public int getCurrentPlayDuration() {
		if (isConnectedState()) {
			try {
				return aidlPlayerService.getCurrentPlayDuration();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		}
		return 0;
	}

	@Override
	public int getCurrentPlayProgress() {
		if (isConnectedState()) {
			try {
				return aidlPlayerService.getCurrentPlayProgress();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		}
		return 0;
	}

	@Override
	public Playable getCurrentPlayable() {
		if (isConnectedState()) {
			try {
				return aidlPlayerService.getCurrentPlayable();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		}
		return null;
	}

	@Override
	public void getCurrentPlayable(PlayableCallback playableCallback) {
		if (isConnectedState()) {
			try {
				// If onSuccess itself throws, that exception also lands in the catch below, so the
				// callback can receive onFailure after onSuccess.
				playableCallback.onSuccess(aidlPlayerService
						.getCurrentPlayable());
			} catch (Exception e) {
				handlePlayerService(e);
				playableCallback.onFailure(e);
			}
		} else {
			// Unlike the synchronous getCurrentPlayable, this variant is queued and answered once
			// the service connects.
			waitingConnectedExecute.getCurrentPlayable(playableCallback);
		}

	}

	@Override
	public int getCurrentPosition() {
		if (isConnectedState()) {
			try {
				return aidlPlayerService.getCurrentPosition();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		}
		return 0;
	}

	@Override
	public byte getCurrentType() {
		if (isConnectedState()) {
			try {
				return aidlPlayerService.getCurrentType();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		}
		return -1;
	}

	@Override
	public PlaybackMode getPlaybackMode() {
		if (isConnectedState()) {
			try {
				return aidlPlayerService.getPlaybackMode();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		}
		return null;
	}

	@Override
	public List<Playable> getPlaylist() {
		if (isConnectedState()) {
			try {
				return aidlPlayerService.getPlaylist();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		}
		return null;
	}

	@Override
	public int getPlaylistSize() {
		if (isConnectedState()) {
			try {
				return aidlPlayerService.getPlaylistSize();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		}
		return 0;
	}

	public void init() {
		// uiHandler, the listener, the interceptor and the waiting queue are created before
		// createStartService, because onServiceConnected reads aidlPlayerListener, mIInterceptor
		// and waitingConnectedExecute.
		uiHandler=new UIHandler();
		aidlPlayerListener = new AidlPlayerListenerImpl();
		mIInterceptor = new IInterceptorImpl();
		waitingConnectedExecute = new WaitingConnectedExecute(this);
		createStartService();
		// playerListenerClass must be set before the manager is created for its listener to be
		// registered. It is added without the duplicate check in addListener.
		PlayerListener playerListener = (PlayerListener) ClassUtil.createFromClass(playerListenerClass);
		if (playerListener!=null) {
			playerListeners.add(playerListener);
		}
	}

	@Override
	public boolean isPlayDuration() {
		if (isConnectedState()) {
			try {
				return aidlPlayerService.isPlayDuration();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		}
		return false;
	}

	@Override
	public boolean isPlaying() {
		if (isConnectedState()) {
			try {
				return aidlPlayerService.isPlaying();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		}
		return false;
	}

	@Override
	public void next() {
		if (isConnectedState()) {
			try {
				aidlPlayerService.next();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		} else {
			waitingConnectedExecute.next();
		}

	}

	@Override
	public void pause() {
		if (isConnectedState()) {
			try {
				aidlPlayerService.pause();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		} else {
			waitingConnectedExecute.pause();
		}
	}

	@Override
	public void play() {
		if (isConnectedState()) {
			try {
				aidlPlayerService.play();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		} else {
			waitingConnectedExecute.play();
		}
	}

	@Override
	public void prev() {
		if (isConnectedState()) {
			try {
				aidlPlayerService.prev();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		} else {
			waitingConnectedExecute.prev();
		}
	}

	@Override
	public void releaseAll() {
		Logger.d(TAG, "releaseAll()", mConnection);
		// Releases the remote player while still bound, then stops and unbinds the service, then
		// drops the reference, the listeners and the queued calls.
		releasePlayer();
		mContext.stopService(new Intent(mContext, PlayerService.class));
		if (mConnection != null) {
			try {
				mContext.unbindService(mConnection);
			} catch (Exception e) {
				Logger.w(TAG, "releaseAll()", e);
			}
		}
		aidlPlayerService = null;
		playerListeners.clear();
		waitingConnectedExecute.release();
		sInstance = null;
	}

	public void releasePlayer() {
		// Acts only when bound. Unlike handlePlayerService, a failure here does not restart the
		// service.
		if (aidlPlayerService != null) {
			try {
				aidlPlayerService.releasePlayer();
			} catch (Exception e) {
				Logger.w("FxPlayer", "handlePlayerService()", e);
			}
		}
	}

	@Override
	public void removeListener(PlayerListener listener) {
		if (listener == null) {
			return;
		}
		// remove(Object) drops only the first equal entry, which is the only one when listeners
		// are added through addListener.
		boolean remove = playerListeners.remove(listener);
		if (Logger.MODE_DEVELOPER) {
			Logger.v(TAG, "removeListener() remove = "
					+ remove + "   " + listener);
		}
	}

	@Override
	public void seekTo(int progress) {
		if (isConnectedState()) {
			try {
				aidlPlayerService.seekTo(progress);
			} catch (Exception e) {
				handlePlayerService(e);
			}
		} else {
			waitingConnectedExecute.seekTo(progress);
		}
	}

	@Override
	public void setPlaybackMode(PlaybackMode playbackMode) {

		if (isConnectedState()) {
			try {
				aidlPlayerService.setPlaybackMode(playbackMode);
			} catch (Exception e) {
				handlePlayerService(e);
			}
		} else {
			waitingConnectedExecute.setPlaybackMode(playbackMode);
		}
	}

	@Override
	public void setPlaylist(List<Playable> list,PlayerExtra extra) {

		if (isConnectedState()) {
			try {
				// The extra's data is saved locally before the remote call, so it is kept even if
				// that call fails. A null extra throws NullPointerException inside the try, which
				// is only logged. When unbound, the whole extra goes to the queue instead.
				setCurrentData(extra.data);
				aidlPlayerService
						.setPlaylist(list,extra.playlistPage,extra.getTag(),extra.type);
			} catch (Exception e) {
				handlePlayerService(e);
			}
		} else {
			waitingConnectedExecute.setPlaylist(list,extra);
		}
	}

	@Deprecated
	@Override
	public void setPlaylistOnly(List<Playable> playlist) {
		if (isConnectedState()) {
			try {
				aidlPlayerService.setPlaylistOnly(playlist);
			} catch (Exception e) {
				handlePlayerService(e);
			}
		} else {
			waitingConnectedExecute.setPlaylistOnly(playlist);
		}

	}

	@Override
	public void setVolume(float left, float right) {
		if (isConnectedState()) {
			try {
				aidlPlayerService.setVolume(left, right);
			} catch (Exception e) {
				handlePlayerService(e);
			}
		} else {
			waitingConnectedExecute.setVolume(left, right);
		}
	}

	/**
	 * Overload that starts playback at the given index.
	 */
	public void skipTo(int currentPosition) {
		skipTo(currentPosition, true);
	}

	@Override
	public void skipTo(int currentPosition, boolean play) {
		if (isConnectedState()) {
			try {
				aidlPlayerService.skipTo(currentPosition, play);
			} catch (Exception e) {
				handlePlayerService(e);
			}
		} else {
			waitingConnectedExecute.skipTo(currentPosition, play);
		}
	}

	@Override
	public void stop() {
		if (isConnectedState()) {
			try {
				aidlPlayerService.stop();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		} else {
			waitingConnectedExecute.stop();
		}

	}

	@Override
	public boolean toggle() {
		if (isConnectedState()) {
			try {
				return aidlPlayerService.toggle();
			} catch (Exception e) {
				handlePlayerService(e);
			}
		} else {
			waitingConnectedExecute.toggle();
		}
		// When unbound the toggle is queued, but false is returned whatever the queued toggle
		// later does.
		return false;
	}

	/**
	 * 关闭播放器
	 */
	private void unBindService() {
		// Unbinds, then stops the service and clears the reference. If unbinding throws, the
		// remaining steps in the try are skipped and only a warning is logged.
		if (mConnection != null) {
			try {
				mContext.unbindService(mConnection);
				mContext.stopService(new Intent(mContext, PlayerService.class));
				aidlPlayerService = null;
				Logger.d(TAG, "unBindService()...");
			} catch (Exception e) {
				Logger.w(TAG, "unBindService()" ,e);
			}

		}
	}

	/**
	 * Receives service callbacks on binder threads and only posts Messages to uiHandler, so
	 * listeners never run on a binder thread.
	 */
	class AidlPlayerListenerImpl extends IAidlPlayerListener.Stub {
		public boolean isOnlyEnablePlay=false;
		@Override
		public void onListCompletion() throws RemoteException {
			uiHandler.obtainMessage(MSG_LIST_COMPLETE).sendToTarget();
		}

		@Override
		public void onTrackBuffering(int buffer) throws RemoteException {
			Message message = uiHandler.obtainMessage(MSG_TRACK_BUFFERING);
			message.arg1 = buffer;
			message.sendToTarget();
		}

		@Override
		public void onTrackChanged(Playable playable, boolean isAuto) throws RemoteException {
			Message message = uiHandler.obtainMessage(MSG_TRACK_CHANGED);
			message.obj=playable;
			// The boolean travels as arg1 set to 1 or 0 and is read back as arg1 != 0.
			message.arg1 = isAuto? 1 : 0;
			message.sendToTarget();
		}

		@Override
		public boolean onTrackCompletion() throws RemoteException {
			uiHandler.obtainMessage(MSG_TRACK_COMPLETION).sendToTarget();
			// Returns true as soon as the message is posted, before any listener has run;
			// onTrackStart does the same.
			return true;	
		
		}

		@Override
		public void onTrackPause() throws RemoteException {
			uiHandler.obtainMessage(MSG_TRACK_PAUSE).sendToTarget();
		}

		@Override
		public void onTrackProgress(int progress, int duration) throws RemoteException {
			Message message = uiHandler.obtainMessage(MSG_TRACK_PROGRESS);
			message.arg1 = progress;
			message.arg2 = duration;
			message.sendToTarget();
		}

		@Override
		public boolean onTrackStart() throws RemoteException {
			uiHandler.obtainMessage(MSG_TRACK_START).sendToTarget();
			return true;
		}

		@Override
		public void onTrackStop() throws RemoteException {
			uiHandler.obtainMessage(MSG_TRACK_STOP).sendToTarget();
		}

		@Override
		public void onTrackStreamError(int what, int extra) throws RemoteException {
			Message message = uiHandler.obtainMessage(MSG_TRACK_STREAM_ERROR);
			message.arg1 = what;
			message.arg2 = extra;
			message.sendToTarget();
		}
	
	}

	/**
	 * Answers the service's per-Playable interceptor request. With a local IInterceptor it hands
	 * the work on, wrapping the binder callback; without one it lets the Playable through at once
	 * via onContinue.
	 */
	private class IInterceptorImpl extends IAIDLInterceptor.Stub {
		@Override
		public void process(Playable playable, IAIDLInterceptorCallback callback) throws RemoteException {
			if (getIInterceptors()!=null) {
				// getIInterceptors() is called twice here; the first call caches the instance, so
				// both calls return the same object.
				getIInterceptors().process(playable, new InnerInterceptor(callback));
			} else {
				callback.onContinue(playable);
			}
		}

		/**
		 * Passes local InterceptorCallback calls on to the remote callback. A RemoteException, for
		 * example when the service has died, is logged and the result is dropped.
		 */
		private class InnerInterceptor implements InterceptorCallback {
			public IAIDLInterceptorCallback callback;

			@Override
			public void onContinue(Playable playable) {
				try {
					callback.onContinue(playable);
				} catch (RemoteException e) {
					Logger.w(TAG, "InnerInterceptor", e);
				}
			}

			public InnerInterceptor(IAIDLInterceptorCallback callback) {
				this.callback = callback;
			}

			@Override
			public void onInterrupt(int reasonType) {
				try {
					callback.onInterrupt(reasonType);
				} catch (RemoteException e) {
					Logger.w(TAG, "InnerInterceptor", e);
				}
			}

			@Override
			public void onProcessIng() {
				try {
					callback.onProcessIng();
				} catch (RemoteException e) {
					Logger.w(TAG, "InnerInterceptor", e);
				}
			}
		}
	}


	private class UIHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			// Runs on the handler's thread. Codes with no case are ignored.
			switch (msg.what) {
				case MSG_TRACK_STREAM_ERROR:// 播放出错
					handleTrackStreamError(msg.arg1,msg.arg2);
					break;
				case MSG_TRACK_START://播放开始
					handleTrackStart();
					break;
				case MSG_TRACK_CHANGED://播放切换
					// msg.obj holds the Playable sent by onTrackChanged, and arg1 restores its
					// boolean flag.
					handleTrackChange((Playable) msg.obj,msg.arg1!=0);
					break;
				case MSG_TRACK_PROGRESS://播放进度变化
					handleTrackProgress(msg.arg1,msg.arg2);
					break;
				case MSG_TRACK_BUFFERING://缓冲进度变化
					handleTrackBuffering(msg.arg1);
					break;
				case MSG_TRACK_STOP:
					handleTrackStop();
					break;
				case MSG_TRACK_COMPLETION:
					handleTrackCompletion();
					break;
				case MSG_TRACK_PAUSE:
					handleTrackPause();
					break;
				case MSG_LIST_COMPLETE:
					handleListComplete();
					break;
			}
		}
	}
}
