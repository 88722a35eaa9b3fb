/*
 * Wraps the JaltalorPlatform SDK and one shared JaltalorAudioPlayer in a process-wide singleton.
 * initJaltaLorPlatform sets the global RxJava error handler, SDK credentials, logging flags, login
 * activity and paid-track filter. refreshLoadChannelFragment records a product SN and queries the
 * channel list. The query's callback publishes a main page, child pages or a failure into
 * mChannelPageFragmentLiveData, setting it directly on the main thread or posting it from other
 * threads. Playback calls go to the lazily created player, and login calls reuse one cached
 * FastLoginModel or forward the uid and token to the SDK's user sync.
 */
package com.miroria.app.phone.home.business.ximalaya.impl

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.jaltalor.platform.JaltalorPlatform
import com.jaltalor.platform.http.bean.dynamicpage.Channel
import com.jaltalor.platform.login.fast.FastLoginModel
import com.jaltalor.platform.player.audio.core.PlayerListener
import com.jaltalor.platform.player.audio.entity.Playable
import com.jaltalor.platform.sdk.JaltalorAudioPlayer
import com.jaltalor.platform.sdk.channel.IChannel
import com.jaltalor.platform.utils.AppInstance
import com.jaltalor.platform.utils.NavigationHelper
import com.jaltalor.rxcore.common.SubscriptionEnable
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import com.miroria.app.phone.home.App
import com.miroria.app.phone.home.business.ximalaya.XimalayaConstant
import com.miroria.app.phone.home.business.ximalaya.livedata.ChannelPageFragment
import com.miroria.app.phone.home.modules.mine.activity.LoginActivity
import com.miroria.app.phone.home.utils.LiveDataUtil
import com.miroria.app.phone.home.utils.Logger
import io.reactivex.plugins.RxJavaPlugins

object JaltaLorSDKImpl {
    const val LOGGER_TAG = "JaltaLorSDKImpl"
    /**
     * This is read once, when the object is first accessed, and holds the application context
     * rather than any Activity.
     */
    private val mContext: Context = App.CONTEXT.applicationContext
    /**
     * The player is created on the first playback call, not by initJaltaLorPlatform.
     */
    val jaltalorAudioPlayer by lazy {
        JaltalorAudioPlayer.getInstance(mContext)
    }

    /**
     * login2XimalayaAuth creates this once and returns the same instance on every later call, even
     * if different arguments are passed.
     */
    var fastLoginModel: FastLoginModel? = null

    /**
     * 频道页数据
     */
    val mChannelPageFragmentLiveData = MutableLiveData<ChannelPageFragment>()


    fun initJaltaLorPlatform(application: Application) {
        initJaltaLorPlatform(application, XimalayaConstant.ProductSN.default)
    }

    /**
     * 初始化SDK 参数
     */
    fun initJaltaLorPlatform(application: Application, productSN: String) {
        // An empty SN returns before any setup, so the error handler, SDK init and login class all
        // stay unset.
        if (productSN.isEmpty()) return
        // This replaces RxJava's global error handler for the whole process, so errors that reach
        // it are only logged.
        RxJavaPlugins.setErrorHandler { e ->
            Logger.e("RxJavaError", e.message)
        }
        // An init failure is printed and swallowed, and the settings below still run.
        try {
            JaltalorPlatform.init(application, XimalayaConstant.appKey, XimalayaConstant.appSecret, productSN)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //关闭开发者模式
        com.jaltalor.platform.utils.Logger.setModeDeveloper(false)
        //不需要打印log
        com.jaltalor.platform.utils.Logger.MODE_DEBUG = false
        NavigationHelper.loginClass = LoginActivity::class.java
        JaltalorPlatform.setFilterPaidFreeTrack(true)
    }

    /**
     * 刷新频道列表
     * 设置SN
     */
    fun refreshLoadChannelFragment(sn: String) {
        // The SN is recorded before the query runs. So after calls with "A", "A", "B", only the
        // first and third calls query, and a failed query for an SN is not retried with that SN.
        if (XimalayaConstant.currentAppProductSN == sn) return
        XimalayaConstant.currentAppProductSN = sn
        JaltalorPlatform.setAppSN(App.CONTEXT, sn)
        Logger.i(LOGGER_TAG, "refreshLoadChannelFragment $sn")
        // This fills the SDK's application reference before querying, if it is still unset.
        if (AppInstance.sApplication == null) {
            AppInstance.sApplication = App.application
        }
        // The result arrives in mChannelListCallback below, on whatever thread the SDK uses.
        JaltalorPlatform.queryChannelList(mChannelListCallback)
    }


    /**
     * 跳转到播放页
     */
    fun startMusicPlayerActivity(activity: Activity) {
        JaltalorPlatform.startMusicPlayerActivity(activity)
    }


    fun setPlayList(playableList: List<Playable>) {
        Log.d(LOGGER_TAG, "setPlayList() called with: playableList ${playableList.size} = $playableList")
        // An empty list is ignored and the current playlist is kept, so this call cannot clear the
        // playlist.
        if (playableList.isNotEmpty()) {

            jaltalorAudioPlayer.setPlaylist(playableList, "EvtariaOS", null)
        }
    }

    /**
     * 获取播放列表
     */
    fun getPlayList(): List<Playable> {
        // A null playlist from the player becomes a new empty list, so callers never see null.
        return if (jaltalorAudioPlayer.playlist != null) {
            jaltalorAudioPlayer.playlist
        } else {
            arrayListOf()
        }
    }

    fun play() {
        jaltalorAudioPlayer.play()
    }


    fun setPlayStatusListener(listener: PlayerListener) {
        jaltalorAudioPlayer.addListener(listener)
    }

    /**
     * This registers through the same addListener call as setPlayStatusListener, and
     * removePlayStatusListener removes a listener added either way.
     */
    fun setSimplePlayStateListener(listener: PlayerListener) {
        jaltalorAudioPlayer.addListener(listener)
    }

    fun removePlayStatusListener(listener: PlayerListener) {
        jaltalorAudioPlayer.removeListener(listener)
    }


    fun pause() {
        jaltalorAudioPlayer.pause()
    }

    /**
     * This toggles the player: it pauses if the player is playing and plays otherwise.
     */
    fun pausePlay() {
        if (jaltalorAudioPlayer.isPlaying) {

            jaltalorAudioPlayer.pause()
        } else {
            jaltalorAudioPlayer.play()
        }
    }

    /**
     * isPlay defaults to true, so skipping starts playback unless false is passed.
     */
    fun skipTo(index: Int, isPlay: Boolean = true) {

        jaltalorAudioPlayer.skipTo(index, isPlay)
    }

    fun playlistOrEmpty(): List<Playable> {
        return if (jaltalorAudioPlayer.playlist != null) {
            jaltalorAudioPlayer.playlist
        } else {
            arrayListOf()
        }
    }

    fun nowPlayInfo(): Playable? {
        return jaltalorAudioPlayer.currentPlayable
    }

    fun isPlaying(): Boolean {
        return jaltalorAudioPlayer.isPlaying
    }


    fun stop() {
        jaltalorAudioPlayer.stop()
    }

    fun login2XimalayaAuth(
        navigator: FastLoginModel.Navigator,
        subscriptionEnable: SubscriptionEnable
    ): FastLoginModel? {
        // Only the first call's navigator and subscriptionEnable are used.
        if (fastLoginModel == null) {
            fastLoginModel = FastLoginModel(mContext, navigator, subscriptionEnable)
        }
        return fastLoginModel
    }

    fun loginSyncUser(
        uid: String,
        refreshToken: String,
        successRun: Runnable,
        failedRun: Runnable
    ) {
        JaltalorPlatform.loginSyncUser(uid, refreshToken, successRun, failedRun)
    }

    fun loginSyncUserInfo(
        loginInfoModel: LoginInfoModelNew?,
        successRun: Runnable,
        failedRun: Runnable
    ) {
        // A null model does nothing, and neither successRun nor failedRun runs.
        if (loginInfoModel != null) {
            loginSyncUser(loginInfoModel.uid.toString(), loginInfoModel.token, successRun, failedRun)
        }
    }

    /**
     * A null playable does nothing. A playable whose title is already in the playlist is played
     * from there; any other is appended and played. Exceptions here are logged, not thrown.
     */
    fun play(playable: Playable?) {
        if (playable != null) {
            try {
                // Matching uses the title only, and TextUtils.equals treats two null titles as
                // equal. For example, with the playlist [A, B], passing B skips to index 1.
                for (i in 0 until getPlayList().size) {
                    if (TextUtils.equals(getPlayList()[i]?.title, playable.title)) {
                        jaltalorAudioPlayer.skipTo(i, true)
                        return
                    }
                }
                // Passing C to the playlist [A, B] sets [A, B, C], and the next step skips to
                // index 2.
                setPlayList(playlistOrEmpty() + playable)
                if (playlistOrEmpty().lastIndex >= 0) {
                    jaltalorAudioPlayer.skipTo(playlistOrEmpty().lastIndex, true)
                }
                return
            } catch (e: Exception) {
                Log.e(JaltaLorSDKImpl::class.java.simpleName, "ktTry: ${e.message} $e exception--")
            }
        }
    }


    private val mChannelListCallback = object :
        IChannel.ChannelListCallback {
        override fun onSuccess(
            mainPage: IChannel.ChannelPage?,
            childPages: Array<out IChannel.ChannelPage>?,
            isFromCache: Boolean,
            isEqualCache: Boolean
        ) {
            // 来自缓存且与缓存数据相等时，不做处理
            if (isFromCache && isEqualCache) {
                return
            }
            // The main page is handled before the child pages, so observers receive the main page
            // first.
            if (mainPage != null) {
                val channelMain: Channel = mainPage.channel
                Logger.v(LOGGER_TAG, "queryChannelList onSuccess mainPage id     = ${channelMain.id}")
                Logger.v(LOGGER_TAG, "queryChannelList onSuccess mainPage name   = ${channelMain.name}")
                val mainPageModel = ChannelPageFragment.HomeMainFragment(mainPage)
                // 主线程直接设置，其他线程投递
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    mChannelPageFragmentLiveData.value = mainPageModel
                } else {
                    LiveDataUtil.postSetValue(mChannelPageFragmentLiveData, mainPageModel)
                }
                // The main channel id is stored after the page is published.
                XimalayaConstant.mainChannelId = channelMain.id
            }

            // All child pages are published, but only the first one's channel is logged.
            if (!childPages.isNullOrEmpty()) {
                val firstChildChannel: Channel = childPages.first().channel
                Logger.v(LOGGER_TAG, "queryChannelList onSuccess childPages id    = ${firstChildChannel.id}")
                Logger.v(LOGGER_TAG, "queryChannelList onSuccess childPages name  = ${firstChildChannel.name}")
                val childFragListModel = ChannelPageFragment.ChildFragmentList(childPages)
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    mChannelPageFragmentLiveData.value = childFragListModel
                } else {
                    LiveDataUtil.postSetValue(mChannelPageFragmentLiveData, childFragListModel)
                }
            }
        }

        override fun onFailure(e: Exception?) {
            // A failure whose exception or message is null publishes nothing, and the LiveData
            // keeps its previous value.
            e?.message?.let { msg ->
                val failure = ChannelPageFragment.Failure(msg)
                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                    mChannelPageFragmentLiveData.value = failure
                } else {
                    LiveDataUtil.postSetValue(mChannelPageFragmentLiveData, failure)
                }
            }
        }
    }
}
